/*
 * Integer codes for outdoor activity kinds; the fields are not final, so they cannot serve as
 * switch case labels.
 */
package com.galravik.qingyuedu.bean;

public class OutdoorType {
    public static int TYPE_OUTDOOR_GAME = 7;
    public static int TYPE_OUTDOOR_STEP = 9;
    public static int TYPE_OUTDOOR_RIDE = 11;
    public static int TYPE_OUTDOOR_ASCEND = 10;
    public static int TYPE_OUTDOOR_OTHER = 12;
}
