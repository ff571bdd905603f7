/*
 * Integer codes for each column slot. The values do not follow declaration order: fitness takes 4
 * between drive and food, and edit uses 99.
 */
package com.galravik.qingyuedu.bean;

public class ColumnType {
    //记录当前哪一栏情况
    public static int TYPE_COLUMN_HOME = 0;
    public static int TYPE_COLMN_OUTDOOR = 1;
    public static int TYPE_COLUMN_TRAVEL = 2;
    public static int TYPE_COLUMN_DRIVE = 3;
    public static int TYPE_COLUMN_FOOD = 5;
    public static int TYPE_COLUMN_FUN = 6;
    public static int TYPE_COLUMN_FITNESS = 4;  //健身

    public static int TYPE_COLUMN_EDIT = 99;
}
