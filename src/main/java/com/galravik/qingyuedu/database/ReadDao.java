/*
 * Records which information items each user has read, in the SQLite table "read", with one text
 * row per user and item pair. insert and insertAll add pairs, find and exists look one pair up,
 * delete removes one pair and deleteAll empties the table for all users. Each method opens a
 * handle through the DatabaseManager helper and closes it before returning. No uniqueness is
 * enforced, so the same pair can be stored more than once.
 */
package com.galravik.qingyuedu.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.galravik.qingyuedu.bean.ReadBean;

import java.util.List;

public class ReadDao {

	public static final String TABLE_NAME = "read";

	private static String idColumn = "SHOW_DRAFT_ID";
	private static String informationIdColumn = "INFORMATION_ID";
	private static String userIdColumn = "USER_ID";

	/**
	 * Both ids are stored as text, so informationId 15 and userId 3 become "15" and "3", and
	 * lookups quote them the same way.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME + " (" + idColumn + " INTEGER primary key autoincrement, " 
			+ informationIdColumn + " VARCHAR(2000)," 
			+ userIdColumn + " VARCHAR(2000) )";

	DatabaseManager.DatabaseOpenHelper helper = null;

	/**
	 * find and exists read informationId at index 0 and userId at index 1, following this order.
	 */
	String selectQuery = "select " + informationIdColumn + "," + userIdColumn
			+ " from " + TABLE_NAME;

	public ReadDao(Context context) {
		helper = DatabaseManager.createHelper(context);
	}

	/**
	 * @Title: insert
	 * @Description: 插入
	 * @param @param userId
	 * @param @param informationId
	 * @return void 返回类型
	 */
	public void insert(int userId, int informationId) {
		SQLiteDatabase db = helper.getWritableDatabase();
		if (db.isOpen()) {

			try {

				// Arguments bind in column order, informationId before userId, which is the
				// reverse of the method's parameter order.
				db.execSQL(
						"insert into " + TABLE_NAME + " ("
								+ informationIdColumn + "," + userIdColumn
								+ ") values(" + "?,?)",
						new String[] { String.valueOf(informationId),
								String.valueOf(userId) });

			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				if (db != null)
					db.close();
			}
		}
	}

	/**
	 * @Title: insertAll
	 * @Description: 批量插入
	 * @param @param beans
	 * @return void 返回类型
	 */
	public void insertAll(List<ReadBean> beans) {
		SQLiteDatabase db = helper.getWritableDatabase();
		if (db.isOpen()) {
			try {
				for (int i = 0; i < beans.size(); i++) {
					ReadBean bean = beans.get(i);
					// The bean's strings are stored as given, without conversion; because each
					// statement commits alone, a failure partway through the list keeps the
					// earlier rows.
					db.execSQL("insert into " + TABLE_NAME + " ("
							+ informationIdColumn + "," + userIdColumn
							+ ") values(" + "?,?)", new String[] {
							bean.getInformationId(), bean.getUserId() });
				}
			} catch (SQLException e) {
				e.printStackTrace();

			} finally {
				if (db != null)
					db.close();
			}
		}
	}

	/**
	 * @Title: find
	 * @Description: 根据InformationId查询用户
	 * @param @param userId
	 * @param @param informationId
	 * @return ReadBean 返回类型
	 */
	public ReadBean find(int userId, int informationId) {
		ReadBean bean = new ReadBean();
		SQLiteDatabase db = helper.getReadableDatabase();
		if (db.isOpen()) {
			Cursor cursor = null;
			try {
				cursor = db.rawQuery(selectQuery + " where " + informationIdColumn + "='"
						+ String.valueOf(informationId) + "' and "
						+ userIdColumn + "='" + String.valueOf(userId) + "'", null);

				// No match gives null, not an empty bean.
				if (cursor.getCount() == 0) {
					return null;
				}

				// With duplicate pairs the loop overwrites the bean, so it holds the last row;
				// every matched row carries the same two values, so the result is the same.
				while (cursor.moveToNext()) {
					bean.setInformationId(cursor.getString(0));
					bean.setUserId(cursor.getString(1));
				}
				return bean;
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
					db.close();
				}
			}
		}
		return null;
	}

	/**
	 * @Title: exists
	 * @Description: 是否存在
	 * @param @param userId
	 * @param @param informationId
	 * @return boolean 返回类型
	 */
	public boolean exists(int userId, int informationId) {
		Cursor cursor = null;
		boolean result = false;
		ReadBean bean = new ReadBean();
		SQLiteDatabase db = helper.getReadableDatabase();
		if (db.isOpen()) {
			try {
				cursor = db.rawQuery(selectQuery + " where " + informationIdColumn + "='"
						+ String.valueOf(informationId) + "' and "
						+ userIdColumn + "='" + String.valueOf(userId) + "'", null);

				// One or more matching rows give true, and duplicates do not change the answer.
				if (cursor.getCount() == 0) {
					return false;
				}

				while (cursor.moveToNext()) {
					bean.setInformationId(cursor.getString(0));
					bean.setUserId(cursor.getString(1));
				}

				result = true;

			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
					db.close();
				}
			}
		}
		return result;
	}
	/**
	 * @Title: delete
	 * @Description: 按照userId和InformationId删除
	 * @param @param userId
	 * @param @param informationId
	 * @return boolean 返回类型
	 */
	public boolean delete(String userId, int informationId) {
		boolean result = false;
		SQLiteDatabase db = helper.getWritableDatabase();
		if (db.isOpen()) {
			try {
				// userId arrives as a String here, unlike the int used elsewhere, and is bound as
				// given; every duplicate of the pair is removed, and true is returned even when
				// nothing matched.
				db.execSQL("delete from " + TABLE_NAME + " where "
						+ informationIdColumn + " = ? and "
						+ userIdColumn + "=?", new Object[] {
						String.valueOf(informationId), String.valueOf(userId) });
				result = true;

			} catch (SQLiteException e) {
				e.printStackTrace();
			} finally {
				if (db != null)
					db.close();
			}
		}
		return result;
	}
	/**
	 * @Title: deleteAll
	 * @Description: 删除所有记录
	 * @return boolean 返回类型
	 */
	public boolean deleteAll() {
		boolean result = false;
		SQLiteDatabase db = helper.getWritableDatabase();
		if (db.isOpen()) {
			try {
				// Deletes the rows of every user, not just one.
				db.execSQL("delete from " + TABLE_NAME);
				result = true;

			} catch (SQLiteException e) {
				e.printStackTrace();
			} finally {
				if (db != null)
					db.close();
			}
		}
		return result;
	}

}
