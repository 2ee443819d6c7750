/*
 * Click listener for one story level entry. Only when the item's ISLOCKED value parses to 1 does
 * it call CrazyMole's vibratorIt and playSound and report the item's CURRENTLEVEL to the layout's
 * listener.
 */
package com.evtevex.story;

import android.view.View;

import com.evtevex.crazymole.Constants;
import com.evtevex.crazymole.CrazyMole;

import java.util.Map;

/**
 * story level点击事件的监听类
 */
final class ItemClickListener implements View.OnClickListener {
	private StoryLayout layout;
	private final Map item;

	ItemClickListener(StoryLayout layout, Map item) {
		this.layout = layout;
		this.item = item;
	}

	public final void onClick(View view) {
		// Both values are read with toString and then parseInt, so they must be present and
		// numeric or the click throws.
		if (Integer.parseInt(item.get("ISLOCKED").toString()) == 1) {
			CrazyMole.instance.vibratorIt(50L);
			CrazyMole.instance.playSound(Constants.SOUND_PRESS, 0);
			this.layout.listener.storySelected(Integer.parseInt(item.get("CURRENTLEVEL").toString()));
		}
	}
}
