/*
 * Shows search results as a count header followed by one row per InformationBean, so list position
 * p shows items.get(p - 1). Each result row takes its title layout, label text, colour and icons
 * from the CategoryBean found in CategoryDao. It takes its read or unread icon from ReadDao for
 * the logged-in user. setSelectedItem redraws the list, and the next bind of the selected unread
 * row writes its read record and animates the icon. Row clicks go to OnItemClickListener with type
 * 1 or 2, taken from the category's root id.
 */
package com.galravik.qingyuedu.adapter;

import com.galravik.qingyuedu.AppConstants;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galravik.qingyuedu.R;
import com.galravik.qingyuedu.bean.CategoryBean;
import com.galravik.qingyuedu.bean.InformationBean;
import com.galravik.qingyuedu.database.CategoryDao;
import com.galravik.qingyuedu.database.ReadDao;
import com.galravik.qingyuedu.image.ImageConfig;
import com.galravik.qingyuedu.ui.activity.BaseActivity;
import com.galravik.qingyuedu.util.StringUtils;
import com.galravik.qingyuedu.util.ViewAnimUtil;

import java.util.List;

public class SearchResultAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference; setItems swaps the reference without redrawing, so callers follow it with
	 * notifyDataSetChanged.
	 */
	private List<InformationBean> items;
	private CategoryDao categoryCache;
	private InformationBean selectedItem;
	private ReadDao readStatus;

	private static final int TYPE_COUNT = 0;
	private static final int TYPE_RESULT = 1;
	private String keyword = "";
	/**
	 * Substituted into the header text; setItems keeps it, and setResultCount changes it without
	 * redrawing.
	 */
	private String resultCount = "0";
	private OnItemClickListener itemClickListener;

	public SearchResultAdapter(Context context, List<InformationBean> items) {
		this.items = items;
		this.context = context;
		categoryCache = new CategoryDao(this.context);
		readStatus = new ReadDao(this.context);
	}

	public interface OnItemClickListener {
		/**
		 * postion is the index into items, not the list position; tpye is 1 when the category's
		 * root id is 1, otherwise 2.
		 */
		void searchItemOnCLicklisenter(int postion, InformationBean bean,int tpye);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.itemClickListener = listener;
	}

	public void setSelectedItem(InformationBean bean) {
		selectedItem = bean;
		// Redrawing at once lets the selected row run its read-marking branch in getView.
		notifyDataSetChanged();
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setItems(List<InformationBean> items) {
		this.items = items;
	}

	public void setResultCount(String resultCount) {
		this.resultCount = resultCount;
	}

	@Override
	public int getCount() {
		// A null list shows nothing; otherwise one extra header row is added, so 5 results give 6
		// rows.
		return items == null ? 0 : items.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Null for the header row and for a null list.
		return items == null || position == 0 ? null : items.get(position - 1);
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
	public int getItemViewType(int position) {
		if (position == 0) {
			return TYPE_COUNT;
		} else {
			return TYPE_RESULT;
		}
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		ItemViewHolder itemViewHolder = null;
		CountViewHolder countViewHolder = null;
		// The type picks both layout and holder class. A recycled view's tag matches it because
		// the list reuses views only within the same view type.
		int type = getItemViewType(position);
		if (contentView == null) {
			switch (type) {
			case TYPE_COUNT:
				contentView = LayoutInflater
						.from(context)
						.inflate(R.layout.item_list_search_result_count,
								parent, false);
				countViewHolder = new CountViewHolder();
				countViewHolder.countText = (TextView) contentView
						.findViewById(R.id.tv_result_count);
				contentView.setTag(countViewHolder);
				break;
			case TYPE_RESULT:
				contentView = LayoutInflater.from(context).inflate(
						R.layout.item_list_search_result, parent, false);
				itemViewHolder = new ItemViewHolder();
				itemViewHolder.title = (TextView) contentView
						.findViewById(R.id.tv_content_title);
				itemViewHolder.subtitle = (TextView) contentView
						.findViewById(R.id.tv_content_title_child);
				itemViewHolder.sourceName = (TextView) contentView
						.findViewById(R.id.id_tv_all_search_channel);
				itemViewHolder.label = (TextView) contentView
						.findViewById(R.id.id_tv_all_search_label);
				itemViewHolder.sourceLogo = (ImageView) contentView
						.findViewById(R.id.id_iv_all_search_channel);
				itemViewHolder.labelIcon = (ImageView) contentView
						.findViewById(R.id.id_iv_all_search_label);
				contentView.setTag(itemViewHolder);
				break;
			default:
				break;
			}
		} else {
			switch (type) {
			case TYPE_COUNT:
				countViewHolder = (CountViewHolder) contentView.getTag();
				break;
			case TYPE_RESULT:
				itemViewHolder = (ItemViewHolder) contentView.getTag();
				break;
			default:
				break;
			}
		}

		// Computed for every row; the header gets -1 but does not use it.
		final int index = position - 1;
		switch (type) {
		case TYPE_COUNT:
			// Each occurrence of the literal "38" in the resource text becomes resultCount. The
			// header is bound even when the list is empty.
			String str = context.getString(R.string.global_search_result_count)
					.replace("38", resultCount);
			countViewHolder.countText.setText(str);
			break;
		case TYPE_RESULT:
			final InformationBean information = items.get(index);
			// An absent or empty source logo hides the image view instead of leaving a recycled
			// logo visible.
			if (information.getSourceLogo() != null
					&& !TextUtils.isEmpty(information.getSourceLogo())) {
				itemViewHolder.sourceLogo.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(
						AppConstants.PORT_SERVER_URL + information.getSourceLogo(),
						itemViewHolder.sourceLogo,
						ImageConfig.getDisplayOptions(5));
			} else {
				itemViewHolder.sourceLogo.setVisibility(View.GONE);
			}

			itemViewHolder.title.setText(information.getTitle());
			itemViewHolder.sourceName.setText(information.getSourceName());
			// Read state is keyed by the logged-in user id and the item id.
			boolean isRead = readStatus.exists(BaseActivity.getLoginUserId(),
					information.getId());
			CategoryBean categoryBean = categoryCache.findById(information
					.getCategoryId());
			// categoryBean is used without a null check, so the category id must exist in
			// CategoryDao. A template ending in "list/strategy" shows a one-line title with a
			// subtitle. Any other template hides the subtitle and allows two title lines.
			if (categoryBean.getList_template().endsWith("list/strategy")) {
				// 策略模板
				itemViewHolder.subtitle.setVisibility(View.VISIBLE);
				itemViewHolder.title.setLines(1);
				itemViewHolder.subtitle.setText(information.getSubtitle());
			} else {
				// 解析普通模板
				itemViewHolder.subtitle.setVisibility(View.GONE);
				itemViewHolder.title.setLines(2);
			}
			final String parent_tree = categoryBean.getParent_tree();
			// Integer.valueOf throws NumberFormatException on text that is not an integer; an
			// empty tree makes the category its own root. rootId decides the click type.
			final int rootId = categoryBean.getRootId();

			if (parent_tree != null && !TextUtils.isEmpty(parent_tree)) {
				// The id parsed from the parent tree selects the category that labels the row,
				// falling back to the item's own category when that id is missing.
				int categoryId = Integer.valueOf(StringUtils.getFirstCharExcluding(categoryBean.getParent_tree(),","));
				// 加载二级栏目模型
				CategoryBean bean = categoryCache.findById(categoryId);
				if (bean == null) {
					bean = categoryBean;
				}
				final String categoryName = bean.getName();
				itemViewHolder.label.setText(categoryName);
				String fontColor = bean.getFont_color();
				// Color.parseColor throws IllegalArgumentException on unparseable text; a null or
				// empty colour uses black.
				if (fontColor != null && !TextUtils.isEmpty(fontColor)) {
					itemViewHolder.label.setTextColor(Color
							.parseColor(fontColor));
				} else {
					itemViewHolder.label.setTextColor(ContextCompat.getColor(context,
							R.color.color_black_000000));
				}
				final String icon = bean.getIcon();
				final String icon_unread = bean.getIcon_unread();
				if (isRead) {
					// Clearing the bitmap first keeps a recycled row from showing the previous
					// row's icon while the new one loads.
					itemViewHolder.labelIcon.setImageBitmap(null);
					ImageLoader.getInstance().displayImage(
							AppConstants.PORT_SERVER_URL + icon, itemViewHolder.labelIcon);
				} else {
					itemViewHolder.labelIcon.setImageBitmap(null);
					// Selected and unread: this bind writes the read record and animates once;
					// later binds find it read and show the read icon directly.
					if (selectedItem != null
							&& selectedItem.getId() == information.getId()) {
						readStatus.insert(BaseActivity.getLoginUserId(),
								information.getId());
						ViewAnimUtil.playAnimation(itemViewHolder.labelIcon);
						ImageLoader.getInstance().displayImage(
								AppConstants.PORT_SERVER_URL + icon,
								itemViewHolder.labelIcon);
					} else {
						ImageLoader.getInstance().displayImage(
								AppConstants.PORT_SERVER_URL + icon_unread,
								itemViewHolder.labelIcon);
					}

				}
			} else {
				// 加载一级栏目模型
				final String categoryName = categoryBean.getName();
				// With no parent tree, the item's own category supplies name, colour and icons
				// under the same read and selected rules.
				itemViewHolder.label.setText(categoryName);
				String fontColor = categoryBean.getFont_color();
				if (fontColor != null && !TextUtils.isEmpty(fontColor)) {
					itemViewHolder.label.setTextColor(Color
							.parseColor(fontColor));
				} else {
					itemViewHolder.label.setTextColor(ContextCompat.getColor(context,
							R.color.color_black_000000));
				}
				final String icon = categoryBean.getIcon();
				final String icon_unread = categoryBean.getIcon_unread();
				if (isRead) {
					itemViewHolder.labelIcon.setImageBitmap(null);
					ImageLoader.getInstance().displayImage(
							AppConstants.PORT_SERVER_URL + icon, itemViewHolder.labelIcon);
				} else {
					itemViewHolder.labelIcon.setImageBitmap(null);
					if (selectedItem != null
							&& selectedItem.getId() == information.getId()) {
						readStatus.insert(BaseActivity.getLoginUserId(),
								information.getId());
						ViewAnimUtil.playAnimation(itemViewHolder.labelIcon);
						ImageLoader.getInstance().displayImage(
								AppConstants.PORT_SERVER_URL + icon,
								itemViewHolder.labelIcon);
					} else {
						ImageLoader.getInstance().displayImage(
								AppConstants.PORT_SERVER_URL + icon_unread,
								itemViewHolder.labelIcon);
					}
				}
			}
			// 点击条目交给回调处理，根栏目为 1 时类型传 1，否则传 2
			contentView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The listener must be set before any click, as it is called without a null
					// check; rootId, index and information are the values from this row's last
					// bind.
					if(rootId == 1){
						itemClickListener.searchItemOnCLicklisenter(index, information,1);
					}else{
						itemClickListener.searchItemOnCLicklisenter(index, information,2);
					}
				}

			});
			break;
		default:
			break;
		}

		return contentView;
	}

	static class CountViewHolder {
		/**
		 * Holds the header's text view; cached in the view tag for reuse.
		 */
		private TextView countText;

	}

	static class ItemViewHolder {
		/**
		 * Caches a result row's child views in its tag so rebinding skips findViewById.
		 */
		private TextView title;
		private TextView subtitle;
		private TextView sourceName;
		private TextView label;
		private ImageView sourceLogo;
		private ImageView labelIcon;
	}

}
