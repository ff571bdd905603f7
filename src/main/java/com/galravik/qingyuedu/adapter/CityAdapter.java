/*
 * Adapts a list of City objects into rows that show each city's name, and forwards a row click to
 * a listener along with the row position and city.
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
import com.galravik.qingyuedu.bean.City;

import java.util.ArrayList;

/**
 * 搜索城市列表
 */
public class CityAdapter extends BaseAdapter {

    private Context context;

    private ArrayList<City> cities;

    private OnCityClickListener clickListener;

    /**
     * The list is kept by reference, so changes the caller makes to it show up the next time the
     * list view asks for counts or rows.
     */
    public CityAdapter(Context context, final ArrayList<City> cities) {
        this.context = context;
        this.cities = cities;
    }

    /**
     * Only swaps the reference. The view shows the new list after the caller calls
     * notifyDataSetChanged.
     */
    public void setCities(ArrayList<City> cities) {
        this.cities = cities;
    }

    public void setOnCityClickListener(OnCityClickListener cityOnClicklisenter) {
        this.clickListener = cityOnClicklisenter;
    }

    public interface OnCityClickListener {
        public void searchCityOnCLicklisenter(int position, City city);
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public Object getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        ViewHolder holder = null;
        // A new row is inflated, with its views cached in a ViewHolder tag, only when no recycled
        // row is passed in.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.list_item_search_city, arg2, false);
            holder.rootView = (RelativeLayout) convertView
                    .findViewById(R.id.id_rl_city_search_root);
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.id_tv_city_search);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final City city = cities.get(position);
        holder.nameView.setText(city.getName());

        // The click listener is replaced on every bind, so a recycled row reports its current
        // position and city. setOnCityClickListener must be called before any row is clicked,
        // because the listener is used without a null check.
        holder.rootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clickListener.searchCityOnCLicklisenter(position, city);
            }
        });

        return convertView;
    }

    class ViewHolder {
        private RelativeLayout rootView;
        private TextView nameView;
    }
}
