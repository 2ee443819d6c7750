/*
 * Horizontal LinearLayout that turns each adapter item into a child view with
 * screen-width-dependent padding and an ItemClickListener bound to that item's map.
 */
package com.evtevex.story;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.evtevex.crazymole.Constants;

import java.util.Map;

public class StoryLayout extends LinearLayout {

	private Context context;
	private StoryAdapter adapter;
	StorySelectedListener listener;

	public StoryLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * Only delegates, so the background behaves as in LinearLayout.
	 */
	@Override
	public Drawable getBackground() {
		return super.getBackground();
	}

	/*
	 * 将每个story的level图层加入到page里面
	 */
	public void setAdapter(StoryAdapter adapter, StorySelectedListener l) {
		this.listener = l;
		this.adapter = adapter;
		// Existing children are not removed, so a second call appends a second set of views.
		for (int position = 0; position < adapter.getCount(); position++) {
			Map map = (Map) adapter.getItem(position);
			// A null convertView and parent mean the adapter builds a fresh view for each item.
			View view = adapter.getView(position, null, null);
			// When Constants.SCREEN_WIDTH is 800 or more, each side gets 40 px of padding;
			// otherwise it gets 20.
			if (Constants.SCREEN_WIDTH >= 800) {
				view.setPadding(40, 0, 40, 0);
			} else {
				view.setPadding(20, 0, 20, 0);
			}
			view.setOnClickListener(new ItemClickListener(this, map));
			this.setOrientation(LinearLayout.HORIZONTAL);
			LayoutParams param = new LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			this.addView(view, param);
		}
	}
}
