/*
 * Runs the whole game in one activity. onCreate loads the settings and money from shared
 * preferences into Constants, reads the screen size, loads the sounds and registers the screen-off
 * receiver and the video ad listener. It then shows the menu and asks for a promotion on a
 * background thread. Every page change goes through show(), which stops the store's drawing thread
 * or saves the game's props before replacing the content view. Game state lives in static
 * Constants and Tools fields and in the database helper. Work that must run on the UI thread is
 * posted to the handler.
 */
package com.evtevex.crazymole;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.drararo.advideo.VideoAdsManager;
import com.drararo.advideo.VideoAdsView;

import com.evtevex.crazymole.data.CrazyMoleDBHelper;
import com.evtevex.crazymole.data.Level;
import com.evtevex.crazymole.data.Property;
import com.evtevex.crazymole.data.Tools;
import com.evtevex.sns.GameSNSManager;
import com.evtevex.story.StoryAdapter;
import com.evtevex.story.StoryLayout;
import com.evtevex.story.StorySelectedListener;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The game's activity: the menu, story and win pages, the store and the game surface, with the
 * sounds, settings, money and scores they share.
 */
public class CrazyMole extends Activity implements StorySelectedListener {

	/**
	 * Set in onCreate, so it holds the most recently created activity.
	 */
	public static CrazyMole instance = null;

	/** The chapter being played, 0 to 7. */
	public int bigLevel = 0;
	/**
	 * showBuyDialog opens nothing while this is false, so shelf taps are ignored.
	 */
	public boolean shopEnabled = true;
	public GameSNSManager snsManager;
	/**
	 * Together with submitValue, set by submitScore just before SubmitScoreTask is posted.
	 */
	public String submitName;
	public int submitValue;
	/**
	 * Set by passLevel just before UnlockAchievementTask is posted.
	 */
	public String achievementId;
	public StateDialog dialog;
	public SharedPreferences prefs;
	public ImageView sound;
	public ImageView vibra;
	public MediaPlayer secondMusic;
	public Typeface typeFace;

	/**
	 * Indexed by chapter minus one in passLevel, with one id per chapter; the _CN array is used
	 * when Constants.isChina is set.
	 */
	private static final String[] ACHIEVEMENTS = { Constants.ACM_1, Constants.ACM_2, Constants.ACM_3,
			Constants.ACM_4, Constants.ACM_5, Constants.ACM_6, Constants.ACM_7, Constants.ACM_8 };
	private static final String[] ACHIEVEMENTS_CN = { Constants.ACM_1_CN, Constants.ACM_2_CN, Constants.ACM_3_CN,
			Constants.ACM_4_CN, Constants.ACM_5_CN, Constants.ACM_6_CN, Constants.ACM_7_CN, Constants.ACM_8_CN };

	private CrazyMoleDBHelper dbHelper;
	/**
	 * Created with the activity on the main thread, so posted tasks run on the UI thread.
	 */
	private Handler handler = new Handler();
	MediaPlayer music;
	SoundPool soundPool;
	/**
	 * Maps game sound ids to SoundPool sample ids. Mole types 0 to 9 and the SOUND_ constants
	 * share this map, so their keys must never overlap.
	 */
	private HashMap<Integer, Integer> soundMap = new HashMap<Integer, Integer>();
	private CrazyMoleReceiver receiver;
	/**
	 * True only while the main menu is shown: show() clears it and toMainView sets it again.
	 */
	private boolean onMenu = false;
	/**
	 * The page on screen, checked by show, handleBroadcast, onKeyDown and onPause to decide what
	 * to stop or pause.
	 */
	private View current = null;
	/**
	 * Set by showPromo and opened by clickPro.
	 */
	private String promoUrl;
	private VideoAdsView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		// The settings must be in Constants before toMainView, which picks the sound and vibration
		// icons from them.
		prefs = getSharedPreferences(Constants.SETTING_INFOS, 0);
		Constants.sound = prefs.getBoolean("sound", true);
		Constants.vibra = prefs.getBoolean("vibra", true);
		Constants.money = prefs.getInt("money", 0);

		dbHelper = new CrazyMoleDBHelper(this, Constants.DB_NAME);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The screen size is stored before any view is built, since the views read Constants.
		Constants.SCREEN_WIDTH = dm.widthPixels;
		Constants.SCREEN_HEIGHT = dm.heightPixels;

		// The weapon marked as default in the database becomes the hammer in use.
		Tools.setHammerType(dbHelper.getDefaultWeapon());
		typeFace = Typeface.DEFAULT_BOLD;
		snsManager = new GameSNSManager(this);
		initSounds();

		receiver = new CrazyMoleReceiver(this);
		registerReceiver(receiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
		VideoAdsManager ads = VideoAdsManager.getInstance(this);
		// The listener is set before init so that no ad callback is missed.
		ads.setAdsVideoListener(new AdPlaybackListener(this));
		ads.init();

		toMainView();
		// Posted, so ModifyProfileTask runs only after onCreate has returned and the menu is set
		// up.
		handler.post(new ModifyProfileTask(this));
		requestPromo();
	}

	/**
	 * Asks the game's server, off the UI thread, for its current promotion. The system property
	 * crazymole.interface_url points the request at another server than Constants.INTERFACE_URL.
	 */
	private void requestPromo() {
		new Thread() {
			public void run() {
				try {
					// The query carries the game, channel and version ids. The reply must hold
					// both the PROMO_URL key and "image"; a missing key throws and is caught
					// below.
					String server = System.getProperty("crazymole.interface_url", Constants.INTERFACE_URL);
					JSONObject promo = new JSONObject(new String(fetch(server + "?game_id=" + Constants.GAME_ID
							+ "&channel_id=" + Constants.CHANNEL_ID + "&version=" + Constants.VERSION), "UTF-8"));
					final String url = promo.getString(Constants.PROMO_URL);
					byte[] image = fetch(promo.getString("image"));
					final Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
					// showPromo builds a dialog, so it is moved back to the UI thread.
					handler.post(new Runnable() {
						public void run() {
							showPromo(url, bitmap);
						}
					});
				} catch (Exception e) {
					// No promotion or no server: the game goes on without one.
				}
			}
		}.start();
	}

	/**
	 * Reads the whole response into memory in 4096-byte chunks until read returns -1. The finally
	 * block closes the stream on success and on failure alike.
	 */
	private static byte[] fetch(String url) throws IOException {
		InputStream in = new URL(url).openStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/** Shows a promotion that this device has not taken yet. */
	private void showPromo(String url, Bitmap image) {
		// The reply can arrive after the activity starts finishing. hasPromo skips a link that
		// clickPro has already recorded.
		if (!isFinishing() && !dbHelper.hasPromo(url)) {
			promoUrl = url;
			dialog = new StateDialog(this, StateDialog.STATE_PROMO, image);
			dialog.show();
		}
	}

	private void initSounds() {
		// Up to 8 sounds can play at once, on the music stream.
		soundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
		soundMap.put(Constants.SOUND_HIT_MALLET, soundPool.load(this, R.raw.sound_hit, 1));
		soundMap.put(Constants.SOUND_PRESS, soundPool.load(this, R.raw.sound_press, 1));
		soundMap.put(Constants.SOUND_EMERGENCY, soundPool.load(this, R.raw.sound_emergency, 1));
		soundMap.put(Constants.SOUND_POISON, soundPool.load(this, R.raw.sound_poison, 1));
		soundMap.put(Constants.SOUND_LOADING, soundPool.load(this, R.raw.sound_loading, 1));
		int[] moles = { R.raw.mole_0, R.raw.mole_1, R.raw.mole_2, R.raw.mole_3, R.raw.mole_4, R.raw.mole_5,
				R.raw.mole_6, R.raw.mole_7, R.raw.mole_8, R.raw.mole_9 };
		// The array index is the mole type, so playSound(type, loop) plays that mole's sound.
		for (int type = 0; type < moles.length; type++) {
			soundMap.put(type, soundPool.load(this, moles[type], 1));
		}
	}

	/**
	 * Plays a sound of the pool: 101 to 105 for the Constants.SOUND_ ids, 0 to 9 for a mole type.
	 */
	public void playSound(int sound, int loop) {
		// An unknown id gives null, and then nothing plays. With SoundPool, a loop of 0 plays once
		// and -1 repeats forever.
		Integer id = soundMap.get(sound);
		if (Constants.sound && id != null) {
			soundPool.play(id, 1f, 1f, 1, loop, 1f);
		}
	}

	public void vibratorIt(long time) {
		if (Constants.vibra) {
			((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(time);
		}
	}

	/** Starts the menu music, once, while sound is on. */
	public void playMusic() {
		if (!Constants.sound) {
			return;
		}
		// The player is created on first use. stopMusic releases it and sets it to null, so the
		// next call creates a fresh one.
		if (music == null) {
			music = MediaPlayer.create(this, R.raw.music);
			music.setLooping(true);
		}
		// Each return to the menu calls this method; the check keeps a playing track from
		// restarting.
		if (!music.isPlaying()) {
			music.start();
		}
	}

	public void stopMusic() {
		if (music != null) {
			music.stop();
			music.release();
			music = null;
		}
	}

	/** Leaves the page shown: the store's drawing stops, and props used in play are stored. */
	private void show(View view) {
		// The store's thread is told to stop, and the code waits up to 1 s for it before release()
		// frees its resources, so the thread does not keep drawing with them.
		if (current instanceof StoreView) {
			StoreView store = (StoreView) current;
			store.setThreadFlag(false);
			try {
				store.thread.join(1000);
			} catch (InterruptedException e) {
			}
			store.release();
		} else if (current instanceof GameView) {
			// Leaving a game writes back the prop counts spent during it.
			saveProps();
		}
		current = view;
		onMenu = false;
		setContentView(view);
	}

	private void show(int layout) {
		show(getLayoutInflater().inflate(layout, null));
	}

	public void toMainView() {
		show(R.layout.main);
		// Must follow show(), which clears onMenu.
		onMenu = true;
		findViewById(R.id.story_btn).setOnClickListener(new StoryClickListener(this));
		findViewById(R.id.endless_btn).setOnClickListener(new EndlessClickListener(this));
		findViewById(R.id.info_btn).setOnClickListener(new OpenDialogListener(this));
		findViewById(R.id.rank_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				playSound(Constants.SOUND_PRESS, 0);
				dialog = new StateDialog(CrazyMole.this, StateDialog.STATE_RANK);
				dialog.show();
				vibratorIt(50);
			}
		});
		findViewById(R.id.exit_btn).setOnClickListener(new ExitClickListener(this));
		sound = (ImageView) findViewById(R.id.sound_btn);
		// Drawables 02 mean on and 01 mean off, for both icons.
		sound.setImageResource(Constants.sound ? R.drawable.sound02 : R.drawable.sound01);
		sound.setOnClickListener(new SoundToggleListener(this));
		vibra = (ImageView) findViewById(R.id.vibra_btn);
		vibra.setImageResource(Constants.vibra ? R.drawable.shock02 : R.drawable.shock01);
		vibra.setOnClickListener(new VibraToggleListener(this));
		playMusic();
	}

	public void toStoryView() {
		show(R.layout.story);
		StoryLayout layout = (StoryLayout) findViewById(R.id.story_layout);
		// This activity is the listener, so tapping a chapter calls storySelected.
		layout.setAdapter(new StoryAdapter(this, dbHelper.getBigLevel()), this);
		findViewById(R.id.back_btn).setOnClickListener(new MainViewClickListener(this));
	}

	/**
	 * A chapter was opened: play starts at its first level not yet passed, or at its first level
	 * when all are passed.
	 */
	public void storySelected(int chapter) {
		// gametype 1 is story mode; toEndlessView sets 0.
		Tools.gametype = 1;
		bigLevel = chapter - 1;
		ArrayList<Level> levels = dbHelper.getLevelsFromDB(chapter);
		// For example, if a chapter holds levels 5 to 8, with 5 and 6 passed and 7 open but not
		// passed, play starts at 7 and setLevel gets 6. The level index is zero-based, which is
		// why passLevel adds one to Tools.curLevel.
		int start = levels.get(0).getCurrentLevel();
		for (Level level : levels) {
			if (level.getIsLocked() == Level.STATE_UNLOCKED && level.getIsPassed() == Level.STATE_UNPASSED) {
				start = level.getCurrentLevel();
				break;
			}
		}
		Tools.instance.setLevel(start - 1);
		// Both modes go through the store before the game.
		showStore();
	}

	public void toEndlessView() {
		Tools.gametype = 0;
		showStore();
	}

	private void showStore() {
		show(new StoreView(this, dbHelper.getStoreProperties()));
	}

	public void toGameView() {
		stopMusic();
		resetGame();
		// The counts are loaded into Constants before GameView is built. The game spends them, and
		// show() writes them back when play ends.
		Constants.PROPS_FIRSTAIDBOX_COUNT = dbHelper.getPropertyById(Constants.PROPERTY_ID_PROPS_FIRSTAIDBOX).getCount();
		Constants.PROPS_RATPOISON_COUNT = dbHelper.getPropertyById(Constants.PROPERTY_ID_PROPS_RATPOISON).getCount();
		show(new GameView(this));
	}

	public void toWinView() {
		show(R.layout.win);
		findViewById(R.id.home_btn).setOnClickListener(new HomeClickListener(this));
	}

	/** Clears what one game leaves behind, so the next one starts clean. */
	public void resetGame() {
		// These are static flags that outlive one game, so each must be cleared here.
		Tools.setStopBorn(false);
		Tools.allkill = false;
		Tools.BOMB_EXPLODING = false;
		Tools.instance.ExplodeToDie = false;
		Tools.instance.userDead = false;
		Constants.scoresEndless = 0;
	}

	public void showBuyDialog(ArrayList<Property> props, int index) {
		if (!shopEnabled) {
			return;
		}
		dialog = new StateDialog(this, StateDialog.STATE_BUY, props, index);
		dialog.show();
	}

	/**
	 * A hammer is bought once and then equipped; a prop's count grows by one. Too little money buys
	 * nothing. The shelf is reloaded from the database afterwards.
	 */
	public void buyProperty(ArrayList<Property> props, int index) {
		Property property = props.get(index);
		// Type 1 is a hammer, and a nonzero count means it is already owned, so it is equipped at
		// no charge.
		if (property.getType() == 1 && property.getCount() != 0) {
			equip(property.getId());
		} else if (Constants.money >= property.getPrice()) {
			Constants.money -= property.getPrice();
			if (property.getType() == 1) {
				dbHelper.updateProperty(property.getId(), 1);
				equip(property.getId());
			} else {
				dbHelper.updateProps(property.getId(), property.getCount() + 1);
			}
			saveMoney();
		} else {
			// Without enough money the store is not rebuilt.
			return;
		}
		// The store is rebuilt from fresh database rows, so the new counts and the equipped hammer
		// are shown.
		showStore();
	}

	private void equip(int hammer) {
		// The database gets both the old hammer and the new one.
		dbHelper.updateWeapon(Tools.getHammerType(), hammer);
		Tools.setHammerType(hammer);
	}

	public void rank() {
		snsManager.openLeaderBoard(Constants.isChina ? Constants.LEADERBOARD_ID_CHINA : Constants.LEADERBOARD_ID);
	}

	/** Opens the promotion's link; the first time for that link it pays Constants.promoGolds. */
	public void clickPro() {
		// The link opens every time, but the reward is paid once per link, recorded through
		// insertPromo.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(promoUrl)));
		if (!dbHelper.hasPromo(promoUrl)) {
			dbHelper.insertPromo(promoUrl);
			Constants.money += Constants.promoGolds;
			saveMoney();
		}
	}

	/** The chapter being played, as stored in the database. */
	public Level getBigLevel() {
		// bigLevel is zero-based, and the database ids start at 1.
		return dbHelper.getBigLevelById(bigLevel + 1);
	}

	/**
	 * Marks the level played as passed and opens the next one; after a chapter's fourth stage the
	 * chapter is passed, the next chapter opens and the chapter's achievement unlocks.
	 */
	public void passLevel() {
		// For example, curLevel 7 gives level 8. Since 8 % 4 == 0, this is chapter (8 - 1) / 4 + 1
		// = 2, and the achievement comes from index 1.
		int number = Tools.curLevel + 1;
		Level level = dbHelper.getLevelById(number);
		level.setIsPassed(Level.STATE_PASSED);
		dbHelper.updateLevel(level);
		Level next = dbHelper.getLevelById(number + 1);
		// The last level has no next row, so null is skipped; the same holds for nextBig after the
		// last chapter.
		if (next != null) {
			next.setIsLocked(Level.STATE_UNLOCKED);
			dbHelper.updateLevel(next);
		}
		if (number % 4 == 0) {
			int chapter = (number - 1) / 4 + 1;
			Level big = dbHelper.getBigLevelById(chapter);
			big.setIsPassed(Level.STATE_PASSED);
			dbHelper.updateBigLevel(big);
			Level nextBig = dbHelper.getBigLevelById(chapter + 1);
			if (nextBig != null) {
				nextBig.setIsLocked(Level.STATE_UNLOCKED);
				dbHelper.updateBigLevel(nextBig);
			}
			achievementId = Constants.isChina ? ACHIEVEMENTS_CN[chapter - 1] : ACHIEVEMENTS[chapter - 1];
			handler.post(new UnlockAchievementTask(this));
		}
		// Posted, so the sound plays on the main thread after the database updates.
		handler.post(new PlaySoundTask(this));
	}

	/** Shows a video ad over the top of the game. */
	public void showAd() {
		// Any ad already shown is removed first, so there is at most one ad view.
		hideAd();
		adView = new VideoAdsView(this);
		// addContentView adds the ad over the current page instead of replacing it.
		addContentView(adView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
		adView.requestVideoAd();
	}

	/** Takes the video ad away; removing the view stops its playback. */
	public void hideAd() {
		if (adView != null && adView.getParent() != null) {
			((ViewGroup) adView.getParent()).removeView(adView);
		}
		// Always cleared, even when the view was already detached.
		adView = null;
	}

	public void submitScore(String name, int value) {
		submitName = name;
		submitValue = value;
		handler.post(new SubmitScoreTask(this));
	}

	public void saveMoney() {
		// commit writes synchronously, so the money is saved before the call returns.
		prefs.edit().putInt("money", Constants.money).commit();
	}

	public void saveScores() {
		prefs.edit().putInt("scores", Constants.scores).putInt("scoresEndless", Constants.scoresEndless).commit();
	}

	/** Writes the prop counts spent in play back to the store's rows. */
	private void saveProps() {
		// A count below zero leaves the stored row as it is.
		if (Constants.PROPS_FIRSTAIDBOX_COUNT >= 0) {
			dbHelper.updateProps(Constants.PROPERTY_ID_PROPS_FIRSTAIDBOX, Constants.PROPS_FIRSTAIDBOX_COUNT);
		}
		if (Constants.PROPS_RATPOISON_COUNT >= 0) {
			dbHelper.updateProps(Constants.PROPERTY_ID_PROPS_RATPOISON, Constants.PROPS_RATPOISON_COUNT);
		}
	}

	/** The screen went off: a game in play pauses. */
	public void handleBroadcast() {
		if (current instanceof GameView) {
			((GameView) current).pause();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Checking the repeat count means a held back key acts once. Returning true keeps the
		// default back handling from finishing the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (onMenu) {
				dialog = new StateDialog(this, StateDialog.STATE_QUIT);
				dialog.show();
			} else if (current instanceof GameView) {
				((GameView) current).pause();
			} else {
				// Posted, so the page is swapped after the key event is done.
				handler.post(new ResetToMainTask(this));
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (current instanceof GameView) {
			((GameView) current).appPause();
		}
	}

	@Override
	protected void onDestroy() {
		// The receiver registered in onCreate is removed, and the music and sound pool are
		// released before the superclass is destroyed.
		unregisterReceiver(receiver);
		stopMusic();
		soundPool.release();
		super.onDestroy();
	}
}
