/*
 * Feeds a RecyclerView home feed of InformationBean items, framed by a search header at adapter
 * position 0 and a loading footer at the last position, so list index i sits at position i + 1.
 * onBindViewHolder dispatches by getItemViewType. Item rows go through bindItem, which looks up
 * the item's category in CategoryDao and uses the category's list template to pick either a
 * text-only strategy layout or a picture layout. It then fills the label and the read and
 * collected states from ReadDao and CollectDao for the logged-in user. The loading text, footer
 * visibility, search visibility and detail item given through the setters are only read at bind
 * time, so they appear once the adapter is notified (refreshDetail does this itself). Taps are
 * reported to the InformationClickListener, which must be set before any row is tapped.
 */
package com.galravik.qingyuedu.adapter;

import com.galravik.qingyuedu.AppConstants;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galravik.qingyuedu.R;
import com.galravik.qingyuedu.bean.CategoryBean;
import com.galravik.qingyuedu.bean.InformationBean;
import com.galravik.qingyuedu.database.CategoryDao;
import com.galravik.qingyuedu.database.CollectDao;
import com.galravik.qingyuedu.database.ReadDao;
import com.galravik.qingyuedu.image.ImageConfig;
import com.galravik.qingyuedu.listener.InformationClickListener;
import com.galravik.qingyuedu.ui.activity.BaseActivity;
import com.galravik.qingyuedu.ui.view.DoubleRelativeLayout;
import com.galravik.qingyuedu.ui.view.ThinFontTextView;
import com.galravik.qingyuedu.ui.view.heartAnimation.PeriscopeLayout;
import com.galravik.qingyuedu.util.ViewAnimUtil;
import com.galravik.qingyuedu.util.DensityUtil;
import com.galravik.qingyuedu.util.StringUtils;
import com.galravik.qingyuedu.util.TimeUtil;

import java.util.ArrayList;

/**
 * 首页时间列表
 */
public class HomeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType; onCreateViewHolder inflates one layout for each
     * code.
     */
    private static final int TYPE_SEARCH = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_LOADING = 2;
    /**
     * Holder of the footer most recently bound; replaced each time the last position is bound.
     */
    private LoadingViewHolder loadingHolder;
    private Context context;
    /**
     * Caller's list, kept by reference and read on every count and bind, so the caller must notify
     * the adapter after changing it; it must not be null.
     */
    private ArrayList<InformationBean> list;
    /**
     * The three DAOs are built from the constructor's context and are queried on every item bind.
     */
    private CategoryDao categoryDao;
    private ReadDao readHistoryDao;
    private CollectDao collectionDao;
    /**
     * Item last passed to refreshDetail; the row with the same id takes its like count and, if
     * unread, is marked read during its bind.
     */
    private InformationBean detailInformation;
    private InformationClickListener clickListener;
    private SearchViewHolder searchHolder;
    /**
     * Footer text chosen by setLoadingState; it stays null until that method is first called.
     */
    private String loadingText;
    /**
     * Both flags default to shown and are applied only in onBindViewHolder.
     */
    private boolean loadingVisible = true;
    private boolean searchVisible = true;

    /**
     * 构造函数
     *
     * @param context
     * @param list
     */
    public HomeListAdapter(Context context, ArrayList<InformationBean> list) {
        this.context = context;
        this.list = list;
        categoryDao = new CategoryDao(context);
        readHistoryDao = new ReadDao(context);
        collectionDao = new CollectDao(context);
    }

    /**
     * 传接口对象
     *
     * @param onCLicklisenter
     */
    public void setInformationClickListener(InformationClickListener onCLicklisenter) {
        this.clickListener = onCLicklisenter;
    }

    /**
     * 数据改变刷新
     */
    public void refreshItem(int position, InformationBean info) {
        // Rebinds every row, header and footer included.
        notifyDataSetChanged();
    }

    /**
     * 详情界面刷新
     */
    public void refreshDetail(InformationBean newInformationBean) {
        // Stored before notifying, so the rebind of the matching row sees it; bindItem matches
        // rows by id, not by reference.
        detailInformation = newInformationBean;
        notifyDataSetChanged();
    }

    /**
     * TextUtils.equals is null-safe, so null or any value other than "complete" gives the loading
     * message. Nothing is notified here; the new text shows when the footer is next bound.
     */
    public void setLoadingState(String text) {
        if (TextUtils.equals(text, "complete")) {
            loadingText = context.getString(R.string.loading_more_empty);
        } else {
            loadingText = context.getString(R.string.loading_text);
        }
    }

    /**
     * Takes effect only at the footer's next bind.
     */
    public void setLoadingVisible(boolean visibility) {
        loadingVisible = visibility;
    }

    /**
     * 设置搜索框是否显示
     */
    public void setSearchVisible(boolean s) {
        // Read when position 0 is bound; hiding collapses the header to zero height but keeps its
        // adapter position, so item positions stay offset by one.
        searchVisible = s;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType yields only the three codes handled here, so the default branch, which
        // would return null, is not reached.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_SEARCH:
                // Inflated with attachToRoot false so the parent supplies RecyclerView layout
                // params and RecyclerView adds the view itself.
                View search = LayoutInflater.from(context).inflate(R.layout.include_common_search_head, parent, false);
                holder = new SearchViewHolder(search);
                break;
            case TYPE_ITEM:
                View item = LayoutInflater.from(context).inflate(R.layout.list_item_home_dynamic, parent, false);
                holder = new ItemViewHolder(item);
                break;
            case TYPE_LOADING:
                View bottom = LayoutInflater.from(context).inflate(R.layout.list_item_home_loading_more, parent, false);
                holder = new LoadingViewHolder(bottom);
                break;
            default:
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Positions 1 to size map to list index position - 1; for example, with 3 items position 1
        // binds list.get(0) and position 3 binds list.get(2).
        if (getItemViewType(position) == TYPE_ITEM) {
            if (list == null || list.size() <= 0) {
                return;
            }
            bindItem((ItemViewHolder) holder, list.get(position - 1), position - 1);
        } else if (getItemViewType(position) == TYPE_LOADING) {
            loadingHolder = (LoadingViewHolder) holder;
            loadingHolder.loadingTextView.setText(loadingText);
            // GONE hides only the inner layout; the footer row keeps its slot at the last
            // position.
            if (loadingVisible) {
                loadingHolder.loadingLayout.setVisibility(View.VISIBLE);
            } else {
                loadingHolder.loadingLayout.setVisibility(View.GONE);
            }
        } else if (getItemViewType(position) == TYPE_SEARCH) {
            searchHolder = (SearchViewHolder) holder;
            // The params are cast to RecyclerView.LayoutParams, so searchLayout must be the row's
            // root view. Height is set in both branches because a recycled header may carry the
            // other state.
            RecyclerView.LayoutParams searchParams = (RecyclerView.LayoutParams) searchHolder.searchLayout.getLayoutParams();
            if (searchVisible) {
                // DensityUtil.dip2px turns the 129 dp header height into pixels for this screen.
                searchParams.height = DensityUtil.dip2px(context, 129);
                searchHolder.searchLayout.setLayoutParams(searchParams);
                searchHolder.searchLayout.setVisibility(View.VISIBLE);
            } else {
                // Height 0 plus GONE collapses the row without removing its position.
                searchParams.height = 0;
                searchHolder.searchLayout.setLayoutParams(searchParams);
                searchHolder.searchLayout.setVisibility(View.GONE);
            }
            // The header layout and its text view both forward taps to the same callback.
            searchHolder.searchLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickListener.searchViewOnCLicklisenter();
                }
            });
            searchHolder.searchText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickListener.searchViewOnCLicklisenter();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot each for the search header and the loading footer; for example, 3 items
        // give a count of 5.
        return list.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer test runs first. For example, with 2 items the count is 4: position 3 is the
        // footer, 0 is the header, and 1 and 2 are items.
        return position == getItemCount() - 1 ? TYPE_LOADING : position == 0 ? TYPE_SEARCH : TYPE_ITEM;
    }

    /**
     * 设置数据
     */
    private void bindItem(final ItemViewHolder viewHolder, final InformationBean informationBean, final int position) {

        //防止ImageView的数据错乱
        viewHolder.labelIcon.setImageBitmap(null);
        viewHolder.sourceIcon.setImageBitmap(null);
        viewHolder.bgImage.setImageBitmap(null);
        // Reset because only the ended-activity branch below turns this marker on; a recycled
        // holder could otherwise keep it visible.
        viewHolder.activityEndView.setVisibility(View.GONE);

        // When the category id is not found in CategoryDao, nothing below runs and the row gets
        // only the resets above.
        final CategoryBean categoryBean = categoryDao.findById(informationBean.getCategory_id());
        if (null != categoryBean) {
            // list_template must be non-null for the endsWith checks. A list/strategy suffix gives
            // the text-only layout and every other value the picture layout; list/activity and
            // list/match also show the outdoor badge.
            String listTemplate = categoryBean.getList_template();
            if (listTemplate.endsWith("list/strategy")) {
                //攻略样式
                //隐藏动态样式
                viewHolder.mapTypeLayout.setVisibility(View.GONE);
                //显示攻略样式
                viewHolder.textTypeLayout.setVisibility(View.VISIBLE);
                //设置攻略头部界面布局参数
                RelativeLayout.LayoutParams pParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // A fresh params object is built on every bind, so the 26 dp margins of the
                // picture branch never carry over into a recycled strategy row; here dip2px
                // converts 20 dp.
                pParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                pParams.leftMargin = DensityUtil.dip2px(context, 20);
                pParams.rightMargin = DensityUtil.dip2px(context, 20);
                pParams.topMargin = DensityUtil.dip2px(context, 20);
                viewHolder.headerLayout.setLayoutParams(pParams);
                //设置攻略样式字体，下划线颜色值
                viewHolder.channelName.setTextColor(context.getResources().getColor(R.color.color_black_333333));
                viewHolder.timeView.setTextColor(context.getResources().getColor(R.color.color_gray_aaaaaa));
                viewHolder.lookIcon.setImageResource(R.mipmap.icon_browse_grey);
                viewHolder.lookCount.setTextColor(context.getResources().getColor(R.color.color_gray_aaaaaa));
                viewHolder.pointView.setImageResource(R.drawable.guide_gray_point);
                viewHolder.activityEndView.setVisibility(View.GONE);
                //隐藏动态右上角地图类型
                viewHolder.outdoorTypeLayout.setVisibility(View.GONE);
                //设置攻略标题和副标题
                viewHolder.mileageView.setText(informationBean.getTitle());
                viewHolder.citysView.setText(informationBean.getSubtitle());
                //隐藏动态内容
                viewHolder.dynamicContent.setVisibility(View.GONE);
                //显示攻略文字内容
                viewHolder.strategyContent.setVisibility(View.VISIBLE);
                //过滤数据中的html标签
                viewHolder.strategyContent.setText(StringUtils.formatText(informationBean.getDescription()));
            } else {
                //隐藏攻略样式
                viewHolder.textTypeLayout.setVisibility(View.GONE);
                //显示动态样式
                viewHolder.mapTypeLayout.setVisibility(View.VISIBLE);
                // A non-empty list_pic_url is loaded asynchronously from
                // AppConstants.PORT_SERVER_URL plus that relative path.
                if (informationBean.getList_pic_url() != null && !TextUtils.isEmpty(informationBean.getList_pic_url())) {
                    String img = AppConstants.PORT_SERVER_URL + informationBean.getList_pic_url();
                    ImageLoader.getInstance().displayImage(img, viewHolder.bgImage, ImageConfig.getDisplayOptions(R.mipmap.banner_loading, R.mipmap.banner_loading, R.mipmap.banner_loading));
                } else if (listTemplate.endsWith("list/activity")) {
                    viewHolder.bgImage.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.outdoor_activity_empty));
                }
                //设置动态头部界面布局参数
                RelativeLayout.LayoutParams pParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                pParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                pParams.leftMargin = DensityUtil.dip2px(context, 26);
                pParams.rightMargin = DensityUtil.dip2px(context, 26);
                pParams.topMargin = DensityUtil.dip2px(context, 26);
                viewHolder.headerLayout.setLayoutParams(pParams);
                //设置动态样式字体，下划线颜色值
                viewHolder.channelName.setTextColor(context.getResources().getColor(R.color.color_white_ffffff));
                viewHolder.timeView.setTextColor(context.getResources().getColor(R.color.color_white_ffffff));
                viewHolder.lookIcon.setImageResource(R.mipmap.icon_browse_white);
                viewHolder.lookCount.setTextColor(context.getResources().getColor(R.color.color_white_ffffff));
                viewHolder.pointView.setImageResource(R.drawable.guide_white_point);
                // A matching suffix shows the outdoor badge and the activity gradient. Only
                // art_type 2 with is_end 1 then swaps the mask to solid black and shows the ended
                // marker.
                if (listTemplate.endsWith("list/activity") || listTemplate.endsWith("list/match")) {
                    //显示动态右上角地图类型
                    viewHolder.outdoorTypeLayout.setVisibility(View.VISIBLE);
                    viewHolder.bgMask.setBackgroundResource(R.mipmap.bg_jianbian_huodong);
                    if (2 == informationBean.getArt_type()) {
                        viewHolder.outdoorTypeLayout.setVisibility(View.VISIBLE);
                        //展示已结束的状态
                        if (informationBean.is_end() == 1) {
                            viewHolder.activityEndView.setVisibility(View.VISIBLE);
                            viewHolder.bgMask.setBackgroundColor(Color.parseColor("#000000"));
                        } else {
                            viewHolder.activityEndView.setVisibility(View.GONE);
                            viewHolder.bgMask.setBackgroundResource(R.mipmap.bg_jianbian_huodong);
                        }
                    }
                } else {
                    // Other picture templates get the plain gradient, and the badge and ended
                    // marker are hidden so a recycled activity row does not keep them.
                    viewHolder.bgMask.setBackgroundResource(R.mipmap.bg_jianbian);
                    //隐藏动态右上角地图类型
                    viewHolder.outdoorTypeLayout.setVisibility(View.GONE);
                    viewHolder.activityEndView.setVisibility(View.GONE);
                }
                //隐藏攻略文字内容
                viewHolder.strategyContent.setVisibility(View.GONE);
                //显示动态内容
                viewHolder.dynamicContent.setVisibility(View.VISIBLE);
                //过滤数据中的html标签
                viewHolder.dynamicContent.setText(StringUtils.formatText(informationBean.getTitle()));
            }
            //设置来源头像
            if (informationBean.getSource().getIcon() != null && !TextUtils.isEmpty(informationBean.getSource().getIcon())) {
                // getSource() is used without a null check here and for the name below. The avatar
                // is made visible again because the else branch hides it for sources without an
                // icon.
                viewHolder.sourceIcon.setVisibility(View.VISIBLE);
                String imgUrl = AppConstants.PORT_SERVER_URL + informationBean.getSource().getIcon();
                ImageLoader.getInstance().displayImage(imgUrl, viewHolder.sourceIcon, ImageConfig.getDisplayOptions(5));
            } else {
                viewHolder.sourceIcon.setVisibility(View.GONE);
            }
            //设置名字
            viewHolder.channelName.setText(informationBean.getSource().getName());
            //设置时间
            if (!TextUtils.isEmpty(informationBean.getCreate_time()) && informationBean.getCreate_time() != null) {
                // TimeUtil.getDisplayTime receives the whole bean, not just create_time; an empty
                // create_time blanks the text so a recycled row shows no old time.
                viewHolder.timeView.setText(TimeUtil.getDisplayTime(context, informationBean));
            } else {
                viewHolder.timeView.setText("");
            }
            //设置浏览数量
            viewHolder.lookCount.setText(informationBean.getPv());

            // The open detail's like count is written into the list bean itself, so it persists
            // through later rebinds even after detailInformation changes.
            if (null != detailInformation && detailInformation.getId() == informationBean.getId()) {
                informationBean.setLike_num(detailInformation.getLike_num());
            }

            //判断是否查看过资讯
            final boolean hasRead = readHistoryDao.exists(BaseActivity.getLoginUserId(), informationBean.getId());
            //判断是否收藏过资讯
            final boolean hasCollection = collectionDao.isCollected(informationBean.getId(), BaseActivity.getLoginUserId());
            // A non-empty parent_tree makes the label name, color and icons come from the category
            // whose id is the first piece of parent_tree; Integer.valueOf throws
            // NumberFormatException if that piece is not an integer.
            String tree_name = categoryBean.getParent_tree();
            // level is that same first entry parsed as an int; a top-level category with no
            // parent_tree is its own root. The single-tap handler sends level 1 to the original
            // link and every other level to the item detail.
            int level = categoryBean.getRootId();

            //根据是否为二级标签判断获取父标签的状态图标
            //填充数据
            if (tree_name != null && !TextUtils.isEmpty(tree_name)) {
                //当前不属于一级标签,则获取根一级目标属性值
                int parentId = Integer.valueOf(StringUtils.getFirstCharExcluding(categoryBean.getParent_tree(), ","));
                // A root category missing from categoryDao falls back to the item's own category.
                CategoryBean parentBean = categoryDao.findById(parentId);
                if (parentBean == null) {
                    parentBean = categoryBean;
                }
                String itemName = parentBean.getName();
                viewHolder.labelName.setText(itemName);
                String item_color = parentBean.getFont_color();
                // Color.parseColor throws IllegalArgumentException for a font_color it cannot
                // parse; a null or empty value falls back to black.
                if (item_color != null && !TextUtils.isEmpty(item_color)) {
                    viewHolder.labelName.setTextColor(Color.parseColor(item_color));
                } else {
                    viewHolder.labelName.setTextColor(ContextCompat.getColor(context, R.color.color_black_000000));
                }
                String item_read_img = parentBean.getIcon();
                String item_unread_img = parentBean.getIcon_unread();
                // Read items show the read icon. An unread item that is the open detail is
                // recorded as read and animated here, so a later bind that finds it in ReadDao
                // shows the read icon without replaying the animation.
                if (hasRead) {
                    viewHolder.labelIcon.setImageBitmap(null);
                    ImageLoader.getInstance().displayImage(AppConstants.PORT_SERVER_URL + item_read_img, viewHolder.labelIcon);
                } else {
                    viewHolder.labelIcon.setImageBitmap(null);
                    //当前打开详情的资讯标记为已读并播放动画
                    if (null != detailInformation && detailInformation.getId() == informationBean.getId()) {
                        // The read record is written during binding, so the mark happens when
                        // refreshDetail triggers the rebind.
                        readHistoryDao.insert(BaseActivity.getLoginUserId(), informationBean.getId());
                        ViewAnimUtil.playAnimation(viewHolder.labelIcon);
                        ImageLoader.getInstance().displayImage(AppConstants.PORT_SERVER_URL + item_read_img, viewHolder.labelIcon);
                    } else {
                        ImageLoader.getInstance().displayImage(AppConstants.PORT_SERVER_URL + item_unread_img, viewHolder.labelIcon);
                    }
                }
            } else {
                //当前属于一级标签,直接获取该标签属性值
                String itemName = categoryBean.getName();
                // Same label, color and read-state rules as the branch above, applied to the
                // item's own category.
                viewHolder.labelName.setText(itemName);
                String item_color = categoryBean.getFont_color();
                if (item_color != null && !TextUtils.isEmpty(item_color)) {
                    viewHolder.labelName.setTextColor(Color.parseColor(item_color));
                } else {
                    viewHolder.labelName.setTextColor(ContextCompat.getColor(context, R.color.color_black_000000));
                }
                String item_read_img = categoryBean.getIcon();
                String item_unread_img = categoryBean.getIcon_unread();
                if (hasRead) {
                    viewHolder.labelIcon.setImageBitmap(null);
                    ImageLoader.getInstance().displayImage(AppConstants.PORT_SERVER_URL + item_read_img, viewHolder.labelIcon);
                } else {
                    viewHolder.labelIcon.setImageBitmap(null);
                    //当前打开详情的资讯标记为已读并播放动画
                    if (null != detailInformation && detailInformation.getId() == informationBean.getId()) {
                        readHistoryDao.insert(BaseActivity.getLoginUserId(), informationBean.getId());
                        ViewAnimUtil.playAnimation(viewHolder.labelIcon);
                        ImageLoader.getInstance().displayImage(AppConstants.PORT_SERVER_URL + item_read_img, viewHolder.labelIcon);
                    } else {
                        ImageLoader.getInstance().displayImage(AppConstants.PORT_SERVER_URL + item_unread_img, viewHolder.labelIcon);
                    }
                }
            }
            //判断是否收藏过资讯
            if (hasCollection) {
                // Icon and text reflect hasCollection as read at bind time; the tap handlers below
                // change them directly without a rebind.
                viewHolder.collectionIcon.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_collected));
                viewHolder.collectionText.setText(R.string.collectioned);
            } else {
                viewHolder.collectionIcon.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_collect));
                viewHolder.collectionText.setText(R.string.collection_title);
            }
            //获取地图类型，设置对应markLogo
            final String marklogo = categoryBean.getLogo();
            // The badge logo is loaded for every template, even when outdoorTypeLayout is hidden.
            ImageLoader.getInstance().displayImage(AppConstants.PORT_SERVER_URL + marklogo, viewHolder.outdoorTypeIcon);
            //设置主办城市
            if (informationBean.getContest_city() != null && !TextUtils.isEmpty(informationBean.getContest_city())) {
                // contest_city wins when present; otherwise departure_place is shown.
                viewHolder.outdoorAddress.setText(informationBean.getContest_city());
            } else {
                viewHolder.outdoorAddress.setText(informationBean.getDeparture_place());
            }
            //设置时间
            if (informationBean.getDeparture_time() != null && !TextUtils.isEmpty(informationBean.getDeparture_time()) && !TextUtils.equals(informationBean.getDeparture_time(), "0")) {
                // The times are in seconds; multiplying by 1000 gives milliseconds as a string,
                // e.g. "1500000000" becomes "1500000000000" for TimeUtil.formatDate. Long.valueOf
                // throws NumberFormatException on non-numeric text.
                String time = 1000 * Long.valueOf(informationBean.getDeparture_time()) + "";
                viewHolder.outdoorDate.setText(TimeUtil.formatDate(time));
            } else if (!TextUtils.isEmpty(informationBean.getContest_time())) {
                String time = 1000 * Long.valueOf(informationBean.getContest_time()) + "";
                viewHolder.outdoorDate.setText(TimeUtil.formatDate(time));
            } else if (!TextUtils.isEmpty(informationBean.getDeparture_time())) {
                String time = 1000 * Long.valueOf(informationBean.getDeparture_time()) + "";
                viewHolder.outdoorDate.setText(TimeUtil.formatDate(time));
            } else {
                viewHolder.outdoorDate.setText("");
            }
            // is_show equal to 1 is the only value that shows the original-link area.
            if (informationBean.getIs_show() == 1) {
                viewHolder.originalLayout.setVisibility(View.VISIBLE);
            } else {
                viewHolder.originalLayout.setVisibility(View.GONE);
            }
            //回调点击事件
            viewHolder.originalLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickListener.onCLicklisenterToOriginal(position, informationBean);
                    // pv is bumped in the bean only after the callback, and lookCount is not
                    // redrawn until the row is rebound; Integer.valueOf throws if pv is not an
                    // integer string.
                    int pv = Integer.valueOf(informationBean.getPv()) + 1;
                    informationBean.setPv(pv + "");
                }
            });

            viewHolder.collectionIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only a logged-in user changes the icon, the CollectDao record and the bounce
                    // animation. The callback runs in every case and receives hasCollection as
                    // captured at bind time; because that value is final, repeated taps before a
                    // rebind take the same branch.
                    if (BaseActivity.isLogin()) {
                        if (hasCollection) {
                            viewHolder.collectionIcon.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_collect));
                            viewHolder.collectionText.setText(R.string.collection_title);
                            collectionDao.removeCollect(informationBean.getId(), BaseActivity.getLoginUserId());
                        } else {
                            viewHolder.collectionIcon.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_collected));
                            viewHolder.collectionText.setText(R.string.collectioned);
                            collectionDao.insert(informationBean, BaseActivity.getLoginUserId());
                        }
                        ViewAnimUtil.playAnimation(viewHolder.collectionIcon);
                    }
                    clickListener.onCLicklisenterToCollection(position, informationBean, hasCollection);
                }
            });
            // Setting even an empty click listener makes middleLayout clickable in Android; the
            // taps themselves are handled by the single and double tap listeners set next.
            viewHolder.middleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            viewHolder.middleLayout.setOnSingleClickListener(new DoubleRelativeLayout.OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (level == 1) {
                        clickListener.onCLicklisenterToOriginal(position, informationBean);
                        int pv = Integer.valueOf(informationBean.getPv()) + 1;
                        informationBean.setPv(pv + "");
                    } else {
                        clickListener.onItemCLicklisenter(position, informationBean);
                        int pv = Integer.valueOf(informationBean.getPv()) + 1;
                        informationBean.setPv(pv + "");
                    }
                }
            });
            viewHolder.dynamicContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the text always opens the item detail, whatever the category level,
                    // and bumps pv like the other taps.
                    clickListener.onItemCLicklisenter(position, informationBean);
                    int pv = Integer.valueOf(informationBean.getPv()) + 1;
                    informationBean.setPv(pv + "");
                }
            });
            viewHolder.middleLayout.setOnDoubleClickListener(new DoubleRelativeLayout.OnDoubleClickListener() {
                @Override
                public void onDoubleClick(View btn) {
                    // A logged-in double tap adds a heart and toggles the collection like the
                    // collect icon does, but without the icon bounce. The callback always runs
                    // with the bind-time hasCollection.
                    if (BaseActivity.isLogin()) {
                        viewHolder.heartLayout.addHeart();
                        if (hasCollection) {
                            viewHolder.collectionIcon.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_collect));
                            viewHolder.collectionText.setText(R.string.collection_title);
                            collectionDao.removeCollect(informationBean.getId(), BaseActivity.getLoginUserId());
                        } else {
                            viewHolder.collectionIcon.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_collected));
                            viewHolder.collectionText.setText(R.string.collectioned);
                            collectionDao.insert(informationBean, BaseActivity.getLoginUserId());
                        }
                    }
                    clickListener.onItemDoubleCLicklisenter(position, informationBean, hasCollection);
                }
            });
        }
    }

    /**
     * Looks up every child view of list_item_home_dynamic once per inflation so bindItem can
     * refill a recycled row directly. findViewById returns null for an id missing from that
     * layout.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView sourceIcon;
        private TextView channelName;
        private ImageView pointView;
        private TextView timeView;
        private ImageView lookIcon;
        private TextView lookCount;
        private DoubleRelativeLayout middleLayout;
        private RelativeLayout mapTypeLayout;
        private ImageView bgImage;
        private ImageView bgMask;
        private RelativeLayout textTypeLayout;
        private TextView mileageView;
        private ThinFontTextView citysView;
        private PeriscopeLayout heartLayout;
        private ImageView activityEndView;
        private RelativeLayout headerLayout;
        private TextView dynamicContent;
        private TextView strategyContent;
        private RelativeLayout originalLayout;
        private ImageView labelIcon;
        private TextView labelName;
        private ImageView originalIcon;
        private TextView originalText;
        private ImageView collectionIcon;
        private TextView collectionText;
        private RelativeLayout outdoorTypeLayout;
        private ImageView outdoorTypeIcon;
        private TextView outdoorAddress;
        private TextView outdoorDate;

        public ItemViewHolder(View view) {
            super(view);
            //来源头像
            sourceIcon = (ImageView) view.findViewById(R.id.id_iv_home_item_heard_channel);
            //频道名称
            channelName = (TextView) view.findViewById(R.id.id_tv_home_item_channel_name);
            //下划线圆点
            pointView = (ImageView) view.findViewById(R.id.id_iv_home_item_point);
            //发帖时间
            timeView = (TextView) view.findViewById(R.id.id_tv_home_item_time);
            //浏览图标
            lookIcon = (ImageView) view.findViewById(R.id.id_iv_home_item_look);
            //浏览次数
            lookCount = (TextView) view.findViewById(R.id.id_tv_home_item_look_count);
            //中心界面
            middleLayout = (DoubleRelativeLayout) view.findViewById(R.id.id_rl_home_item_middle);
            //动态界面
            mapTypeLayout = (RelativeLayout) view.findViewById(R.id.id_rl_home_item_map_type);
            //背景图片
            bgImage = (ImageView) view.findViewById(R.id.id_iv_home_item_bg);
            //背景图层
            bgMask = (ImageView) view.findViewById(R.id.id_iv_home_item_bgmask);
            //攻略标题背景
            textTypeLayout = (RelativeLayout) view.findViewById(R.id.id_rl_home_item_text_type);
            //攻略标题
            mileageView = (TextView) view.findViewById(R.id.id_tv_home_item_mileage);
            //攻略副标题
            citysView = (ThinFontTextView) view.findViewById(R.id.id_tv_home_item_citys);
            //双击出现爱心
            heartLayout = (PeriscopeLayout) view.findViewById(R.id.id_pl_heart);
            //已结束状态
            activityEndView = (ImageView) view.findViewById(R.id.id_iv_home_acitivity_end);
            //头部界面
            headerLayout = (RelativeLayout) view.findViewById(R.id.id_include_home_list_item_heard);
            //动态内容
            dynamicContent = (TextView) view.findViewById(R.id.id_tv_dynamic_context);
            //攻略文字内容
            strategyContent = (TextView) view.findViewById(R.id.id_tv_strategy_context);
            //查看原文界面
            originalLayout = (RelativeLayout) view.findViewById(R.id.id_rl_home_item_original);
            //分类标签图标
            labelIcon = (ImageView) view.findViewById(R.id.id_iv_home_item_label);
            //分类标签名称
            labelName = (TextView) view.findViewById(R.id.id_tv_home_item_label_name);
            //原文标记
            originalIcon = (ImageView) view.findViewById(R.id.id_iv_home_item_original);
            //原文标签
            originalText = (TextView) view.findViewById(R.id.id_tv_home_item_original);
            //收藏图标
            collectionIcon = (ImageView) view.findViewById(R.id.id_iv_home_item_collection);
            //收藏名称
            collectionText = (TextView) view.findViewById(R.id.id_tv_home_item_collection_count);
            //户外类型界面
            outdoorTypeLayout = (RelativeLayout) view.findViewById(R.id.id_rl_outdoor_type);
            //户外类型图标
            outdoorTypeIcon = (ImageView) view.findViewById(R.id.id_tv_outdoor_type);
            //地点
            outdoorAddress = (TextView) view.findViewById(R.id.id_tv_outdoor_address);
            //时间
            outdoorDate = (TextView) view.findViewById(R.id.id_tv_outdoor_date);
        }
    }

    /**
     * Header holder. searchLayout's params are cast to RecyclerView.LayoutParams during binding,
     * so it must be the root of include_common_search_head.
     */
    class SearchViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout searchLayout;
        public TextView searchText;

        public SearchViewHolder(View view) {
            super(view);
            searchLayout = (RelativeLayout) view.findViewById(R.id.id_rl_column_search_head_view);
            searchText = (TextView) view.findViewById(R.id.id_et_search_content_view);
        }
    }

    /**
     * Footer holder; on each bind loadingLayout is shown or hidden and loadingTextView gets
     * loadingText.
     */
    class LoadingViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout loadingLayout;
        public TextView loadingTextView;

        public LoadingViewHolder(View view) {
            super(view);
            loadingLayout = (RelativeLayout) view.findViewById(R.id.id_rl_botton_loading_more);
            loadingTextView = (TextView) view.findViewById(R.id.id_tv_botton_loading_more);
        }
    }
}
