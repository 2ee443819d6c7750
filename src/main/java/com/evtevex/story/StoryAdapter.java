/*
 * Turns the chapter rows into centered text tiles for the story page. Each row is read as a Map
 * keyed by column name and shown as its NAME above a locked or unlocked label, with one background
 * color for each state. A new TextView is built on every call, and convertView is never reused.
 */
package com.evtevex.story;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtevex.crazymole.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * One view per chapter row of CrazyMoleDBHelper.getBigLevel: its name and whether it is locked.
 */
public class StoryAdapter extends BaseAdapter {

	private Context context;
	/**
	 * A raw list whose elements must be Maps, or the cast in getView fails with
	 * ClassCastException.
	 */
	private ArrayList levels;

	public StoryAdapter(Context context, ArrayList levels) {
		this.context = context;
		this.levels = levels;
	}

	public int getCount() {
		return levels.size();
	}

	public Object getItem(int position) {
		return levels.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Map level = (Map) levels.get(position);
		// ISLOCKED 1 means open, as in Level.STATE_UNLOCKED.
		boolean open = "1".equals(level.get("ISLOCKED"));
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(18);
		view.setText(level.get("NAME") + "\n" + context.getString(open ? R.string.unlocked : R.string.locked));
		view.setTextColor(context.getResources().getColor(R.color.chapter_text));
		view.setBackgroundResource(open ? R.color.chapter_open : R.color.chapter_locked);
		// The minimum height is in pixels.
		view.setMinHeight(120);
		return view;
	}
}
