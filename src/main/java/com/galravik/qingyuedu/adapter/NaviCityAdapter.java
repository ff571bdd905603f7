/*
 * Supplies a grid with one cell per NaviBean, showing either a navigation app name with an
 * installed marker or a city name, chosen by the displayMode given to the constructor. getView
 * reuses recycled cells through a holder attached as the view tag and reads the bean at the same
 * position that getItem returns.
 */
package com.galravik.qingyuedu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galravik.qingyuedu.R;
import com.galravik.qingyuedu.bean.NaviBean;

import java.util.ArrayList;

public class NaviCityAdapter extends BaseAdapter {

    private Context context;
    /**
     * Fixed at construction, so every cell of one adapter takes the same branch in getView.
     */
    private int displayMode;

    /**
     * Kept by reference; getCount and getView read it directly, so changes need
     * notifyDataSetChanged.
     */
    private ArrayList<NaviBean> navis;

    public NaviCityAdapter(Context context, ArrayList<NaviBean> navis, int displayMode) {
        this.context = context;
        this.navis = navis;
        this.displayMode = displayMode;
    }

    @Override
    public int getCount() {
        return navis.size();
    }

    @Override
    public Object getItem(int position) {
        return navis.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the position itself, so ids do not stay attached to a bean when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        NaviViewHolder holder = null;
        // Views are inflated and looked up only for a fresh cell; a recycled cell brings its
        // holder back through the tag.
        if (convertView == null) {
            holder = new NaviViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_girdview_navi_city, parent, false);
            holder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.tv_navi_root);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_navi_name);
            holder.installedText = (TextView) convertView.findViewById(R.id.tv_naiv_installed);
            convertView.setTag(holder);
        } else {
            holder = (NaviViewHolder) convertView.getTag();
        }
        NaviBean item = navis.get(position);
        // mode 1 lists navigation apps, otherwise cities
        if (displayMode == 1) {
            holder.nameText.setText(item.getAppName());
            if (item.isInstalled()) {
                holder.installedText.setVisibility(View.VISIBLE);
            } else {
                holder.installedText.setVisibility(View.GONE);
            }
        } else {
            // City mode never touches installedText, so it keeps its layout default; since
            // displayMode never changes, recycled cells never carry a state set by app mode.
            holder.nameText.setText(item.getCity());
        }
        return convertView;
    }

    class NaviViewHolder {

        private RelativeLayout rootLayout;
        private TextView nameText;
        private TextView installedText;

    }

}
