/*
 * Stores, per user, the columns a user sees and whether each is subscribed, in one SQLite table
 * reached through the helper from DatabaseManager. Each method gets the database from that helper,
 * runs its SQL and closes the database before returning, so no method relies on a connection left
 * open by another. Rows are matched by column id plus user id. Inserts add rows without checking
 * for existing ones, updates change only the subscribe flag, and the lookup and list methods
 * rebuild ColumnBean objects from the columns of selectSql by position.
 */
package com.galravik.qingyuedu.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.galravik.qingyuedu.bean.ColumnBean;

import java.util.ArrayList;
import java.util.List;

public class ColumnDao {
    /**
     * One helper per ColumnDao instance, built in the constructor; all methods share the single
     * database object it hands out, and each of them closes it when done.
     */
    DatabaseManager.DatabaseOpenHelper dbHelper = null;
    public final static String TABLE_NAME = "column";
    private static String draftIdColumnName = "SHOW_DRAFT_ID";
    private static String idColumnName = "COLUMN_ID";
    private static String columnNameColumnName = "COLUMN_NAME";
    private static String columnBgColumnName = "COLUMN_BG";
    private static String columnImageColumnName = "COLUMN_IMAGE";
    private static String isSubscribeColumnName = "IS_SUBSCRIBE";
    private static String userIdColumnName = "USER_ID";
    /**
     * SHOW_DRAFT_ID is the autoincrement key that keeps each inserted row distinct; no method here
     * writes or reads it. All other fields, the numeric id and subscribe flag included, are
     * VARCHAR, so they are stored and compared as text: a subscribe value of 1 is stored as "1"
     * and found by the ='1' filter.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + draftIdColumnName + " INTEGER primary key autoincrement, "//自增主键
            + idColumnName + " VARCHAR(2000),"
            + columnNameColumnName + " VARCHAR(2000),"
            + columnBgColumnName + " VARCHAR(2000),"
            + columnImageColumnName + " VARCHAR(2000),"
            + isSubscribeColumnName + " VARCHAR(2000),"
            + userIdColumnName + " VARCHAR(2000)"
            + " )";
    /**
     * The column order here fixes the cursor indexes the readers use: 0 id, 1 name, 2 banner, 3
     * image, 4 subscribe flag, 5 user id. Reordering it changes what every read method puts into
     * each field.
     */
    String selectSql = "select " + idColumnName + ","
            + columnNameColumnName + ","
            + columnBgColumnName + ","
            + columnImageColumnName + ","
            + isSubscribeColumnName + ","
            + userIdColumnName
            + " from " + TABLE_NAME;

    public ColumnDao(Context context) {
        // Building the helper does not open the database; that happens on the first
        // getReadableDatabase or getWritableDatabase call, which also runs the helper's onCreate
        // when the database is new.
        dbHelper = DatabaseManager.createHelper(context);
    }

    //添加
    public void insert(ColumnBean bean, int userId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            try {
                // Bind values are passed as strings, and the bean's banner goes into COLUMN_BG. No
                // existence check is made, so inserting the same column twice for one user leaves
                // two rows.
                db.execSQL("insert into " + TABLE_NAME + " ("
                                + idColumnName + ","
                                + columnNameColumnName + ","
                                + columnBgColumnName + ","
                                + columnImageColumnName + ","
                                + isSubscribeColumnName + ","
                                + userIdColumnName
                                + ") values(?,?,?,?,?,?)",
                        new String[]{String.valueOf(bean.getColumnId()),
                                bean.getColumnName(),
                                bean.getBanner(),
                                bean.getColumnImage(),
                                String.valueOf(bean.getMy()),
                                String.valueOf(userId)
                        });
            } catch (SQLException e) {
                // A failed insert is only logged; the caller gets no sign that the row is missing.
                e.printStackTrace();
            } finally {
                if (db != null) {
                    // Closing releases the helper's shared database; the next call reopens it
                    // through getWritableDatabase or getReadableDatabase.
                    db.close();
                }
            }
        }
    }

    public void insertAll(List<ColumnBean> list, int userId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            try {
                // Rows go in one statement at a time with no transaction: if the third of five
                // inserts throws, the first two stay stored and the last two are skipped. An empty
                // list inserts nothing but still opens and closes the database.
                for (int i = 0; i < list.size(); i++) {
                    ColumnBean bean = list.get(i);
                    db.execSQL("insert into " + TABLE_NAME + " ("
                                    + idColumnName + ","
                                    + columnNameColumnName + ","
                                    + columnBgColumnName + ","
                                    + columnImageColumnName + ","
                                    + isSubscribeColumnName + ","
                                    + userIdColumnName
                                    + ") values(?,?,?,?,?,?)",
                            new String[]{String.valueOf(bean.getColumnId()),
                                    bean.getColumnName(),
                                    bean.getBanner(),
                                    bean.getColumnImage(),
                                    String.valueOf(bean.getMy()),
                                    String.valueOf(userId)
                            });
                }
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }
    }

    //修改
    public Boolean updateSubscribe(ColumnBean bean, int userId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            try {
                // Matches on both column id and user id, so other users' rows for the same column
                // keep their flag.
                db.execSQL("Update " + TABLE_NAME + " set "
                                + isSubscribeColumnName + " = ?"
                                + " where "
                                + idColumnName + "=?"
                                + " and "
                                + userIdColumnName + "=?",
                        new String[]{String.valueOf(bean.getMy()), String.valueOf(bean.getColumnId()), String.valueOf(userId)});
                // True once the update ran, even if it matched no row. An update that threw or a
                // database that is not open gives false.
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }
        return false;
    }

    public Boolean updateSubscribeAll(List<ColumnBean> list, int userId) {
        // Only columns already stored for this user are updated. Ids with no stored row are
        // skipped and never inserted. They are looked up first, because findColumn closes the
        // shared database.
        List<ColumnBean> stored = new ArrayList<ColumnBean>();
        for (ColumnBean bean : list) {
            if (findColumn(bean, userId) != null) {
                stored.add(bean);
            }
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            try {
                for (int i = 0; i < stored.size(); i++) {
                    ColumnBean bean = stored.get(i);
                    db.execSQL("Update " + TABLE_NAME + " set "
                                    + isSubscribeColumnName + " = ?"
                                    + " where "
                                    + idColumnName + "=? "
                                    + " and "
                                    + userIdColumnName + "=?",
                            new String[]{String.valueOf(bean.getMy()), String.valueOf(bean.getColumnId()), String.valueOf(userId)});
                }
                // As in updateSubscribe, true only when every update ran.
                return true;
            } catch (Exception e) {
                // Any Exception is caught here, not only SQLException, so an error thrown while
                // reading a bean also ends in false, after the updates before it have already been
                // applied.
                e.printStackTrace();
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }
        return false;
    }

    //查询
    public ColumnBean findColumn(ColumnBean bean, int userId) {
        // Gives null when no row matches or the query throws; otherwise a new bean filled from the
        // stored row. The uid is not set here, unlike in the list methods.
        ColumnBean result = null;
        ColumnBean ret = new ColumnBean();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db.isOpen()) {
            Cursor cursor = null;
            try {
                cursor = db.rawQuery(selectSql + " where "
                        + idColumnName + "='" + String.valueOf(bean.getColumnId()) + "'"
                        + " and " + userIdColumnName + "='" + String.valueOf(userId) + "'", null);
                if (cursor.getCount() == 0) {
                    // Returning here still runs the finally block, which closes the cursor and the
                    // database.
                    return result;
                }
                // If duplicate inserts left several rows, each pass overwrites the same bean, so
                // the last row read is the one returned.
                while (cursor.moveToNext()) {
                    // COLUMN_ID is stored as text and parsed back with Integer.valueOf; getInt on
                    // index 4 turns the stored flag text back into a number.
                    ret.setColumnId(Integer.valueOf(cursor.getString(0)));
                    ret.setColumnName(cursor.getString(1));
                    ret.setBanner(cursor.getString(2));
                    ret.setColumnImage(cursor.getString(3));
                    ret.setMy(cursor.getInt(4));
                }
                result = ret;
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

    public ArrayList<ColumnBean> listByUser(int userId) {
        // Returns null, not an empty list, both when the user has no rows and when the query
        // throws, so callers must check for null.
        ArrayList<ColumnBean> result = null;
        ArrayList<ColumnBean> list = new ArrayList<ColumnBean>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db.isOpen()) {
            Cursor cursor = null;
            try {
                cursor = db.rawQuery(selectSql + " where "
                        + userIdColumnName + "='" + String.valueOf(userId) + "'", null);
                if (cursor.getCount() == 0) {
                    return null;
                }
                while (cursor.moveToNext()) {
                    ColumnBean ret = new ColumnBean();
                    ret.setColumnId(Integer.valueOf(cursor.getString(0)));
                    ret.setColumnName(cursor.getString(1));
                    ret.setBanner(cursor.getString(2));
                    ret.setColumnImage(cursor.getString(3));
                    ret.setMy(cursor.getInt(4));
                    // Unlike findColumn, each bean also gets the user id read from index 5.
                    ret.setUid(cursor.getString(5));
                    list.add(ret);
                }
                result = list;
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

    public boolean existsForUser(int userId) {
        boolean exists = false;
        Cursor cursor = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db.isOpen()) {
            try {
                cursor = db.rawQuery(selectSql + " where "
                        + userIdColumnName + "='" + String.valueOf(userId) + "'", null);
                // Any stored row for the user counts, whatever its subscribe flag; false also
                // comes back when the query throws.
                if (cursor != null && cursor.getCount() != 0) {
                    exists = true;
                }
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                    db.close();
                }
            }
        }
        return exists;
    }

    // 查询我订阅的专栏
    public ArrayList<ColumnBean> listSubscribed(int userId) {
        ArrayList<ColumnBean> result = null;
        ArrayList<ColumnBean> list = new ArrayList<ColumnBean>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db.isOpen()) {
            Cursor cursor = null;
            try {
                // Only rows whose flag is exactly the text "1" match; rows with "0" belong to
                // listUnsubscribed, and a row holding any other value appears in neither list.
                cursor = db.rawQuery(selectSql + " where "
                        + isSubscribeColumnName + "='1'" + " and " + userIdColumnName + "='" + String.valueOf(userId) + "'", null);
                if (cursor.getCount() == 0) {
                    return null;
                }
                while (cursor.moveToNext()) {
                    ColumnBean ret = new ColumnBean();
                    ret.setColumnId(Integer.valueOf(cursor.getString(0)));
                    ret.setColumnName(cursor.getString(1));
                    ret.setBanner(cursor.getString(2));
                    ret.setColumnImage(cursor.getString(3));
                    ret.setMy(cursor.getInt(4));
                    ret.setUid(cursor.getString(5));
                    list.add(ret);
                }
                result = list;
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

    // 查询我未订阅的专栏
    public ArrayList<ColumnBean> listUnsubscribed(int userId) {
        ArrayList<ColumnBean> result = null;
        ArrayList<ColumnBean> list = new ArrayList<ColumnBean>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db.isOpen()) {
            Cursor cursor = null;
            try {
                // Same as listSubscribed with the flag "0"; no matching row again gives null
                // rather than an empty list.
                cursor = db.rawQuery(selectSql + " where " + isSubscribeColumnName
                        + "='0'" + " and " + userIdColumnName + "='" + String.valueOf(userId) + "'", null);
                if (cursor.getCount() == 0) {
                    return null;
                }
                while (cursor.moveToNext()) {
                    ColumnBean ret = new ColumnBean();
                    ret.setColumnId(Integer.valueOf(cursor.getString(0)));
                    ret.setColumnName(cursor.getString(1));
                    ret.setBanner(cursor.getString(2));
                    ret.setColumnImage(cursor.getString(3));
                    ret.setMy(cursor.getInt(4));
                    ret.setUid(cursor.getString(5));
                    list.add(ret);
                }
                result = list;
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

    //删除
    public boolean deleteColumn(ColumnBean bean) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            try {
                // Matches on COLUMN_ID alone, so the column is removed for every user that stored
                // it. True means the statement ran, even if no row was deleted.
                db.execSQL("delete from " + TABLE_NAME + " where " + idColumnName + " = " + "'" + bean.getColumnId() + "'");
                return true;
            } catch (SQLiteException e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }
        return false;
    }

    public boolean deleteByUser(int userId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            try {
                // Removes every row of the user, subscribed or not, and returns true even when the
                // user had no rows.
                db.execSQL("delete from " + TABLE_NAME + " where "
                        + userIdColumnName + "='" + String.valueOf(userId) + "'");
                return true;
            } catch (SQLiteException e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }
        return false;
    }
}
