package com.galravik.qingyuedu.network;

import android.content.Context;

import okhttp3.Callback;

import java.util.Map;

/**
     * 网络请求的工具类，把方法的具体实现交给BaseApiClient类来处理
     */
    public class OKHttpUtil {

        /**
         * 后台返回String结果 开发者自己解析
         * @param context
         * @param type
         * @param url
         * @param params
         * @param callback
         * @param mClaz
         * @param <T>
         */
        public static <T> void doAsynRequestForString(Context context, int type, String url, Map<String, String> params,int cacheType,
                                                      OKHttpCallBack<T> callback, Class<T> mClaz) {

            // String mode wraps the raw result in StringDateResult, so mClaz must be
            // StringDateResult.class for the cast to hold.
            AsyncCallBack<T> okCallBack = new AsyncCallBack<T>(context, callback,mClaz);
            okCallBack.setBackStringResult(true);
            BaseApiClient.getInstance(context).doAsynRequest(context,type, url, params,cacheType, okCallBack);
        }


        /**
         * cacheType 缓存方式（仅缓存 ，CacheType.ONLY_CACHED）
         * @param context
         * @param type
         * @param url
         * @param params
         * @param callback
         * @param mClaz class<T>
         * @param <T>  T
         */
        public static <T> void doAsynRequest(Context context, int type, String url, Map<String, String> params,int cacheType,
                                             OKHttpCallBack<T> callback, Class<T> mClaz) {

            // The context is also the request tag, so passing the same context to cancelCall
            // targets these calls. A cancelled call produces no failure callback.
            AsyncCallBack<T> okCallBack = new AsyncCallBack<T>(context, callback,mClaz);

            BaseApiClient.getInstance(context).doAsynRequest(context,type, url, params,cacheType, okCallBack);
        }




        /**
         * 按tag取消相关的网络请求
         * @param context
         * @param tag
         */
        public static void cancelCall(Context context,Object tag ) {
            BaseApiClient.getInstance(context).cancelCall(tag);
        }

        /**
         * The caller's Callback gets the raw response directly, with none of the parsing or error
         * mapping in AsyncCallBack.
         */
        public static void downloadAsyn(Context context, String url ,Callback callback){
            BaseApiClient.getInstance(context).downloadAsyn(url,callback);
        }

    }
