/*
 * Robolectric tests of the level rules and the score rate, each run after setUp builds a fresh
 * CrazyMole activity. The level tests set state on the static Tools.instance and
 * CrazyMoleDBHelper.instance, then read back either the mole sequence in allMole or the saved pass
 * and lock states.
 */
package com.evtevex.crazymole;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;

import com.evtevex.crazymole.data.CrazyMoleDBHelper;
import com.evtevex.crazymole.data.Level;
import com.evtevex.crazymole.data.Tools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Locale;

/** The rules under play: the mole sequence of a level and what passing a level opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class GameRulesTest {

	private CrazyMole game;

	@Before
	public void setUp() {
		// Every sound gets 1000 ms of media info, because Robolectric's ShadowMediaPlayer rejects
		// a data source it has no info for.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		game = Robolectric.buildActivity(CrazyMole.class).setup().get();
	}

	private static int count(int type) {
		int n = 0;
		for (int t : Tools.instance.allMole) {
			n += t == type ? 1 : 0;
		}
		return n;
	}

	@Test
	public void aChapterFinaleAddsTwentyGoldMolesUntilTheChapterIsPassed() {
		game.bigLevel = 0;
		Tools.instance.setLevel(3); // 150 moles at the rates of level 4, rounded up
		// 186 is 166 plus 20 added gold moles (type 6), with 15 more gold coming from the rates;
		// the loop shows the added ones fill indices 166 to 185.
		assertEquals(3, Tools.meantimeMoleCount);
		assertEquals(186, Tools.instance.allMole.length);
		assertEquals(53, count(0));
		assertEquals(15 + 20, count(6));
		for (int i = 166; i < 186; i++) {
			assertEquals(6, Tools.instance.allMole[i]);
		}
		Level chapter = CrazyMoleDBHelper.instance.getBigLevelById(1);
		chapter.setIsPassed(Level.STATE_PASSED);
		CrazyMoleDBHelper.instance.updateBigLevel(chapter);
		// The chapter is saved as passed before reInit, so it no longer gets the 20 extras and the
		// sequence has 166 entries.
		Tools.instance.reInit();
		assertEquals(166, Tools.instance.allMole.length);

		Tools.instance.setLevel(40);
		assertEquals(31, Tools.curLevel);
		assertEquals(5, Tools.meantimeMoleCount);
		assertEquals(360, Tools.instance.allMole.length); // its rates add up to 120% of 300, the chapter is passed
	}

	@Test
	public void aMiddleStageOpensOnlyTheNextLevel() {
		Tools.instance.setLevel(0);
		game.passLevel();
		shadowOf(Looper.getMainLooper()).idle();
		MediaPlayer sound = game.secondMusic;
		game.passLevel();
		shadowOf(Looper.getMainLooper()).idle();
		// The player captured after the first pass ends in state END, the state that release()
		// leads to.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(sound).getState());
		CrazyMoleDBHelper db = CrazyMoleDBHelper.instance;
		assertEquals(Level.STATE_PASSED, db.getLevelById(1).getIsPassed());
		assertEquals(Level.STATE_UNLOCKED, db.getLevelById(2).getIsLocked());
		assertEquals(Level.STATE_LOCKED, db.getLevelById(3).getIsLocked());
		assertEquals(Level.STATE_UNPASSED, db.getBigLevelById(1).getIsPassed());
		assertEquals(Level.STATE_LOCKED, db.getBigLevelById(2).getIsLocked());
	}

	@Test
	public void ratesAreReadBackUnderADecimalCommaLocale() {
		Locale before = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			ScoreBoard board = new ScoreBoard(null, null);
			board.addClick();
			board.addClick();
			board.addClick();
			board.addRightClick();
			// One right click in three gives 33.3, to one decimal, which Locale.GERMANY writes
			// with a comma; the delta of 0 asks for that value exactly.
			assertEquals(33.3, board.getClickRate(), 0);
		} finally {
			// The locale is restored in finally, so a failed assertion leaves no German default
			// for later tests.
			Locale.setDefault(before);
		}
	}
}
