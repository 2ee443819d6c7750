/*
 * Spawns story-mode moles on a tick of about 50 ms: while not paused, it adds a mole whenever the
 * board holds fewer than Tools.meantimeMoleCount moles, more than 400 ms have passed since the
 * last attempt, and spawning has not been stopped. Once every mole in Tools.instance.allMole has
 * appeared, spawning stops, and checkThread ends the loop.
 */
package com.evtevex.crazymole;

import com.evtevex.crazymole.data.Tools;

public class StoryBornThread extends BornThread {

	private volatile boolean threadOver = false;
	private volatile boolean paused = false;
	private int sleepInterval = 50;
	private long lastLoopTime = System.currentTimeMillis();
	private long now;
	private long elapsedTime = 0;
	private  GameView gameView;
	private int holeIndex;

	public StoryBornThread(GameView gameView){
		this.gameView = gameView;
	}
	@Override
	public void setPause(boolean p) {
		paused = p;
	}
	public boolean isPause(){
		return paused;
	}
	@Override
	public void run() {
		while (!threadOver) {

			if (!paused) {

				// elapsedTime keeps growing while paused, so a spawn can follow right after
				// resuming.
				if (gameView.moles.size() < Tools.meantimeMoleCount && elapsedTime > 400 
						&& !Tools.getStopBorn()) {
					elapsedTime = 0;
					bornMole();
				}

				checkThread();
			}

			now = System.currentTimeMillis();
			long updateLength = now - lastLoopTime;
			// A pass shorter than 50 ms sleeps for the remainder and counts a full 50, so a 12 ms
			// pass sleeps 38 and adds 50; longer passes add their real length.
			if (updateLength < sleepInterval) {
				try {
					Thread.sleep((sleepInterval - updateLength));
				} catch (Exception e) {
				}
				elapsedTime += sleepInterval;
			} else {
				elapsedTime += updateLength;
			}

			lastLoopTime = System.currentTimeMillis();
		}

	}
	@Override
	public void bornMole() {
		if (Tools.meantimeMoleCount - gameView.moles.size() > 0) {
			int type = Tools.instance.getMoleType();
				 Mole mole = new Mole(type);
				 holeIndex = GameView.randomThread.getRandomHoleNum();
					// A mole is placed only if the randomly chosen hole is empty; otherwise
					// nothing spawns this tick, and since elapsedTime was already reset, the next
					// try waits another 400 ms.
					if (gameView.holes.get(holeIndex).getSonMole() ==null) {
						mole.attachToHole(gameView.holes.get(holeIndex));
						synchronized (gameView.moles) {
							gameView.moles.add(mole);
						}
						gameView.sBoard.appearMole();
						Tools.instance.IdxAdd();

						if (gameView.sBoard.getAppear() == Tools.instance.allMole.length) {
							Tools.setStopBorn(true);
						}
					}
		}
	}

	@Override
	public void setThreadOver() {
		threadOver = true;
	}

	// 检测线程
	public void checkThread() {
		// && binds tighter than ||, so the loop ends once the board is empty after spawning has
		// stopped, or at once on ExplodeToDie or userDead; in that case the remaining moles are
		// detached from their holes and removed.
		if (gameView.moles.size() == 0 && Tools.getStopBorn() || Tools.instance.ExplodeToDie || Tools.instance.userDead) {
			if(gameView.moles.size() !=0){
				synchronized (gameView.moles) {
					for (Mole moleSprite : gameView.moles) {
						moleSprite.curHole.clearSonMole();
					}
					gameView.moles.clear();
				}
			}
			setThreadOver();
		}
	}

	 }
