/*
 * Single callback from the story page, implemented by CrazyMole.
 */
package com.evtevex.story;

/**
 * Told which chapter (its CURRENTLEVEL, 1 to 8) the player opened on the story page.
 */
public interface StorySelectedListener {
	public void storySelected(int bigLevel);
}
