/*
 * Shows one confirmation dialog whose text and confirm action depend on the state code it is
 * given. Every constructor ends in the three-argument one, which stores the context and state and
 * overwrites the image shared by all instances. onCreate fills in the message for that state and
 * sends both buttons to onClick, which routes the confirm button to a CrazyMole action chosen by
 * the same state. For STATE_BUY, properties and propertyIndex must be set before the dialog is
 * shown, because onCreate reads them.
 */
package com.evtevex.crazymole;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtevex.crazymole.data.Property;

import java.util.ArrayList;

public class StateDialog extends Dialog implements View.OnClickListener {

	// 提示类型
	public static final int STATE_MESSAGE = 0;// 默认

	public static final int STATE_QUIT = 1;// 退出游戏

	public static final int STATE_INFO = 2;// 游戏相关信息

	public static final int STATE_PROMO=3;// 推荐

	public static final int STATE_RANK=4;// 排名

	public static final int STATE_BUY = 5;// 购买商品
	
	private Context context;
	private int state;// 对话框类型
	private ImageView iconView = null;// 图标显示
	private TextView messageView = null;// 文本显示
	private ImageView confirmButton = null;// 确认按钮
	private ImageView cancelButton = null;// 取消按钮
	/**
	 * Static, so each new dialog replaces it; the two- and four-argument constructors set it to
	 * null.
	 */
	private static Bitmap image = null;//广告图片
	private ArrayList<Property> properties = null;// 购买列表
	private int propertyIndex = 0;// 道具下标
	
	// 系统字符串
	Resources resources = null;

	public StateDialog(Context context, int state) {

		this(context, state, null);
	}
	
	public StateDialog(Context context, int state, ArrayList<Property> properties, int propertyIndex) {
		// The list and index are assigned after chaining, because the chained constructor takes
		// only an image.
		this(context, state, null);
		this.properties = properties;
		this.propertyIndex = propertyIndex;
	}
	
	public StateDialog(Context context, int state, Bitmap image){

		super(context, R.style.StateDialog);
		this.context = context;
		this.state = state;
		StateDialog.image = image;
	}

	@Override
	public void onClick(View v) {
		// 播放点击音效
		CrazyMole.instance.playSound(Constants.SOUND_PRESS, 0);

		// Confirm runs the state's action, or cancel for STATE_MESSAGE, STATE_INFO and any other
		// code. In every case it then vibrates for 50 ms and dismisses the dialog.
		switch (v.getId()) {
			case R.id.next_btn:// 向下走的按钮，比如进行商店购买
				if (state == STATE_QUIT) {// 确定退出
					CrazyMole.instance.finish();
				} else if(state==STATE_PROMO){// 进入推荐的页面
					CrazyMole.instance.clickPro();
				} else if(state==STATE_RANK){// 进入排名页
					CrazyMole.instance.rank();
				} else if (state == STATE_BUY) {// 确定购买				
					CrazyMole.instance.buyProperty(properties, propertyIndex);
				}else {// 其他的点击退出都是cancel
					this.cancel();
				}
	
				CrazyMole.instance.vibratorIt(50);// 震动
				
				this.dismiss();// 关闭对话框	
				break;
			case R.id.return_lay:// 向上返回的按钮			
				this.cancel();
				CrazyMole.instance.vibratorIt(50);// 震动	
				this.dismiss();// 关闭对话框					
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.state_dialog);
		
		resources = CrazyMole.instance.getResources();

		StateDialogImageGetter imgGetter = new StateDialogImageGetter(this);
		
		iconView = (ImageView) findViewById(R.id.icon_view);
		iconView.setImageResource(R.drawable.caution);
		messageView = (TextView) findViewById(R.id.message);
		messageView.setTypeface(CrazyMole.instance.typeFace);
		
		if (state == STATE_QUIT) { // 退出提示页面
			messageView.setTextSize(30);
			messageView.setText("Want To Quit?");
		} else if (state == STATE_INFO) {
			messageView.setGravity(Gravity.LEFT);// 左对齐
			messageView.setTextSize(20);
			messageView.setPadding(10, 0, 0, 0);
			
			messageView.setText("Name: Crazy Mole\nVersion: 1.0\nProductor: Sample Studio\nEmail:contact@sample-studio.example");
		}else if(state==STATE_PROMO){// 进入游戏推荐页面
			iconView.setVisibility(View.GONE);
			((ImageView)findViewById(2131427342)).setVisibility(View.GONE);// 同时隐藏图标旁的图片
			ImageView view = (ImageView)findViewById(R.id.promo_view);
			view.setImageBitmap(image);// 显示推荐的图片
			view.setVisibility(View.VISIBLE);
			messageView.setGravity(Gravity.LEFT);// 左对齐
			messageView.setTextSize(15);
			messageView.setPadding(10, 0, 0, 0);
			messageView.append(context.getResources().getString(R.string.as));
			// The img src carries the arrow drawable's resource id as text, and Html.fromHtml
			// passes that text to imgGetter to get the inline picture.
			messageView.append(Html.fromHtml("<img src='" + R.drawable.arrow +"'/>", imgGetter, null));
			messageView.append(context.getResources().getString(R.string.links));		
		}else if (state==STATE_RANK) {// 进入排名页面
			messageView.setGravity(Gravity.LEFT);// 左对齐
			messageView.setTextSize(15);			
			messageView.append(context.getResources().getString(R.string.ranking));
			messageView.append(Html.fromHtml("<img src='" + R.drawable.arrow +"'/>", imgGetter, null));
			messageView.append(context.getResources().getString(R.string.warning));	
			
		} else if (state == STATE_BUY) {// 购买提示页面
			messageView.setGravity(Gravity.CENTER);// 居中对齐
			messageView.setTextSize(20);
			messageView.setPadding(10, 0, 0, 0);
			// An item of type 1 with a nonzero count shows buyYet whatever the money. Otherwise
			// money against price picks the text: a price of 100 with 80 coins and type 2 gives
			// buyNo.
			if (Constants.money >= properties.get(propertyIndex).getPrice()){// 有钱购买道具	
				if (properties.get(propertyIndex).getType() 
						== 1 && properties.get(propertyIndex).getCount() != 0)// 不可以重复购买
					messageView.setText(R.string.buyYet);
				else
					messageView.setText(R.string.buyOk);
			} else { // 没钱购买道具
				if (properties.get(propertyIndex).getType() 
						== 1 && properties.get(propertyIndex).getCount() != 0)// 不可以重复购买
					messageView.setText(R.string.buyYet);
				else
					messageView.setText(R.string.buyNo);
			}
		}
		// 设置按钮图标和事件监听
		confirmButton = (ImageView) findViewById(R.id.next_btn);
		confirmButton.setOnClickListener(this);
		confirmButton.setImageResource(R.drawable.next);
		
		cancelButton = (ImageView) findViewById(R.id.return_lay);
		cancelButton.setOnClickListener(this);
		cancelButton.setImageResource(R.drawable.cancel);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// 如果按键是 返回键，且重复次数为0
		if(keyCode == KeyEvent.KEYCODE_BACK
			&& event.getRepeatCount() == 0
			&& state == STATE_QUIT){
			
			// Only the first back press while in the quit state closes the activity; presses that
			// are repeats, or in other states, skip this block.
			this.cancel();
			CrazyMole.instance.finish();
		}
		// super is called in every case, so the dialog's default key handling still runs after
		// this.
		return super.onKeyDown(keyCode, event);
	}
}// StateDialog类结束
