/*
 * Render loop for the game surface: while running is set, it locks the holder's canvas, has the
 * render target draw into it, posts it, then sleeps 75 ms, so at most about 13 frames per second.
 * running starts false, so setFlag(true) must come before start() or run returns at once;
 * setFlag(false) ends the loop after the current sleep.
 */
package com.evtevex.crazymole;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

final class GameDrawThread extends Thread {

	private volatile boolean running = false;
	private SurfaceHolder holder;
	private GameView renderTarget;
	private Canvas canvas;
	private int threadSleepDuration = 75;
	private GameView gameView;

    public GameDrawThread(GameView gameView, SurfaceHolder holder, GameView renderTarget) {
    	this.gameView = gameView;
        this.holder = holder;
        this.renderTarget = renderTarget;
    }

	@Override
	public final void run() {
		while (running) {
			// While the view reports its surface not ready, no frame is drawn but the sleep still
			// runs.
			if(gameView.surfaceReady){
			canvas = null;
			try {
				canvas = this.holder.lockCanvas(null);
				synchronized (holder) {
					this.renderTarget.onDraw(canvas);
				}
			} catch (Exception e) {
				
			} finally {
				if (canvas != null) {
					this.holder.unlockCanvasAndPost(canvas);
				}
			}
			}
			try {
				Thread.sleep(threadSleepDuration);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public final void setFlag(boolean flag) {
		this.running = flag;
	}

}
