/*
 * Defines the numeric result codes used by the network layer and builds the table that maps each
 * code to its user-facing text.
 */
package com.galravik.qingyuedu.network;

import android.util.SparseArray;

/**
 * 存储业务层网络请求的错误码及数据源
 */
public class OKHttpComfig {


    public static final int OK = 0;

    //解析错误
    public static final int HTTP_PARSER_ERROR = 1001;
    //IO流错误
    public static final int HTTP_IO_ERROR = 1002;
    //无网络
    public static final int HTTP_NET_ERROR = 1003;

    /**
     * 网络请求回掉错误码表
     */
    public static SparseArray<String> HTTP_ERROR_LIST = initErrorCodes();





    public static int GET =0;
    public static int POST =1;

    /**
     * Each call builds a new SparseArray. A lookup of an unlisted code returns null.
     */
    public static SparseArray<String> initErrorCodes() {
        SparseArray<String> list = new SparseArray<String>();

        // A code not listed here maps to null.
        list.put(OK, "成功");
        list.put(HTTP_IO_ERROR, "加载失败,请稍后再试");
        list.put(HTTP_PARSER_ERROR, "加载失败,请稍后再试");
        list.put(HTTP_NET_ERROR, "木有网络了...");

        return list;
    }
}
