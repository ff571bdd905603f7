/*
 * Full-screen popup for picking a navigation app from a grid. Call initSize first, then showAt
 * with the app list. showAt inflates a fresh content view each time, fills the grid through
 * NaviCityAdapter and shows the window at the bottom. Tapping an entry dismisses the popup and
 * reports it through naviOnClick with code 1. The cancel button and the root area only dismiss.
 */
package com.galravik.qingyuedu.ui.view.indexable;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.galravik.qingyuedu.R;
import com.galravik.qingyuedu.adapter.NaviCityAdapter;
import com.galravik.qingyuedu.bean.NaviBean;
import com.galravik.qingyuedu.listener.NaviClickListener;
import com.galravik.qingyuedu.util.DensityUtil;

import java.util.ArrayList;

/**
 * 选择用哪个地图应用导航的全屏弹窗：列出应用名和是否已安装，点一项回调naviOnClick(1, 该项)
 */
public class NaviToAppPopupWindow extends PopupWindow {

    private final Activity activity;
    /**
     * Must be set before a grid item is tapped, because the click handler calls it without a null
     * check.
     */
    private NaviClickListener listener;

    public NaviToAppPopupWindow(Activity activity) {
        this.activity = activity;
    }

    /** 在showAt之前调用，弹窗占满屏幕 */
    public void initSize() {
        // The popup gets its size only from here; showAt does not set one.
        setWidth(DensityUtil.getScreenWidth(activity));
        setHeight(DensityUtil.getScreenHeight(activity));
    }

    public void setNaviListener(NaviClickListener listener) {
        this.listener = listener;
    }

    public void showAt(View parent, ArrayList<NaviBean> apps) {
        RelativeLayout root = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.navi_popupwindow_layout, null);
        setContentView(root);
        GridView grid = (GridView) root.findViewById(R.id.id_gv_navi);
        final NaviCityAdapter adapter = new NaviCityAdapter(activity, apps, 1);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissed before the callback, so whatever the listener opens next does not sit
                // under this popup.
                dismiss();
                listener.naviOnClick(1, (NaviBean) adapter.getItem(position));
            }
        });
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        root.findViewById(R.id.call_cancel_btn).setOnClickListener(close);
        // The root fills the popup, so a tap anywhere outside the grid and its children closes it.
        root.findViewById(R.id.id_rl_navi_root).setOnClickListener(close);
        setOutsideTouchable(true);
        // Being focusable lets the window take key events such as back, which dismisses it.
        setFocusable(true);
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }
}
