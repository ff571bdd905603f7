/*
 * Fills a grid with one cell per ColumnBean, showing the column name and a logo image. For each
 * cell, getView looks up the CategoryBean with the column's id through a CategoryDao created once
 * in the constructor. It then has the shared ImageLoader fetch that category's logo from the
 * server URL prefix. Each cell's child views are cached in a ViewHolder kept as the view tag, so
 * the layout is inflated only for a fresh view.
 */
package com.galravik.qingyuedu.adapter;

import com.galravik.qingyuedu.AppConstants;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galravik.qingyuedu.R;
import com.galravik.qingyuedu.bean.CategoryBean;
import com.galravik.qingyuedu.bean.ColumnBean;
import com.galravik.qingyuedu.database.CategoryDao;
import com.galravik.qingyuedu.image.ImageConfig;

import java.util.ArrayList;

public class ColumnAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference, not copied, so the caller's later changes to this list show after the
	 * next notifyDataSetChanged.
	 */
	private ArrayList<ColumnBean> columns;
	private CategoryDao categoryCache;

	public ColumnAdapter(Context mContext, ArrayList<ColumnBean> list) {
		this.context = mContext;
		this.columns = list;

		categoryCache = new CategoryDao(mContext);
	}

	@Override
	public int getCount() {
		return columns.size();
	}

	@Override
	public Object getItem(int position) {
		return columns.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (contentView == null) {
			viewHolder = new ViewHolder();
			contentView = LayoutInflater
					.from(context)
					.inflate(
							R.layout.item_girdview_outdoor_screen,
							parent, false);
			viewHolder.container = (RelativeLayout) contentView
					.findViewById(R.id.id_rl_outdoor_screen);
			viewHolder.icon = (ImageView) contentView
					.findViewById(R.id.id_iv_outdoor_screen_icon);
			viewHolder.name = (TextView) contentView
					.findViewById(R.id.id_tv_outdoor_screen_name);
			contentView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) contentView.getTag();
		}
		ColumnBean columnBean = columns.get(position);
		// The logo comes from the category record, not the column bean; the result is used without
		// a null check, so every column id must exist in CategoryDao.
		CategoryBean bean = categoryCache.findById(columnBean.getColumnId());
		String logo = bean.getLogo();
		// The logo path is appended to PORT_SERVER_URL, e.g. logo "a/b.png" loads PORT_SERVER_URL
		// + "a/b.png".
		ImageLoader.getInstance().displayImage(AppConstants.PORT_SERVER_URL + logo,
				viewHolder.icon, ImageConfig.getDisplayOptions(4));
		viewHolder.name.setText(columnBean.getColumnName());
		return contentView;
	}

	class ViewHolder {
		private RelativeLayout container;
		private ImageView icon;
		private TextView name;

	}
}
