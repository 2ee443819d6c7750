/*
 * Stores game progress and item data in a local SQLite database: chapters, the levels inside them,
 * weapon and item rows, and a list of recorded promo URLs. The first call that opens the database
 * triggers onCreate, which builds all four tables and seeds 8 chapters, 32 levels and 13 item
 * rows. Each read method opens the database, queries one table, copies rows into Level, Property
 * or Map objects, and closes the cursor and database in a finally block, so no connection stays
 * open between calls. Update methods match rows by CURRENTLEVEL or ID and write only the columns
 * they set.
 */
package com.evtevex.crazymole.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evtevex.crazymole.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CrazyMoleDBHelper extends SQLiteOpenHelper {
	/**
	 * Connection for the current call; each method that uses it reassigns it and closes it in its
	 * finally block.
	 */
	private SQLiteDatabase database = null;
	/**
	 * Set by the four-argument constructor, which the other two reach through this(...), so it
	 * always holds the most recently constructed helper.
	 */
	public static CrazyMoleDBHelper instance = null;
	/**
	 * Needed by onCreate to read item names from string resources. onCreate runs later, on the
	 * first getReadableDatabase or getWritableDatabase, so this is already set by then.
	 */
	private Context context = null;

	/**
	 * Uses schema version 1 and the default cursor factory.
	 */
	public CrazyMoleDBHelper(Context context, String name) {
		this(context, name, null, 1);
		this.context = context;
	}

	public CrazyMoleDBHelper(Context context, String name, int version) {
		this(context, name, null, version);
		this.context = context;
	}

	public CrazyMoleDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		instance = this;
		this.context = context;
	}

	/**
	 * Returns one Map per chapter row with TYPE 1, ordered by CURRENTLEVEL ascending. Every value
	 * is read with getString, numeric columns included, so callers get Strings and must parse
	 * numbers themselves.
	 */
	public ArrayList getBigLevel() {
		ArrayList levelsArray = new ArrayList();
		Cursor cursor = null;
		try {
			database = getReadableDatabase();
			cursor = database.query("CRAZYMOLE_BIG_LEVELS", null, "TYPE = 1", null, null, null, "CURRENTLEVEL");
			if (cursor.getCount() == 0) {
				// Returning here still runs the finally block, so the cursor and database are
				// closed on the empty path too.
				return levelsArray;
			}
			while (cursor.moveToNext()) {
				// Map keys are the column names, so callers look values up as "ID", "NAME",
				// "ISLOCKED" and so on.
				Map level = new HashMap();
				level.put("ID", cursor.getString(cursor.getColumnIndex("ID")));
				level.put("NAME", cursor.getString(cursor.getColumnIndex("NAME")));
				level.put("CURRENTLEVEL", cursor.getString(cursor.getColumnIndex("CURRENTLEVEL")));
				level.put("TYPE", cursor.getString(cursor.getColumnIndex("TYPE")));
				level.put("ISLOCKED", cursor.getString(cursor.getColumnIndex("ISLOCKED")));
				level.put("ISPASSED", cursor.getString(cursor.getColumnIndex("ISPASSED")));
				levelsArray.add(level);
			}
		} catch (Exception e) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		}
		return levelsArray;
	}

	/**
	 * Looks up a chapter by its CURRENTLEVEL value (1 to 8 in the seed), not by ID. Returns null
	 * when no row matches; otherwise a Level filled from the first matching row, with NAME and
	 * TYPE not copied.
	 */
	public Level getBigLevelById(int id) {
		Cursor cursor = null;
		Level level = null;

		try {
			database = this.getReadableDatabase();
			// The int is written straight into the filter; for id 3 the clause reads CURRENTLEVEL
			// = 3.
			String where = "CURRENTLEVEL = " + id;
			cursor = database.query("CRAZYMOLE_BIG_LEVELS", null, where, null, null, null, null);
			if (cursor.getCount() == 0) {
				return null;
			}
			level = new Level();
			if (cursor.moveToNext()) {
				level.setId(cursor.getInt(cursor.getColumnIndex("ID")));
				level.setCurrentLevel(cursor.getInt(cursor.getColumnIndex("CURRENTLEVEL")));
				level.setIsLocked(cursor.getInt(cursor.getColumnIndex("ISLOCKED")));
				level.setIsPassed(cursor.getInt(cursor.getColumnIndex("ISPASSED")));
			}
		} catch (Exception e) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		}
		return level;
	}

	/**
	 * Returns the levels whose BIGLEVEL equals the argument, sorted by CURRENTLEVEL. With the
	 * seeded data, chapter 2 gives the rows with CURRENTLEVEL 5 to 8.
	 */
	public ArrayList<Level> getLevelsFromDB(int bigLevel) {
		ArrayList<Level> levelsArray = new ArrayList<Level>();
		Cursor cursor = null;
		try {
			database = this.getReadableDatabase();
			String where = "BIGLEVEL = " + bigLevel;
			cursor = database.query("CRAZYMOLE_LEVELS", null, where, null, null, null, "CURRENTLEVEL");
			if (cursor.getCount() == 0) {
				return levelsArray;
			}
			while (cursor.moveToNext()) {
				Level level = new Level();
				level.setId(cursor.getInt(cursor.getColumnIndex("ID")));
				level.setCurrentLevel(cursor.getInt(cursor.getColumnIndex("CURRENTLEVEL")));
				level.setIsLocked(cursor.getInt(cursor.getColumnIndex("ISLOCKED")));
				level.setIsPassed(cursor.getInt(cursor.getColumnIndex("ISPASSED")));
				level.print();
				levelsArray.add(level);
			}
		} catch (Exception e) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		}
		return levelsArray;
	}

	/**
	 * CURRENTLEVEL in this table runs 1 to 32 across all chapters, so id is the global level
	 * number; for example, 6 selects level 2-2.
	 */
	public Level getLevelById(int id) {
		Cursor cursor = null;
		Level level = null;

		try {
			database = this.getReadableDatabase();
			String where = "CURRENTLEVEL = " + id;
			cursor = database.query("CRAZYMOLE_LEVELS", null, where, null, null, null, null);
			if (cursor.getCount() == 0) {
				return null;
			}
			level = new Level();
			if (cursor.moveToNext()) {
				level.setId(cursor.getInt(cursor.getColumnIndex("ID")));
				level.setCurrentLevel(cursor.getInt(cursor.getColumnIndex("CURRENTLEVEL")));
				level.setIsLocked(cursor.getInt(cursor.getColumnIndex("ISLOCKED")));
				level.setIsPassed(cursor.getInt(cursor.getColumnIndex("ISPASSED")));
			}
		} catch (Exception e) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		}
		return level;
	}

	/**
	 * Fetches one item by its fixed ID (1 to 13 as seeded) and returns null when no row has that
	 * ID.
	 */
	public Property getPropertyById(int id) {
		Cursor cursor = null;
		Property property = new Property();
		try {
			database = this.getReadableDatabase();
			String where = "ID = " + id;
			cursor = database.query("CRAZYMOLE_LEVELS_PROPERTY", null, where, null, null, null, null);
			if (cursor.getCount() == 0) {
				return null;
			}
			if (cursor.moveToNext()) {
				property.setId(cursor.getInt(cursor.getColumnIndex("ID")));
				property.setName(cursor.getString(cursor.getColumnIndex("NAME")));
				property.setType(cursor.getInt(cursor.getColumnIndex("TYPE")));
				property.setPrice(cursor.getInt(cursor.getColumnIndex("PRICE")));
				property.setVisble(cursor.getInt(cursor.getColumnIndex("VISBLE")));
				property.setAttack(cursor.getInt(cursor.getColumnIndex("ATTACK")));
				property.setCount(cursor.getInt(cursor.getColumnIndex("COUNT")));
				property.setUse(cursor.getInt(cursor.getColumnIndex("ISUSE")));
				property.setStatus(cursor.getInt(cursor.getColumnIndex("STATUS")));
			}
		} catch (Exception e) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		}
		return property;
	}

	/**
	 * Keeps only rows with VISBLE 1 and STATUS 1; with the seeded data these are IDs 1 to 4, 11
	 * and 12. No sort order is requested.
	 */
	public ArrayList<Property> getStoreProperties() {
		ArrayList<Property> storeProperty = new ArrayList<Property>();
		Cursor cursor = null;
		try {
			database = this.getReadableDatabase();
			cursor = database.query("CRAZYMOLE_LEVELS_PROPERTY", null, "VISBLE = 1 and STATUS = 1", null, null, null,
					null);
			if (cursor.getCount() == 0) {
				return storeProperty;
			}
			while (cursor.moveToNext()) {
				Property property = new Property();
				property.setId(cursor.getInt(cursor.getColumnIndex("ID")));
				property.setName(cursor.getString(cursor.getColumnIndex("NAME")));
				property.setType(cursor.getInt(cursor.getColumnIndex("TYPE")));
				property.setPrice(cursor.getInt(cursor.getColumnIndex("PRICE")));
				property.setVisble(cursor.getInt(cursor.getColumnIndex("VISBLE")));
				property.setAttack(cursor.getInt(cursor.getColumnIndex("ATTACK")));
				property.setCount(cursor.getInt(cursor.getColumnIndex("COUNT")));
				property.setUse(cursor.getInt(cursor.getColumnIndex("ISUSE")));
				property.setStatus(cursor.getInt(cursor.getColumnIndex("STATUS")));
				storeProperty.add(property);
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		}
		return storeProperty;
	}

	/**
	 * Returns the ID of the first row with ISUSE 1, or 1 when no row has it. The seed marks only
	 * ID 1 this way, and updateWeapon moves the flag to another ID.
	 */
	public int getDefaultWeapon() {
		Cursor cursor = null;
		int weaponId = 1;
		try {
			database = this.getReadableDatabase();
			cursor = database.query("CRAZYMOLE_LEVELS_PROPERTY", null, "ISUSE = 1", null, null, null, null);
			if (cursor.getCount() == 0) {
				return weaponId;
			}
			weaponId = cursor.moveToNext() ? cursor.getInt(cursor.getColumnIndex("ID")) : 1;
		} catch (Exception e) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		}
		return weaponId;
	}

	/**
	 * Runs once, when the database file is first created. Raising the version passed to the
	 * constructor calls onUpgrade, which is empty, so schema or seed changes made here reach only
	 * new installs.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

		// create big level data
		db.execSQL("create table CRAZYMOLE_BIG_LEVELS(ID Integer primary key,NAME TEXT not null,TYPE Integer not null,"
				+ "CURRENTLEVEL Integer not null,ISLOCKED Integer not null,ISPASSED Integer not null);");
		for (int i = 0; i < 8; i++) {
			ContentValues c = new ContentValues();
			c.put("NAME", "Chapter " + (i + 1));
			c.put("CURRENTLEVEL", i + 1);
			// Only the first chapter is seeded with ISLOCKED 1; every other chapter starts at 0.
			if (i == 0) {
				c.put("ISLOCKED", 1);
			} else {
				c.put("ISLOCKED", 0);
			}
			if (i == 8) {
				c.put("TYPE", 0);
			} else {
				c.put("TYPE", 1);
			}
			c.put("ISPASSED", 0);
			db.insert("CRAZYMOLE_BIG_LEVELS", "ID", c);
		}
		// create small level data
		db.execSQL("create table CRAZYMOLE_LEVELS(ID Integer primary key,BIGLEVEL Integer not null,"
				+ "CURRENTLEVEL Integer not null,NAME TEXT not null,ISLOCKED Integer not null,ISPASSED Integer not null);");
		for (int i = 0; i < 32; i++) {
			ContentValues c = new ContentValues();
			// Four levels per chapter: i / 4 + 1 gives chapter 1 for i 0 to 3, chapter 2 for i 4
			// to 7, and so on up to chapter 8.
			c.put("BIGLEVEL", i / 4 + 1);
			// The suffix is the position within the chapter, 1 to 4. (i + 1) % 4 is 0 on every
			// fourth level, and that case is mapped to 4: i = 7 gives 8 % 4 = 0, so NAME is "2-4",
			// while i = 5 gives "2-2".
			c.put("NAME", (i / 4 + 1) + "-" + (((i + 1) % 4 == 0) ? 4 : ((i + 1) % 4)));
			// The global number 1 to 32 that getLevelById and updateLevel match on.
			c.put("CURRENTLEVEL", i + 1);
			if (i == 0) {
				c.put("ISLOCKED", 1);
			} else {
				c.put("ISLOCKED", 0);
			}
			c.put("ISPASSED", 0);
			db.insert("CRAZYMOLE_LEVELS", "ID", c);
		}
		// create property data
		db.execSQL("create table CRAZYMOLE_LEVELS_PROPERTY(ID Integer primary key,NAME TEXT not null,"
				+ "PRICE Integer not null,TYPE Integer not null,VISBLE Integer not null,ATTACK Integer not null,"
				+ "COUNT Integer not null,ISUSE Integer not null,STATUS Integer not null);");
		// Item rows get explicit IDs 1 to 13 because getPropertyById, updateProperty, updateProps,
		// updateWeapon and the fallback in getDefaultWeapon all address items by these fixed
		// numbers.
		ContentValues c = new ContentValues();
		c.put("ID", 1);
		c.put("NAME", context.getString(R.string.weapon_1));
		c.put("PRICE", 1000);
		c.put("TYPE", 1);
		c.put("VISBLE", 1);
		c.put("ATTACK", 100);
		c.put("COUNT", 1);
		// ID 1 is the only seeded row with ISUSE 1 and COUNT 1.
		c.put("ISUSE", 1);
		c.put("STATUS", 1);
		db.insert("CRAZYMOLE_LEVELS_PROPERTY", "ID", c);

		c = new ContentValues();
		c.put("ID", 2);
		c.put("NAME", context.getString(R.string.weapon_2));
		c.put("PRICE", 2000);
		c.put("TYPE", 1);
		c.put("VISBLE", 1);
		c.put("ATTACK", 150);
		c.put("COUNT", 0);
		c.put("ISUSE", 0);
		c.put("STATUS", 1);
		db.insert("CRAZYMOLE_LEVELS_PROPERTY", "ID", c);

		c = new ContentValues();
		c.put("ID", 3);
		c.put("NAME", context.getString(R.string.weapon_3));
		c.put("PRICE", 6000);
		c.put("TYPE", 1);
		c.put("VISBLE", 1);
		c.put("ATTACK", 200);
		c.put("COUNT", 0);
		c.put("ISUSE", 0);
		c.put("STATUS", 1);
		db.insert("CRAZYMOLE_LEVELS_PROPERTY", "ID", c);

		c = new ContentValues();
		c.put("ID", 4);
		c.put("NAME", context.getString(R.string.weapon_4));
		c.put("PRICE", 10000);
		c.put("TYPE", 1);
		c.put("VISBLE", 1);
		c.put("ATTACK", 250);
		c.put("COUNT", 0);
		c.put("ISUSE", 0);
		c.put("STATUS", 1);
		db.insert("CRAZYMOLE_LEVELS_PROPERTY", "ID", c);

		c = new ContentValues();
		c.put("ID", 5);
		c.put("NAME", context.getString(R.string.weapon_5));
		c.put("PRICE", 4000);
		c.put("TYPE", 1);
		c.put("VISBLE", 1);
		c.put("ATTACK", 300);
		c.put("COUNT", 0);
		c.put("ISUSE", 0);
		// STATUS 0 keeps IDs 5, 6 and 13 out of getStoreProperties even though their VISBLE is 1.
		c.put("STATUS", 0);
		db.insert("CRAZYMOLE_LEVELS_PROPERTY", "ID", c);

		c = new ContentValues();
		c.put("ID", 6);
		c.put("NAME", context.getString(R.string.weapon_6));
		c.put("PRICE", 5000);
		c.put("TYPE", 1);
		c.put("VISBLE", 1);
		c.put("ATTACK", 400);
		c.put("COUNT", 0);
		c.put("ISUSE", 0);
		c.put("STATUS", 0);
		db.insert("CRAZYMOLE_LEVELS_PROPERTY", "ID", c);

		c = new ContentValues();
		c.put("ID", 7);
		c.put("NAME", context.getString(R.string.map_1));
		c.put("PRICE", 0);
		c.put("TYPE", 3);
		// IDs 7 to 10 have TYPE 3 and VISBLE 0, so the store query never lists them.
		c.put("VISBLE", 0);
		c.put("ATTACK", 0);
		c.put("COUNT", 0);
		c.put("ISUSE", 0);
		c.put("STATUS", 0);
		db.insert("CRAZYMOLE_LEVELS_PROPERTY", "ID", c);

		c = new ContentValues();
		c.put("ID", 8);
		c.put("NAME", context.getString(R.string.map_2));
		c.put("PRICE", 0);
		c.put("TYPE", 3);
		c.put("VISBLE", 0);
		c.put("ATTACK", 0);
		c.put("COUNT", 0);
		c.put("ISUSE", 0);
		c.put("STATUS", 0);
		db.insert("CRAZYMOLE_LEVELS_PROPERTY", "ID", c);

		c = new ContentValues();
		c.put("ID", 9);
		c.put("NAME", context.getString(R.string.map_3));
		c.put("PRICE", 0);
		c.put("TYPE", 3);
		c.put("VISBLE", 0);
		c.put("ATTACK", 0);
		c.put("COUNT", 0);
		c.put("ISUSE", 0);
		c.put("STATUS", 0);
		db.insert("CRAZYMOLE_LEVELS_PROPERTY", "ID", c);

		c = new ContentValues();
		c.put("ID", 10);
		c.put("NAME", context.getString(R.string.map_4));
		c.put("PRICE", 0);
		c.put("TYPE", 3);
		c.put("VISBLE", 0);
		c.put("ATTACK", 0);
		c.put("COUNT", 0);
		c.put("ISUSE", 0);
		c.put("STATUS", 0);
		db.insert("CRAZYMOLE_LEVELS_PROPERTY", "ID", c);

		c = new ContentValues();
		c.put("ID", 11);
		c.put("NAME", context.getString(R.string.prop_1));
		c.put("PRICE", 400);
		// IDs 11 and 12 are the only TYPE 2 rows; both start with COUNT 0 and ATTACK 0.
		c.put("TYPE", 2);
		c.put("VISBLE", 1);
		c.put("ATTACK", 0);
		c.put("COUNT", 0);
		c.put("ISUSE", 0);
		c.put("STATUS", 1);
		db.insert("CRAZYMOLE_LEVELS_PROPERTY", "ID", c);

		c = new ContentValues();
		c.put("ID", 12);
		c.put("NAME", context.getString(R.string.prop_2));
		c.put("PRICE", 200);
		c.put("TYPE", 2);
		c.put("VISBLE", 1);
		c.put("ATTACK", 0);
		c.put("COUNT", 0);
		c.put("ISUSE", 0);
		c.put("STATUS", 1);
		db.insert("CRAZYMOLE_LEVELS_PROPERTY", "ID", c);

		c = new ContentValues();
		c.put("ID", 13);
		c.put("NAME", context.getString(R.string.weapon_7));
		c.put("PRICE", 100000);
		c.put("TYPE", 1);
		c.put("VISBLE", 1);
		c.put("ATTACK", 500);
		c.put("COUNT", 0);
		c.put("ISUSE", 0);
		c.put("STATUS", 0);
		db.insert("CRAZYMOLE_LEVELS_PROPERTY", "ID", c);

		// T_PROMO starts empty; id is an integer primary key, so SQLite assigns it on each
		// insertPromo.
		db.execSQL("create table T_PROMO(id Integer primary key,promo_url TEXT not null);");
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Matches the chapter row by CURRENTLEVEL and rewrites ISLOCKED and ISPASSED from lv.
	 * CURRENTLEVEL is written back with the same value it was matched on, so it does not change.
	 * If no row matches, nothing is written.
	 */
	public void updateBigLevel(Level lv) {
		try {
			database = this.getWritableDatabase();
			// 把新记录写入数据库表中
			ContentValues values = new ContentValues();
			values.put("CURRENTLEVEL", lv.getCurrentLevel());
			values.put("ISLOCKED", lv.getIsLocked());
			values.put("ISPASSED", lv.getIsPassed());
			database.update("CRAZYMOLE_BIG_LEVELS", values, "CURRENTLEVEL=?",
					new String[] { lv.getCurrentLevel() + "" });

		} catch (Exception e) {

		} finally {
			if (database != null) {
				database.close();
			}
		}
	}

	/**
	 * Same steps as updateBigLevel, but on the 32-row level table, keyed by the global
	 * CURRENTLEVEL.
	 */
	public void updateLevel(Level lv) {
		try {
			database = this.getWritableDatabase();
			// 把新记录写入数据库表中
			ContentValues values = new ContentValues();
			values.put("CURRENTLEVEL", lv.getCurrentLevel());
			values.put("ISLOCKED", lv.getIsLocked());
			values.put("ISPASSED", lv.getIsPassed());
			database.update("CRAZYMOLE_LEVELS", values, "CURRENTLEVEL=?",
					new String[] { lv.getCurrentLevel() + "" });

		} catch (Exception e) {

		} finally {
			if (database != null) {
				database.close();
			}
		}
	}

	/**
	 * Writes count into both COUNT and ISUSE, so count 1 also marks the item as in use and count 0
	 * clears that flag. updateProps writes COUNT alone.
	 */
	public void updateProperty(int propertyId, int count) {
		try {
			database = this.getWritableDatabase();
			// 把新记录写入数据库表中
			ContentValues values = new ContentValues();
			values.put("COUNT", count);
			values.put("ISUSE", count);
			database.update("CRAZYMOLE_LEVELS_PROPERTY", values, "ID=?",
					new String[] { propertyId + "" });

		} catch (Exception e) {

		} finally {
			if (database != null) {
				database.close();
			}
		}
	}

	/**
	 * Changes only COUNT, leaving ISUSE as it was.
	 */
	public void updateProps(int propertyId, int count) {
		try {
			database = this.getWritableDatabase();
			// 把新记录写入数据库表中
			ContentValues values = new ContentValues();
			values.put("COUNT", count);
			database.update("CRAZYMOLE_LEVELS_PROPERTY", values, "ID=?",
					new String[] { propertyId + "" });

		} catch (Exception e) {

		} finally {
			if (database != null) {
				database.close();
			}
		}
	}

	/**
	 * Clears ISUSE on item old, then sets it on item last, so getDefaultWeapon afterwards returns
	 * last. Exceptions are not caught here; one thrown by either update still closes the database
	 * before it reaches the caller.
	 */
	public void updateWeapon(int old, int last) {
		database = this.getWritableDatabase();
		try {
			// 把新记录写入数据库表中
			ContentValues values = new ContentValues();
			values.put("ISUSE", 0);
			database.update("CRAZYMOLE_LEVELS_PROPERTY", values, "ID=?",
					new String[] { old + "" });
			// If old equals last, this second update sets the flag back to 1.
			values = new ContentValues();
			values.put("ISUSE", 1);
			database.update("CRAZYMOLE_LEVELS_PROPERTY", values, "ID=?",
					new String[] { last + "" });
		} finally {
			database.close();
		}
	}
	
	/**
	 * Returns true if at least one T_PROMO row stores exactly this url. The url is bound as a
	 * query argument, and any exception yields false.
	 */
	public boolean hasPromo(String url) {
        SQLiteDatabase db = this.getReadableDatabase();
        String sql = "promo_url=?";
        try {
            Cursor cursor = db.query("T_PROMO", null, sql, new String[] { url }, null,
                    null, null);
            // moveToNext is true only when the query found a row.
            boolean result = cursor.moveToNext();
            cursor.close();
            return result;
        } catch (Exception e) {
        } finally {
            if (db != null)
                db.close();
        }
        return false;
    }

    /**
     * Adds a row for url. promo_url has no unique constraint, so a repeated call stores a
     * duplicate row, while hasPromo answers true either way.
     */
    public void insertPromo(String url) {
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            ContentValues cv = new ContentValues();
            cv.put("promo_url", url);
            db.insert("T_PROMO", null, cv);
        } catch (Exception e) {
        } finally {
            if (db != null)
                db.close();
        }
    }

}
