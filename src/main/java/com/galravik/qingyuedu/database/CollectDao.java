/*
 * Persists which content items each user has collected, in a SQLite table whose CREATE statement
 * is built from the column-name constants below. The two insert methods store only the item id and
 * the user id, and fill every other column with an empty string. Reads select the 18 data columns
 * through the shared querySql text and match rows by comparing quoted ids as text. Each public
 * method gets its own database handle from the helper made in the constructor and closes it before
 * returning, so calls never share an open connection. Failures are printed and turned into null or
 * false results rather than thrown.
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

public class CollectDao {

    /**
     * Column names shared by the CREATE, INSERT, SELECT and DELETE strings. The CREATE statement
     * uses IF NOT EXISTS, so renaming a constant does not change a table that already exists.
     */
    private static String showDraftId = "SHOW_DRAFT_ID";
    private static String dynamicId ="dynamicId";
    private static String channelImage ="channel_Image";
    private static String channel ="channel";
    private static String time ="time";
    private static String browseCount ="browseCount";
    private static String imageBg ="imageBg";
    private static String textContext ="textContext";
    private static String labelImage ="labelImage";
    private static String isCollection ="isCollection";
    private static String distance ="distance";
    private static String citys ="citys";
    private static String showType ="showType";
    private static String outdoorType ="outdoorType";
    private static String outdoorPlace ="outdoorPlace";
    private static String outdoorDate ="outdoorDate";
    private static String columnType ="columnType";
    private static String isRead ="isRead";
    private static String userId ="userId";

    //收藏表
    public static final String tableName = "collect";

    //创建收藏表的SQL语句
    public static final String createTableSql = "CREATE TABLE IF NOT EXISTS collect ("
            +showDraftId+" INTEGER primary key autoincrement, "
            +dynamicId+" VARCHAR(2000),"
            +channelImage+" VARCHAR(2000),"
            +channel+" VARCHAR(2000),"
            +time+" VARCHAR(2000),"
            +browseCount+" VARCHAR(2000),"
            +imageBg+" VARCHAR(2000),"
            +textContext+" VARCHAR(2000),"
            +labelImage+" VARCHAR(2000),"
            +isCollection+" VARCHAR(2000),"
            +distance+" VARCHAR(2000),"
            +citys+" VARCHAR(2000),"
            +showType+" VARCHAR(2000),"
            +outdoorType+" VARCHAR(2000),"
            +outdoorPlace+" VARCHAR(2000),"
            +outdoorDate+" VARCHAR(2000),"
            +columnType+" VARCHAR(2000),"
            +isRead+" VARCHAR(2000),"
            +userId+" VARCHAR(2000) )";
    /**
     * Helper from DatabaseManager; each method asks it for a fresh readable or writable database.
     */
    DatabaseManager.DatabaseOpenHelper dbHelper = null;

    public CollectDao(Context context) {
        dbHelper = DatabaseManager.createHelper(context);
    }

    /**
     * Adds one row for the item's id and the given user. Nothing enforces uniqueness, so calling
     * this twice for the same pair leaves two rows. isCollected still reports such a pair as true,
     * and removeCollect deletes both rows together.
     */
    public void insert(InformationBean informationBean, int mUserId){
        int informationBeanId = informationBean.getId();
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        if(sqLiteDatabase.isOpen()) {
            try {
                // The eighteen placeholders match the eighteen listed columns: the item id first,
                // sixteen empty strings for the descriptive columns, and the user id last, all
                // bound as text.
                sqLiteDatabase.execSQL("insert into "+ tableName +" ("+
                        dynamicId+","+
                        channelImage+","+
                        channel+","+
                        time+","+
                        browseCount+","+
                        imageBg+","+
                        textContext+","+
                        labelImage+","+
                        isCollection+","+
                        distance+","+
                        citys+","+
                        showType+","+
                        outdoorType+","+
                        outdoorPlace+","+
                        outdoorDate+","+
                        columnType+","+
                        isRead+","+
                        userId+") " +
                        "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                        new String[]{String.valueOf(informationBeanId),
                                "", "", "", "","","","","","","","", "", "", "","", "" ,String.valueOf(mUserId)});
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                // Closing here means the next call must reopen the database through the helper.
                if(sqLiteDatabase != null){
                    sqLiteDatabase.close();
                }
            }
        }
    }
    /**
     * Inserts one row per Collect, using its content id as the item id, with the same column
     * layout as insert.
     */
    public void insertList(List<Collect> informationBeanList, int mUserId){
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        if(sqLiteDatabase.isOpen()) {
            try {
                // Statements run one by one without an enclosing transaction. An SQLException on
                // item k stops the loop, and the items before k are already stored. An empty list
                // inserts nothing but still opens and closes the database.
                for(int i = 0; i < informationBeanList.size(); i++){
                    Collect collect =  informationBeanList.get(i);
                    // The temporary bean only carries the content id into the bound value.
                    InformationBean mInformationBean = new InformationBean();
                    mInformationBean.setId(collect.getContent_id());

                    sqLiteDatabase.execSQL("insert into "+ tableName +" ("+
                            dynamicId+","+
                            channelImage+","+
                            channel+","+
                            time+","+
                            browseCount+","+
                            imageBg+","+
                            textContext+","+
                            labelImage+","+
                            isCollection+","+
                            distance+","+
                            citys+","+
                            showType+","+
                            outdoorType+","+
                            outdoorPlace+","+
                            outdoorDate+","+
                            columnType+","+
                            isRead+","+
                            userId+") " +
                            "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                            new String[]{String.valueOf(mInformationBean.getId()),
                                    "", "", "", "","","","","","","","", "", "", "","", "" ,String.valueOf(mUserId)});
                }
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                if(sqLiteDatabase != null){
                    sqLiteDatabase.close();
                }
            }
        }
    }
    /**
     * 通过userId查询
     * */
    String querySql = "select "+
            dynamicId+","+
            channelImage+","+
            channel+","+
            time+","+
            browseCount+","+
            imageBg+","+
            textContext+","+
            labelImage+","+
            isCollection+","+
            distance+","+
            citys+","+
            showType+","+
            outdoorType+","+
            outdoorPlace+","+
            outdoorDate+","+
            columnType+","+
            isRead+","+
            userId+" from "+ tableName ;
    /**
     * Rebuilds beans from every row of the user, mapping columns by their position in querySql. It
     * returns null, not an empty list, when the user has no rows, when the database is not open,
     * or when the query throws.
     */
    public ArrayList<InformationBean> queryByUserId(int  userId){
        ArrayList<InformationBean>informationBeanArrayList = new ArrayList<InformationBean>();
        SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        if (sqLiteDatabase.isOpen()){
            try {
                // The id is wrapped in quotes, so the filter compares text against the text value
                // that insert stored. For example, user 7 becomes where userId='7'.
                cursor = sqLiteDatabase.rawQuery(querySql + " where "+CollectDao.userId+"='"+String.valueOf(userId) + "'", null);
                if (cursor.getCount() == 0){
                    // Returning from inside try still runs the finally block, so the cursor and
                    // database get closed.
                    return null;
                }
                while (cursor.moveToNext()) {
                    InformationBean informationBean = new InformationBean();
                    // Column 0 is the item id. Integer.valueOf throws NumberFormatException, which
                    // is not caught here, if the column holds non-numeric text.
                    informationBean.setId(Integer.valueOf(cursor.getString(0)));
                    SourceBean sourceBean = new SourceBean();
                    sourceBean.setIcon(cursor.getString(1));
                    sourceBean.setName(cursor.getString(2));
                    informationBean.setSource(sourceBean);

                    informationBean.setCreate_time(cursor.getString(3));
                    informationBean.setPv(cursor.getString(4));
                    informationBean.setList_pic_url(cursor.getString(5));
                    informationBean.setTitle(cursor.getString(6));
                    // Index 8 is isCollection; any text other than exactly "false" becomes true.
                    // Index 7, labelImage, is never read.
                    informationBean.setCollection(cursor.getString(8).equals("false")?false:true);

                    informationBean.setDeparture_time(cursor.getString(9));
                    informationBean.setDeparture_place(cursor.getString(10));
                    // getInt on these text columns relies on SQLite's conversion, so text that is
                    // not a number reads as 0.
                    informationBean.setCategory_id(cursor.getInt(11));
                    informationBean.setArt_type(cursor.getInt(12));

                    informationBean.setContest_city(cursor.getString(13));
                    informationBean.setContest_time(cursor.getString(14));
                    informationBean.setCategory_id(cursor.getInt(15));
                    // Index 16 is isRead, mapped the same way as isCollection. Index 17, userId,
                    // is selected but not read.
                    informationBean.setRead(cursor.getString(16).equals("false")?false:true);

                    informationBeanArrayList.add(informationBean);
                }
                return informationBeanArrayList;
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                // The cursor and the database are closed here only when rawQuery returned a
                // cursor.
                if (cursor != null) {
                    cursor.close();
                    sqLiteDatabase.close();
                }
            }
        }
        // Reached when the database was not open or an SQLException was caught.
        return null;
    }

    /**
     * 通过userId查询
     * Returns true if the item is collected by the user
     *
     * */

    public boolean isCollected(int  informationBeanId,int  userId){
        Cursor cursor = null;
        SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();
        boolean isInCollect = false;
        if (sqLiteDatabase.isOpen()){
            try {
                // Matches rows by both user id and item id, each compared as quoted text. Only the
                // row count is used; the row contents are never read.
                cursor = sqLiteDatabase.rawQuery(querySql + " where "+CollectDao.userId+"='"+String.valueOf(userId) + "' and "
                        +dynamicId+"='"+String.valueOf(informationBeanId)+"'", null);
                int count = cursor.getCount();
                // Any count above zero, including duplicates from repeated inserts, means
                // collected. A caught exception leaves the false default.
                if(count == 0){
                    isInCollect = false;
                }else {
                    isInCollect = true;
                }
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                    sqLiteDatabase.close();
                }
            }
        }
        return isInCollect;
    }

    /**
     * 删除
     * */
    public boolean removeCollect(int informationBeanId, int mUserId){
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        // Reports that the DELETE ran, not that a row existed: deleting a pair with no rows still
        // returns true. A caught SQLiteException or an unopened database returns false.
        boolean isSubmit = false;
        if(sqLiteDatabase.isOpen()){
            try{
                // Removes every row for the item and user pair, so duplicates from repeated insert
                // calls are removed together.
                sqLiteDatabase.execSQL("delete from " + CollectDao.tableName + " where " + CollectDao.dynamicId +" = '" + informationBeanId+"' and "
                        +userId +"='"+String.valueOf(mUserId) + "'");
                isSubmit = true;
            }catch (SQLiteException sqLiteException) {
                sqLiteException.printStackTrace();
            } finally {
                if (sqLiteDatabase != null){
                    sqLiteDatabase.close();
                }
            }
        }
        return isSubmit;
    }

    /**
     * 通过userId删除全部数据
     * */
    public boolean deleteByUserId(int  mUserId){
        // As in removeCollect, true means the statement executed, even when the user had no rows.
        boolean isDelete = false;
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        if(sqLiteDatabase.isOpen()) {
            try {
                // Clears all of one user's rows; rows of other users stay because the filter is
                // the quoted user id.
                sqLiteDatabase.execSQL("delete from "+tableName +" where "
                        +userId +"='"+String.valueOf(mUserId) + "'");
                isDelete = true;
            }catch (SQLiteException sqLiteException) {
                sqLiteException.printStackTrace();
            } finally {
                if (sqLiteDatabase != null){
                    sqLiteDatabase.close();
                }
            }

        }
        return isDelete;
    }
}
