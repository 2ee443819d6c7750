/*
 * Runs the whack-a-mole play screen: it lays out holes and HUD positions from bitmap sizes, then
 * paints each frame and turns taps into hits, prop use and dialog button presses. The constructor
 * starts a draw thread, a random thread, a mole thread and a born thread, and restart or startNext
 * replace the mole and born threads with fresh ones that gameStart starts once the loading
 * countdown ends. The moles list is shared with those threads, and onDraw and onTouchEvent lock it
 * while they walk it. Much of the state lives in static fields of Constants and Tools that other
 * classes also read and write.
 */
package com.evtevex.crazymole;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.evtevex.crazymole.data.ResourcesController;
import com.evtevex.crazymole.data.Tools;

import java.util.ArrayList;

public class GameView extends AbstractView {

	/**
	 * Set by the constructor, so it points at the most recently built view; setLoading works
	 * through this field rather than through this.
	 */
	public static GameView gv = null;

	private Paint paint;
	private Paint loadingPaint;
	private MediaPlayer music;

	/**
	 * Default tree positions, which are kept only when the screen height is over 320; initConst
	 * replaces them for smaller screens.
	 */
	public int leftTreeX = 36;
	public int leftTreeY = 65;
	public int rightTreeX = 608;
	public int rightTreeY = 63;

	/**
	 * Chooses which overlay onDraw paints and which buttons onTouchEvent tests. showGameOver sets
	 * it from the score board's result, and restart and startNext set it back to DIALOG_INGAME.
	 */
	public int dialogState = 0;
	public final int DIALOG_INGAME = 0;
	public final int DIALOG_SUCCESS = 1;
	public final int DIALOG_FAIL = 2;

	/**
	 * Vertical inset on a bomb mole's hit box. For a mole at y=100 with height 80 and a margin of
	 * 10, only taps from 110 to 170 count; initConst raises the margin to 20 when the height is
	 * over 320.
	 */
	private int explodeMargin = 10;

	/**
	 * Popup and button geometry, filled by initConst from the popBg and popMain bitmaps so that
	 * the popup is centred on the screen.
	 */
	private int popLeft = 0;
	private int popTop = 0;
	private int popWidth = 0;
	private int popHeight = 0;
	private int popMainWidth = 0;
	private int popMainHeight = 0;

	private int pauseTextX = 0;
	private int pauseTextY = 0;
	private int pauseBtnX = 0;
	private int pauseBtnY = 0;
	private int startBtnX = 0;
	private int startBtnY = 0;
	private int levelClearX = 0;
	/**
	 * X offset of digit i inside a dialog, measured from the left edge of the score label. The
	 * label's width comes first, then one digit width per position.
	 */
	private int scoreOffsets[] = new int[10];
	private int levelFailX = 0;
	private int levelDialogY = 0;
	private int lineY = 0;
	private int scoreDialogY = 0;
	private int dialogMainX = 0;
	private int dialogMainY = 0;
	private int dialogLeaderX = 0;
	private int dialogLeaderY = 0;
	private int dialogNextX = 0;
	private int dialogNextY = 0;
	private int levelStrX = 0;
	private int levelY = 0;
	private int levelNumX = 0;
	private int levelGangX = 0;
	private int levelNumCurX = 0;
	private int scoreWidth = 0;
	private int scoreHeight = 0;
	private int scoreTopY = 0;
	/**
	 * Digit slots counted from the right edge. With an 800 px screen and 40 px digits, slot 0 is
	 * at 760 and slot 1 at 720.
	 */
	private int scoreXs[] = new int[10];
	private int moneyY = 0;
	private int goldY = 0;
	private int firstAidX = 0;
	private int firstAidY = 0;
	private int firstAidWidth = 0;
	private int firstAidHeight = 0;
	private int ratpoisonX = 0;
	private int ratpoisonY = 0;
	private int lifeX = 0;
	private int lifeY = 0;

	private GameDrawThread drawThread;

	private MoleThread moleThread;

	private BornThread bornThread;

	boolean surfaceReady = false;

	/**
	 * Counts calls to moveCloud; the clouds move only on every fifth call.
	 */
	private long cloudTick = 0;

	public ArrayList<Mole> moles = new ArrayList<Mole>();

	public ArrayList<Hole> holes = new ArrayList<Hole>();

	public ArrayList<Cloud> clouds = new ArrayList<Cloud>();

	public Hammer hammer = null;

	public ScoreBoard sBoard = null;

	public Loading sLoad = null;

	/**
	 * While true, moles are hidden and each onDraw paints the loading overlay and advances
	 * loadingStep through loading().
	 */
	public boolean isLoading = false;

	static RandomThread randomThread;

	public int loadingStep = 0;

	/**
	 * Number of life icons drawn. The first-aid prop, restart and startNext each reset it to
	 * Constants.USER_LIFE.
	 */
	public int life = Constants.USER_LIFE;

	// stage within the current big level, 1..4 (4 is the boss stage)
	private int stage = 1;

	private boolean paused = false;

	public Handler handler = new GameOverHandler(this);

	public int screenWidth, screenHeight;

	/**
	 * The order of calls matters: initConst reads bitmap sizes, so the bitmaps are loaded first.
	 * initPaint must run before initLayout, which passes loadingPaint to Loading, and initLayout
	 * uses the hole constants that initConst sets.
	 */
	public GameView(CrazyMole activity) {
		super(activity);
		gv = this;
		getHolder().addCallback(this);

		screenWidth = Constants.SCREEN_WIDTH;
		screenHeight = Constants.SCREEN_HEIGHT;
		ResourcesController.initBitmap(gv);

		initConst(); 
		initPaint();
		initSound();
		initLayout();

		// The hammer stays hidden until the first hit shows it.
		hammer.setHammerState(Hammer.HAMMER_STATE_HIDDEN);
		drawThread = new GameDrawThread(this, getHolder(), this);
		drawThread.setFlag(true);
		drawThread.start();

		// The field is static, so each new view replaces the thread reference held by the class.
		randomThread = new RandomThread();
		randomThread.start();

		moleThread = new MoleThread(this);
		moleThread.setPause(false);
		moleThread.start();
		bornThread = createBornThread(Tools.gametype);
		bornThread.setPause(false);
		bornThread.start();
	}

	private void initLayout() {
		// Levels count from 0 and every fourth one is stage 4. For curLevel 3, (3+1)%4 is 0, which
		// maps to 4; for curLevel 4 the result is 1.
		stage = ((Tools.curLevel + 1) % 4) == 0 ? 4 : ((Tools.curLevel + 1) % 4);
		int w = ResourcesController.holebmp.getWidth();
		int h = ResourcesController.holebmp.getHeight();
		// Splits the width left after five holes and HOLE_LEFT into six gaps. With an 800 px
		// screen, 100 px holes and HOLE_LEFT 50, the offset is 41 and the first hole sits at x=91.
		int offset = (screenWidth - w * 5 - Constants.HOLE_LEFT) / 6;
		// The back row is placed two hole heights plus HOLE_BOTTOM and OFFSET_HOLELINE above the
		// bottom edge.
		int top = screenHeight - Constants.HOLE_BOTTOM - h * 2 - Constants.OFFSET_HOLELINE;
		// back row: five holes
		for(int i = 0 ; i < 5 ; i++) {
			Hole hole = new Hole(Constants.HOLE_LEFT + w * i + offset * (i + 1), top, ResourcesController.holebmp);
			holes.add(hole);
		}
		// front row: four holes
		offset = (screenWidth - w * 4 - Constants.HOLE_LEFT) / 5;
		for(int i = 0 ; i < 4 ; i++) {
            // The front row starts one hole height minus 20 px below the back row, so the two rows
            // overlap by 20 px.
            Hole hole = new Hole(Constants.HOLE_LEFT + w * i + offset * (i + 1), top + h - 20, ResourcesController.holebmp);
            holes.add(hole);
		}
		hammer = new Hammer(Tools.getHammerType());
		sBoard = new ScoreBoard(paint, paint);
		sLoad = new Loading(loadingPaint);
	}

	public void appPause() {
		pause();
		surfaceReady = false;
	}

	/**
	 * Game type 1 gets the story spawner; any other value gets the endless one.
	 */
	public BornThread createBornThread(int type) {
		if (type == 1) {
			return new StoryBornThread(this);
		}
		return new EndlessBornThread(this);
	}

	/**
	 * Called by loading() when the countdown ends. It starts the threads that restart or startNext
	 * created but left unstarted.
	 */
	public void gameStart() {
		Tools.setStopBorn(false);
		moleThread.start();
		bornThread.start();
	}

	public void initConst() {
		// Heights over 320 keep the default tree positions and double the bomb hit margin.
		if (screenHeight <= 240) {
			Constants.HOLE_XSIZE = 3;
			Constants.HOLE_YSIZE = 3;
			Constants.OFFSET_HOLELINE = 6;
			Constants.HOLE_BOTTOM = 15;
			leftTreeX = 20;
			leftTreeY = 32;
			rightTreeX = 240;
			rightTreeY = 26;
		} else if (screenHeight <= 320 && screenHeight > 240) {
			Constants.HOLE_XSIZE = 3;
			Constants.HOLE_YSIZE = 3;
			Constants.OFFSET_HOLELINE = 8;
			Constants.HOLE_BOTTOM = 30;
			leftTreeX = 36;
			leftTreeY = 42;
			rightTreeX = 360;
			rightTreeY = 39;
		} else if (screenHeight > 320) {
			Constants.HOLE_XSIZE = 3;
			Constants.HOLE_YSIZE = 3;
			Constants.OFFSET_HOLELINE = 10;
			Constants.HOLE_BOTTOM = 42;
			explodeMargin = 20;
		}
		firstAidWidth = ResourcesController.propsFirstaidbox.getWidth();
		firstAidHeight = ResourcesController.propsFirstaidbox.getHeight();
		// Places the two prop boxes on either side of the centre. With W=800 and a 60 px box,
		// first aid sits at 310 and rat poison at (800+60)/2=430, so their centres, 340 and 460,
		// are equally far from 400.
		firstAidX = (Constants.SCREEN_WIDTH - firstAidWidth - firstAidWidth * 2) / 2;
		firstAidY = Constants.SCREEN_HEIGHT - 10 - firstAidHeight;//屏幕下方
		ratpoisonX = (Constants.SCREEN_WIDTH - firstAidWidth + firstAidWidth * 2) / 2;
		ratpoisonY = Constants.SCREEN_HEIGHT - 10 - firstAidHeight;//屏幕下方
		popWidth = ResourcesController.popBg.getWidth();
		popHeight = ResourcesController.popBg.getHeight();
		popLeft = (Constants.SCREEN_WIDTH - popWidth) / 2;
		popTop = (Constants.SCREEN_HEIGHT - popHeight) / 2;
		popMainWidth = ResourcesController.popMain.getWidth();
		popMainHeight = ResourcesController.popMain.getHeight();
		pauseTextX = popLeft + (popWidth - ResourcesController.strPause.getWidth()) / 2;
		pauseTextY = popTop + (popHeight * 2 / 3 - popMainHeight) / 2;

		// Splits the popup width left after two buttons into thirds. With a 400 px popup and 100
		// px buttons the gap is 66, so the pause button sits at 66 and the start button at
		// 100+133=233.
		pauseBtnX = popLeft + (popWidth - popMainWidth * 2) / 3;
		pauseBtnY = popTop + popHeight - popMainHeight - popMainHeight / 2;
		startBtnX = popLeft + popMainWidth + (popWidth - popMainWidth * 2) * 2 / 3;
		startBtnY = popTop + popHeight - popMainHeight - popMainHeight / 2;

		levelClearX = popLeft + (popWidth - ResourcesController.levelClear.getWidth()) / 2;
		levelFailX = popLeft + (popWidth - ResourcesController.levelFail.getWidth()) / 2;
		levelDialogY = popTop + (popHeight / 3 - ResourcesController.levelClear.getHeight()) / 2;
		lineY = popTop + popHeight * 7 / 24;
		scoreDialogY = popTop + popHeight / 3 + (popHeight / 3 - ResourcesController.scoreStr.getHeight()) / 2 - 10;
		// Three result buttons: main starts half a button in from the left, leader is centred, and
		// next mirrors main. With a 400 px popup and 100 px buttons they start at 50, 150 and 250.
		dialogMainX = popLeft + popMainWidth / 2;
		dialogMainY = popTop + popHeight - popMainHeight - popMainHeight / 3;
		dialogLeaderX = popLeft + (popWidth - popMainWidth) / 2;
		dialogLeaderY = popTop + popHeight - popMainHeight - popMainHeight / 3;
		dialogNextX = popLeft + popWidth - popMainWidth - popMainWidth / 2;
		dialogNextY = popTop + popHeight - popMainHeight - popMainHeight / 3;
		// Centres the level header, which reads as label, number, separator, number, using the
		// width of the digit 0 bitmap.
		levelStrX = (Constants.SCREEN_WIDTH - ResourcesController.levelStr.getWidth() - ResourcesController.levelGang.getWidth() - ResourcesController.levelNum[0].getWidth()) / 2;
		levelY = 10;
		levelNumX = levelStrX + ResourcesController.levelStr.getWidth();
		levelGangX = levelNumX + ResourcesController.levelNum[0].getWidth();
		levelNumCurX = levelGangX + ResourcesController.levelGang.getWidth();
		scoreWidth = ResourcesController.scores[0].getWidth();
		scoreHeight = ResourcesController.scores[0].getHeight();
		for(int i = 0 ; i < scoreXs.length ; i++) {
			scoreXs[i] = Constants.SCREEN_WIDTH - scoreWidth * (i + 1);
		}
		for(int i = 0 ; i < scoreOffsets.length ; i++) {
			scoreOffsets[i] = ResourcesController.scoreStr.getWidth() + scoreWidth * i;
		}
		scoreTopY = 5;
		// The money row sits under the score row, with its digits centred vertically against the
		// height of the gold icon.
		goldY = scoreTopY + scoreHeight;
		moneyY = goldY + (ResourcesController.gold.getHeight() - scoreHeight) / 2;
		lifeX = ResourcesController.pause.getWidth();
		// Life icons start just right of the pause button and are centred on its height.
		lifeY = (ResourcesController.pause.getHeight() - ResourcesController.Molelife2.getHeight()) / 2;
	}

	public void initPaint() {
		loadingPaint = new Paint();
	}

	/**
	 * curLevel%4==3 is the same level that the stage formula maps to 4, so story boss stages get
	 * the boss track.
	 */
	public void initSound() {
		if (Tools.gametype == 1) {
			if ((Tools.curLevel % 4) == 3) {
				music = MediaPlayer.create(activity, R.raw.boss);
			} else {
				music = MediaPlayer.create(activity, R.raw.bg);
			}
		} else {
			music = MediaPlayer.create(activity, R.raw.music);
		}
		// The player always loops but starts only when sound is on; start() starts it later.
		music.setLooping(true);
		if (Constants.sound) {
			music.start();
		}
	}

	/**
	 * setLoading calls this once with step 0, which plays the sound and moves the step to 1. Each
	 * frame after that adds one, and the frame that finds 26 ends loading and calls gameStart. The
	 * length of loading therefore depends on the frame rate.
	 */
	public void loading() {
		if (loadingStep == 0) {
			activity.playSound(Constants.SOUND_LOADING, 0);
		}
		if (loadingStep > 25) {
			isLoading = false;
			loadingStep = 0;
			gameStart();
		} else {
			loadingStep++;
		}
	}

	/**
	 * Needs at least three clouds in the list. A cloud whose next x would not be greater than
	 * minus twice the cloud width jumps back to the right edge; with a 100 px cloud, x=-199 jumps
	 * to SCREEN_WIDTH.
	 */
	public void moveCloud() {
		if (stage == 4) {
			return;
		}
		cloudTick++;
		if (cloudTick % 5 == 0) {
			clouds.get(0).x =
					clouds.get(0).x - 1 > 0 - ResourcesController.cloud.getWidth() * 2 ?
					clouds.get(0).x - 1 : Constants.SCREEN_WIDTH;
			clouds.get(1).x =
					clouds.get(1).x - 1 > 0 - ResourcesController.cloud.getWidth() * 2 ?
					clouds.get(1).x - 1 : Constants.SCREEN_WIDTH;
			clouds.get(2).x =
					clouds.get(2).x - 1 > 0 - ResourcesController.cloud.getWidth() * 2 ?
					clouds.get(2).x - 1 : Constants.SCREEN_WIDTH;
		}
	}

	/**
	 * Draws nothing until ResourcesController reports the bitmaps as ready. Later draws cover
	 * earlier ones, so overlays come last.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		if (ResourcesController.picInitStatus) {
			// In story mode the boss stage uses a different background.
			if (Tools.gametype == 1) {
				if (stage == 4) {
					canvas.drawBitmap(ResourcesController.bgEnd, 0, 0, paint);
				} else {
					canvas.drawBitmap(ResourcesController.bg, 0, 0, paint);
				}
			} else {
				canvas.drawBitmap(ResourcesController.bg, 0, 0, paint);
			}
			// digits are drawn right-aligned from the score bitmaps
			String s;
			if (Tools.gametype == 1) {
				s = Constants.scores + "";
			} else {
				s = Constants.scoresEndless + "";
			}
			for(int i = 0 ; i < s.length() ; i++) {
				int c = s.charAt(i) - '0';
				// Digit i goes to slot length-1-i, so the number is right-aligned: "305" puts 3 at
				// 740 and 5 at 780 in the example above. Subtracting '0' turns '0'..'9' into 0..9,
				// so the value must not be negative. There are ten slots.
				canvas.drawBitmap(ResourcesController.scores[c], scoreXs[s.length() - 1 - i], scoreTopY, paint);
			}

			// Money reuses the score digits and slots. The gold icon goes just left of the
			// leftmost money digit.
			s = Constants.money + "";
			for(int i = 0 ; i < s.length() ; i++) {
				int c = s.charAt(i) - '0';
				canvas.drawBitmap(ResourcesController.scores[c], scoreXs[s.length() - 1 - i], moneyY, paint);
			}
			canvas.drawBitmap(ResourcesController.gold, scoreXs[s.length() - 1] - ResourcesController.gold.getWidth(), goldY, paint);

			// Shows the big level from activity.bigLevel+1, then the stage from 1 to 4.
			if (Tools.gametype == 1) {
				canvas.drawBitmap(ResourcesController.levelStr, levelStrX, levelY, paint);
				canvas.drawBitmap(ResourcesController.levelNum[activity.bigLevel + 1], levelNumX, levelY, paint);
				canvas.drawBitmap(ResourcesController.levelGang, levelGangX, levelY, paint);
				canvas.drawBitmap(ResourcesController.levelNum[stage], levelNumCurX, levelY, paint);
			}

			for (Hole hole : holes) {
				hole.draw(canvas);
			}


			// Any exception while drawing moles is dropped and the rest of the frame still draws.
			if (!isLoading) {
				try
				{
					synchronized(moles) {
						for (Mole mole : moles) {
							mole.draw(canvas);
						}
					}
				} catch (Exception ex) {
				}
			}

			// Each life icon is one icon width to the right of the one before, shifted 5 px.
			for(int i = 0 ; i < life ; i++) {
				canvas.drawBitmap(ResourcesController.Molelife2, lifeX + ResourcesController.Molelife2.getWidth() * i + 5, lifeY, paint);
			}
			hammer.draw(canvas);

			// Prop counts are drawn left to right, starting three quarters of the way across and
			// down the box.
			canvas.drawBitmap(ResourcesController.propsFirstaidbox, firstAidX, firstAidY, paint);
			s = Constants.PROPS_FIRSTAIDBOX_COUNT + "";
			for(int i = 0 ; i < s.length() ; i++) {
				int c = s.charAt(i) - '0';
				canvas.drawBitmap(
						ResourcesController.scores[c],
						firstAidX + ResourcesController.scores[0].getWidth() * i + firstAidWidth * 3 / 4,
						firstAidY + firstAidHeight * 3 / 4, paint);
			}
			canvas.drawBitmap(ResourcesController.propsRatpoison, ratpoisonX, ratpoisonY, paint);

			s = Constants.PROPS_RATPOISON_COUNT + "";
			for(int i = 0 ; i < s.length() ; i++) {
				int c = s.charAt(i) - '0';
				canvas.drawBitmap(
						ResourcesController.scores[c],
						ratpoisonX + ResourcesController.scores[0].getWidth() * i + firstAidWidth * 3 / 4,
						ratpoisonY + firstAidHeight * 3 / 4, paint);
			}

           //pause
			if (!paused) {
				canvas.drawBitmap(ResourcesController.pause, 0, 0, paint);
			}

			if (isLoading) {
				sLoad.draw(canvas, loadingStep);
				loading();
			}

			if (paused) {
				canvas.drawBitmap(ResourcesController.popBg, popLeft, popTop, paint);
				canvas.drawBitmap(ResourcesController.strPause, pauseTextX, pauseTextY, paint);
				canvas.drawBitmap(ResourcesController.popMain, pauseBtnX, pauseBtnY, paint);
				canvas.drawBitmap(ResourcesController.start, startBtnX, startBtnY, paint);
			}

			// The success dialog always shows Constants.scores, while the fail dialog picks the
			// score by game type.
			if (dialogState == DIALOG_SUCCESS) {
				canvas.drawBitmap(ResourcesController.popBg, popLeft, popTop, paint);
				canvas.drawBitmap(ResourcesController.levelClear, levelClearX, levelDialogY, paint);
				canvas.drawBitmap(ResourcesController.line, popLeft, lineY, paint);
				canvas.drawBitmap(ResourcesController.scoreStr, levelClearX, scoreDialogY, paint);
				s = Constants.scores + "";
				for(int i = 0 ; i < s.length() ; i++) {
					int c = s.charAt(i) - '0';
					canvas.drawBitmap(ResourcesController.scores[c], levelClearX + scoreOffsets[i], scoreDialogY, paint);
				}
				canvas.drawBitmap(ResourcesController.popMain, dialogMainX, dialogMainY, paint);
				canvas.drawBitmap(ResourcesController.popLeader, dialogLeaderX, dialogLeaderY, paint);
				canvas.drawBitmap(ResourcesController.popNext, dialogNextX, dialogNextY, paint);
			} else if (dialogState == DIALOG_FAIL) {
				canvas.drawBitmap(ResourcesController.popBg, popLeft, popTop, paint);
				canvas.drawBitmap(ResourcesController.levelFail, levelFailX, levelDialogY, paint);
				canvas.drawBitmap(ResourcesController.line, popLeft, lineY, paint);
				canvas.drawBitmap(ResourcesController.scoreStr, levelFailX, scoreDialogY, paint);
				if (Tools.gametype == 1) {
					s = Constants.scores + "";
				} else {
					s = Constants.scoresEndless + "";
				}
				for(int i = 0 ; i < s.length() ; i++) {
					int c = s.charAt(i) - '0';
					canvas.drawBitmap(ResourcesController.scores[c], levelFailX + scoreOffsets[i], scoreDialogY, paint);
				}
				canvas.drawBitmap(ResourcesController.popMain, dialogMainX, dialogMainY, paint);
				canvas.drawBitmap(ResourcesController.popLeader, dialogLeaderX, dialogLeaderY, paint);
				canvas.drawBitmap(ResourcesController.popRetry, dialogNextX, dialogNextY, paint);
			}
		}
	}

	/**
	 * Only ACTION_DOWN does anything. Returning true for every event consumes the whole touch.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		double x = event.getX();
		double y = event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The checks run in a fixed order: dialog buttons, then the pause popup, then
				// play. This keeps taps on an overlay from hitting moles underneath.
				if (dialogState == DIALOG_SUCCESS) {
					if (x >= dialogMainX && x <= dialogMainX + popMainWidth &&
							y >= dialogMainY && y <= dialogMainY + popMainHeight) {
						activity.playSound(Constants.SOUND_PRESS, 0);
						toMainView();
						activity.vibratorIt(50);
					} else if (x >= dialogLeaderX && x <= dialogLeaderX + popMainWidth &&
							y >= dialogLeaderY && y <= dialogLeaderY + popMainHeight) {
						activity.playSound(Constants.SOUND_PRESS, 0);
						// Game type 1 submits the story score, type 0 the endless score, and any
						// other type submits Constants.scores to the third board.
						if (Tools.gametype == 1) {
							CrazyMole.instance.submitScore(Constants.LEADERBOARD_ID_CHINA, Constants.scores);
						} else if (Tools.gametype == 0) {
							//endless
							CrazyMole.instance.submitScore(Constants.LEADERBOARD_ENDLESS_ID_CHINA, Constants.scoresEndless);
						} else {
							CrazyMole.instance.submitScore(Constants.LEADERBOARD_ENDLESS_ID, Constants.scores);
						}
						activity.vibratorIt(50);
					} else if (x >= dialogNextX && x <= dialogNextX + popMainWidth &&
							y >= dialogNextY && y <= dialogNextY + popMainHeight) {
						activity.playSound(Constants.SOUND_PRESS, 0);
						// Resumes first so that the threads are unpaused and the music runs.
						// startNext then builds the new threads, and setLoading's countdown
						// finally starts them.
						if (paused) {
							start();
						}
						CrazyMole.instance.hideAd();
						startNext();
						setLoading();
						activity.vibratorIt(50);
					}
				} else if (dialogState == DIALOG_FAIL) {
					if (x >= dialogMainX && x <= dialogMainX + popMainWidth &&
							y >= dialogMainY && y <= dialogMainY + popMainHeight) {
						activity.playSound(Constants.SOUND_PRESS, 0);
						toMainView();
						activity.vibratorIt(50);
					} else if (x >= dialogLeaderX && x <= dialogLeaderX + popMainWidth &&
							y >= dialogLeaderY && y <= dialogLeaderY + popMainHeight) {
						activity.playSound(Constants.SOUND_PRESS, 0);
						if (Tools.gametype == 1) {
							CrazyMole.instance.submitScore(Constants.LEADERBOARD_ID_CHINA, Constants.scores);
						} else if (Tools.gametype == 0) {
							CrazyMole.instance.submitScore(Constants.LEADERBOARD_ENDLESS_ID_CHINA, Constants.scoresEndless);
						} else {
							CrazyMole.instance.submitScore(Constants.LEADERBOARD_ENDLESS_ID, Constants.scores);
						}

						activity.vibratorIt(50);
					} else if (x >= dialogNextX && x <= dialogNextX + popMainWidth &&
							y >= dialogNextY && y <= dialogNextY + popMainHeight) {
						activity.playSound(Constants.SOUND_PRESS, 0);
						if (paused) {
							start();
						}
						CrazyMole.instance.hideAd();
						// Retry rebuilds the same level; setLoading then runs the countdown that
						// starts the new threads.
						restart();
						setLoading();
						activity.vibratorIt(50);
					}
				} else if (paused) {
					if (x >= pauseBtnX && x <= pauseBtnX + popMainWidth &&
							y >= pauseBtnY && y <= pauseBtnY + popMainHeight) {
						activity.playSound(Constants.SOUND_PRESS, 0);
						toMainView();
						activity.vibratorIt(50);
					} else if (x >= startBtnX && x <= startBtnX + popMainWidth &&
							y >= startBtnY && y <= startBtnY + popMainHeight) {
						activity.playSound(Constants.SOUND_PRESS, 0);
						start();
						activity.vibratorIt(50);
					}
				} else if (!paused) {
					// The pause hit box is the top-left corner, sized by the start bitmap.
					if (x >= 0 && x <= ResourcesController.start.getWidth() &&
							y >= 0 && y <= ResourcesController.start.getHeight()) {
						activity.playSound(Constants.SOUND_PRESS, 0);
						pause();
						activity.vibratorIt(50);
					} else {
						// Both prop checks and the mole loop run on the same tap; none of them
						// returns early. A prop with a count of zero does nothing.
						if (x >= firstAidX && x <= firstAidX + firstAidWidth &&
								y >= firstAidY && y <= firstAidY + firstAidHeight) {
							if (Constants.PROPS_FIRSTAIDBOX_COUNT > 0) {
								activity.playSound(Constants.SOUND_EMERGENCY, 0);
								life = Constants.USER_LIFE;
								Constants.PROPS_FIRSTAIDBOX_COUNT--;
								activity.vibratorIt(50);
							}
						}
						if (x >= ratpoisonX && x <= ratpoisonX + firstAidWidth &&
								y >= ratpoisonY && y <= ratpoisonY + firstAidHeight) {
							if (Constants.PROPS_RATPOISON_COUNT > 0) {
								activity.playSound(Constants.SOUND_POISON, 0);
								Tools.allkill = true;
								Constants.PROPS_RATPOISON_COUNT--;
								activity.vibratorIt(50);
							}
						}
						// Every play tap counts as a click; only hits on non-bomb moles add a
						// right click.
						sBoard.addClick();
						synchronized(moles) {
							for (Mole mole : moles) {
								// these mole types explode when hit instead of being knocked
								if (mole.getType() == Mole.MOLE_BOMB
										|| mole.getType() == Mole.MOLE_BABY_BOMB
										|| mole.getType() == Mole.MOLE_WOMAN_BOMB) {
									if (x >= mole.getX() && x <= mole.getX() + mole.getWidth() &&
											y >= mole.getY() + explodeMargin && y <= mole.getY() + mole.getHeight() - explodeMargin) {
										mole.explode();
										activity.vibratorIt(200);
										activity.playSound(mole.getType(), 0);
										hammer.setHammerState(Hammer.HAMMER_STATE_NORMAL);
										hammer.setShowTime(0);
										hammer.setX(mole.getX());
										hammer.setY(mole.getY());
									}
								} else {
									// A regular mole can be hit only in these four statuses.
									if ((mole.getStatus() == Mole.STANDARD
											|| mole.getStatus() == Mole.HALFDISAPPEAR
											|| mole.getStatus() == Mole.LittleDISAPPEAR
											|| mole.getStatus() == Mole.DISAPPEAR)
											&& x >= mole.getX() && x <= mole.getX() + mole.getWidth() &&
											y >= mole.getY() && y <= mole.getY() + mole.getHeight()) {
										// If hit returns 1, the sound is keyed by the mole type;
										// any other result plays the mallet sound.
										if (mole.hit(hammer.ATK) == 1) {
											activity.playSound(mole.getType(), 0);
										} else {
											activity.playSound(Constants.SOUND_HIT_MALLET, 0);
										}
										sBoard.addRightClick();
										activity.vibratorIt(50);
										hammer.setHammerState(Hammer.HAMMER_STATE_NORMAL);
										hammer.setShowTime(0);
										// The hammer is drawn a third of the way across the mole.
										hammer.setX(mole.getX() + mole.getWidth() / 3);
										hammer.setY(mole.getY());
									}
								}
							}
						}
					}
				}
			// Every other action falls through to here and does nothing.
			default:
		}
		return true;
	}

	/**
	 * Music is paused only if sound is on and the track is playing.
	 */
	public void pause() {
		paused = true;
		moleThread.setPause(true);
		bornThread.setPause(true);
		if (Constants.sound && music != null && music.isPlaying()) {
			music.pause();
		}
		activity.showAd();
	}

	@Override
	public void release() {
		ResourcesController.releaseBitmap();
	}

	/**
	 * Clears the moles and resets lives and the endless score; Constants.scores is not reset here.
	 * The new threads are created but not started until gameStart.
	 */
	public void restart() {
		dialogState = DIALOG_INGAME;
		if (moles != null && moles.size() != 0) {
			moles.clear();
		}
		Tools.instance.reInit();
		stage = ((Tools.curLevel + 1) % 4) == 0 ? 4 : ((Tools.curLevel + 1) % 4);
		sBoard.AllRecover();
		life = Constants.USER_LIFE;
		Constants.scoresEndless = 0;
		hammer.setHammerState(Hammer.HAMMER_STATE_HIDDEN);
		moleThread = new MoleThread(this);
		moleThread.setPause(false);
		bornThread = createBornThread(Tools.gametype);
		bornThread.setPause(false);
	}

	/**
	 * Starting from step 0 makes the first loading() call play the loading sound.
	 */
	public void setLoading() {
		gv.isLoading = true;
		gv.loadingStep = 0;
		gv.loading();
	}

	/**
	 * passLevel runs before dialogState changes, and only on success.
	 */
	public void showGameOver() {
		switch (sBoard.getResult()) {
			case DIALOG_SUCCESS: {
				activity.passLevel();
				break;
			}
		}
		dialogState = sBoard.getResult();
		CrazyMole.instance.showAd();
	}

	/**
	 * Calls music.start whenever sound is on, whether or not the track is already playing.
	 */
	public void start() {
		paused = false;
		moleThread.setPause(false);
		bornThread.setPause(false);
		if (Constants.sound) {
			music.start();
		}
		activity.hideAd();
	}

	/**
	 * The last level goes to the win view instead. Tracks are swapped only while music is playing.
	 * Going from curLevel 2 to 3 reaches stage 4 and the boss track; from 3 to 4 returns to stage
	 * 1, raises bigLevel and switches back to the normal background track.
	 */
	public void startNext() {
		if (Tools.curLevel >= Tools.totalLevel - 1) {
			toWinView();
		} else {
			dialogState = DIALOG_INGAME;
			Tools.instance.AddLevel();
			stage = ((Tools.curLevel + 1) % 4) == 0 ? 4 : ((Tools.curLevel + 1) % 4);
			if (stage == 4 && Constants.sound && music != null && music.isPlaying()) {
				music.release();
				music = MediaPlayer.create(activity, R.raw.boss);
				music.setLooping(true);
				music.start();
			}
			sBoard.AllRecover();
			life = Constants.USER_LIFE;
			if (stage == 1) {
				activity.bigLevel = activity.bigLevel + 1;
				if (Constants.sound && music != null && music.isPlaying()) {
					music.release();
					music = MediaPlayer.create(activity, R.raw.bg);
					music.setLooping(true);
					music.start();
				}
			}
			hammer.setHammerState(Hammer.HAMMER_STATE_HIDDEN);
			moleThread = new MoleThread(this);
			moleThread.setPause(false);
			bornThread = createBornThread(Tools.gametype);
			bornThread.setPause(false);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceholder) {
		surfaceReady = true;
		Tools.setStopBorn(false);
	}

	/**
	 * Pauses only if the game is running, so a surface already paused does not call pause, and its
	 * showAd, a second time.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceholder) {
		Tools.setStopBorn(false);
		if (!paused) {
			pause();
		}
	}

	/**
	 * Clearing the draw thread's flag and surfaceReady stops further drawing before the activity
	 * switches views.
	 */
	public void toMainView() {
		sBoard.AllRecover();
		surfaceReady = false;
		drawThread.setFlag(false);
		activity.toMainView();
		// The player is released and dropped, so this view cannot play music again afterwards.
		music.stop();
		music.release();
		music = null;
	}

	/**
	 * Follows the same steps as toMainView but sends the activity to the win view.
	 */
	public void toWinView() {
		sBoard.AllRecover();
		surfaceReady = false;
		drawThread.setFlag(false);
		activity.toWinView();
		music.stop();
		music.release();
		music = null;
	}
}
