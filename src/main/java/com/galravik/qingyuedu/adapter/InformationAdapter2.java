/*
 * Shows search results as a list whose row 0 is a count header and whose other rows are
 * InformationBeans shifted by one, so row 3 shows items.get(2). Binding a result row reads the
 * item's category from CategoryDao to pick the title layout, label text, label colour and label
 * icons, and reads ReadDao to choose the read or unread icon. setSelectedItem marks one item, and
 * the next bind of that unread row records it as read, animates the icon and shows the read icon.
 * Clicks go to OnItemClickListener with mode 1 or 2, taken from the category's root id.
 */
package com.galravik.qingyuedu.adapter;

import com.galravik.qingyuedu.AppConstants;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InformationAdapter2 extends BaseAdapter {
	private Context context;
	/**
	 * Kept by reference: clear() empties this same object, so the caller's list is emptied as
	 * well.
	 */
	private ArrayList<InformationBean> items;
	/**
	 * Matched against each bound row by id, not by reference.
	 */
	private InformationBean selectedItem;

	private OnItemClickListener itemClickListener;

	private CategoryDao categoryCache;
	private ReadDao readStatus;
	private String keyword = "";
	/**
	 * Substituted into the header text; reset to "0" by setItems and replaced by setResultCount.
	 */
	private String resultCount = "0";

	public InformationAdapter2(Context context,
			ArrayList<InformationBean> items) {
		this.context = context;
		this.items = items;
		categoryCache = new CategoryDao(this.context);
		readStatus = new ReadDao(this.context);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.itemClickListener = listener;
	}

	// 用来记录当前的选中item对象
	public void setSelectedItem(InformationBean bean) {
		selectedItem = bean;
		// Redrawing at once lets the selected row run its read-marking branch in getView.
		notifyDataSetChanged();
	}

	public void setItems(ArrayList<InformationBean> items) {
		this.items = items;
		// setItems resets the count, so setResultCount must be called after it. setResultCount
		// does not redraw, so the count shows on the next notifyDataSetChanged.
		resultCount = "0";
		notifyDataSetChanged();
	}

	public void clear() {
		items.clear();
		notifyDataSetChanged();
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setResultCount(String resultCount) {
		this.resultCount = resultCount;
	}

	@Override
	public int getCount() {
		// One extra row for the count header, so an empty list still reports 1 row.
		return items.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Position 0 is the header and has no bean behind it.
		return position == 0 ? null : items.get(position - 1);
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
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public View getView(final int position, View contentView, ViewGroup parent) {
		ItemViewHolder itemViewHolder = null;
		CountViewHolder countViewHolder = null;
		int layoutType = getItemViewType(position);
		// A fresh view gets a new holder of the row's type. A recycled view's tag is cast to that
		// type, which holds because the list reuses a view only for the same view type.
		if (contentView == null) {
			switch (layoutType) {
			case 0:
				countViewHolder = new CountViewHolder();
				contentView = LayoutInflater.from(context).inflate(
						R.layout.list_item_outdoor_search_cont, parent, false);
				countViewHolder.countView = (TextView) contentView
						.findViewById(R.id.id_tv_common_search_count);
				contentView.setTag(countViewHolder);
				break;
			case 1:
				itemViewHolder = new ItemViewHolder();
				contentView = LayoutInflater.from(context).inflate(
						R.layout.item_list_search_result, parent, false);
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
			switch (layoutType) {
			case 0:
				countViewHolder = (CountViewHolder) contentView.getTag();
				break;
			case 1:
				itemViewHolder = (ItemViewHolder) contentView.getTag();
				break;
			default:
				break;
			}
		}

		// With an empty list nothing is bound, so the header keeps whatever text its layout or an
		// earlier bind left in it.
		if (items != null && items.size() > 0) {
			switch (layoutType) {
			case 0:
				// Every occurrence of the literal text "38" in the resource string is replaced;
				// e.g. resultCount "12" turns each "38" into "12".
				String str = context.getString(
						R.string.global_search_result_count).replace("38",
						resultCount);
				countViewHolder.countView.setText(str);
				break;
			case 1:
				// 搜索后的条目展示
				final int index = position - 1;
				final InformationBean information = items.get(index);
				// An absent or empty logo hides the image view, so a recycled row cannot keep
				// showing the previous row's logo.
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
				// Read state is keyed by the logged-in user id together with the item id.
				boolean isRead = readStatus.exists(BaseActivity.getLoginUserId(),
						information.getId());
				CategoryBean categoryBean = categoryCache
						.findById(information.getCategoryId());
				// categoryBean is used without a null check, so the item's category id must exist
				// in CategoryDao. Templates ending in "list/strategy" get a one-line title and a
				// visible subtitle. Other templates hide the subtitle and allow two title lines.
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
				// rootId is parsed with Integer.valueOf, which throws NumberFormatException on
				// text that is not an integer; an empty tree makes the category its own root.
				// rootId decides the click mode.
				final int rootId = categoryBean.getRootId();

				if (parent_tree != null && !TextUtils.isEmpty(parent_tree)) {
					// The id parsed from the parent tree names the category that labels the row.
					// If that id is not in CategoryDao, the item's own category is used instead.
					int categoryId = Integer.valueOf(StringUtils
							.getFirstCharExcluding(
									categoryBean.getParent_tree(), ","));
					// 加载二级栏目模型

					CategoryBean bean = categoryCache.findById(categoryId);
					if (bean == null) {
						bean = categoryBean;
					}
					final String categoryName = bean.getName();
					itemViewHolder.label.setText(categoryName);

					String fontColor = bean.getFont_color();
					// Color.parseColor throws IllegalArgumentException on text it cannot parse; a
					// null or empty colour falls back to black.
					if (fontColor != null && !TextUtils.isEmpty(fontColor)) {
						itemViewHolder.label.setTextColor(Color
								.parseColor(fontColor));
					} else {
						itemViewHolder.label
								.setTextColor(ContextCompat.getColor(context,
										R.color.color_black_000000));
					}

					final String icon = bean.getIcon();
					final String icon_unread = bean.getIcon_unread();
					if (isRead) {
						// Clearing the bitmap first stops a recycled row from showing the previous
						// row's icon while the new one loads.
						itemViewHolder.labelIcon.setImageBitmap(null);
						ImageLoader.getInstance().displayImage(
								AppConstants.PORT_SERVER_URL + icon,
								itemViewHolder.labelIcon);
					} else {
						itemViewHolder.labelIcon.setImageBitmap(null);
						// An unread, selected item writes its read record on this bind, so later
						// binds take the isRead branch and skip the animation. E.g.
						// setSelectedItem on id 7 redraws; row 7 inserts its record and animates
						// once.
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
					// With no parent tree, the item's own category supplies the name, colour and
					// icons, bound by the same read, selected and unread rules as above.
					itemViewHolder.label.setText(categoryName);

					String fontColor = categoryBean.getFont_color();
					if (fontColor != null && !TextUtils.isEmpty(fontColor)) {
						itemViewHolder.label.setTextColor(Color
								.parseColor(fontColor));
					} else {
						itemViewHolder.label
								.setTextColor(ContextCompat.getColor(context,
										R.color.color_black_000000));
					}
					final String icon = categoryBean.getIcon();
					final String icon_unread = categoryBean.getIcon_unread();
					if (isRead) {
						itemViewHolder.labelIcon.setImageBitmap(null);
						ImageLoader.getInstance().displayImage(
								AppConstants.PORT_SERVER_URL + icon,
								itemViewHolder.labelIcon);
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

				// 点击条目交给回调处理，根栏目为 1 时模式传 1，否则传 2
				contentView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// setOnItemClickListener must be called before any row is clicked, because
						// the listener is used without a null check. rootId, index and information
						// are the values captured when this row was last bound.
						if (rootId == 1) {
							itemClickListener.onItemClick(index, information, 1);
						} else {
							itemClickListener.onItemClick(index, information, 2);
						}
					}

				});
				break;
			default:
				break;
			}
		}
		return contentView;
	}

	/**
	 * 给搜索关键字设置高亮
	 */
	public SpannableStringBuilder highlightKeyword(String content,
			String keyword) {
		SpannableStringBuilder span = new SpannableStringBuilder(content);
		// The keyword is matched as plain text, so characters such as "." or "(" match
		// themselves.
		Pattern p = Pattern.compile(Pattern.quote(keyword));
		Matcher m = p.matcher(content);
		// find() resumes after each match, so matches never overlap; e.g. content "a.b a.b" with
		// keyword "a.b" colours ranges 0–3 and 4–7 red.
		while (m.find()) {
			// 设置高亮的起始位置和终点位置
			span.setSpan(
					new ForegroundColorSpan(ContextCompat.getColor(context,R.color.color_red_f83030)),
					m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		return span;

	}

	/**
	 * Caches a result row's child views in its tag, so rebinding a recycled row skips
	 * findViewById.
	 */
	class ItemViewHolder {
		private TextView title;
		private TextView subtitle;
		private TextView sourceName;
		private TextView label;
		private ImageView sourceLogo;
		private ImageView labelIcon;

	}

	class CountViewHolder {
		private TextView countView;
	}

	public interface OnItemClickListener {

		/**
		 * position is the index into items, not the list position; mode is 1 when the category's
		 * root id is 1, otherwise 2.
		 */
		void onItemClick(int position, InformationBean _information, int mode);
	}
}
