package com.galravik.qingyuedu.network;

/**
 * 缓存data的类型
 */
public @interface CacheType {
    //仅访问缓存
    int ONLY_CACHED = 1;
    //仅访问服务器
    int ONLY_NETWORK = 0;
    //先访问缓存，没有时访问网络
    int CACHED_ELSE_NETWORK = 2;
    //先访问网络，失败时访问缓存
    int NETWORK_ELSE_CACHED = 3;

}
