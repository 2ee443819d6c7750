/*
 * Models one mole: its type fixes life, score, images and the timing row taken from
 * Tools.MOLE_RATE_ARRAY, and its status picks what draw paints. attachToHole links the mole and a
 * Hole both ways and copies the hole's position. hit moves it to LoseALife and lowers life; bomb
 * types can enter Explode, whose frame explodeCount selects. Status, timers and counts are stored
 * here but advanced by callers through the setters.
 */
package com.evtevex.crazymole;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.evtevex.crazymole.data.ResourcesController;
import com.evtevex.crazymole.data.Tools;

public class Mole
{
	/**
	 * Type codes 0 to 9 also index rows of Tools.MOLE_RATE_ARRAY; MOLE_MONEY_AWARD is not a type.
	 */
	public static final int MOLE_BABY = 0;             //小孩
	public static final int MOLE_WOMAN = 1;            //女人
	public static final int MOLE_MAN = 2;              //男人
	public static final int MOLE_SHIELD = 3;           //盾牌士兵
	public static final int MOLE_BOMB = 4;             //炸弹虫
	public static final int MOLE_BABY_BOMB = 5;        //小孩带炸弹
	public static final int MOLE_MONEY = 6;            //钱袋
	public static final int MOLE_WOMAN_SMALL = 7;      //小老太
	public static final int MOLE_WOMAN_BOMB = 8;       //妇女带炸弹
	public static final int MOLE_NINJA = 9;            //忍者
	public static final int MOLE_MONEY_AWARD = 10;     //钱袋赠款数
	public static final int MOLE_BABY_LIFE = 100;      //小孩血量
	public static final int MOLE_WOMAN_LIFE = 150;     //女人血量
	public static final int MOLE_MAN_LIFE = 200;       //男人血量
	public static final int MOLE_SHIELD_LIFE = 300;    //盾牌士兵血量
	public static final int MOLE_NINJA_LIFE = 400;    //忍者血量
	public static final int MOLE_WOMAN_SMALL_LIFE = 100; //小老太血量
	
	/**
	 * Status codes for draw: HIDDEN and KILLED paint nothing, the Little, HALF and STANDARD codes
	 * pick the small, half and full image, Explode plays explodeBitmaps, LoseALife adds a hit mark
	 * to the full image.
	 */
	public static final int DISAPPEAR = 6;             //mole状态
	public static final int HALFDISAPPEAR = 4;
	public static final int STANDARD = 3;
	/**
	 * These match the needTimes indices 0 to 4 used by getNeedTime.
	 */
	public static final int timeNormal = 2;
	public static final int timeWait = 3;
	public static final int timeStart = 4;
	public static final int timeHiddenMin = 0;
	public static final int timeHiddenMax = 1;
	public static final int HIDDEN = 0;
	public static final int LittleHIDDEN = 1;
	public static final int HALFHIDDEN = 2;
	public static final int LittleDISAPPEAR = 5;
	public static final int KILLED = 8;          //被锤
	public static final int LoseALife = -1;
	public static final int Explode = 7;         //爆炸
	public static final int BombRateCountMax = 6;//最大爆炸次数
	
	private int type, life, maxLife, posX, posY, width, height;
	public Hole curHole = null;  //当前停留的洞
	private Paint paint = null;  //画笔类
	public long killtime;        //被击打控制时间
	private int status = HIDDEN;         //mole状态
	/**
	 * Reset in the constructor to the width of moleAlittlehead, which sets the full health bar
	 * length for every type.
	 */
	private int bitmapWidth = 100;         //血条满的长
	private int barEnd; //血条剩余的长
	private Bitmap[] bitmaps = new Bitmap[4]; //包含三种图片小头，中头，大头
	private Bitmap[] explodeBitmaps = new Bitmap[7];//包含7爆炸图片
	private int showTime = 0;
	private int hitTime = 0;
	/**
	 * Entries 0 to 3 come from the type's rate row; entry 4 comes from getRandomTime with entries
	 * 0 and 1.
	 */
	private int[] needTimes = new int[5];
	private int explodeCount=0;//已爆炸计数
	
	public Mole(int type)
	{
		this.type = type;
		bitmapWidth = ResourcesController.moleAlittlehead.getWidth();
		// Bomb types get 1 life so any hit empties it, and all three share the seven-frame
		// explosion set.
		switch (this.type)
		{
		case MOLE_BABY:
			this.life = MOLE_BABY_LIFE;
			bitmaps = new Bitmap[]{ResourcesController.moleAlittlehead,ResourcesController.moleAhalfhead,ResourcesController.moleAstandard};
			break;
		case MOLE_WOMAN:
			this.life = MOLE_WOMAN_LIFE;
			bitmaps = new Bitmap[]{ResourcesController.moleBlittlehead,ResourcesController.moleBhalfhead,ResourcesController.moleBstandard};
			break;
		case MOLE_MAN:
			this.life = MOLE_MAN_LIFE;
			bitmaps = new Bitmap[]{ResourcesController.moleClittlehead,ResourcesController.moleChalfhead,ResourcesController.moleCstandard};
			break;
		case MOLE_SHIELD:
			this.life = MOLE_SHIELD_LIFE;
			bitmaps = new Bitmap[]{ResourcesController.moleDlittlehead,ResourcesController.moleDhalfhead,ResourcesController.moleDstandard};
			break;
		case MOLE_BOMB:
			this.life = 1;
			bitmaps = new Bitmap[]{ResourcesController.moleElittlehead,ResourcesController.moleEhalfhead,ResourcesController.moleEstandard};
			explodeBitmaps = new Bitmap[]{ResourcesController.moleEex1,ResourcesController.moleEex2,ResourcesController.moleEex3,ResourcesController.moleEex4,ResourcesController.moleEex5,ResourcesController.moleEex6,ResourcesController.moleEex7};
			break;
		case MOLE_BABY_BOMB:
			this.life = 1;
			bitmaps = new Bitmap[]{ResourcesController.moleFlittlehead,ResourcesController.moleFhalfhead,ResourcesController.moleFstandard};
			explodeBitmaps = new Bitmap[]{ResourcesController.moleEex1,ResourcesController.moleEex2,ResourcesController.moleEex3,ResourcesController.moleEex4,ResourcesController.moleEex5,ResourcesController.moleEex6,ResourcesController.moleEex7};
			break;
		case MOLE_MONEY:
			life = 100;
			bitmaps = new Bitmap[]{ResourcesController.moleGlittlehead,ResourcesController.moleGhalfhead,ResourcesController.moleGstandard};
			break;
		case MOLE_WOMAN_SMALL:
			life = MOLE_WOMAN_SMALL_LIFE;
			bitmaps = new Bitmap[]{ResourcesController.moleHlittlehead,ResourcesController.moleHhalfhead,ResourcesController.moleHstandard};
			break;
		case MOLE_WOMAN_BOMB:
			life = 1;
			bitmaps = new Bitmap[]{ResourcesController.moleIlittlehead,ResourcesController.moleIhalfhead,ResourcesController.moleIstandard};
			explodeBitmaps = new Bitmap[]{ResourcesController.moleEex1,ResourcesController.moleEex2,ResourcesController.moleEex3,ResourcesController.moleEex4,ResourcesController.moleEex5,ResourcesController.moleEex6,ResourcesController.moleEex7};
			break;
		case MOLE_NINJA:
			life = MOLE_NINJA_LIFE;
			bitmaps = new Bitmap[]{ResourcesController.moleJlittlehead,ResourcesController.moleJhalfhead,ResourcesController.moleJstandard};
			break;
		}
		// maxLife marks a full health bar; setLife does not change it.
		maxLife = life;

		needTimes[0] = Tools.MOLE_RATE_ARRAY[type][0];
		needTimes[1] = Tools.MOLE_RATE_ARRAY[type][1];
		needTimes[2] = Tools.MOLE_RATE_ARRAY[type][2];
		needTimes[3] = Tools.MOLE_RATE_ARRAY[type][3];		
		needTimes[4] = GameView.randomThread.getRandomTime(needTimes[0],needTimes[1]);
		
		paint = new Paint();
	}
	
	final void attachToHole(Hole newHole){
		newHole.setSonMole(this);
		this.curHole = newHole;
		posX = newHole.x;
		posY = newHole.y;
	}
	
	public void draw(Canvas c)
	{
		switch(status)
		{
		case LittleHIDDEN:
		case LittleDISAPPEAR:
			c.drawBitmap(bitmaps[0], posX, posY, paint);break;
		case HALFHIDDEN:
		case HALFDISAPPEAR:
			c.drawBitmap(bitmaps[1], posX, posY, paint);break;
		case STANDARD:
			c.drawBitmap(bitmaps[2], posX, posY, paint);break;
		case Explode:
			// explodeCount must stay between 0 and 6 here; callers advance it with
			// explodeCountAdd.
			c.drawBitmap(explodeBitmaps[explodeCount], posX, posY, paint);break;
		case LoseALife:	
			c.drawBitmap(bitmaps[2], posX, posY, paint);
			c.drawBitmap(ResourcesController.boom, posX, posY, paint);
			break;
		}
		// Health bar 5 px high just above the mole: red at full length, green for life left. E.g.
		// life 150 of 200 with bitmapWidth 80 ends green at posX + 60. Only MOLE_BOMB gets no bar.
		if(status != KILLED && status != HIDDEN && status != Explode){		
			paint.setStyle(Paint.Style.FILL);
			if(type != MOLE_BOMB){
			barEnd = posX + Math.round((life*1.0f/maxLife)*bitmapWidth);
			paint.setColor(Color.RED);
			c.drawRect(posX, posY-5, posX + bitmapWidth, posY, paint);
			paint.setColor(Color.GREEN);
			c.drawRect(posX, posY-5, barEnd, posY, paint);
			}
		}
	}
	
	public void explode()
	{
		// Only the three bomb types switch to Explode; others keep their status.
		if(type == Mole.MOLE_BOMB||type == Mole.MOLE_BABY_BOMB||type == Mole.MOLE_WOMAN_BOMB){
			setStatus(Explode);
		}
	}
	
	public void  explodeCountAdd()
	{
		explodeCount++;
	}

	public int getExplodeCount()
	{
		return explodeCount;
	}
		
	public int getHeight()
	{
		// Size comes from the small-head image, not from the fields the setters write.
		return bitmaps[0].getHeight();
	}
	
	public int getHitTime()
	{
		return hitTime;
	}
	
	public int getLife()
	{
		return life;
	}
	
	public int getNeedTime(int index)
	{
		return needTimes[index];
	}
	
	public int getScores()
	{
		// Types not listed, such as bombs and money, score 10.
		int scores = 10;
		switch (type)
		{
		case MOLE_WOMAN:
			scores = 15;
			break;

		case MOLE_MAN:
			scores = 20;
			break;

		case MOLE_SHIELD:
			scores = 30;
			break;
			
		case MOLE_NINJA:
			scores = 40;
			break;
		}
		return scores;
	}
	
	public int getShowTime()
	{
		return showTime;
	}
	
	public int getStatus()
	{
		return status;
	}
	
	public int getType()
	{
		return type;
	}

	public int getWidth()
	{
		return bitmaps[0].getWidth();
	}
	
	public int getX()
	{
		return posX;
	}
	
	public int getY()
	{
		return posY;
	}
	
	public int hit(int ATK)
	{
		setStatus(LoseALife);
		// Life is clamped at 0; e.g. 150 life hit with ATK 200 gives 0 and returns 1, while ATK
		// 100 leaves 50 and returns 0.
		life = (life-ATK) >= 0 ? life-ATK : 0;
		if(life <= 0)
		{
			return 1;
		}
		return 0;
	}
	
	public void setHeight(int height)
	{
		this.height = height;
	}
	
	public void setHitTime(int hitTime)
	{
		this.hitTime = hitTime;
	}
	
	public void setLife(int life)
	{
		this.life = life;
	}
	
	public void setShowTime(int time)
	{
		showTime = time;
	}
	
	public void setStatus(int newStatus)
	{
		status = newStatus;
	}
	
	public void setWidth(int width)
	{
		this.width = width;
	}
	
	public void setX(int x)
	{
		posX = x;
	}
	
	public void setY(int y)
	{
		posY = y;
	}
}
