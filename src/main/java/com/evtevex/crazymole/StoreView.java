/*
 * Store screen drawn on a surface: the constructor loads and slices every bitmap, then starts a
 * StoreDrawThread that calls onDraw repeatedly while the surface exists. onDraw lays out the props
 * list on two shelves and writes each prop's screen position back into it; onTouchEvent hit-tests
 * those stored positions, so a prop can only be tapped after a frame has placed it. surfaceCreated
 * and surfaceDestroyed toggle startFlag, which gates drawing, while threadFlag stops the loop
 * altogether. release recycles the bitmaps.
 */
package com.evtevex.crazymole;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.evtevex.crazymole.data.Property;
import com.evtevex.crazymole.data.Tools;

import java.util.ArrayList;

public class StoreView extends AbstractView {

	public  StoreDrawThread thread;
	/**
	 * Loop condition for the draw thread; it starts true, so the thread keeps looping from
	 * construction until this is cleared.
	 */
	volatile boolean threadFlag = true;
	/**
	 * True only between surfaceCreated and surfaceDestroyed; the draw thread skips drawing while
	 * it is false.
	 */
	volatile boolean startFlag = false;
	private ArrayList<Property> props;
	private Bitmap background;
	private Bitmap shelf;
	/**
	 * shelfX centres the shelf horizontally; topRowY and bottomRowY are 7/20 and 2/3 of the screen
	 * height, e.g. 168 and 320 on a 480-pixel-tall screen.
	 */
	private float shelfX, topRowY, bottomRowY;
	private Bitmap playButton;
	private Bitmap backButton;
	private Bitmap coin;
	private Bitmap priceStrip;
	private Bitmap selectedFrame;
	private Bitmap itemIcon1,itemIcon2,itemIcon3,itemIcon4,firstAidIcon,ratPoisonIcon;
	/**
	 * Digit glyphs indexed by digit value, used for prop counts and the money total.
	 */
	private Bitmap[] countDigits = new Bitmap[10];
	/**
	 * Price glyphs cut from a single strip of ten equal-width digits.
	 */
	private Bitmap[] priceDigits = new Bitmap[10];
	private Paint paint;
	/**
	 * Left inset of the first column from the shelf edge, raised to 40 on screens 240 pixels tall
	 * or less; gap is the space between columns.
	 */
	private int margin = 30;
	private int gap =10;
	/**
	 * column and rowY are scratch values set per prop in onDraw; after the switch they also place
	 * that prop's coin and price.
	 */
	private int column;
	private float rowY;
	public StoreView(CrazyMole base, ArrayList<Property> props) {
		super(base);
		getHolder().addCallback(this);
		this.props = props;
		Bitmap b = BitmapFactory.decodeResource(getResources(),
				R.drawable.store_bg);
		background = Bitmap.createScaledBitmap(b, Constants.SCREEN_WIDTH, Constants.SCREEN_HEIGHT, true);
		// Only the scaled background is drawn, so the decoded original is recycled, unless it
		// already had the screen's size and is itself the background.
		if (b != background) {
			b.recycle();
		}
		
		shelf = BitmapFactory.decodeResource(getResources(),
				R.drawable.store_shelf);
		// Integer arithmetic: a 320-wide screen and a 300-wide shelf give (320 - 300) / 2 = 10; a
		// shelf wider than the screen gets a negative x.
		shelfX =(Constants.SCREEN_WIDTH - shelf.getWidth())/2 ;
		topRowY = Constants.SCREEN_HEIGHT*7/20;
		bottomRowY = Constants.SCREEN_HEIGHT*2/3;
		playButton = BitmapFactory.decodeResource(getResources(),
				R.drawable.btn_toplay);
		backButton = BitmapFactory.decodeResource(getResources(),
		R.drawable.btn_back);
		coin = BitmapFactory.decodeResource(getResources(),
				R.drawable.store_coin);
		priceStrip = BitmapFactory.decodeResource(getResources(),
				R.drawable.price_number);
		selectedFrame = BitmapFactory.decodeResource(getResources(),
				R.drawable.select_frame);
		itemIcon1 = BitmapFactory.decodeResource(getResources(),
				R.drawable.item_led);
		itemIcon3 = BitmapFactory.decodeResource(getResources(),
		R.drawable.item_double_point);
		itemIcon2 = BitmapFactory.decodeResource(getResources(),
		R.drawable.item_stop);
		itemIcon4 = BitmapFactory.decodeResource(getResources(),
		R.drawable.item_shake);
		firstAidIcon = BitmapFactory.decodeResource(getResources(),
		R.drawable.store_aid_kit);
		ratPoisonIcon = BitmapFactory.decodeResource(getResources(),
		R.drawable.store_bait);
			// Fills countDigits so that countDigits[d] holds the glyph for digit d.
			for (int i = 0; i < 10; i++) {
				if (i == 0)
					countDigits[i] = BitmapFactory.decodeResource(getResources(),R.drawable.number_0);
				if (i == 1)
					countDigits[i] = BitmapFactory.decodeResource(getResources(),R.drawable.number_1);
				if (i == 2)
					countDigits[i] = BitmapFactory.decodeResource(getResources(),R.drawable.number_2);
				if (i == 3)
					countDigits[i] = BitmapFactory.decodeResource(getResources(),R.drawable.number_3);
				if (i == 4)
					countDigits[i] = BitmapFactory.decodeResource(getResources(),R.drawable.number_4);
				if (i == 5)
					countDigits[i] = BitmapFactory.decodeResource(getResources(),R.drawable.number_5);
				if (i == 6)
					countDigits[i] = BitmapFactory.decodeResource(getResources(),R.drawable.number_6);
				if (i == 7)
					countDigits[i] = BitmapFactory.decodeResource(getResources(),R.drawable.number_7);
				if (i == 8)
					countDigits[i] = BitmapFactory.decodeResource(getResources(),R.drawable.number_8);
				if (i == 9)
					countDigits[i] = BitmapFactory.decodeResource(getResources(),R.drawable.number_9);
			}// load digits

			// Slices the strip left to right into digits 0 to 9; with a 200-pixel strip, digit 3
			// starts at x 60 and is 20 wide. When the width is not a multiple of ten, the leftover
			// pixels on the right are dropped.
			for (int i = 0; i < 10; i++) {
				priceDigits[i] = Bitmap.createBitmap(priceStrip, i
						* (priceStrip.getWidth() / 10), 0, (priceStrip.getWidth() / 10),
						priceStrip.getHeight());
			}//cut
			priceStrip.recycle();
			paint = new Paint();
			if(Constants.SCREEN_HEIGHT <= 240){
				margin =40;
			}
		// Started only after every bitmap that onDraw uses has been loaded.
		thread = new StoreDrawThread(this, getHolder(), this);
		thread.start();
	}
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(background, 0, 0, paint);// 画背景
		canvas.drawBitmap(shelf, shelfX, topRowY, paint);// 画架子，两层
		canvas.drawBitmap(shelf, shelfX, bottomRowY, paint);
		
		// Both buttons sit 10 pixels above the bottom edge, and both take their top from
		// playButton's height, so their tops line up.
		canvas.drawBitmap(backButton, 10, Constants.SCREEN_HEIGHT - 10 - playButton.getHeight(), paint);//返回按钮
		canvas.drawBitmap(playButton, Constants.SCREEN_WIDTH - 10 - playButton.getWidth(),
				Constants.SCREEN_HEIGHT - 10 - playButton.getHeight(), paint);//播放按钮
		if(null != props){
		// Row capacity is 4 props on screens 240 pixels tall or less and 5 otherwise; it is
		// written to the shared Constants.STORE_ROW_NUM on every frame.
		if(Constants.SCREEN_HEIGHT <= 240){
			Constants.STORE_ROW_NUM =4;
		}else{
			Constants.STORE_ROW_NUM =5;
		}
		// Props fill the top shelf first and the rest go to the bottom shelf: with 5 per row, prop
		// 6 lands on the bottom row in column 1. There is no third row, so any further props only
		// add columns to the bottom row.
		for(int i =0;i<props.size();i++){
			if(i < Constants.STORE_ROW_NUM){
				rowY =  topRowY;
				column =i;
			}else{
				rowY = bottomRowY;
				column =i-Constants.STORE_ROW_NUM;
			}
		// A prop whose id matches no case keeps whatever x and y it already had, but its count,
		// coin and price are still drawn.
		switch(props.get(i).getId()){
			case Constants.PROPERTY_ID_HAMMER_WOOD:
				// x = shelfX + margin + column * (gap + icon width), with every column sized by
				// itemIcon1: shelfX 10, margin 30, gap 10 and a 50-pixel icon put column 2 at 10 +
				// 30 + 20 + 100 = 160. y lifts the icon so that its bottom sits a quarter of the
				// shelf height below the row line.
				props.get(i).setX(shelfX +margin + column*gap + itemIcon1.getWidth()*column);
				props.get(i).setY(rowY - (itemIcon1.getHeight()-shelf.getHeight()/4));
				// A selection frame is drawn under the icon only when the prop's use value is 1.
				if(props.get(i).getUse() == 1)
				canvas.drawBitmap(selectedFrame, props.get(i).getX(),props.get(i).getY(), paint);
				canvas.drawBitmap(itemIcon1, props.get(i).getX(),props.get(i).getY(), paint);
				
				break;
			case Constants.PROPERTY_ID_HAMMER_SHICHUI:
				props.get(i).setX(shelfX +margin + column*gap + itemIcon1.getWidth()*column);
				props.get(i).setY(rowY - (itemIcon3.getHeight()-shelf.getHeight()/4));
				
				if(props.get(i).getUse() == 1)
				canvas.drawBitmap(selectedFrame, props.get(i).getX(),props.get(i).getY(), paint);
				canvas.drawBitmap(itemIcon2, props.get(i).getX(),props.get(i).getY(), paint);
				break;
			case Constants.PROPERTY_ID_HAMMER_IRON:
				props.get(i).setX(shelfX +margin + column*gap + itemIcon1.getWidth()*column);
				props.get(i).setY(rowY - (itemIcon3.getHeight()-shelf.getHeight()/4));
				
				
				if(props.get(i).getUse() == 1)
				canvas.drawBitmap(selectedFrame, props.get(i).getX(),props.get(i).getY(), paint);
				canvas.drawBitmap(itemIcon3, props.get(i).getX(),props.get(i).getY(), paint);
				break;
			case Constants.PROPERTY_ID_HAMMER_LANGYA:
				props.get(i).setX(shelfX +margin + column*gap + itemIcon1.getWidth()*column);
				props.get(i).setY(rowY - (itemIcon3.getHeight()-shelf.getHeight()/4));
				
				if(props.get(i).getUse() == 1)
				canvas.drawBitmap(selectedFrame, props.get(i).getX(),props.get(i).getY(), paint);
				canvas.drawBitmap(itemIcon4, props.get(i).getX(),props.get(i).getY(), paint);
				break;
			// The two props never get a selection frame.
			case Constants.PROPERTY_ID_PROPS_FIRSTAIDBOX:
				props.get(i).setX(shelfX + margin+ column*gap + itemIcon1.getWidth()*column);
				props.get(i).setY(rowY - (firstAidIcon.getHeight()-shelf.getHeight()/4));
				// Each frame copies this prop's count into Constants.PROPS_FIRSTAIDBOX_COUNT.
				Constants.PROPS_FIRSTAIDBOX_COUNT = props.get(i).getCount();
				canvas.drawBitmap(firstAidIcon, props.get(i).getX(),props.get(i).getY(), paint);
				break;
			case Constants.PROPERTY_ID_PROPS_RATPOISON:
				props.get(i).setX(shelfX +margin + column*gap + itemIcon1.getWidth()*column);
				props.get(i).setY(rowY - (ratPoisonIcon.getHeight()-shelf.getHeight()/4));
				// Each frame copies this prop's count into Constants.PROPS_RATPOISON_COUNT.
				Constants.PROPS_RATPOISON_COUNT =props.get(i).getCount() ;
				canvas.drawBitmap(ratPoisonIcon, props.get(i).getX(),props.get(i).getY(), paint);

				break;
		}
		// The count is drawn digit by digit from its decimal string, starting at the icon's left
		// edge and three quarters of the icon's height down: 12 draws glyph 1, then glyph 2 one
		// glyph width to its right.
		String count = String.valueOf(props.get(i).getCount());
		for(int j = 0; j < count.length();j++){
			canvas.drawBitmap(countDigits[count.charAt(j) - '0'],	props.get(i).getX()+	countDigits[0].getWidth() * j,
					props.get(i).getY()+itemIcon1.getHeight()*3/4, paint);
		}
			
		// The coin sits at the column's left edge, 3/10 of the shelf height below the row line;
		// the price digits follow to its right, centred vertically on the coin.
		canvas.drawBitmap(coin, shelfX +margin + column*gap + itemIcon1.getWidth()*column, rowY+shelf.getHeight()*3/10, paint);	
		String price = String.valueOf(props.get(i).getPrice());
		for(int j = 0; j < price.length();j++){
			canvas.drawBitmap(priceDigits[price.charAt(j) - '0'],	
					shelfX +margin + column*gap + itemIcon1.getWidth()*column+coin.getWidth()+	priceDigits[0].getWidth()*j,
					rowY+shelf.getHeight()*3/10+(coin.getHeight()-priceDigits[0].getHeight())/2, paint);
		}
		}//end for(array list)
		}//end if (props != null)
		// The money display is centred as coin plus digits: a 320-pixel screen, a 20-pixel coin
		// and three 10-pixel digits put the coin at (320 - 20 - 30) / 2 = 135. Vertically it is
		// centred in the band that holds the buttons.
		String money = String.valueOf(Constants.money);
		canvas.drawBitmap(coin, (Constants.SCREEN_WIDTH - coin.getWidth() - money.length()*countDigits[0].getWidth())/2,
				Constants.SCREEN_HEIGHT - 10 - playButton.getHeight() + (playButton.getHeight() - countDigits[0].getHeight())/2, paint);
		for(int j = 0; j < money.length();j++){
			canvas.drawBitmap(countDigits[money.charAt(j) - '0'],	(Constants.SCREEN_WIDTH - coin.getWidth() - money.length()*countDigits[0].getWidth())/2 +coin.getWidth()+	countDigits[0].getWidth()*j,
							Constants.SCREEN_HEIGHT - 10 - playButton.getHeight() + (playButton.getHeight() - countDigits[0].getHeight())/2+	(coin.getHeight() - countDigits[0].getHeight())/2, paint);
		}

	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_DOWN is acted on; every event is still passed to the superclass, and its
		// result is returned.
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			double x = event.getX();
			double y = event.getY();
			// Same rectangle that onDraw uses for the back button, with its top taken from
			// playButton's height.
			if (x >= 10
					&& x <= 10 + backButton.getWidth()
					&& y >= Constants.SCREEN_HEIGHT - 10 - playButton.getHeight()
					&& y <= Constants.SCREEN_HEIGHT - 10) {//若点击返回按钮
				activity.playSound(Constants.SOUND_PRESS, 0);
				CrazyMole.instance.vibratorIt(50);
				// Back leads to the story view when Tools.gametype is 1 and to the main view
				// otherwise.
				if(Tools.gametype ==1){
					CrazyMole.instance.toStoryView();
				}else{
					CrazyMole.instance.toMainView();
				}
			} else if (x >= Constants.SCREEN_WIDTH - 10- playButton.getWidth()
					&& x <= Constants.SCREEN_WIDTH - 10
					&& y >= Constants.SCREEN_HEIGHT - 10 - playButton.getHeight()
					&& y <= Constants.SCREEN_HEIGHT - 10) {
				activity.playSound(Constants.SOUND_PRESS, 0);
				CrazyMole.instance.toGameView();
				CrazyMole.instance.vibratorIt(50);	
			}else{
				// Props are hit-tested against the positions stored by the last onDraw, all using
				// itemIcon1's size; the first match in list order opens the buy dialog for that
				// index.
				for(int i =0;i<props.size();i++){
					if(x >= props.get(i).getX() 
					&&x<= props.get(i).getX()+itemIcon1.getWidth()
					&&y >= props.get(i).getY()
					&&y <= props.get(i).getY()+itemIcon1.getHeight()
					){
						CrazyMole.instance.vibratorIt(50);
						CrazyMole.instance.showBuyDialog(props,i);
						break;
					}
				}
				
			}
		}
		return super.onTouchEvent(event);
	}
	@Override
	public void release() {
		// The first exception, e.g. from a null bitmap, ends the recycling at that point and is
		// swallowed.
		try{
		background.recycle();
		shelf.recycle();
		playButton.recycle();
		backButton.recycle();
		coin.recycle();
		selectedFrame.recycle();
		itemIcon1.recycle();
		itemIcon3.recycle();
		itemIcon2.recycle();
		itemIcon4.recycle();
		firstAidIcon.recycle();
		ratPoisonIcon.recycle();
		for(Bitmap bitmap : countDigits){
			bitmap.recycle();
		}
		for(Bitmap bitmap : priceDigits){
			bitmap.recycle();
		}}catch(Exception e){
			
		}
	}
	public boolean isStartFlag() {
		return startFlag;
	}
	public boolean isThreadFlag() {
		return threadFlag;
	}
	public void setStartFlag(boolean startFlag) {
		this.startFlag = startFlag;
	}
	public void setThreadFlag(boolean threadFlag) {
		this.threadFlag = threadFlag;
	}
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		
	}
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The surface can be locked now, so the draw thread may start drawing.
		startFlag = true;
		
	}
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Stops drawing before the surface goes away; the thread itself keeps looping until
		// threadFlag is cleared.
		startFlag= false;
		
	}

}
