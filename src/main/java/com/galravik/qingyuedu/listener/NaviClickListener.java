/*
 * Callback that reports which NaviBean was clicked, together with its position.
 */
package com.galravik.qingyuedu.listener;

import com.galravik.qingyuedu.bean.NaviBean;

public interface NaviClickListener {
    void naviOnClick(int position, NaviBean naviBean);
}
