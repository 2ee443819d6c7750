/*
 * Drives the CrazyMole activity under Robolectric on an 800 by 480 landscape mdpi screen. Every
 * screen is reached through clicks and raw touch coordinates. Game state lives in statics on
 * Constants and Tools and in CrazyMoleDBHelper.instance, so start() resets the score, and each
 * test sets the money, levels, props or mole sequence it needs around the launch. Play runs on the
 * game's own threads, so await polls a condition while idling the main looper. RecordingSNS
 * replaces the activity's SNS manager and captures leaderboard, score and achievement calls as
 * strings.
 */
package com.evtevex.crazymole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.evtevex.crazymole.data.CrazyMoleDBHelper;
import com.evtevex.crazymole.data.Level;
import com.evtevex.crazymole.data.Tools;
import com.evtevex.sns.GameSNSManager;
import com.evtevex.story.StoryLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The game's jobs, each run through CrazyMole as a player would. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class GameJobsTest {

	/** Records what the game hands to the SNS manager. */
	static class RecordingSNS extends GameSNSManager {
		/**
		 * One string per call, in call order, such as "board " plus the board id; the tests
		 * compare against these exact formats.
		 */
		final List<String> calls = new ArrayList<String>();

		RecordingSNS(Context context) {
			super(context);
		}

		@Override
		public void setScore(String board, String simple, long score, String data) {
			calls.add("score " + board + " " + score);
		}

		@Override
		public void openLeaderBoard(String board) {
			calls.add("board " + board);
		}

		@Override
		public void unlockAchievement(String id) {
			calls.add("achievement " + id);
		}
	}

	private CrazyMole game;
	private RecordingSNS sns;

	@Before
	public void setUp() {
		// Gives every MediaPlayer source a 1000 ms duration and no preparation delay, so the
		// game's music can be created and played under the shadow player.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	@After
	public void stopPlay() {
		// Pauses a game still on screen, so play does not go on running after the test ends.
		if (game != null && current() instanceof GameView) {
			((GameView) current()).pause();
		}
	}

	private CrazyMole start() {
		// The score is static, so a previous test's score would otherwise leak into the score
		// assertions.
		Constants.scores = 0;
		game = Robolectric.buildActivity(CrazyMole.class).setup().get();
		sns = new RecordingSNS(game);
		// Swapped in after setup, so only calls made after start() returns are recorded.
		game.snsManager = sns;
		return game;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private View current() {
		// The game shows each screen as the content view's single child, so child 0 is whichever
		// screen is up.
		return ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
	}

	private void click(int id) {
		game.findViewById(id).performClick();
		idle();
	}

	private static void tap(View view, float x, float y) {
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		idle();
	}

	/**
	 * Polls every 20 ms for up to 20 seconds and idles the main looper between checks, so UI work
	 * posted by the game's threads gets run; the test fails on timeout.
	 */
	private static void await(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			Thread.sleep(20);
			idle();
		}
	}

	private static void confirm(Dialog dialog) {
		dialog.findViewById(R.id.next_btn).performClick();
		idle();
	}

	private static String message() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString();
	}

	/** Chapter n's view on the story page. */
	private View chapter(int n) {
		// Chapters are the StoryLayout's children in order, so chapter 1 is child 0.
		return ((StoryLayout) game.findViewById(R.id.story_layout)).getChildAt(n - 1);
	}

	/** Opens chapter n and presses play in its store. */
	private GameView play(int n) {
		click(R.id.story_btn);
		chapter(n).performClick();
		idle();
		// The store's play button sits at 700, 430 on the 800 by 480 screen; the tap replaces the
		// store with the GameView.
		tap(current(), 700, 430);
		return (GameView) current();
	}

	/** Draws frames until the countdown ends. */
	private static void finishLoading(GameView view) {
		// The loop has no limit, so it depends on onDraw eventually clearing isLoading.
		Canvas canvas = new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888));
		while (view.isLoading) {
			view.onDraw(canvas);
		}
	}

	private static Mole upMole(GameView view, int type) {
		// Locks the list the game changes from its own thread while scanning it; only moles of the
		// type with a status from 3 to 5 qualify, and the result is null if none does.
		synchronized (view.moles) {
			for (Mole mole : view.moles) {
				if (mole.getType() == type && mole.getStatus() >= 3 && mole.getStatus() <= 5) {
					return mole;
				}
			}
		}
		return null;
	}

	private static void moles(int... types) {
		// Overwrites Tools.instance.allMole, the array the tests use to choose which mole types
		// appear.
		Tools.instance.allMole = types;
	}

	private static Level level(int number) {
		return CrazyMoleDBHelper.instance.getLevelById(number);
	}

	@Test
	public void startReadsSettingsAndShowsTheMenu() {
		Context context = RuntimeEnvironment.getApplication();
		// Preferences and the weapon table are written before launch, so the asserts show what
		// onCreate loads. Money and the sound switch come from preferences, vibration takes its
		// default when no key is stored, there is no music with sound off, and the hammer comes
		// from the weapon row.
		context.getSharedPreferences(Constants.SETTING_INFOS, 0).edit().putInt("money", 321)
				.putBoolean("sound", false).commit();
		new CrazyMoleDBHelper(context, Constants.DB_NAME).updateWeapon(1, 3);
		start();
		assertEquals(321, Constants.money);
		assertFalse(Constants.sound);
		assertTrue(Constants.vibra);
		assertNull(game.music);
		assertEquals(800, Constants.SCREEN_WIDTH);
		assertEquals(480, Constants.SCREEN_HEIGHT);
		assertEquals(3, Tools.getHammerType());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, game.getRequestedOrientation());
		assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertNotNull(game.findViewById(R.id.story_btn));
	}

	@Test
	public void aHammerTheStoreHidesStillPlaysOnceEquipped() {
		// Hammer_DianJu is written as the equipped weapon directly, bypassing the store, and play
		// still builds the game's hammer from it.
		new CrazyMoleDBHelper(RuntimeEnvironment.getApplication(), Constants.DB_NAME).updateWeapon(1, Hammer.Hammer_DianJu);
		start();
		assertEquals(Hammer.Hammer_DianJu_ATK, play(1).hammer.ATK);
	}

	@Test
	public void menuDialogsAct() {
		start();
		click(R.id.info_btn);
		assertTrue(message().startsWith("Name: Crazy Mole"));
		click(R.id.rank_btn);
		// Confirming the rank dialog makes exactly one SNS call, which opens the
		// LEADERBOARD_ID_CHINA board.
		confirm(ShadowDialog.getLatestDialog());
		assertEquals(Arrays.asList("board " + Constants.LEADERBOARD_ID_CHINA), sns.calls);
		// Back on the menu is consumed and only asks; the activity finishes once that dialog is
		// confirmed.
		assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("Want To Quit?", message());
		assertFalse(game.isFinishing());
		confirm(ShadowDialog.getLatestDialog());
		assertTrue(game.isFinishing());
	}

	@Test
	public void exitButtonFinishes() {
		start();
		click(R.id.exit_btn);
		assertTrue(game.isFinishing());
	}

	@Test
	public void soundAndVibrationSwitchesPersistAndAreHonoured() {
		start();
		// Sound and vibration are on in a fresh run, so the menu music plays and a button press
		// both plays sound_press and vibrates.
		Vibrator vibrator = (Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(game.music.isPlaying());
		click(R.id.info_btn);
		assertTrue(shadowOf(game.soundPool).wasResourcePlayed(R.raw.sound_press));
		assertTrue(shadowOf(vibrator).isVibrating());
		// Cleared so the later check sees only presses made after both switches are off.
		shadowOf(game.soundPool).clearPlayed();

		click(R.id.sound_btn);
		click(R.id.vibra_btn);
		assertFalse(game.prefs.getBoolean("sound", true));
		assertFalse(game.prefs.getBoolean("vibra", true));
		assertEquals(R.drawable.sound01, shadowOf(game.sound.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.shock01, shadowOf(game.vibra.getDrawable()).getCreatedFromResId());
		assertNull(game.music);
		shadowOf(vibrator).reset();
		click(R.id.endless_btn);
		assertFalse(shadowOf(game.soundPool).wasResourcePlayed(R.raw.sound_press));
		assertFalse(shadowOf(vibrator).isVibrating());

		// Turning sound back on from the menu restarts the music as well as storing the
		// preference.
		game.toMainView();
		click(R.id.sound_btn);
		assertTrue(game.prefs.getBoolean("sound", false));
		assertEquals(R.drawable.sound02, shadowOf(game.sound.getDrawable()).getCreatedFromResId());
		assertTrue(game.music.isPlaying());
	}

	@Test
	public void storyShowsEightChaptersAndOnlyOpenOnesStart() {
		start();
		click(R.id.story_btn);
		StoryLayout layout = (StoryLayout) game.findViewById(R.id.story_layout);
		assertEquals(8, layout.getChildCount());
		assertTrue(((TextView) chapter(1)).getText().toString().contains("Open"));
		assertTrue(((TextView) chapter(2)).getText().toString().contains("Locked"));
		// A fresh database has only chapter 1 open. Clicking locked chapter 2 leaves the story
		// page up, and chapter 1 opens the store in story mode, with chapter and level indices
		// starting at 0.
		chapter(2).performClick();
		idle();
		assertFalse(current() instanceof StoreView);

		chapter(1).performClick();
		idle();
		assertTrue(current() instanceof StoreView);
		assertEquals(1, Tools.gametype);
		assertEquals(0, game.bigLevel);
		assertEquals(0, Tools.curLevel);
		// The store's back area at 20, 430 returns to the story page in story mode; that page's
		// back button then returns to the menu.
		tap(current(), 20, 430);
		assertNotNull(game.findViewById(R.id.story_layout));
		click(R.id.back_btn);
		assertNotNull(game.findViewById(R.id.story_btn));
	}

	@Test
	public void endlessOpensTheStoreAndBackReturnsToTheMenu() {
		start();
		click(R.id.endless_btn);
		assertEquals(0, Tools.gametype);
		// The same store tap in endless mode goes straight to the menu, since no story page lies
		// behind it.
		tap(current(), 20, 430);
		assertNotNull(game.findViewById(R.id.story_btn));
	}

	@Test
	public void storeSellsPropsOnceThereIsMoneyAndHammersOnce() {
		start();
		// Money is set in the static directly; the purchase must write the new amount through to
		// preferences as well.
		Constants.money = 500;
		click(R.id.endless_btn);
		StoreView store = (StoreView) current();
		store.onDraw(new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888)));
		tap(store, 420, 120); // the first-aid box, 400 gold
		assertEquals(game.getString(R.string.buyOk), message());
		confirm(ShadowDialog.getLatestDialog());
		// 500 minus the 400-gold first-aid box leaves 100, and the money preference holds the same
		// amount.
		assertEquals(100, Constants.money);
		assertEquals(100, game.prefs.getInt("money", 0));
		assertEquals(1, CrazyMoleDBHelper.instance.getPropertyById(Constants.PROPERTY_ID_PROPS_FIRSTAIDBOX).getCount());

		store = (StoreView) current();
		// The draw after a purchase is what brings Constants.PROPS_FIRSTAIDBOX_COUNT up to the
		// database count, as the next assert shows.
		store.onDraw(new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888)));
		assertEquals(1, Constants.PROPS_FIRSTAIDBOX_COUNT);
		// With 100 gold the same item is refused with buyNo, and neither money nor stock changes.
		tap(store, 420, 120);
		assertEquals(game.getString(R.string.buyNo), message());
		confirm(ShadowDialog.getLatestDialog());
		assertEquals(100, Constants.money);
		assertEquals(1, CrazyMoleDBHelper.instance.getPropertyById(Constants.PROPERTY_ID_PROPS_FIRSTAIDBOX).getCount());

		Constants.money = 2500;
		// 2500 minus 2000 leaves 500, and buying the hammer also equips it as weapon 2 in both
		// Tools and the database.
		tap(store, 210, 120); // the stone hammer, 2000 gold
		confirm(ShadowDialog.getLatestDialog());
		assertEquals(500, Constants.money);
		assertEquals(2, Tools.getHammerType());
		assertEquals(2, CrazyMoleDBHelper.instance.getDefaultWeapon());
		store = (StoreView) current();
		store.onDraw(new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888)));
		tap(store, 140, 120); // the wooden hammer, already owned: equipped for nothing
		assertEquals(game.getString(R.string.buyYet), message());
		confirm(ShadowDialog.getLatestDialog());
		assertEquals(500, Constants.money);
		assertEquals(1, Tools.getHammerType());
	}

	@Test
	public void playHitsMolesUsesPropsAndPauses() throws Exception {
		start();
		// One box of each prop is used during play, so the final database counts of 1 and 0 show
		// that use is saved.
		CrazyMoleDBHelper.instance.updateProps(Constants.PROPERTY_ID_PROPS_FIRSTAIDBOX, 2);
		CrazyMoleDBHelper.instance.updateProps(Constants.PROPERTY_ID_PROPS_RATPOISON, 1);
		GameView view = play(1);
		// A 30-entry sequence whose first mole is type 6 and whose rest are 0; hitting that type 6
		// mole is worth 10 money and 10 score, as the next wait checks.
		int[] sequence = new int[30];
		sequence[0] = 6;
		Tools.instance.allMole = sequence;
		await(() -> upMole(view, 6) != null);
		Mole gold = upMole(view, 6);
		tap(view, gold.getX() + 5, gold.getY() + 20);
		await(() -> Constants.money == 10 && Constants.scores == 10);

		await(() -> view.life < 5); // a baby mole went back into its hole
		// The button at 320, 420 uses a first-aid box, restoring life to 5 and leaving one box.
		tap(view, 320, 420);
		assertEquals(5, view.life);
		assertEquals(1, Constants.PROPS_FIRSTAIDBOX_COUNT);
		await(() -> view.moles.size() > 0);
		// The button at 440, 420 uses the rat poison, after which the score rises above 10 with no
		// further taps.
		tap(view, 440, 420);
		assertEquals(0, Constants.PROPS_RATPOISON_COUNT);
		await(() -> Constants.scores > 10);

		// The tap at 10, 10 pauses, so sBoard's appear count stays fixed over 600 ms. The tap at
		// 440, 310 then resumes, and the count grows again.
		tap(view, 10, 10);
		int appeared = view.sBoard.getAppear();
		Thread.sleep(600);
		assertEquals(appeared, view.sBoard.getAppear());
		tap(view, 440, 310);
		await(() -> view.sBoard.getAppear() > appeared);

		tap(view, 10, 10);
		// After pausing again, 270, 310 leaves for the menu.
		tap(view, 270, 310);
		assertNotNull(game.findViewById(R.id.story_btn));
		assertEquals(1, CrazyMoleDBHelper.instance.getPropertyById(Constants.PROPERTY_ID_PROPS_FIRSTAIDBOX).getCount());
		assertEquals(0, CrazyMoleDBHelper.instance.getPropertyById(Constants.PROPERTY_ID_PROPS_RATPOISON).getCount());
	}

	@Test
	public void passingAStageFourUnlocksTheNextChapterAndNextPlaysOn() throws Exception {
		start();
		// Levels 1 to 3 are marked passed and level 4 is unlocked, so play(1) starts at the first
		// unpassed level, index 3.
		for (int n = 1; n <= 3; n++) {
			Level passed = level(n);
			passed.setIsLocked(Level.STATE_UNLOCKED);
			passed.setIsPassed(Level.STATE_PASSED);
			CrazyMoleDBHelper.instance.updateLevel(passed);
		}
		Level fourth = level(4);
		fourth.setIsLocked(Level.STATE_UNLOCKED);
		CrazyMoleDBHelper.instance.updateLevel(fourth);
		GameView view = play(1);
		assertEquals(3, Tools.curLevel);
		Tools.setStopBorn(true); // every mole of the level has been seen
		await(() -> view.dialogState == view.DIALOG_SUCCESS);

		// Passing level 4, the chapter's last, passes chapter 1. It also unlocks chapter 2 but not
		// chapter 3, and unlocks the ACM_1_CN achievement.
		assertEquals(Level.STATE_PASSED, level(4).getIsPassed());
		assertEquals(Level.STATE_UNLOCKED, level(5).getIsLocked());
		assertEquals(Level.STATE_PASSED, CrazyMoleDBHelper.instance.getBigLevelById(1).getIsPassed());
		assertEquals(Level.STATE_UNLOCKED, CrazyMoleDBHelper.instance.getBigLevelById(2).getIsLocked());
		assertEquals(Level.STATE_LOCKED, CrazyMoleDBHelper.instance.getBigLevelById(3).getIsLocked());
		assertTrue(sns.calls.contains("achievement " + Constants.ACM_1_CN));
		assertNotNull(game.secondMusic);

		// On the success dialog, 360, 320 submits the story score, and 460, 320 moves on to level
		// index 4 in chapter index 1 inside the same GameView.
		tap(view, 360, 320);
		assertTrue(sns.calls.contains("score " + Constants.LEADERBOARD_ID_CHINA + " " + Constants.scores));
		tap(view, 460, 320);
		assertEquals(4, Tools.curLevel);
		assertEquals(1, game.bigLevel);
		assertEquals(view.DIALOG_INGAME, view.dialogState);
		finishLoading(view);
		await(() -> view.moles.size() > 0);
	}

	@Test
	public void aBombLosesRetryReplaysAndMainReturns() throws Exception {
		List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		// Collects every MediaPlayer created, so released ones can later be made to reject calls.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		start();
		GameView view = play(1);
		// Only type 4 moles appear, and hitting one fails the level without passing level 1 or
		// unlocking level 2.
		moles(4, 4, 4, 4);
		await(() -> upMole(view, 4) != null);
		Mole bomb = upMole(view, 4);
		tap(view, bomb.getX() + 5, bomb.getY() + 30);
		await(() -> view.dialogState == view.DIALOG_FAIL);
		assertEquals(Level.STATE_UNPASSED, level(1).getIsPassed());
		assertEquals(Level.STATE_LOCKED, level(2).getIsLocked());

		// On the fail dialog, 460, 320 retries: life is back to 5, the level index stays 0 and
		// play resumes.
		tap(view, 460, 320);
		assertEquals(view.DIALOG_INGAME, view.dialogState);
		assertEquals(5, view.life);
		assertEquals(0, Tools.curLevel);
		finishLoading(view);
		// Setting userDead from outside forces the second failure without waiting on play.
		Tools.instance.userDead = true;
		await(() -> view.dialogState == view.DIALOG_FAIL);
		for (ShadowMediaPlayer player : players) { // a released player refuses calls, as on a device
			player.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		}
		// On the fail dialog, 260, 320 goes to the menu; with EMULATE set, this shows the way out
		// makes no call on a released player.
		tap(view, 260, 320);
		assertNotNull(game.findViewById(R.id.story_btn));
		view.surfaceDestroyed(view.getHolder()); // the game's surface goes after the menu is shown
	}

	@Test
	public void aLeavingKilledOrExplodingMoleHoldsUpNoOtherAndTheEndStillComes() throws Exception {
		start();
		GameView view = play(1);
		// Pausing and waiting 100 ms keeps the running game from touching the mole list while it
		// is rebuilt by hand.
		view.pause();
		Thread.sleep(100);
		Mole leaving = new Mole(Mole.MOLE_BABY);
		leaving.setStatus(Mole.DISAPPEAR);
		Mole killed = new Mole(Mole.MOLE_MAN);
		killed.setStatus(Mole.KILLED);
		killed.killtime = System.currentTimeMillis() + 10000;
		Mole bomb = new Mole(Mole.MOLE_BOMB);
		bomb.setStatus(Mole.Explode);
		Mole rising = new Mole(Mole.MOLE_BABY);
		rising.setStatus(Mole.LittleHIDDEN);
		List<Mole> four = Arrays.asList(leaving, killed, bomb, rising);
		synchronized (view.moles) {
			view.moles.clear();
			for (int i = 0; i < 4; i++) {
				// Each mole takes its own hole from the first four of view.holes.
				four.get(i).attachToHole(view.holes.get(i));
			}
			view.moles.addAll(four);
		}
		MoleThread logic = new MoleThread(view);
		// One logic step runs directly on a MoleThread that is never started. The bomb and the
		// rising mole both reach a show time of 50, so the leaving and the killed moles do not
		// hold them up.
		logic.logicChange();
		assertEquals(50, bomb.getShowTime());
		assertEquals(50, rising.getShowTime());
		Tools.instance.userDead = true;
		// With userDead set, a further step empties the mole list even though these moles are
		// mid-animation.
		logic.logicChange();
		assertTrue(view.moles.isEmpty());
	}

	/**
	 * On a 100 by 60 screen the store draws once, and the test passes if onDraw throws nothing.
	 */
	@Test
	@Config(qualifiers = "w100dp-h60dp-land-mdpi")
	public void theStoreDrawsOnAScreenTheSizeOfItsBackground() {
		start();
		click(R.id.endless_btn);
		((StoreView) current()).onDraw(new Canvas(Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void theLastLevelLeadsToTheWinPage() throws Exception {
		start();
		// Chapter 8 and level 32 are unlocked, so play(8) starts at level index 31. Passing it
		// unlocks ACM_8_CN, and the next tap shows the win page with its home button.
		Level chapter = CrazyMoleDBHelper.instance.getBigLevelById(8);
		chapter.setIsLocked(Level.STATE_UNLOCKED);
		CrazyMoleDBHelper.instance.updateBigLevel(chapter);
		Level last = level(32);
		last.setIsLocked(Level.STATE_UNLOCKED);
		CrazyMoleDBHelper.instance.updateLevel(last);
		GameView view = play(8);
		assertEquals(31, Tools.curLevel);
		Tools.setStopBorn(true);
		await(() -> view.dialogState == view.DIALOG_SUCCESS);
		assertTrue(sns.calls.contains("achievement " + Constants.ACM_8_CN));
		tap(view, 460, 320);
		assertNotNull(game.findViewById(R.id.home_btn));
		click(R.id.home_btn);
		assertNotNull(game.findViewById(R.id.story_btn));
	}

	@Test
	public void endlessPlaysUntilTheLivesAreGoneAndSubmitsItsScore() throws Exception {
		start();
		click(R.id.endless_btn);
		// Endless mode goes from its store to play through the same 700, 430 button.
		tap(current(), 700, 430);
		GameView view = (GameView) current();
		// No taps are made, so moles escape until the lives run out and the fail dialog appears.
		// Its 360, 320 submits the endless score to the endless board only.
		await(() -> view.life < 5);
		await(() -> view.dialogState == view.DIALOG_FAIL);
		tap(view, 360, 320);
		assertEquals(Arrays.asList("score " + Constants.LEADERBOARD_ENDLESS_ID_CHINA + " " + Constants.scoresEndless),
				sns.calls);
	}

	@Test
	public void screenOffPausesPlayAndBackLeavesTheStore() {
		start();
		GameView view = play(1);
		// The screen-off broadcast pauses play, so the pause dialog's menu button answers at once.
		game.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle();
		tap(view, 270, 310); // the pause dialog's menu button
		assertNotNull(game.findViewById(R.id.story_btn));

		click(R.id.endless_btn);
		// userDead is set and the music stopped before back is pressed in the endless store. Back
		// returns to the menu, clears userDead and starts the music again.
		Tools.instance.userDead = true;
		game.stopMusic();
		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		assertNotNull(game.findViewById(R.id.story_btn));
		assertFalse(Tools.instance.userDead);
		assertTrue(game.music.isPlaying());
	}
}
