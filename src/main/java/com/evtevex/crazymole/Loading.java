/*
 * Draws the countdown screen: a shadow image tiled over the whole screen, then a centered 3, 2 or
 * 1 cut from one strip holding the three digits side by side. The digit shown depends on the
 * counter passed to draw.
 */
package com.evtevex.crazymole;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.evtevex.crazymole.data.ResourcesController;

public class Loading
{
	private Resources resources = null;   //资源索引
	private Paint paint = null;           //画笔类
	private int screenWidth;              //舞台宽
	private int screenHeight;             //舞台高
	private int originX = 0;              //字符图片水平坐标
	private int originY = 0;              //字符垂直坐标
	private int digitWidth;               //字符图片宽度的三分之一
	private int digitHeight;              //字符图片高度
	private Bitmap background;            //背景图片
	private Bitmap digitOne;              //数字字符图片
	private Bitmap digitTwo;              //数字字符图片
	private Bitmap digitThree;            //数字字符图片
	private Bitmap currentFrame;          //当前的动画
	private double upScale = 1.25;        //放大比率
	private double downScale = 0.4;       //缩小比率
	
	
	Loading(Paint paint)
	{
		this.paint = paint;
		background = ResourcesController.bg;
		
		screenWidth = Constants.SCREEN_WIDTH;
		screenHeight = Constants.SCREEN_HEIGHT;
		// Integer division drops leftover pixels; e.g. a 301 px strip gives 100 px slices at x 0,
		// 100 and 200.
		digitWidth = ResourcesController.num123.getWidth() / 3;
		digitHeight = ResourcesController.num123.getHeight();

		// Centers one digit slice on the screen.
		originX = (screenWidth - digitWidth) / 2;
		originY = (screenHeight - digitHeight) / 2;
		
		digitOne = Bitmap.createBitmap(ResourcesController.num123,0,0,digitWidth,digitHeight);
		digitTwo = Bitmap.createBitmap(ResourcesController.num123,1*digitWidth,0,digitWidth,digitHeight);
		digitThree = Bitmap.createBitmap(ResourcesController.num123,2*digitWidth,0,digitWidth,digitHeight);
	}
	
	public void draw(Canvas canvas,int control){
		drawShadowBackground(canvas,0,0,screenWidth,screenHeight);//画背景
		// A counter under 10 shows 3, 10 to 16 shows 2, 17 and up shows 1.
		if(control<10)
		{
			currentFrame = digitThree;
		}else if(control<17)
		{
			currentFrame = digitTwo;
		}else
		{
			currentFrame = digitOne;
		}
		
		canvas.drawBitmap(currentFrame, originX, originY, paint);
	}
	
	public void drawShadowBackground(Canvas canvas,int x,int y,int width,int height)
	{
		// Tiles from the canvas origin in steps of the shadow size, so the last row and column may
		// run past width and height.
		for(int i=0;i<height;i+=ResourcesController.shadow.getHeight())//i调整行
		{
			for(int j=0;j<width;j+=ResourcesController.shadow.getWidth())//j调整列
			{
				canvas.drawBitmap(ResourcesController.shadow, j, i, paint);
			}
		}
	}

}
