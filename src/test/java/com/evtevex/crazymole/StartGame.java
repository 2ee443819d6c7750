/*
 * Builds the CrazyMole activity under Robolectric, with every sound given 1000 ms of media info,
 * then draws its whole window into a bitmap. It saves that bitmap as a PNG and prints the path and
 * size.
 */
package com.evtevex.crazymole;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileOutputStream;

/**
 * The start under Robolectric, the game's host: builds CrazyMole through its life cycle at
 * 800x480 landscape and writes a screenshot of the menu to target/menu.png. Run it with
 * mvn -q test -Dtest=StartGame -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class StartGame {

	@Test
	public void start() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		CrazyMole game = Robolectric.buildActivity(CrazyMole.class).setup().get();
		View root = game.getWindow().getDecorView();
		// The bitmap is sized to the decor view as setup() laid it out; under mdpi one dp is one
		// pixel.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		// The relative path resolves against the working directory, and FileOutputStream throws if
		// target does not exist there.
		try (FileOutputStream out = new FileOutputStream("target/menu.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("menu: target/menu.png " + shot.getWidth() + "x" + shot.getHeight());
	}
}
