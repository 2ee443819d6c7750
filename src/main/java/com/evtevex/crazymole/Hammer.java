/*
 * Represents the player's hammer: its type picks two bitmap frames and an attack value, and its
 * state picks which frame draw shows. It starts hidden, so nothing is drawn until a caller sets a
 * state and position; the other setters and getters only store values for other code.
 */
package com.evtevex.crazymole;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.evtevex.crazymole.data.ResourcesController;

public class Hammer {
	/**
	 * Type codes run from 1 to 7, the value HammerTypeTotal holds; each has a matching _ATK value
	 * below.
	 */
	public static final int HAMMER_MUCHUI = 1;//木锤
	public static final int HAMMER_SHICHUI = 2;//石锤
	public static final int HAMMER_TIECHUI = 3;//铁锤
	public static final int HAMMER_LANGYA = 4;//狼牙棒
	public static final int Hammer_KanDao = 5;//砍刀
	public static final int Hammer_DaTieChui = 6;//大铁锤
	public static final int Hammer_DianJu = 7;//电锯
	public static int HammerTypeTotal = 7;//锤子种类

	/**
	 * Attack values copied into ATK; Mole.hit subtracts such a value from life, so 150 against 200
	 * life leaves 50.
	 */
	public static final int HAMMER_MUCHUI_ATK = 100;
	public static final int HAMMER_SHICHUI_ATK = 150;
	public static final int HAMMER_TIECHUI_ATK = 200;
	public static final int HAMMER_LANGYA_ATK = 300;
	public static final int Hammer_KanDao_ATK = 300;
	public static final int Hammer_DaTieChui_ATK = 400;
	public static final int Hammer_DianJu_ATK = 500;

	/**
	 * State codes read by draw: NORMAL shows frames[0], FALL shows frames[1], HIDDEN draws
	 * nothing.
	 */
	public static final int HAMMER_STATE_NORMAL = 0;
	public static final int HAMMER_STATE_FALL = 1;
	public static final int HAMMER_STATE_HIDDEN = 2;

	public static final int HAMMER_OFFSET_X = 100;
	public static final int HAMMER_OFFSET_Y = 50;
	private int posX;
	private int posY;
	private int width;
	private int height;
	private Paint paint;
	private int type, state;
	private int showTime;

	private Bitmap[] frames;

	public int ATK;

	public Hammer(int type) {
		this.type = type;
		frames = new Bitmap[2];
		// Types 1-7 each assign two frames and an ATK. Any other type leaves ATK at 0.
		switch (this.type) {
		case HAMMER_MUCHUI:
			frames[0] = ResourcesController.hammerWood0;
			frames[1] = ResourcesController.hammerWood1;
			ATK = HAMMER_MUCHUI_ATK;
			break;
		case HAMMER_SHICHUI:
			frames[0] = ResourcesController.hammerShichui0;
			frames[1] = ResourcesController.hammerShichui1;
			ATK = HAMMER_SHICHUI_ATK;
			break;
		case HAMMER_TIECHUI:
			frames[0] = ResourcesController.hammerIron0;
			frames[1] = ResourcesController.hammerIron1;
			ATK = HAMMER_TIECHUI_ATK;
			break;
		case HAMMER_LANGYA:
			frames[0] = ResourcesController.hammerLangya0;
			frames[1] = ResourcesController.hammerLangya1;
			ATK = HAMMER_LANGYA_ATK;
			break;
		case Hammer_KanDao:
			frames[0] = ResourcesController.hammerKandao0;
			frames[1] = ResourcesController.hammerKandao1;
			ATK = Hammer_KanDao_ATK;
			break;
		case Hammer_DaTieChui:
			frames[0] = ResourcesController.hammerDatiechui0;
			frames[1] = ResourcesController.hammerDatiechui1;
			ATK = Hammer_DaTieChui_ATK;
			break;
		case Hammer_DianJu:
			frames[0] = ResourcesController.hammerDianju0;
			frames[1] = ResourcesController.hammerDianju1;
			ATK = Hammer_DianJu_ATK;
			break;
		default:
			break;
		}
		// Width and height are taken from the first frame only.
		width = frames[0].getWidth();
		height = frames[0].getHeight();
		state = HAMMER_STATE_HIDDEN;
		paint = new Paint();
	}

	public void draw(Canvas c) {
		// A state outside the three codes matches no case and draws nothing.
		switch (state) {
		case HAMMER_STATE_NORMAL:
			c.drawBitmap(frames[0], posX, posY, paint);
			break;
		case HAMMER_STATE_FALL:
			c.drawBitmap(frames[1], posX, posY, paint);
			break;
		case HAMMER_STATE_HIDDEN:
			break;
		}
	}

	public int getHammerState() {
		return state;
	}

	public int getShowTime() {
		return showTime;
	}

	public int getX() {
		return posX;
	}

	public int getY() {
		return posY;
	}

	public void setHammerState(int state) {
		this.state = state;
	}

	public void setShowTime(int time) {
		showTime = time;
	}

	public void setX(int x) {
		posX = x;
	}

	public void setY(int y) {
		posY = y;
	}

}
