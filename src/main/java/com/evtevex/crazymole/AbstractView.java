/*
 * Base for the game's SurfaceView pages: it keeps the activity that built it, and each subclass
 * must supply release().
 */
package com.evtevex.crazymole;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Base of the game's full-screen surfaces (GameView, StoreView); each frees its own bitmaps in
 * release().
 */
public abstract class AbstractView extends SurfaceView implements SurfaceHolder.Callback {

	/**
	 * Lets subclasses reach the activity's shared sounds, settings and page switching.
	 */
	protected CrazyMole activity;

	public AbstractView(CrazyMole activity) {
		super(activity);
		this.activity = activity;
	}

	public abstract void release();
}
