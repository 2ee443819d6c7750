/*
 * Holds the game's shared configuration: database and table names, column keys, remote
 * identifiers, and mutable global state such as money, scores, sound flags and screen geometry.
 * Final fields are fixed keys. The non-final statics act as process-wide variables that any class
 * can read and overwrite, with no synchronization or reset, so their values last only as long as
 * the class stays loaded.
 */
package com.evtevex.crazymole;

public class Constants {
	public static final String INTERFACE_URL 		= "http://server.example/interface.php";
	public static final String DB_NAME 				= "CRAZYMOLE_DB";
	public static final String TABLE_NAME 			= "CRAZYMOLE_LEVELS";
	public static final String TABLE_BIGLEVEL_NAME 	= "CRAZYMOLE_BIG_LEVELS";
	public static final String PROMO_TABLE_NAME 	= "T_PROMO";
	public static final String TABLE_NAME_PROPERTY 	= "CRAZYMOLE_LEVELS_PROPERTY";
	public static final int MSG_FLAG_GAMEOVER = 0;
	
	/**
	 * The level, big-level and property keys reuse the same ID and NAME text, so the table being
	 * queried, not the key, tells them apart.
	 */
	public static final String LEVEL_ID 		= "ID";
	public static final String LEVEL_NAME  		= "NAME";
	public static final String LEVEL_PARENT		= "BIGLEVEL";
	public static final String LEVEL_IS_LOCKED  = "ISLOCKED";
	public static final String LEVEL_IS_PASSED  = "ISPASSED";
	public static final String LEVEL_CURRENT_LEVEL  = "CURRENTLEVEL";
	

	public static final String BIGLEVEL_ID 		= "ID";
	public static final String BIGLEVEL_NAME  	= "NAME";
	public static final String BIGLEVEL_TYPE	= "TYPE";
	public static final String BIGLEVEL_IS_LOCKED  = "ISLOCKED";
	public static final String BIGLEVEL_IS_PASSED  = "ISPASSED";
	public static final String BIGLEVEL_CURRENT_LEVEL  = "CURRENTLEVEL";
	
	public static final String PROPERTY_ID 		= "ID";
	public static final String PROPERTY_TYPE 		= "TYPE";
	public static final String PROPERTY_NAME  		= "NAME";
	public static final String PROPERTY_PRICE		= "PRICE";
	/**
	 * The key keeps the spelling VISBLE, so a stored column must match that spelling exactly.
	 */
	public static final String PROPERTY_VISBLE		= "VISBLE";
	public static final String PROPERTY_COUNT		= "COUNT";
	public static final String PROPERTY_ATTACK		= "ATTACK";
	public static final String PROPERTY_STATUS		= "STATUS";
	public static final String PROPERTY_USE			= "ISUSE";
	
	public static final String PROMO_URL 			= "promo_url";
	public static final String PROMO_ID 			= "id";
	
	public static final String SETTING_INFOS 		= "CrazyMole_Setting";
	
	/**
	 * Unlike isChina, this flag is not final and can be changed at runtime.
	 */
	public static boolean isFree = true;
	public static final boolean isChina = true;
	
	public static final String VERSION = "1.0";
	public static final String CHANNEL_ID = "11";
	public static final String GAME_ID = "5";
	/**
	 * awardId starts at 0 and can be reassigned, while awardGolds stays fixed at 20.
	 */
	public static int awardId = 0;
	public static final int awardGolds = 20;
	
	public static final String ANALYTICS_ID 		= "UA-XXXXXXXX-X";
	
	/**
	 * Each leaderboard ID has a _CHINA counterpart, and each ACM ID below has a _CN counterpart;
	 * the numeric ACM IDs step by 10, from 1434512 to 1434602.
	 */
	public static final String LEADERBOARD_ID 		= "1026457";
	public static final String LEADERBOARD_ID_CHINA 		= "17451c0a6a6b6d56";
	public static final String LEADERBOARD_ENDLESS_ID 		= "1026477";
	public static final String LEADERBOARD_ENDLESS_ID_CHINA 		= "67b4169701944ec4";
	
	public static final String ACM_1 = "1434512";
	public static final String ACM_1_CN = "d0cf529ecac9a101";
	public static final String ACM_2 = "1434522";
	public static final String ACM_2_CN = "1dee608705a7e8f9";
	public static final String ACM_3 = "1434532";
	public static final String ACM_3_CN = "a10d5b43db88dad7";
	public static final String ACM_4 = "1434542";
	public static final String ACM_4_CN = "038ac1cd2fc04f12";
	public static final String ACM_5 = "1434552";
	public static final String ACM_5_CN = "83c0c76269885b67";
	public static final String ACM_6 = "1434562";
	public static final String ACM_6_CN = "55752c3f6ea58af3";
	public static final String ACM_7 = "1434572";
	public static final String ACM_7_CN = "03a95ca988ce925c";
	public static final String ACM_8 = "1434582";
	public static final String ACM_8_CN = "1dda8722a6ecc51b";
	public static final String ACM_BOMB = "1434592";
	public static final String ACM_BOMB_CN = "02ac2da6f129f5ee";
	public static final String ACM_HEART = "1434602";
	public static final String ACM_HEART_CN = "a8bb2ed4c338c77b";
	
	public static int money = 0;
	public static int scores = 0;
	public static int scoresEndless = 0;
	/**
	 * With 32 levels over 8 big levels, an even split gives 4 levels per big level.
	 */
	public final static int TOTAL_LEVELS = 32;
	public final static int TOTAL_BIGLEVELS = 8;
	public static int promoGolds = 1000;
	
	/**
	 * Written in capitals but not final, so any class may change the starting life count.
	 */
	public static int USER_LIFE = 5;
	
	/**
	 * Hammer IDs run 1 to 4 and prop IDs start at 11, so the two ranges never overlap.
	 */
	public final static int PROPERTY_ID_HAMMER_WOOD = 1;
	public final static int PROPERTY_ID_HAMMER_SHICHUI = 2;
	public final static int PROPERTY_ID_HAMMER_IRON = 3;
	public final static int PROPERTY_ID_HAMMER_LANGYA = 4;
	public final static int PROPERTY_ID_PROPS_FIRSTAIDBOX = 11;
	public final static int PROPERTY_ID_PROPS_RATPOISON = 12;
	
	public static boolean sound = true;
	public static boolean vibra = true;
	
	/**
	 * A 3 by 3 grid gives 9 holes; all the layout values stay mutable.
	 */
	public static int HOLE_XSIZE = 3;
	public static int HOLE_YSIZE = 3;
	public static int OFFSET_HOLELINE = 10;
	public static int HOLE_LEFT = 20;
	public static int HOLE_BOTTOM = 80;
	
	
	/**
	 * The 800 by 480 defaults are not final and can be overwritten at runtime.
	 */
	public static int SCREEN_WIDTH = 800;
	public static int SCREEN_HEIGHT = 480;
	

	
	public static int scoreWidth = 26;
	public final static int FontSizeHigh = 16, FontSizeNormal = 12, FontSizeSmall = 9;
	
	// 声音资源
	public final static int SOUND_HIT_MALLET = 1 + 100;
	/**
	 * Sound IDs are offset by 100, giving 101 to 105 for the five sounds.
	 */
	public final static int SOUND_PRESS = 2 + 100;
	public final static int SOUND_EMERGENCY = 3 + 100;
	public final static int SOUND_POISON = 4 + 100;
	public final static int SOUND_LOADING = 5 + 100;
	
	/**
	 * Both prop counts start at -1 rather than 0, and both are mutable.
	 */
	public static int PROPS_FIRSTAIDBOX_COUNT = -1;
	public static int PROPS_RATPOISON_COUNT = -1;
	
	/**
	 * Not final, so the number of store rows can be changed at runtime.
	 */
	public static int STORE_ROW_NUM = 5;
}
