/*
 * Keeps a per-user list of liked items in the SQLite table "like", reached through the helper from
 * DatabaseManager. Rows are written by insert and insertAll, read back by findByUserId, checked by
 * existsDynamic and removed by deleteByDynamic or deleteByUserId. Each method gets its own
 * database handle from the helper and closes it before returning, so calls do not share an open
 * connection. The writers fill only the item id and the user id and put empty strings in the other
 * sixteen text columns, so rows read back carry mostly empty fields.
 */
package com.galravik.qingyuedu.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.galravik.qingyuedu.bean.Collect;
import com.galravik.qingyuedu.bean.InformationBean;
import com.galravik.qingyuedu.bean.SourceBean;

import java.util.ArrayList;
import java.util.List;

public class LikeDao {

	public static final String TABLE_NAME = "like";

	private static String idColumn = "SHOW_DRAFT_ID";
	private static String dynamicIdColumn = "dynamicId";
	private static String channelImageColumn = "channel_Image";
	private static String channelColumn = "channel";
	private static String timeColumn = "time";
	private static String browseCountColumn = "browseCount";
	private static String imageBgColumn = "imageBg";
	private static String textContextColumn = "textContext";
	private static String labelImageColumn = "labelImage";
	private static String isCollectionColumn = "isCollection";
	private static String distanceColumn = "distance";
	private static String citysColumn = "citys";
	private static String showTypeColumn = "showType";
	private static String outdoorTypeColumn = "outdoorType";
	private static String outdoorPlaceColumn = "outdoorPlace";
	private static String outdoorDateColumn = "outdoorDate";
	private static String columnTypeColumn = "columnType";
	private static String isReadColumn = "isRead";
	private static String userIdColumn = "userId";

	/**
	 * Every value column is text, so ids and flags are stored as decimal strings; user id 42 is
	 * kept as "42", and the queries below compare against quoted strings to match that form.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME + " (" + idColumn + " INTEGER primary key autoincrement, " 
			+ dynamicIdColumn + " VARCHAR(2000)," 
			+ channelImageColumn + " VARCHAR(2000)," 
			+ channelColumn + " VARCHAR(2000)," 
			+ timeColumn + " VARCHAR(2000)," 
			+ browseCountColumn+ " VARCHAR(2000)," 
			+ imageBgColumn + " VARCHAR(2000)," 
			+ textContextColumn + " VARCHAR(2000)," 
			+ labelImageColumn+ " VARCHAR(2000)," 
			+ isCollectionColumn+ " VARCHAR(2000)," 
			+ distanceColumn+ " VARCHAR(2000)," 
			+ citysColumn+ " VARCHAR(2000)," 
			+ showTypeColumn + " VARCHAR(2000)," 
			+ outdoorTypeColumn+ " VARCHAR(2000)," 
			+ outdoorPlaceColumn+ " VARCHAR(2000)," 
			+ outdoorDateColumn+ " VARCHAR(2000)," 
			+ columnTypeColumn+ " VARCHAR(2000)," 
			+ isReadColumn+ " VARCHAR(2000),"
			+ userIdColumn+ " VARCHAR(2000) )";

	DatabaseManager.DatabaseOpenHelper helper = null;

	/**
	 * The column order here fixes the cursor indexes used in findByUserId: index 0 is dynamicId, 8
	 * isCollection, 16 isRead and 17 userId, so reordering this list shifts every getter there.
	 */
	String selectQuery = "select " + dynamicIdColumn + ","
			+ channelImageColumn + "," + channelColumn + "," + timeColumn
			+ "," + browseCountColumn + "," + imageBgColumn + ","
			+ textContextColumn + "," + labelImageColumn + ","
			+ isCollectionColumn + "," + distanceColumn + "," + citysColumn
			+ "," + showTypeColumn + "," + outdoorTypeColumn + ","
			+ outdoorPlaceColumn + "," + outdoorDateColumn + ","
			+ columnTypeColumn + "," + isReadColumn + "," + userIdColumn
			+ " from " + TABLE_NAME;

	public LikeDao(Context context) {
		helper = DatabaseManager.createHelper(context);
	}

	/**
	 * @Title: insert
	 * @Description: 插入
	 * @param @param bean
	 * @param @param userId
	 * @return void 返回类型
	 */
	public void insert(InformationBean bean, int userId) {
		SQLiteDatabase db = helper.getWritableDatabase();
		if (db.isOpen()) {

			try {
				// The 18 placeholders line up with the 18 listed columns; only the first (the bean
				// id as dynamicId) and the last (userId) carry data, and the 16 in between are
				// bound to empty strings.
				db.execSQL("insert into " + TABLE_NAME + " (" 
						+ dynamicIdColumn + ","
						+ channelImageColumn + "," 
						+ channelColumn + "," 
						+ timeColumn + "," 
						+ browseCountColumn + ","
						+ imageBgColumn + ","
						+ textContextColumn + "," 
						+ labelImageColumn + ","
						+ isCollectionColumn + "," 
						+ distanceColumn + ","
						+ citysColumn + ","
						+ showTypeColumn + "," 
						+ outdoorTypeColumn + ","
						+ outdoorPlaceColumn + "," 
						+ outdoorDateColumn
						+ "," + columnTypeColumn + "," 
						+ isReadColumn + ","
						+ userIdColumn
						+ ") values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", 
						new String[] {
								String.valueOf(bean.getId()),
								"",
								"",
								"",
								"",
								"",
								"",
								"",
								"",
								"",
								"",
								"",
								"",
								"",
								"",
								"",
								"",
								String.valueOf(userId)});

			} catch (SQLException e) {
				// A failed insert is only logged, and the caller gets no signal of it.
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
	 * @param @param userId
	 * @return void 返回类型
	 */
	public void insertAll(List<Collect> beans, int userId) {
		SQLiteDatabase db = helper.getWritableDatabase();
		if (db.isOpen()) {
			try {
				// Each statement commits on its own, so an SQLException partway through stops the
				// loop but keeps the rows already written; an empty list writes nothing.
				for (int i = 0; i < beans.size(); i++) {
					
					Collect bean = beans.get(i);
					// The content_id of each Collect is passed through a fresh InformationBean and
					// then stored as dynamicId, the same way insert stores the bean id.
					InformationBean information = new InformationBean();
					information.setId(bean.getContent_id());
					db.execSQL("insert into " + TABLE_NAME + " ("
							+ dynamicIdColumn + ","
							+ channelImageColumn + ","
							+ channelColumn + ","
							+ timeColumn + ","
							+ browseCountColumn + ","
							+ imageBgColumn + ","
							+ textContextColumn + ","
							+ labelImageColumn + ","
							+ isCollectionColumn + ","
							+ distanceColumn + ","
							+ citysColumn + ","
							+ showTypeColumn + ","
							+ outdoorTypeColumn + ","
							+ outdoorPlaceColumn + ","
							+ outdoorDateColumn + ","
							+ columnTypeColumn + ","
							+ isReadColumn + ","
							+ userIdColumn
							+ ") values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", 
							new String[] {
									String.valueOf(information.getId()),
									"",
									"",
									"",
									"",
									"",
									"",
									"",
									"",
									"",
									"",
									"",
									"",
									"",
									"",
									"",
									"",
									String.valueOf(userId)});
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
	 * @Title: findByUserId
	 * @Description: 根据userId获取所有
	 * @param @param userId
	 * @return ArrayList<InformationBean> 返回类型
	 */
	public ArrayList<InformationBean> findByUserId(int userId) {
		ArrayList<InformationBean> beans = new ArrayList<InformationBean>();
		SQLiteDatabase db = helper.getReadableDatabase();
		if (db.isOpen()) {
			Cursor cursor = null;
			try {
				// The user id is matched as quoted text, the same form insert writes, so user 7
				// matches rows whose userId is "7".
				cursor = db.rawQuery(selectQuery + " where " + userIdColumn + "='"
						+ String.valueOf(userId) + "'", null);

				// No rows gives null rather than an empty list, so callers must check for null;
				// returning here still runs the finally block that closes the cursor and the
				// database.
				if (cursor.getCount() == 0) {
					return null;
				}

				while (cursor.moveToNext()) {
					InformationBean bean = new InformationBean();
					// dynamicId was written with String.valueOf, so parsing it back gives the
					// original int id.
					bean.setId(Integer.valueOf(cursor.getString(0)));
					SourceBean sourceBean = new SourceBean();
					sourceBean.setIcon(cursor.getString(1));
					sourceBean.setName(cursor.getString(2));
					bean.setSource(sourceBean);
					bean.setCreate_time(cursor.getString(3));
					bean.setPv(cursor.getString(4));
					bean.setList_pic_url(cursor.getString(5));
					bean.setTitle(cursor.getString(6));
					// Only the text "true" reads as true; the empty string written by insert
					// reads as false.
					bean.setCollection(cursor.getString(8).equals("true"));
					// Index 7, labelImage, is skipped, and reading continues from distance.
					bean.setDeparture_time(cursor.getString(9));
					bean.setDeparture_place(cursor.getString(10));
					bean.setCategory_id(cursor.getInt(11));
					bean.setArt_type(cursor.getInt(12));
					bean.setContest_city(cursor.getString(13));
					bean.setContest_time(cursor.getString(14));
					// This second call replaces the category_id set from showType at index 11, so
					// the columnType column decides the final value.
					bean.setCategory_id(cursor.getInt(15));
					bean.setRead(cursor.getString(16).equals("true"));

					beans.add(bean);

				}
				return beans;
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
					db.close();
				}
			}
		}
		// Reached when the database was not open or an SQLException was caught.
		return null;
	}

	/**
	 * True when the user has a row with this dynamicId; false when none does or on an SQL error.
	 */
	public boolean existsDynamic(int dynamicId, int userId) {
		Cursor cursor = null;
		boolean result = false;
		SQLiteDatabase db = helper.getReadableDatabase();
		if (db.isOpen()) {
			try {
				// dynamicId is inlined as a quoted literal while userId is bound through ?; both
				// end up compared as text against the stored strings.
				cursor = db.rawQuery(selectQuery + " where " + dynamicIdColumn
						+ "='" + String.valueOf(dynamicId) + "'" + " and " + userIdColumn + " = ?",
						new String[]{String.valueOf(userId)});
				int count = cursor.getCount();
				if (count == 0) {
					return false;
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
		// Stays false when the database was not open or the query failed.
		return result;
	}

	/**
	 * @Title: deleteByDynamic
	 * @Description: 根据Id删除信息
	 * @param @param dynamicId
	 * @param @param userId
	 * @return boolean 返回类型
	 */
	public boolean deleteByDynamic(int dynamicId, int userId) {
		boolean result = false;
		SQLiteDatabase db = helper.getWritableDatabase();
		if (db.isOpen()) {
			try {
				// Removes every row of this user with that dynamicId, so duplicates left by
				// repeated inserts all go in one call.
				db.execSQL("delete from " + TABLE_NAME + " where " + dynamicIdColumn
						+ " = '" + dynamicId + "' and " + userIdColumn + "='"
						+ String.valueOf(userId) + "'");
				// True means the statement ran, not that a row was removed: a dynamicId with no
				// matching row still returns true.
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
	 * @Title: deleteByUserId
	 * @Description: 根据userId删除所有信息
	 * @param @param userId
	 * @return boolean 返回类型
	 */
	public boolean deleteByUserId(int  userId) {
		boolean result = false;
		SQLiteDatabase db = helper.getWritableDatabase();
		if (db.isOpen()) {
			try {
				// Clears this user's whole list and leaves other users' rows; true again only
				// means the statement executed.
				db.execSQL("delete from " + TABLE_NAME + " where "
						+ userIdColumn + "='" + String.valueOf(userId) + "'");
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
