/*
 * Builds the SQLite open helper used by the Dao classes, which creates every table of the app's
 * one database on first open and rebuilds them when the version changes. Each createHelper call
 * returns a new helper over the same database name, and SQLiteOpenHelper decides on opening
 * whether onCreate or onUpgrade must run.
 */
package com.galravik.qingyuedu.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseManager {
    private static final String DATABASE_NAME = "wangpiaoqingyuedu";
    /**
     * Raising this value makes the next open run onUpgrade, which drops and recreates the tables,
     * so all stored rows are lost.
     */
    private static final int DATABASE_VERSION = 1;


    public static DatabaseOpenHelper createHelper(Context context) {
        // A null cursor factory makes queries return the default cursor type.
        DatabaseOpenHelper helper = new DatabaseOpenHelper(context, DATABASE_NAME,
                null, DATABASE_VERSION);
        return helper;
    }

    public static class DatabaseOpenHelper extends SQLiteOpenHelper {
        Context context;

        public DatabaseOpenHelper(Context context, String name,
                                  SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
            this.context = context;
        }

        /**
         * 数据库第一次创建时会调用这个方法
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            // Each table is created in its own try block, so a failing statement is only logged
            // and the remaining tables are still created.
            try {
                db.execSQL(ColumnDao.CREATE_TABLE_SQL);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            try {
                db.execSQL(CityDao.createTableSql);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            try {
                db.execSQL(CollectDao.createTableSql);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            try {
                db.execSQL(CategoryDao.createTableSql);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            try {
                db.execSQL(ReadDao.CREATE_TABLE);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            try {
                db.execSQL(LikeDao.CREATE_TABLE);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        /**
         * 当数据库版本升级时，onUpgrade方法会被调用 因此我们可以在这个函数中修改数据库
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // The literal names below must equal the names used by those Dao create statements, or
            // that table is not dropped before onCreate runs again.
            db.execSQL("DROP TABLE IF EXISTS " + ColumnDao.TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS city");
            db.execSQL("DROP TABLE IF EXISTS collect");
            db.execSQL("DROP TABLE IF EXISTS category");
            db.execSQL("DROP TABLE IF EXISTS read");
            db.execSQL("DROP TABLE IF EXISTS " + LikeDao.TABLE_NAME);
            onCreate(db);
        }
    }

}
