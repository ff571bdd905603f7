/*
 * Stores and reads category records in a local SQLite table through a helper from DatabaseManager,
 * mapping each CategoryBean to one row of text columns. saveAll inserts beans in list order,
 * findById and findAll rebuild beans from the fixed column order of selectSql, and
 * delete/deleteAll remove rows. Each method gets its own database handle and closes it before
 * returning, so calls do not share an open connection.
 */
package com.galravik.qingyuedu.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.galravik.qingyuedu.bean.CategoryBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 栏目类
 */
public class CategoryDao {

	/**
	 * Helper created per DAO; each method opens a database from it and closes that database in its
	 * finally block.
	 */
	DatabaseManager.DatabaseOpenHelper	database		= null;
	/**
	 * Autoincrement primary key; it is left out of both the insert and selectSql, so several rows
	 * may carry the same CATEGORY_ID.
	 */
	private static String	showDraftIdColumn	= "SHOW_DRAFT_ID";	// 表id
	private static String	categoryIdColumn	= "CATEGORY_ID";	//类别ID
	private static String	categoryNameColumn	= "CATEGORY_NAME";	//名称
	private static String categoryNameEnColumn = "CATEGORY_NAME_EN"; // 英文名称
	private static String categoryBgColumn = "CATEGORY_BG";
	private static String categoryReadColumn= "CATEGORY_READ";
	private static String parentColumn = "PARENT";
	private static String parentTreeColumn = "PARENT_TREE";
	private static String listTemplateColumn = "LIST_TEMPLATE";
	private static String detailTemplateColumn = "DETAIL_TEMPLATE";
	private static String iconUnreadColumn = "icon_unread";
	private static String fontColorColumn = "font_color";
	private static String logoColumn = "logo";
	
	public static final String TABLE_NAME = "category";
	/**
	 * Every data column, including the category id, is stored as text, so lookups compare strings
	 * rather than numbers.
	 */
	public static final String createTableSql = "CREATE TABLE IF NOT EXISTS " +
			TABLE_NAME + " (" +
			showDraftIdColumn + " INTEGER primary key autoincrement, "
			+ categoryIdColumn + " VARCHAR(2000),"
			+ categoryNameColumn + " VARCHAR(2000),"
			+ categoryNameEnColumn + " VARCHAR(2000),"
			+ categoryBgColumn + " VARCHAR(2000),"
			+ categoryReadColumn + " VARCHAR(2000),"
			+ parentColumn + " VARCHAR(2000),"
			+ parentTreeColumn + " VARCHAR(2000),"
			+ listTemplateColumn + " VARCHAR(2000),"
			+ detailTemplateColumn + " VARCHAR(2000),"
			+ iconUnreadColumn + " VARCHAR(2000),"
			+ fontColorColumn + " VARCHAR(2000),"
			+ logoColumn + " VARCHAR(2000) "
			+ ")";

	/**
	 * The column order here fixes the cursor indexes 0 to 11 read in findById and findAll;
	 * reordering it means changing both readers.
	 */
	String	selectSql		= "select " + categoryIdColumn + ","
		+ categoryNameColumn + "," + categoryNameEnColumn + "," + categoryBgColumn + "," + categoryReadColumn
		+ "," +parentColumn + "," + parentTreeColumn + "," + listTemplateColumn + "," + detailTemplateColumn
		+ "," + iconUnreadColumn + "," + fontColorColumn+ "," + logoColumn+" from " + TABLE_NAME;

	public CategoryDao(Context context) {
		database = DatabaseManager.createHelper(context);
	}

	/**
	 * Inserts one row per bean in list order with a separate statement each; an empty list inserts
	 * nothing but still closes the database.
	 */
	public void saveAll(List<CategoryBean> list) {
		
		SQLiteDatabase writableDatabase = database.getWritableDatabase();
		if (writableDatabase.isOpen()) {
			int i = 0;
			try {
				for (i = 0; i < list.size(); i++) {
					CategoryBean bean = list.get(i);
					// The bean's icon is written to CATEGORY_BG and its banner to CATEGORY_READ;
					// the readers take indexes 3 and 4 back into the same setters, so both sides
					// must change together.
					String saveSql = "insert into " + TABLE_NAME + " (" 
							+ categoryIdColumn + "," 
							+ categoryNameColumn + "," 
							+ categoryNameEnColumn + "," 
							+ categoryBgColumn + "," 
							+ categoryReadColumn + "," 
							+ parentColumn + ","
							+ parentTreeColumn + ","
							+ listTemplateColumn + ","
							+ detailTemplateColumn + ","
							+ iconUnreadColumn + ","
							+ fontColorColumn + ","
							+ logoColumn
							+ ") values(?,?,?,?,?,?,?,?,?,?,?,?)";
					// The int id becomes text here, e.g. 7 becomes "7", which is the form findById
					// quotes when matching.
					writableDatabase.execSQL(saveSql, new String[] {
							String.valueOf(bean.getId()),
							bean.getName(),
							bean.getName_en(),
							bean.getIcon(),
							bean.getBanner(),
							bean.getParent(),
							bean.getParent_tree(),
							bean.getList_template(),
							bean.getDetail_template(),
							bean.getIcon_unread(),
							bean.getFont_color(),
							bean.getLogo()});
				}
				
			} catch (SQLException e) {
				// A failing insert ends the loop; rows inserted before it stay, because no
				// transaction groups the statements.
				e.printStackTrace();
			} finally {
				if (writableDatabase != null) {
					writableDatabase.close();
				}
			}
		}
		
	}

	public CategoryBean findById(int id) {
		CategoryBean categoryBean = new CategoryBean();
		SQLiteDatabase readableDatabase = database.getReadableDatabase();
		if (readableDatabase.isOpen()) {
			Cursor cursor = null;
			try {
				// For id 7 the query ends with where CATEGORY_ID='7', matching the text written by
				// saveAll.
				cursor = readableDatabase.rawQuery(selectSql + " where " + categoryIdColumn + "='" + id + "'",
						null);
				// No matching row gives null rather than an empty bean; the finally block still
				// closes the cursor and database.
				if (cursor.getCount() == 0) {
					return null;
				}
				// When several rows share the id, each pass overwrites categoryBean, so the last
				// row the cursor visits is returned.
				while (cursor.moveToNext()) {
					
					categoryBean = new CategoryBean();
					// The stored text id is parsed back to an int, so a value such as "7" comes
					// back as 7.
					categoryBean.setId(Integer.valueOf(cursor.getString(0)));
					categoryBean.setName(cursor.getString(1));
					categoryBean.setName_en(cursor.getString(2));
					categoryBean.setIcon(cursor.getString(3));
					categoryBean.setBanner(cursor.getString(4));
					categoryBean.setParent(cursor.getString(5));
					categoryBean.setParent_tree(cursor.getString(6));
					categoryBean.setList_template(cursor.getString(7));
					categoryBean.setDetail_template(cursor.getString(8));
					categoryBean.setIcon_unread(cursor.getString(9));
					categoryBean.setFont_color(cursor.getString(10));
					categoryBean.setLogo(cursor.getString(11));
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
			return categoryBean;
		}
		return null;
	}

	/**
	 * Returns every row in cursor order; an empty table or a query error yields null, so callers
	 * must check for null rather than an empty list.
	 */
	public ArrayList<CategoryBean> findAll(boolean flag) {
		ArrayList<CategoryBean> categoryList = new ArrayList<CategoryBean>();
		String selSQL = selectSql;
		SQLiteDatabase readableDatabase = database.getReadableDatabase();
		if (readableDatabase.isOpen()) {
			Cursor cursor = null;
			try {
				cursor = readableDatabase.rawQuery(selSQL, null);
				if (cursor.getCount() == 0) {
					return null;
				}
				while (cursor.moveToNext()) {
					CategoryBean category = new CategoryBean();
					category.setId(Integer.valueOf(cursor.getString(0)));
					category.setName(cursor.getString(1));
					category.setName_en(cursor.getString(2));
					category.setIcon(cursor.getString(3));
					category.setBanner(cursor.getString(4));
					category.setParent(cursor.getString(5));
					category.setParent_tree(cursor.getString(6));
					category.setList_template(cursor.getString(7));
					category.setDetail_template(cursor.getString(8));
					category.setIcon_unread(cursor.getString(9));
					category.setFont_color(cursor.getString(10));
					category.setLogo(cursor.getString(11));
					categoryList.add(category);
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
			return categoryList;
		}
		return null;
	}

	/**
	 * Removes every row with the bean's id and returns true once the statement runs, even if no
	 * row matched; a SQLiteException or an unopened database gives false.
	 */
	public boolean delete(CategoryBean category) {
		SQLiteDatabase writableDatabase = database.getWritableDatabase();
		if (writableDatabase.isOpen()) {
			try {
				writableDatabase.execSQL("delete from " + TABLE_NAME + " where " + categoryIdColumn + " = '" + category.getId() + "'");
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
	/**
	 * Empties the table; the autoincrement counter SQLite keeps for the key is not reset by a
	 * plain delete.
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
