package com.galravik.qingyuedu.image.netimagebrowser;

/**
 * 接收滑动的视图
 */
public interface ScrollListener {
}
