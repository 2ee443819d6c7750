/*
 * Builds a horizontal bar with a points label and a close button. The label takes all the width
 * the button leaves, and setPoints puts a fixed prefix before the given text. The bar never
 * handles the button's clicks: its owner attaches them through getCloseButton.
 */
package com.drararo.advideo.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The bar at the top of the offer wall: the points and a close button.
 */
public class VideoAdsBar extends LinearLayout {
	private final TextView pointsView;
	private final Button closeButton;

	public VideoAdsBar(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundColor(0xff333333);
		pointsView = new TextView(context);
		pointsView.setTextColor(Color.WHITE);
		pointsView.setTextSize(18);
		// A width of 0 with weight 1 lets the label fill the space the button does not use, which
		// pushes the button to the right edge.
		addView(pointsView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		closeButton = new Button(context);
		closeButton.setText("关闭");
		addView(closeButton, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	public Button getCloseButton() {
		return closeButton;
	}

	public void setPoints(String points) {
		pointsView.setText("积分：" + points);
	}
}
