/*
 * Keeps a local SQLite table of cities, each with an id, a name and two spelling fields, all
 * stored as text. saveAll fills the table from a list, findAll reads it back, and searchByPrefix
 * and findByNamePrefix filter it with LIKE patterns built from a prefix. Every method opens a
 * database through the DatabaseManager helper and closes it before returning, and every reader
 * returns null instead of an empty list when nothing matches.
 */
package com.galravik.qingyuedu.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.galravik.qingyuedu.bean.City;

import java.util.ArrayList;
import java.util.List;

public class CityDao {

	/**
	 * Helper created per DAO; methods do not keep a database open between calls.
	 */
	DatabaseManager.DatabaseOpenHelper	database		= null;
	private static String	showDraftIdColumn	= "show_draft_id";
	private static String	cityIdColumn		= "city_id";
	private static String	cityNameColumn		= "city_name";
	private static String citySpellColumn = "city_spell";
	private static String citySpellFirstColumn = "city_first_Spell";

	public static final String TABLE_NAME = "city";
	/**
	 * The first-spelling column is stored and read back, but neither search method filters on it.
	 */
	public static final String createTableSql = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME + " (" +
			showDraftIdColumn + " INTEGER primary key autoincrement, "
			+ cityIdColumn + " VARCHAR(2000),"
			+ cityNameColumn + " VARCHAR(2000),"
			+ citySpellColumn + " VARCHAR(2000),"
			+ citySpellFirstColumn + " VARCHAR(2000) "
			+ ")";

	/**
	 * Column order here fixes cursor indexes 0 to 3 used by every reader below.
	 */
	String	selectSql		= "select " + cityIdColumn + "," + cityNameColumn + "," + citySpellColumn + "," + citySpellFirstColumn + " from " + TABLE_NAME;

	public CityDao(Context context) {
		database = DatabaseManager.createHelper(context);
	}

	/**
	 * Inserts each city in list order with its own statement; a failure stops at that city and
	 * leaves earlier rows in place.
	 */
	public void saveAll(List<City> list) {
		
		SQLiteDatabase writableDatabase = database.getWritableDatabase();
		if (writableDatabase.isOpen()) {
			int i = 0;
			try {
				for (i = 0; i < list.size(); i++) {
					City bean = list.get(i);
					String saveSql = "insert into " + TABLE_NAME + " (" + cityIdColumn + "," + cityNameColumn 
							+ "," + citySpellColumn + "," + citySpellFirstColumn + ") values(?,?,?,?)";
					// The id passes through String.valueOf, so a null id is stored as the text
					// "null".
					writableDatabase.execSQL(saveSql, new String[] {
							String.valueOf(bean.getId()),
							bean.getName(),
							bean.getSpell(),
							bean.getFirstSpell(),});
				}
				
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				if (writableDatabase != null) {
					writableDatabase.close();
				}
			}
		}
		
	}

	public ArrayList<City> findAll() {
		ArrayList<City> cityList = new ArrayList<City>();
		SQLiteDatabase readableDatabase = database.getReadableDatabase();
		if (readableDatabase.isOpen()) {
			Cursor cursor = null;
			try {
				cursor = readableDatabase.rawQuery(selectSql, null);
				// An empty table returns null, not the empty cityList created above.
				if (cursor.getCount() == 0) {
					return null;
				}
				while (cursor.moveToNext()) {
					City city = new City();
					city.setId(cursor.getString(0));
					city.setName(cursor.getString(1));
					city.setSpell(cursor.getString(2));
					city.setFirstSpell(cursor.getString(3));
					cityList.add(city);
				}
			} catch (SQLException e) {
				e.printStackTrace();
				return null;
			} finally {
				if (cursor != null) {
					cursor.close();
					readableDatabase.close();
				}
			}
			return cityList;
		}
		return null;
	}
	
	/**
	 * Matches rows whose name or spelling starts with prefix; for "be" both placeholders get
	 * "be%", and since SQLite LIKE ignores ASCII case, a spelling starting with "Be" also matches.
	 * A row matching both columns appears once because one query applies the OR.
	 */
	public ArrayList<City> searchByPrefix(String prefix) {
        ArrayList<City> results = null;
        SQLiteDatabase readableDatabase = database.getReadableDatabase();
        if (readableDatabase.isOpen()) {
        	results = new ArrayList<City>();
        	Cursor cursor = null;
        	try {
        		// Binding the pattern as an argument keeps prefix out of the SQL text, though a %
        		// or _ inside prefix still acts as a wildcard.
        		cursor = readableDatabase.rawQuery(selectSql + " where " + cityNameColumn + " like ? or " + citySpellColumn + " like ?",
        				new String[] {prefix + "%", prefix + "%"});
    			// No match returns null even though results was already created.
    			if (cursor.getCount() == 0) {
    				return null;
    			}
    			while (cursor.moveToNext()) {
    				City city = new City();
    				city.setId(cursor.getString(0));
    				city.setName(cursor.getString(1));
    				city.setSpell(cursor.getString(2));
    				city.setFirstSpell(cursor.getString(3));
    				results.add(city);
    			}
        	} catch (SQLException e) {
				e.printStackTrace();
				return null;
			} finally {
				if (cursor != null) {
					cursor.close();
					readableDatabase.close();
				}
			}
        	return results;
        }
        return null;
    }

	/**
	 * Same as searchByPrefix but filters on the name column only, so a prefix that only fits the
	 * spelling finds nothing.
	 */
	public ArrayList<City> findByNamePrefix(String prefix) {
		ArrayList<City> efxList = null;
		SQLiteDatabase readableDatabase = database.getReadableDatabase();
		if (readableDatabase.isOpen()) {
			efxList = new ArrayList<City>();
			Cursor cursor = null;
			try {
				cursor = readableDatabase.rawQuery(selectSql + " where " + cityNameColumn + " like ?", new String[] {prefix + "%"});
				if (cursor.getCount() == 0) {
					return null;
				}
				while (cursor.moveToNext()) {
					City city = new City();
					city.setId(cursor.getString(0));
					city.setName(cursor.getString(1));
					city.setSpell(cursor.getString(2));
					city.setFirstSpell(cursor.getString(3));
					efxList.add(city);
				}
			} catch (SQLException e) {
				e.printStackTrace();
				return null;
			} finally {
				if (cursor != null) {
					cursor.close();
					readableDatabase.close();
				}
			}
			return efxList;
		}
		return null;
	}
	
	/**
	 * Empties the city table; returns true once the statement runs and false on a SQLiteException
	 * or an unopened database.
	 */
	public boolean deleteAll() {
		SQLiteDatabase writableDatabase = database.getWritableDatabase();
		if (writableDatabase.isOpen()) {
			try {
				writableDatabase.execSQL("delete from " + TABLE_NAME);
				return true;
			} catch (SQLiteException e) {
				e.printStackTrace();
			} finally {
				if (writableDatabase != null) {
					writableDatabase.close();
				}
			}
		}
		return false;
	}
}
