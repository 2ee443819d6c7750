/*
 * One hole on the board: it draws its bitmap at a fixed position and links to the mole now in it,
 * with null meaning free.
 */
package com.evtevex.crazymole;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class Hole
{
	public int x, y;//洞位置
	public Bitmap holeBmp;//洞图标
	public Mole curMole = null;//当前在此洞中mole 		
	private Paint paint;
	private int width, height;     //洞宽度，高度
	
	public Hole(int x, int y, Bitmap hole)
    {
		this.x = x;
		this.y = y;
		this.holeBmp = hole;
		// These start as the bitmap size; the setters change only these numbers, not what draw
		// paints.
		width = holeBmp.getWidth();
		height = holeBmp.getHeight();
		paint = new Paint();
	}
	
	public void clearSonMole()
	{
		curMole = null;
	}
    
    public void draw(Canvas c)
    {
		c.drawBitmap(holeBmp, x, y, paint);
	}
    
    public int getHeight()
    {
		return height;
	}
    
    public Mole getSonMole()
    {
		return curMole;
	}
    
    public int getWidth()
    {
		return width;
	}
    
    public void setHeight(int height)
    {
		this.height = height;
	}
    
    /**
     * Mole.attachToHole sets this link, and EndlessBornThread spawns only into holes where it is
     * null.
     */
    public void setSonMole(Mole newMole)
    {
		this.curMole = newMole;
	}
    
    public void setWidth(int width)
    {
		this.width = width;
	}
}
