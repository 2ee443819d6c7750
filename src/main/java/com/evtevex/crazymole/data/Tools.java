/*
 * Builds, for the current level, the shuffled list of mole type codes that the game draws from one
 * at a time, and keeps shared game flags in static fields. setLevel, AddLevel and reInit each fix
 * curLevel, reset moleIndex to 0 and call buildMoleSequence. That method turns the level's
 * moleRates row into counts per type, lays the type codes out in blocks and shuffles them into
 * allMole. Callers then read the current type with getMoleType and advance with IdxAdd. curLevel
 * and moleIndex are static, so every instance reads and moves the same position, while allMole
 * belongs to the instance that built it.
 */
package com.evtevex.crazymole.data;

import com.evtevex.crazymole.CrazyMole;
import com.evtevex.crazymole.Mole;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class Tools {
	public static final Tools instance = new Tools();
	public static int gametype = -1;
	private static int moleIndex = 0;
	public static int HammerType = 0;
	public static int meantimeMoleCount = 2;
	public static boolean allkill = false;

	private final String babyKey = "baby";
	private final String womanKey = "woman";
	private final String manKey = "man";
	private final String shieldKey = "shield";
	private final String bombKey = "bomb";
	private final String bombBabyKey = "bombbaby";
	private final String moneyKey = "money";
	private final String womanBabyKey = "womanbaby";
	private final String womanBombKey = "womanbomb";
	private final String ninjaKey = "ninja";

	/**
	 * 此行设置关卡数
	 */
	public static final int totalLevel = 32;
	public static final int[][] MOLE_RATE_ARRAY = { { 50, 50, 50, 800 }, { 50, 50, 50, 1200 }, { 50, 50, 50, 1500 },
			{ 50, 50, 50, 1500 }, { 50, 50, 50, 1000 }, { 50, 50, 50, 1000 }, { 50, 50, 50, 500 }, { 50, 50, 50, 600 },
			{ 50, 50, 50, 1000 }, { 50, 50, 50, 1500 } };

	public static final int bornFramTime = 400;
	// 地鼠间隔出现帧的帧数

	private int moleRates[][] = {
			// 0宝宝 1女 2男 3盾 4炸弹 5炸弹宝 6金 7女宝 8女炸 9女忍
			{ 45, 0, 0, 0, 5, 0, 5, 50, 0, 0 }, // 第1关
			{ 45, 0, 0, 0, 8, 1, 5, 45, 1, 0 }, // 第2关
			{ 45, 5, 0, 0, 8, 1, 5, 40, 1, 0 }, // 第3关
			{ 35, 20, 0, 0, 2, 4, 10, 35, 4, 0 }, // 第4关
			{ 40, 15, 0, 0, 5, 0, 10, 40, 0, 0 }, // 第5关
			{ 30, 25, 0, 0, 8, 1, 10, 35, 1, 0 }, // 第6关
			{ 30, 30, 0, 0, 8, 1, 10, 30, 1, 0 }, // 第7关
			{ 25, 30, 5, 0, 2, 4, 10, 30, 4, 0 }, // 第8关
			{ 30, 30, 10, 0, 5, 0, 15, 30, 0, 0 }, // 第9关
			{ 30, 20, 20, 0, 8, 1, 15, 20, 1, 0 }, // 第10关
			{ 20, 30, 20, 0, 5, 2, 15, 20, 3, 0 }, // 第11关
			{ 15, 30, 30, 0, 2, 4, 15, 15, 4, 0 }, // 第12关
			{ 30, 20, 20, 0, 5, 0, 15, 30, 0, 0 }, // 第13关
			{ 20, 25, 20, 0, 5, 2, 15, 25, 3, 0 }, // 第14关
			{ 20, 30, 30, 0, 5, 2, 15, 10, 3, 0 }, // 第15关
			{ 15, 20, 30, 10, 2, 4, 15, 15, 4, 0 }, // 第16关
			{ 20, 25, 20, 10, 5, 0, 20, 20, 0, 0 }, // 第17关
			{ 15, 20, 25, 10, 5, 2, 20, 20, 3, 0 }, // 第18关
			{ 15, 20, 30, 10, 5, 2, 20, 15, 3, 0 }, // 第19关
			{ 10, 20, 30, 20, 2, 4, 20, 10, 4, 0 }, // 第20关
			{ 20, 25, 20, 10, 5, 0, 20, 20, 0, 0 }, // 第21关
			{ 15, 20, 25, 10, 5, 2, 20, 20, 3, 0 }, // 第22关
			{ 15, 20, 30, 10, 5, 2, 20, 15, 3, 0 }, // 第23关
			{ 10, 20, 20, 20, 2, 4, 20, 10, 4, 10 }, // 第24关
			{ 15, 25, 20, 10, 5, 0, 20, 15, 0, 10 }, // 第25关
			{ 10, 20, 25, 10, 5, 2, 20, 15, 3, 10 }, // 第26关
			{ 10, 20, 30, 10, 5, 2, 20, 10, 3, 20 }, // 第27关
			{ 5, 20, 20, 20, 2, 4, 20, 5, 4, 20 }, // 第28关
			{ 10, 25, 20, 10, 5, 5, 20, 10, 5, 10 }, // 第29关
			{ 10, 20, 25, 10, 5, 2, 20, 15, 3, 10 }, // 第30关
			{ 10, 20, 30, 10, 5, 2, 20, 10, 3, 20 }, // 第31关
			{ 5, 20, 20, 20, 2, 4, 20, 5, 4, 20 } // 第32关

	};
	public boolean ExplodeToDie = false;
	public boolean userDead = false;

	public int[] allMole;
	public static int curLevel = 0; // 表示当前所在的关卡（逻辑）
	public static final int STATE_SUCCESS = 1;
	public static final int STATE_FAIL = 2;
	public static final int STATE_PAUSE = 3;
	public static boolean isStopBorn = false;
	public static final int BOMB_RATE=100;
	public static boolean BOMB_EXPLODING=false;

	/**
	 * Both accessors synchronize on the Tools class object, so calls to them from different
	 * threads see each other's writes.
	 */
	public static synchronized void setStopBorn(boolean isStop) {
		isStopBorn = isStop;
	}

	public static synchronized boolean getStopBorn() {
		return isStopBorn;
	}

	public static void setHammerType(int Index) {
		HammerType = Index;
	}

	public static int getHammerType() {
		return HammerType;
	}

	private Random random;

	public Tools() {
		random = new Random();
	}

	/**
	 * level 0-31 molekey 0宝宝 1女 2男 3盾 4炸弹 5炸弹宝 6金 7女宝 8女炸 9女忍
	 */
	private int calcMoleCount(int molekey, int level) {
		// Sets the total before rates apply. Every fourth level (curLevel 3, 7, ..., 27) gets 150,
		// level 31 gets 300, levels 28 to 30 get 200 and the rest get 100.
		int total;
		if (((curLevel + 1) % 4 == 0)) {
			if (curLevel == 31)
				total = 300;
			else
				total = 150;
		} else if (curLevel >= 28)
			total = 200;
		else
			total = 100;
		// The total comes from curLevel while the rate row comes from level; buildMoleSequence
		// passes curLevel, so both match. Each type is rounded up on its own: curLevel 3 with baby
		// rate 35 gives ceil(150 * 0.35) = 53. So a row's counts can add up to more than the
		// total, and a rate of 0 gives 0.
		return (int) Math.ceil(total * (moleRates[level][molekey] / 100.0));
	}

	private void buildMoleSequence() {
		// Sets meantimeMoleCount from the level: levels 0 to 1 give 2, levels 2 to 9 give 3,
		// levels 10 to 17 give 4, and level 18 and up gives 5.
		if (Tools.curLevel < 2) {
			meantimeMoleCount = 2;
		} else if (Tools.curLevel < 10) {
			meantimeMoleCount = 3;
		} else if (Tools.curLevel < 18) {
			meantimeMoleCount = 4;
		} else {
			meantimeMoleCount = 5;
		}
		int level = Tools.curLevel;
		// The counts pass through the map as strings and are parsed back just below; each key only
		// pairs a count with its parse.
		Map<String, String> map = new HashMap<String, String>();
		map.put(babyKey, String.valueOf(calcMoleCount(0, level)));
		map.put(womanKey, String.valueOf(calcMoleCount(1, level)));
		map.put(manKey, String.valueOf(calcMoleCount(2, level)));
		map.put(shieldKey, String.valueOf(calcMoleCount(3, level)));
		map.put(bombKey, String.valueOf(calcMoleCount(4, level)));
		map.put(bombBabyKey, String.valueOf(calcMoleCount(5, level)));
		map.put(moneyKey, String.valueOf(calcMoleCount(6, level)));
		map.put(womanBabyKey, String.valueOf(calcMoleCount(7, level)));
		map.put(womanBombKey, String.valueOf(calcMoleCount(8, level)));
		map.put(ninjaKey, String.valueOf(calcMoleCount(9, level)));
		int babyNum = Integer.parseInt(map.get(babyKey));
		int womanNum = Integer.parseInt(map.get(womanKey));
		int manNum = Integer.parseInt(map.get(manKey));
		int shieldNum = Integer.parseInt(map.get(shieldKey));
		int bombNum = Integer.parseInt(map.get(bombKey));
		int bombbabyNum = Integer.parseInt(map.get(bombBabyKey));
		int moneyNum = Integer.parseInt(map.get(moneyKey));
		int womanBabyNum = Integer.parseInt(map.get(womanBabyKey));
		int womanBombNum = Integer.parseInt(map.get(womanBombKey));
		int ninjaNum = Integer.parseInt(map.get(ninjaKey));
		// One slot per mole, so the length is the sum of the ten counts; any type with a 0 rate
		// adds nothing.
		allMole = new int[babyNum + womanNum + manNum + shieldNum + bombbabyNum + bombNum + moneyNum + womanBabyNum
				+ womanBombNum + ninjaNum];
		// Each type's codes are copied as one block, in type order 0 to 9, starting at the sum of
		// the earlier counts. For example, with 53 baby and 30 woman moles, woman codes fill slots
		// 53 to 82 and man codes start at 83.
		System.arraycopy(createFilledArray(0, babyNum), 0, allMole, 0, babyNum);
		System.arraycopy(createFilledArray(1, womanNum), 0, allMole, babyNum, womanNum);
		System.arraycopy(createFilledArray(2, manNum), 0, allMole, babyNum + womanNum, manNum);
		System.arraycopy(createFilledArray(3, shieldNum), 0, allMole, babyNum + womanNum + manNum, shieldNum);
		System.arraycopy(createFilledArray(4, bombNum), 0, allMole, babyNum + womanNum + manNum + shieldNum, bombNum);
		System.arraycopy(createFilledArray(5, bombbabyNum), 0, allMole,
				babyNum + womanNum + manNum + shieldNum + bombNum, bombbabyNum);
		System.arraycopy(createFilledArray(6, moneyNum), 0, allMole,
				babyNum + womanNum + manNum + shieldNum + bombNum + bombbabyNum, moneyNum);
		System.arraycopy(createFilledArray(7, womanBabyNum), 0, allMole,
				babyNum + womanNum + manNum + shieldNum + bombNum + bombbabyNum + moneyNum, womanBabyNum);
		System.arraycopy(createFilledArray(8, womanBombNum), 0, allMole,
				babyNum + womanNum + manNum + shieldNum + bombNum + bombbabyNum + moneyNum + womanBabyNum,
				womanBombNum);
		System.arraycopy(createFilledArray(9, ninjaNum), 0, allMole,
				babyNum + womanNum + manNum + shieldNum + bombNum + bombbabyNum + moneyNum + womanBabyNum + womanBombNum,
				ninjaNum);

		// Replaces the ordered blocks with a random order; the result may be a longer array with
		// bonus moles at the end.
		allMole = shuffleMoles(allMole);
	}

	/**
	 * Shuffles the given array in place and returns it, or returns a new array with 20 money moles
	 * appended when the bonus applies.
	 */
	private int[] shuffleMoles(int[] originArray) {
		for (int i = 0; i < originArray.length; i++) {
			// Picks a slot among the first length - i slots, which are not yet fixed, and swaps it
			// into the last unfixed slot, so each arrangement is equally likely. An empty array
			// skips the loop.
			int index = random.nextInt(originArray.length - i);
			int tmp = originArray[index];
			originArray[index] = originArray[originArray.length - 1 - i];
			originArray[originArray.length - 1 - i] = tmp;
		}
		Level level = CrazyMole.instance.getBigLevel();
		// curLevel % 4 == 3 selects the same levels that get the larger totals in calcMoleCount.
		// The money moles are added after shuffling, so they always come last, and only while the
		// big level from CrazyMole is unpassed.
		if (curLevel % 4 == 3 && level.getIsPassed() == Level.STATE_UNPASSED) { // 大关未通过时，其最后一关末尾追加金币地鼠
			int[] goldArray = createFilledArray(Mole.MOLE_MONEY, 20);
			int[] mergedArray = new int[originArray.length + goldArray.length];
			System.arraycopy(originArray, 0, mergedArray, 0, originArray.length);
			System.arraycopy(goldArray, 0, mergedArray, originArray.length, goldArray.length); // 一次刷20个金币
			return mergedArray;
		}
		return originArray;
	}

	/**
	 * Returns len copies of type; a len of 0 gives an empty array.
	 */
	private static int[] createFilledArray(int type, int len) {
		int[] arr = new int[len];
		for (int i = 0; i < arr.length; i++)
			arr[i] = type;
		return arr;
	}

	/**
	 * At the last level curLevel stays at 31, so the call replays that level with a new shuffle.
	 */
	public void AddLevel() {
		if (curLevel < totalLevel - 1)
			curLevel++;
		moleIndex = 0;
		buildMoleSequence();
	}

	public void IdxAdd() {
		moleIndex++;
	}

	/**
	 * Reads the slot at the shared moleIndex. It throws ArrayIndexOutOfBoundsException once IdxAdd
	 * pushes moleIndex to allMole.length, and allMole is null until setLevel, AddLevel or reInit
	 * has run.
	 */
	public int getMoleType() {
		return allMole[moleIndex];
	}

	/**
	 * Restarts the current level with a freshly shuffled sequence.
	 */
	public void reInit() {
		moleIndex = 0;
		buildMoleSequence();
	}

	public void setLevel(int level) {
		// Clamps out-of-range levels, so -1 becomes 0 and 40 becomes 31, and buildMoleSequence
		// always indexes a valid moleRates row.
		if (level < 0)
			curLevel = 0;
		else if (level > totalLevel - 1)
			curLevel = totalLevel - 1;
		else
			curLevel = level;
		moleIndex = 0;
		buildMoleSequence();
	}

}
