/*
 * Spawns moles for the endless mode on its own thread. run ticks about every 50 ms and calls
 * bornMole once more than 400 ms of tick time has built up while fewer moles are out than the
 * shared Tools.meantimeMoleCount. bornMole raises that cap and widens the type pool as
 * gameView.sBoard's appear count grows, then fills one random empty hole. checkThread empties
 * every hole and ends the loop when Tools.instance reports a death.
 */
package com.evtevex.crazymole;

import com.evtevex.crazymole.data.Tools;

public class EndlessBornThread extends BornThread
{
	private volatile boolean over = false;   //表示此线程是否结束
	private volatile boolean paused = false; //表示游戏暂停情况
	private int interval = 50;       //线程时间循环间隔(ms)
	private int holeIndex;          //生成mole的洞位置编号
	private long now;               //线程当前生成时间
	private long lastTime;          //线程上次生成时间
	/**
	 * Milliseconds of tick time since the last spawn attempt; it keeps growing while paused, so a
	 * spawn can come on the first tick after resuming.
	 */
	private long sinceBorn = 0;     //线程上次生成后所有时间
	private GameView gameView;
	
	public EndlessBornThread(GameView gameView)
	{
		super();
		this.lastTime = System.currentTimeMillis();
		this.gameView = gameView;
	}
	
	// 生成Mole
	@Override
    public void bornMole()
    {
        // One more mole is allowed per 50 appearances, from 2 at 50 or fewer up to 10 above 400;
        // e.g. 120 gives 4. run reads this cap on its next tick.
        if (gameView.sBoard.getAppear() <= 50) {
            Tools.meantimeMoleCount = 2; // 最大存在Mole个数
        } else if (gameView.sBoard.getAppear() <= 100) {
            Tools.meantimeMoleCount = 3;
        } else if (gameView.sBoard.getAppear() <= 150) {
            Tools.meantimeMoleCount = 4;
        } else if (gameView.sBoard.getAppear() <= 200) {
            Tools.meantimeMoleCount = 5;
        } else if (gameView.sBoard.getAppear() <= 250) {
            Tools.meantimeMoleCount = 6;
        } else if (gameView.sBoard.getAppear() <= 300) {
            Tools.meantimeMoleCount = 7;
        } else if (gameView.sBoard.getAppear() <= 350) {
            Tools.meantimeMoleCount = 8;
        } else if (gameView.sBoard.getAppear() <= 400) {
            Tools.meantimeMoleCount = 9;
        } else {
            Tools.meantimeMoleCount = 10;
        }
		if(Tools.meantimeMoleCount - gameView.moles.size() > 0)
		{
			Mole newMole;
            if (gameView.sBoard.getAppear() <= 50) {
                newMole = new Mole(RandomThread.getRandomType(new Integer[] { 0, 0,
                        4, 1 }));

            } else if (gameView.sBoard.getAppear() <= 100) {
                newMole = new Mole(RandomThread.getRandomType(new Integer[] { 0,
                        0, 1, 4, 6 }));
            } else if (gameView.sBoard.getAppear() <= 200) {
                newMole = new Mole(RandomThread.getRandomType(new Integer[] { 0,
                        1, 2, 3, 4, 5, 6 }));
            } else {
                newMole = new Mole(RandomThread.getRandomType(new Integer[] { 0,
                        1, 2, 3, 4, 5, 6, 7, 8, 9 }));
            }
			
			// If the chosen hole is taken, nothing spawns; run has already reset sinceBorn, so the
			// next try waits another full 400 ms.
			holeIndex = GameView.randomThread.getRandomHoleNum();
			if(gameView.holes.get(holeIndex).getSonMole() == null)
			{
				newMole.attachToHole(gameView.holes.get(holeIndex));
				synchronized(gameView.moles)
				{
					gameView.moles.add(newMole);
				}
				gameView.sBoard.appearMole();
			}
		}
	}
	
	//检测游戏否结束
	public void checkThread()
	{
		if((gameView.moles.size() == 0 && paused) || Tools.instance.ExplodeToDie || Tools.instance.userDead)
		{
            // Each mole's hole link is cleared before the list is emptied, so those holes read as
            // free again.
            if (gameView.moles.size() != 0) {
                synchronized (gameView.moles) {
                    for (Mole mole : gameView.moles) {
                        mole.curHole.clearSonMole();
                    }
                    gameView.moles.clear();
                }
            }
			this.setThreadOver();
		}
	}
	
	public boolean isPause()
    {
        return paused;
    }
	
	//线程开始
	@Override
	public void run()
    {
		while(!over)
		{
			if(!paused)
			{
				if(gameView.moles.size() < Tools.meantimeMoleCount) 
				{
					// With 50 ms steps sinceBorn goes 50, 100, up to 450 after a reset, so spawns
					// come about every nine ticks.
					if(sinceBorn > 400)
					{
						sinceBorn = 0;
						bornMole();
					}
					
				}
				checkThread();
			}
			
			now = System.currentTimeMillis();
			long duration = now - lastTime;
			// A short tick is padded by sleeping and counts as exactly 50, even if the sleep is
			// interrupted; a long tick counts its real duration.
			if(duration < interval)
			{
				try
				{
					Thread.sleep(interval-duration);
				}
				catch(Exception e)
				{
				}
				sinceBorn+=interval;
			}
			else
			{
				sinceBorn += duration;
			}
			lastTime = System.currentTimeMillis();
		}
	}
	
	@Override
	public void setPause(boolean paused)
	{
		this.paused = paused;
	}

	@Override
	public void setThreadOver()
	{
		this.over = true;
	}
}
