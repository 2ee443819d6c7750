/*
 * Holds only a cloud's horizontal position, as a public mutable field.
 */
package com.evtevex.crazymole;

/**
 * A cloud drifting over the game's background; GameView.moveCloud moves its x.
 */
public class Cloud {
	public int x;
}
