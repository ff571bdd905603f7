/*
 * Binds a list of information beans into a RecyclerView feed whose last row is always a
 * loading-more footer. Each data row takes its look from the template of its cached category: a
 * text style for strategy templates, and an image style for other templates, with outdoor details
 * added for activity and match templates. Read and collected state come from local DAOs keyed by
 * the logged-in user. The item passed to setSelectedInformation is marked read and has its like
 * count synced on the next rebind. Clicks, single taps and double taps on a row update local
 * collect records and are forwarded to the InformationClickListener, which must be set before any
 * row is tapped.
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
import com.galravik.qingyuedu.util.DensityUtil;
import com.galravik.qingyuedu.util.StringUtils;
import com.galravik.qingyuedu.util.TimeUtil;
import com.galravik.qingyuedu.util.ViewAnimUtil;

import java.util.ArrayList;

public class InformationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types returned by getItemViewType: 1 for a data row, 2 for the single footer row that
     * follows the last data row.
     */
    private static final int VIEW_TYPE_ITEM = 1;
    private static final int VIEW_TYPE_LOADING_MORE = 2;
    private Context context;
    private ArrayList<InformationBean> informationList;
    /**
     * Item the user last opened, or null for none. bindItem compares ids against it to copy its
     * like count and to record it as read.
     */
    private InformationBean selectedInformation;
    /**
     * The three DAOs are created once in the constructor from the same context and are queried on
     * every bind.
     */
    private CategoryDao categoryCache;
    private ReadDao browseRecordManager;
    private CollectDao favoriteManager;
    /**
     * Footer label set through setLoadingText. It is null until that is called, so the footer
     * shows no text.
     */
    private String loadingText;
    /**
     * Footer container visibility, read on each footer bind. It starts true, so the footer is
     * visible until turned off.
     */
    private boolean showLoading = true;
    /**
     * Holder of the footer row as it was last bound in onBindViewHolder.
     */
    private LoadingMoreViewHolder loadingHolder;
    private InformationClickListener itemActionListener;
    /**
     * Every click handler in bindItem calls this listener without a null check, so it must be set
     * before rows can be tapped.
     */
    public void setItemActionListener(InformationClickListener itemActionListener) {
        this.itemActionListener = itemActionListener;
    }

    /**
     * Rebinds every visible row through notifyDataSetChanged rather than only the given position.
     */
    public void refreshItem(int position, InformationBean information) {
        notifyDataSetChanged();
    }

    /**
     * The full rebind lets each row compare its id with the new selection, so the matching row
     * gets its like count synced and its read icon animated.
     */
    public void setSelectedInformation(InformationBean information){
        this.selectedInformation = information;
        notifyDataSetChanged();
    }

    /**
     * The value "complete" selects the empty-list message. Any other value, including null,
     * selects the normal loading text. No notify is sent, so the new label appears on the next
     * footer bind.
     */
    public void setLoadingText(String loading){
        if(TextUtils.equals(loading,"complete")){
            this.loadingText = context.getString(R.string.loading_more_empty);
        }else{
            this.loadingText = context.getString(R.string.loading_text);
        }
    }

    /**
     * Only stores the flag. The footer changes only when it is rebound, so the caller must trigger
     * a notify.
     */
    public void setShowLoading(boolean flag){
        this.showLoading = flag;
    }
     /**
     * 列表数据Item的ViewHolder
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        /* 数据Item布局控件 */
        private ImageView channelIcon;
        private TextView channelName;
        private ImageView pointIcon;
        private TextView timeText;
        private ImageView lookIcon;
        private TextView lookCountText;
        private ImageView labelIcon;
        private TextView labelNameText;
        private ImageView originalIcon;
        private TextView originalText;
        private ImageView collectionIcon;
        private TextView collectionCountText;
        private RelativeLayout mapTypeLayout;
        private RelativeLayout textTypeLayout;
        private ThinFontTextView citiesText;
        private RelativeLayout originalLayout;
        private RelativeLayout headerLayout;
        private TextView dynamicText;
        private TextView strategyText;

        private RelativeLayout outdoorLayout;
        private ImageView outdoorTypeIcon;
        private TextView outdoorAddressText;
        private TextView outdoorDateText;
        private TextView mileageText;
        private DoubleRelativeLayout middleLayout;
        private ImageView backgroundImage;
        private ImageView backgroundMask;
        private PeriscopeLayout heartLayout;
        private ImageView activityEndIcon;


        /**
         * Looks up every child view once per holder, so binding a recycled row does no
         * findViewById calls.
         */
        public ItemViewHolder(View itemView) {
            super(itemView);
            channelIcon = (ImageView) itemView.findViewById(R.id.id_iv_home_item_heard_channel);
            channelName = (TextView) itemView.findViewById(R.id.id_tv_home_item_channel_name);
            pointIcon = (ImageView) itemView.findViewById(R.id.id_iv_home_item_point);
            timeText = (TextView) itemView.findViewById(R.id.id_tv_home_item_time);
            lookIcon= (ImageView) itemView.findViewById(R.id.id_iv_home_item_look);
            lookCountText = (TextView) itemView.findViewById(R.id.id_tv_home_item_look_count);
            middleLayout = (DoubleRelativeLayout)itemView.findViewById(R.id.id_rl_home_item_middle);
            mapTypeLayout = (RelativeLayout)itemView.findViewById(R.id.id_rl_home_item_map_type);
            backgroundImage = (ImageView)itemView.findViewById(R.id.id_iv_home_item_bg);
            backgroundMask = (ImageView)itemView.findViewById(R.id.id_iv_home_item_bgmask);
            textTypeLayout = (RelativeLayout)itemView.findViewById(R.id.id_rl_home_item_text_type);
            mileageText = (TextView)itemView.findViewById(R.id.id_tv_home_item_mileage);
            citiesText = (ThinFontTextView)itemView.findViewById(R.id.id_tv_home_item_citys);
            heartLayout = (PeriscopeLayout)itemView.findViewById(R.id.id_pl_heart);
            activityEndIcon = (ImageView)itemView.findViewById(R.id.id_iv_home_acitivity_end);
            headerLayout = (RelativeLayout) itemView.findViewById(R.id.id_include_home_list_item_heard);
            dynamicText =  (TextView)itemView.findViewById(R.id.id_tv_dynamic_context);
            strategyText =  (TextView)itemView.findViewById(R.id.id_tv_strategy_context);
            originalLayout = (RelativeLayout) itemView.findViewById(R.id.id_rl_home_item_original);
            labelIcon = (ImageView) itemView.findViewById(R.id.id_iv_home_item_label);
            labelNameText = (TextView) itemView.findViewById(R.id.id_tv_home_item_label_name);
            originalIcon = (ImageView) itemView.findViewById(R.id.id_iv_home_item_original);
            originalText = (TextView) itemView.findViewById(R.id.id_tv_home_item_original);
            collectionIcon = (ImageView) itemView.findViewById(R.id.id_iv_home_item_collection);
            collectionCountText = (TextView) itemView.findViewById(R.id.id_tv_home_item_collection_count);

            outdoorLayout = (RelativeLayout) itemView.findViewById(R.id.id_rl_outdoor_type);
            outdoorTypeIcon = (ImageView) itemView.findViewById(R.id.id_tv_outdoor_type);
            outdoorAddressText = (TextView) itemView.findViewById(R.id.id_tv_outdoor_address);
            outdoorDateText = (TextView) itemView.findViewById(R.id.id_tv_outdoor_date);

        }
    }

    /**
     * 正在加载更多提示的ViewHolder
     */
    class LoadingMoreViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout loadingContainer;
        public TextView loadingLabel;

        /**
         * Finds the footer's container, whose visibility follows showLoading, and its label, which
         * shows loadingText.
         */
        public LoadingMoreViewHolder(View itemView) {
            super(itemView);
            loadingContainer = (RelativeLayout) itemView.findViewById(R.id.id_rl_botton_loading_more);
            loadingLabel = (TextView) itemView.findViewById(R.id.id_tv_botton_loading_more);
        }
    }


    /**
     * The caller's list is kept by reference, so later changes to it show after a notify.
     * getItemCount calls size() on it, so it must not be null.
     */
    public InformationAdapter(Context context,ArrayList<InformationBean> informationList) {
        this.context = context;
        this.informationList = informationList;
        categoryCache = new CategoryDao(context);
        browseRecordManager = new ReadDao(context);
        favoriteManager = new CollectDao(context);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than the two constants, but getItemViewType never
        // returns any other value.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case VIEW_TYPE_ITEM:
                View v = LayoutInflater.from(context).inflate(R.layout.list_item_home_dynamic, parent, false);
                holder = new ItemViewHolder(v);
                break;
            case VIEW_TYPE_LOADING_MORE:
                View bottomView = LayoutInflater.from(context).inflate(R.layout.list_item_home_loading_more, parent, false);
                holder = new LoadingMoreViewHolder(bottomView);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The type comes from the position alone, so the last position is always the footer,
        // whatever the list holds.
        int type = getItemViewType(position);
        if (type == VIEW_TYPE_ITEM) {
            // Data rows exist only when the list is non-empty. With an empty list, the only
            // position is the footer.
            if (informationList != null && informationList.size() > 0) {
                bindItem((ItemViewHolder) holder, informationList.get(position), position);
            }
        } else if (type == VIEW_TYPE_LOADING_MORE) {
            // The label and visibility are reapplied on every footer bind, which is how
            // setLoadingText and setShowLoading take effect.
            loadingHolder = (LoadingMoreViewHolder) holder;
            loadingHolder.loadingLabel.setText(loadingText);
            if(showLoading){
                loadingHolder.loadingContainer.setVisibility(View.VISIBLE);
            }else{
                loadingHolder.loadingContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot is added for the footer. For example, 3 items give a count of 4, with
        // positions 0 to 2 as data and position 3 as the footer. An empty list gives a count of 1.
        return informationList.size()+ 1;
    }

    @Override
    public int getItemViewType(int position) {
        //非＋1个就代表最后一个Item
        if (position == getItemCount() - 1) {
            return VIEW_TYPE_LOADING_MORE;
        } else {
            return VIEW_TYPE_ITEM;
        }
    }

    /**
     * Binds one data row. The position and bean are captured by the click handlers below, so the
     * handlers report the values from the time of binding.
     */
    private void bindItem(final ItemViewHolder holder, final InformationBean bean, final int position){

        // Holders are recycled, so images and the end icon are cleared before any branch runs.
        // Branches that set nothing leave these parts empty rather than showing the previous row's
        // content.
        holder.labelIcon.setImageBitmap(null);
        holder.channelIcon.setImageBitmap(null);
        holder.backgroundImage.setImageBitmap(null);
        holder.activityEndIcon.setVisibility(View.GONE);


        //设置样式
        CategoryBean categoryBean = categoryCache.findById(bean.getCategory_id());
        // Everything below depends on the cached category. Without one, the row gets only the
        // resets above.
        if(categoryBean!=null){

            String list_style = categoryBean.getList_template();
            // A template ending in "list/strategy" uses the text layout on a light background,
            // with dark text, grey icons and no outdoor details. Any other template uses the
            // picture layout.
            if(list_style.endsWith("list/strategy")){
                holder.mapTypeLayout.setVisibility(View.GONE);
                holder.textTypeLayout.setVisibility(View.VISIBLE);
                // The header is inset by 20dp on each side and at the top in the text style,
                // against 26dp in the picture style.
                RelativeLayout.LayoutParams headerLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                headerLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, (RelativeLayout.TRUE));
                headerLayout.leftMargin = DensityUtil.dip2px(context,20);
                headerLayout.rightMargin = DensityUtil.dip2px(context,20);
                headerLayout.topMargin = DensityUtil.dip2px(context,20);
                holder.headerLayout.setLayoutParams(headerLayout);
                holder.channelName.setTextColor(context.getResources().getColor(R.color.color_black_333333));
                holder.timeText.setTextColor(context.getResources().getColor(R.color.color_gray_aaaaaa));
                holder.lookIcon.setImageResource(R.mipmap.icon_browse_grey);
                holder.lookCountText.setTextColor(context.getResources().getColor(R.color.color_gray_aaaaaa));
                holder.pointIcon.setImageResource(R.drawable.guide_gray_point);
                holder.activityEndIcon.setVisibility(View.GONE);
                holder.outdoorLayout.setVisibility(View.GONE);
                holder.mileageText.setText(bean.getTitle());
                holder.citiesText.setText(bean.getSubtitle());
                holder.dynamicText.setVisibility(View.GONE);
                holder.strategyText.setVisibility(View.VISIBLE);
                holder.strategyText.setText(StringUtils.formatText(bean.getDescription()));


            }else {
                holder.textTypeLayout.setVisibility(View.GONE);
                holder.mapTypeLayout.setVisibility(View.VISIBLE);

                // The picture path is relative and is prefixed with the server URL. The banner
                // placeholder shows while it loads and if loading fails.
                if(bean.getList_pic_url() != null && !TextUtils.isEmpty(bean.getList_pic_url())){
                    ImageLoader.getInstance().displayImage(AppConstants.PORT_SERVER_URL+bean.getList_pic_url(),holder.backgroundImage, ImageConfig.getDisplayOptions(R.mipmap.banner_loading, R.mipmap.banner_loading, R.mipmap.banner_loading));
                }else if(list_style.endsWith("list/activity") ) {
                    // Without a picture, only activity templates get the empty-activity image.
                    // Other templates keep the image cleared at the top of this method.
                    holder.backgroundImage.setImageDrawable(ContextCompat.getDrawable(context,R.mipmap.outdoor_activity_empty));
                }
                // The header sits over the picture, so in this style its text and icons are
                // switched to white.
                RelativeLayout.LayoutParams headerLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                headerLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, (RelativeLayout.TRUE));
                headerLayout.leftMargin = DensityUtil.dip2px(context,26);
                headerLayout.rightMargin = DensityUtil.dip2px(context,26);
                headerLayout.topMargin = DensityUtil.dip2px(context,26);
                holder.headerLayout.setLayoutParams(headerLayout);
                holder.channelName.setTextColor(context.getResources().getColor(R.color.color_white_ffffff));
                holder.timeText.setTextColor(context.getResources().getColor(R.color.color_white_ffffff));
                holder.lookIcon.setImageResource(R.mipmap.icon_browse_white);
                holder.lookCountText.setTextColor(context.getResources().getColor(R.color.color_white_ffffff));
                holder.pointIcon.setImageResource(R.drawable.guide_white_point);

                // Activity and match rows show the outdoor block of type icon, address and date,
                // over the activity gradient mask.
                if (list_style.endsWith("list/activity") || list_style.endsWith("list/match")) {
                    holder.outdoorLayout.setVisibility(View.VISIBLE);
                    holder.backgroundMask.setBackgroundResource(R.mipmap.bg_jianbian_huodong);
                    //Art_type为2时按活动是否结束显示

                    if (2 == bean.getArt_type()) {
                        // An art type of 2 switches to end-state display. With is_end equal to 1,
                        // the end icon shows and the mask becomes solid black. Otherwise the
                        // activity gradient is kept.
                        holder.outdoorLayout.setVisibility(View.VISIBLE);
                        if(bean.is_end()== 1){
                            holder.activityEndIcon.setVisibility(View.VISIBLE);
                            holder.backgroundMask.setBackgroundColor(Color.parseColor("#000000"));
                        }else{
                            holder.activityEndIcon.setVisibility(View.GONE);
                            holder.backgroundMask.setBackgroundResource(R.mipmap.bg_jianbian_huodong);
                        }
                    }

                }else{
                    // Other picture templates use the plain gradient mask and hide the outdoor
                    // block and the end icon.
                    holder.backgroundMask.setBackgroundResource(R.mipmap.bg_jianbian);
                    holder.outdoorLayout.setVisibility(View.GONE);
                    holder.activityEndIcon.setVisibility(View.GONE);
                }
                // The picture style shows the title in the dynamic text view, while the text style
                // shows the description in the strategy view. Only one of the two is visible at a
                // time.
                holder.strategyText.setVisibility(View.GONE);
                holder.dynamicText.setVisibility(View.VISIBLE);
                holder.dynamicText.setText(StringUtils.formatText(bean.getTitle()));
            }

            //设置频道Icon图标
            if(bean.getSource().getIcon()!=null&&!TextUtils.isEmpty(bean.getSource().getIcon())){
                // The channel icon is shown only when the source has a non-empty icon path.
                // Otherwise it is hidden, so the name takes its place.
                holder.channelIcon.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(AppConstants.PORT_SERVER_URL + bean.getSource().getIcon(), holder.channelIcon,  ImageConfig.getDisplayOptions(5));
            }else{
                holder.channelIcon.setVisibility(View.GONE);
            }
            //设置频道名称
            holder.channelName.setText(bean.getSource().getName());
            //设置时间
            if(!TextUtils.isEmpty(bean.getCreate_time())){
                if(bean.getCreate_time()!=null){
                    // Display time is built from the whole bean, not only from create_time.
                    holder.timeText.setText(TimeUtil.getDisplayTime(context, bean));
                }
            }else{
                // Cleared for an empty create time, so a recycled row does not keep the previous
                // row's time.
                holder.timeText.setText("");
            }
            //设置浏览数量
            holder.lookCountText.setText(bean.getPv());

            //同步选中数据的点赞数
            if(selectedInformation!=null){
                // Copies the like count of the selected item onto this list's bean of the same id,
                // so the list matches the detail the user came back from.
                if(selectedInformation.getId()==bean.getId()){
                    bean.setLike_num(selectedInformation.getLike_num());
                }
            }
            //获取该条数据是否浏览
            final boolean isRead = browseRecordManager.exists(BaseActivity.getLoginUserId(),bean.getId());
            //获取该是否收藏
            final boolean isCollected =  favoriteManager.isCollected(bean.getId(),BaseActivity.getLoginUserId());
            String parent_tree = categoryBean.getParent_tree();
            // parentId is the first entry of the comma-separated parent_tree, or the category's own
            // id when the tree is empty. It must parse as an integer, or Integer.valueOf throws
            // NumberFormatException. It only matters for single-click routing.
            final int parentId = categoryBean.getRootId();
            //设置图标
            if(parent_tree!=null&&!TextUtils.isEmpty(parent_tree)){
                // The label category id is parsed from the first entry of parent_tree.
                // Integer.valueOf throws NumberFormatException if that entry is not an integer.
                int id = Integer.valueOf(StringUtils.getFirstCharExcluding(categoryBean.getParent_tree(),","));
                CategoryBean itemCategory = categoryCache.findById(id);
                // If the parent category is not cached, the row's own category supplies the label
                // name, color and icons.
                if (itemCategory == null) {
                    itemCategory = categoryBean;
                }
                String name = itemCategory.getName();
                holder.labelNameText.setText(name);
                String font_color = itemCategory.getFont_color();
                if(font_color!=null&&!TextUtils.isEmpty(font_color)){
                    // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
                    // IllegalArgumentException for anything it cannot parse. An empty color falls
                    // back to black.
                    holder.labelNameText.setTextColor(Color.parseColor(font_color));
                }else{
                    holder.labelNameText.setTextColor(ContextCompat.getColor(context, R.color.color_black_000000));
                }
                final String icon = itemCategory.getIcon();
                final String icon_unread = itemCategory.getIcon_unread();
                // isRead was read before any insert below. So the selected item shows its
                // unread-to-read change once, with an animation, and later binds find it already
                // read and skip the animation.
                if(isRead){
                    holder.labelIcon.setImageBitmap(null);
                    ImageLoader.getInstance().displayImage(AppConstants.PORT_SERVER_URL+icon,holder.labelIcon);

                }else{
                    holder.labelIcon.setImageBitmap(null);
                    if(selectedInformation!=null){
                        if(selectedInformation.getId()==bean.getId()){
                            // The read record is stored for the selected item before the read icon
                            // is loaded, so only its first bind after selection plays the
                            // animation.
                            browseRecordManager.insert(BaseActivity.getLoginUserId(),bean.getId());
                            ViewAnimUtil.playAnimation(holder.labelIcon);
                            ImageLoader.getInstance().displayImage(AppConstants.PORT_SERVER_URL+icon,holder.labelIcon);

                        }else{
                            // Items that are unread and not selected show the unread variant of
                            // the category icon.
                            ImageLoader.getInstance().displayImage(AppConstants.PORT_SERVER_URL+icon_unread,holder.labelIcon);
                        }
                    }else{
                        ImageLoader.getInstance().displayImage(AppConstants.PORT_SERVER_URL+icon_unread,holder.labelIcon);
                    }
                }

            }else {
                // With an empty parent tree, the label uses the row's own category. The read,
                // unread and selected handling matches the branch above.
                String name = categoryBean.getName();
                holder.labelNameText.setText(name);

                String font_color = categoryBean.getFont_color();
                if(font_color!=null&&!TextUtils.isEmpty(font_color)){

                    holder.labelNameText.setTextColor(Color.parseColor(font_color));
                }else{
                    holder.labelNameText.setTextColor(ContextCompat.getColor(context, R.color.color_black_000000));

                }
                final String icon = categoryBean.getIcon();
                final String icon_unread = categoryBean.getIcon_unread();

                if(isRead){
                    holder.labelIcon.setImageBitmap(null);
                    ImageLoader.getInstance().displayImage(AppConstants.PORT_SERVER_URL+icon,holder.labelIcon);
                }else{
                    holder.labelIcon.setImageBitmap(null);
                    if(selectedInformation!=null){
                        if(selectedInformation.getId()==bean.getId()){
                            browseRecordManager.insert(BaseActivity.getLoginUserId(),bean.getId());
                            ViewAnimUtil.playAnimation(holder.labelIcon);
                            ImageLoader.getInstance().displayImage(AppConstants.PORT_SERVER_URL+icon,holder.labelIcon);
                        }else{
                            ImageLoader.getInstance().displayImage(AppConstants.PORT_SERVER_URL+icon_unread,holder.labelIcon);
                        }
                    }else{
                        ImageLoader.getInstance().displayImage(AppConstants.PORT_SERVER_URL+icon_unread,holder.labelIcon);
                    }
                }
            }
            //设置收藏
            if(isCollected){
                // The collect icon and label reflect isCollected as read from the local store at
                // bind time.
                holder.collectionIcon.setImageDrawable(ContextCompat.getDrawable(context,R.mipmap.icon_collected));
                holder.collectionCountText.setText(R.string.collectioned);
            }else{
                holder.collectionIcon.setImageDrawable(ContextCompat.getDrawable(context,R.mipmap.icon_collect));
                holder.collectionCountText.setText(R.string.collection_title);
            }


//          设置外出icon
            String logo = categoryBean.getLogo();
            // The outdoor type icon is loaded for every row, but it is only visible where the
            // outdoor block is shown.
            ImageLoader.getInstance().displayImage(AppConstants.PORT_SERVER_URL + logo, holder.outdoorTypeIcon);
            //设置活动地址
            if (bean.getContest_city() != null && !TextUtils.isEmpty(bean.getContest_city())) {
                // The contest city takes priority. The departure place is used only when the
                // contest city is null or empty.
                holder.outdoorAddressText.setText(bean.getContest_city());
            } else {
                holder.outdoorAddressText.setText(bean.getDeparture_place());
            }
            //设置活动时间
            if (bean.getDeparture_time() != null && !TextUtils.isEmpty(bean.getDeparture_time()) && !TextUtils.equals(bean.getDeparture_time(), "0") || TextUtils.isEmpty(bean.getContest_time())) {
                // The condition above groups as (departure time set and not "0") || contest time
                // empty, because && binds tighter than ||. For example, a departure of "0" with a
                // contest time of "86400" goes to the else branch and shows the contest time.
                if (!TextUtils.isEmpty(bean.getDeparture_time())) {
                    // Times are stored in seconds and are turned into a millisecond string for
                    // formatDate. For example, "1000" becomes "1000000".
                    String departureTime = "" + Long.valueOf(bean.getDeparture_time()) * 1000L;
                    holder.outdoorDateText.setText(TimeUtil.formatDate(departureTime));
                } else {
                    holder.outdoorDateText.setText("");
                }
            } else {
                // Reached only with a non-empty contest time, which must parse as a long.
                String departureTime = "" + Long.valueOf(bean.getContest_time()) * 1000L;
                holder.outdoorDateText.setText(TimeUtil.formatDate(departureTime));
            }


            //设置原文显示与否
            if(bean.getIs_show()==1){
                // The link to the original article is shown only when is_show equals 1.
                holder.originalLayout.setVisibility(View.VISIBLE);
            }else{
                holder.originalLayout.setVisibility(View.GONE);
            }

            /**
             * 去原文
             */
            holder.originalLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is called before the view count is raised. The count is parsed
                    // with Integer.valueOf, so a non-integer pv throws NumberFormatException. The
                    // new count is held in the bean and is shown only after a rebind.
                    itemActionListener.onCLicklisenterToOriginal(position,bean);
                    int pv = Integer.valueOf(bean.getPv()) + 1;
                    bean.setPv(""+pv);
                }
            });
            /**
             * 点击收藏
             */
            holder.collectionIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // When logged in, the click toggles against the isCollected value from bind
                    // time, updating both the local store and the icon.
                    if(BaseActivity.isLogin()){
                         if(isCollected){
                            holder.collectionIcon.setImageDrawable(ContextCompat.getDrawable(context,R.mipmap.icon_collect));
                            holder.collectionCountText.setText(R.string.collection_title);
                            favoriteManager.removeCollect(bean.getId(),BaseActivity.getLoginUserId());
                        }else{
                            holder.collectionIcon.setImageDrawable(ContextCompat.getDrawable(context,R.mipmap.icon_collected));
                            holder.collectionCountText.setText(R.string.collectioned);
                            favoriteManager.insert(bean,BaseActivity.getLoginUserId());
                        }
                        ViewAnimUtil.playAnimation(holder.collectionIcon);
                    }
                    // The listener is called whether or not the user is logged in, and it receives
                    // the bind-time collected state.
                    itemActionListener.onCLicklisenterToCollection(position,bean,isCollected);
                }
            });

            holder.middleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            /**
             * 点击Item,显示详情
             */
            holder.middleLayout.setOnSingleClickListener(new DoubleRelativeLayout.OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                     // Single-tap routing uses parentId from above. A value of 1 opens the
                     // original article, and any other value opens the item detail. Both routes
                     // raise the view count in the bean.
                     if(parentId == 1){
                         itemActionListener.onCLicklisenterToOriginal(position,bean);
                         int pv = Integer.valueOf(bean.getPv()) + 1;
                         bean.setPv(""+pv);
                     }else{
                         itemActionListener.onItemCLicklisenter(position,bean);
                         int pv = Integer.valueOf(bean.getPv()) + 1;
                         bean.setPv(""+pv);
                     }

                }
            });

            /**
             * 点击Item,显示详情
             */
            holder.dynamicText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the title text always opens the item detail, whatever parentId is.
                    itemActionListener.onItemCLicklisenter(position,bean);
                    int pv = Integer.valueOf(bean.getPv()) + 1;
                    bean.setPv(""+pv);
                }
            });

            /**
             * 双击Item，进行收藏
             */
            holder.middleLayout.setOnDoubleClickListener(new DoubleRelativeLayout.OnDoubleClickListener() {
                @Override
                public void onDoubleClick(View view) {
                    // The heart animation and the collect toggle happen only when logged in. The
                    // toggle works from the bind-time isCollected value, the same way as the
                    // collect icon click.
                    if(BaseActivity.isLogin()){
                        holder.heartLayout.addHeart();
                        if(isCollected){
                            holder.collectionIcon.setImageDrawable(ContextCompat.getDrawable(context,R.mipmap.icon_collect));
                            holder.collectionCountText.setText(R.string.collection_title);
                            favoriteManager.removeCollect(bean.getId(),BaseActivity.getLoginUserId());
                        }else{
                            holder.collectionIcon.setImageDrawable(ContextCompat.getDrawable(context,R.mipmap.icon_collected));
                            holder.collectionCountText.setText(R.string.collectioned);
                            favoriteManager.insert(bean,BaseActivity.getLoginUserId());
                        }
                    }
                    // As with the collect icon, the listener is always called with the bind-time
                    // collected state, including when no user is logged in.
                    itemActionListener.onItemDoubleCLicklisenter(position,bean,isCollected);
                }
            });


        }

    }

}
