/*
 * Render loop for the store screen, driven by two flags kept on the StoreView: it runs while
 * threadFlag is true and draws only while startFlag is set, locking the canvas, letting
 * storeDrawer draw and posting the result, then sleeping 100 ms. Clearing threadFlag ends the loop
 * after the current sleep.
 */
package com.evtevex.crazymole;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

final class StoreDrawThread extends Thread {

    private SurfaceHolder holder;
    private StoreView storeView;
    private StoreView storeDrawer;
    private Canvas canvas;

    public StoreDrawThread(StoreView storeView, SurfaceHolder holder, StoreView storeDrawer) {
    	this.storeView = storeView;
        this.holder = holder;
        this.storeDrawer = storeDrawer;
    }

    @Override
    public final void run() {
        while (storeView.threadFlag) {
        	if(storeView.startFlag){
            canvas = null;
            // There is no catch: if drawing throws, finally still posts the canvas and then the
            // exception ends the thread.
            try {
                canvas = holder.lockCanvas(null);
                synchronized (holder) {
                	storeDrawer.onDraw(canvas);
                }
            } finally {
                if (canvas != null) {
                    holder.unlockCanvasAndPost(canvas);
                }
            }}
            try {
                Thread.sleep(100);
            } catch (Exception e) {
            }  
        }
    }
}
