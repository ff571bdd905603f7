/*
 * Feeds a RecyclerView home feed whose first row is an image carousel, whose last row is a
 * load-more footer, and whose rows in between each show one InformationBean from the items list.
 * getItemViewType maps an adapter position to one of the three row kinds, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder fills it, handing feed rows to bindItem.
 * bindItem styles a row from its category, found through CategoryDao. It also reads and writes
 * read and collection state for the logged-in user through ReadDao and CollectDao, and forwards
 * taps to the InformationClickListener. Some setters call notifyDataSetChanged so every visible
 * row is rebound, while the footer setters only store values that take effect on the next bind.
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

import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galravik.qingyuedu.R;
import com.galravik.qingyuedu.bean.BannerBean;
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
import com.galravik.qingyuedu.ui.view.banner.BannerImageHolderView;
import com.galravik.qingyuedu.ui.view.heartAnimation.PeriscopeLayout;
import com.galravik.qingyuedu.util.DensityUtil;
import com.galravik.qingyuedu.util.StringUtils;
import com.galravik.qingyuedu.util.TimeUtil;
import com.galravik.qingyuedu.util.ViewAnimUtil;

import java.util.ArrayList;

public class HomeListAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * banner开始位置
     */
    private static final int TYPE_BANNER = 0;
    /**
     * item开始位置
     */
    private static final int TYPE_ITEM = 1;
    /**
     * LoadingMore布局
     */
    private static final int TYPE_FOOTER = 2;

    private int selectedPosition = -1;

    private Context context;

    /**
     * Built once in the constructor from the adapter's context; bindItem queries them on every
     * feed-row bind, so each bind runs category, read-record and collection lookups.
     */
    private CategoryDao categoryManager;
    private ReadDao readRecordManager;
    private CollectDao collectionManager;

    /**
     * Holds the list passed to the constructor, not a copy: feed row p shows items.get(p - 1) and
     * getItemCount is items.size() + 2, so callers that change this list must notify the adapter
     * themselves.
     */
    public ArrayList<InformationBean> items;
    public ArrayList<InformationBean> pendingItems;
    /**
     * When its id matches a bound row, that row takes this bean's like count and is recorded as
     * read in bindItem; null means no row gets that treatment.
     */
    private InformationBean selectedInformation;

    private BannerViewHolder bannerHolder;
    /**
     * May be null; getBannerCount then reports 0 and the banner view is hidden, yet the banner row
     * itself still occupies position 0.
     */
    private ArrayList<BannerBean> banners;
    /**
     * Only consulted when there are two or more banners; one banner never turns, and a null or
     * empty list leaves turning untouched.
     */
    private boolean bannerAutoPlay = true;

    private LoadingMoreViewHolder loadingHolder;
    /**
     * Null until setLoadingText is first called, so the footer text starts empty, since
     * TextView.setText treats null as empty.
     */
    private String loadingText;
    private boolean loadingMoreVisible = true;

    /**
     * Must be set before the user taps a feed row, since every tap handler in bindItem calls it
     * without a null check.
     */
    private InformationClickListener itemClickListener;

    /**
     * Keeps the given lists by reference and creates the three DAOs from the same context that is
     * later used for inflation and resources.
     */
    public HomeListAdapter2(Context context, ArrayList<InformationBean> informations, int selectedPosition, ArrayList<BannerBean> banners) {
        this.context = context;
        this.selectedPosition = selectedPosition;

        this.items = informations;
        this.banners = banners;

        this.categoryManager = new CategoryDao(context);
        this.readRecordManager = new ReadDao(context);
        this.collectionManager = new CollectDao(context);
    }

    public void setItemClickListener(InformationClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Both autoplay toggles rebind every row because turning is only started or stopped inside the
     * banner bind.
     */
    public void enableBannerAutoPlay() {
        this.bannerAutoPlay = true;
        notifyDataSetChanged();
    }

    public void disableBannerAutoPlay() {
        this.bannerAutoPlay = false;
        notifyDataSetChanged();
    }

    /**
     * Counts banners only; the carousel row itself is always part of getItemCount regardless of
     * this value.
     */
    public int getBannerCount() {
        if (banners != null) {
            return banners.size();
        } else {
            return 0;
        }
    }

    public void updateInformation(int position, InformationBean information) {
        this.notifyDataSetChanged();
    }

    /**
     * Rebinds all rows so the row whose id matches can copy its like count and record itself as
     * read.
     */
    public void setSelectedInformation(InformationBean selectedInformation) {
        this.selectedInformation = selectedInformation;
        notifyDataSetChanged();
    }

    /**
     * Replaces the list that the banner row hands to ConvenientBanner.setPages on its next bind.
     */
    public void setBanners(ArrayList<BannerBean> banners) {
        this.banners = banners;
        notifyDataSetChanged();
    }

    /**
     * Only the exact string "complete" selects the no-more-data message; any other value, null
     * included, selects the loading message. Nothing is redrawn here, so the footer shows the new
     * text when it is next bound.
     */
    public void setLoadingText(String str) {
        if (TextUtils.equals(str, "complete")) {
            loadingText = context.getString(R.string.loading_more_empty);
        } else {
            loadingText = context.getString(R.string.loading_text);
        }
    }

    /**
     * Like setLoadingText, this only stores the flag; a footer already on screen keeps its old
     * visibility until rebound.
     */
    public void setLoadingMoreVisible(boolean visible) {
        loadingMoreVisible = visible;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_BANNER:
                View bannerView = LayoutInflater.from(context).inflate(R.layout.list_item_home_viewpager, parent, false);
                return new BannerViewHolder(bannerView);
            case TYPE_ITEM:
                View itemView = LayoutInflater.from(context).inflate(R.layout.list_item_home_dynamic, parent, false);
                return new ItemViewHolder(itemView);
            case TYPE_FOOTER:
                View footerView = LayoutInflater.from(context).inflate(R.layout.list_item_home_loading_more, parent, false);
                return new LoadingMoreViewHolder(footerView);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int postition) {
        int itemViewType = getItemViewType(postition);

        if (itemViewType == TYPE_BANNER) {
            // Remembers the most recently bound carousel holder.
            bannerHolder = (BannerViewHolder) holder;
            // The carousel row exists even with no banners; it is collapsed with GONE rather than
            // removed from the list.
            if (banners != null && banners.size() >= 1) {
                bannerHolder.banner.setVisibility(View.VISIBLE);
            } else {
                bannerHolder.banner.setVisibility(View.GONE);
            }
            ConvenientBanner.Transformer transformer = ConvenientBanner.Transformer.valueOf(ConvenientBanner.Transformer.CubeInTransformer.getClassName());
            bannerHolder.banner.setPageTransformer(transformer);
            bannerHolder.banner.setPageIndicator(new int[]{R.drawable.guide_gray_point, R.drawable.guide_white_point});
            bannerHolder.banner.setPageTransformer(ConvenientBanner.Transformer.DefaultTransformer);

            // Turning rules: exactly one banner stops, two or more start with a 5000 ms interval
            // only while bannerAutoPlay is true, and null or empty skips both calls.
            if (banners != null && banners.size() > 0) {
                if (banners.size() == 1) {
                    bannerHolder.banner.stopTurning();
                } else {
                    if (bannerAutoPlay) {
                        bannerHolder.banner.startTurning(5000);
                    } else {
                        bannerHolder.banner.stopTurning();
                    }
                }
            }

            // Installed on every bind; the creator yields a new BannerImageHolderView for each
            // page ConvenientBanner asks for, with banners as the page data.
            bannerHolder.banner.setPages(new CBViewHolderCreator() {

                @Override
                public Object createHolder() {
                    return createViewHolder();
                }

                public BannerImageHolderView createViewHolder() {
                    return new BannerImageHolderView();
                }

            }, banners);

        } else if (itemViewType == TYPE_ITEM) {
            // Example: with 3 items, positions 1 to 3 are feed rows and map to indexes 0 to 2,
            // while position 4 is the footer and never reaches this branch.
            if (items != null) {
                ItemViewHolder itemHolder = (ItemViewHolder) holder;
                // the first row is the banner
                int position = postition - 1;
                bindItem(itemHolder, items.get(position), position);
            }
        } else if (itemViewType == TYPE_FOOTER) {
            // Applies the text and flag stored by setLoadingText and setLoadingMoreVisible; this
            // is the only place those values reach the screen.
            loadingHolder = (LoadingMoreViewHolder) holder;
            loadingHolder.loadingMoreText.setText(loadingText);
            if (loadingMoreVisible) {
                loadingHolder.loadingMoreLayout.setVisibility(View.VISIBLE);
            } else {
                loadingHolder.loadingMoreLayout.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Fills one recycled feed row; view state that differs between row kinds is set on each path,
     * because a holder may still carry the styling of the row it showed before. The row's category
     * chooses between the text (strategy) layout and the picture layout, and its parent category
     * supplies the label. The position passed in is the index into items, not the adapter
     * position, and is what the listener callbacks receive.
     */
    private void bindItem(final ItemViewHolder holder, final InformationBean information, final int position) {
        // Cleared before any load so a recycled row does not show the previous row's images while
        // ImageLoader fetches new ones.
        holder.labelIcon.setImageBitmap(null);
        holder.channelIcon.setImageBitmap(null);
        holder.backgroundImage.setImageBitmap(null);
        holder.activityEndIcon.setVisibility(View.GONE);

        // All binding below depends on the category; if none is found for category_id, the row is
        // left with only the resets above.
        CategoryBean channel = categoryManager.findById(information.getCategory_id());
        if (channel != null) {
            String listTemplate = channel.getList_template();
            // Templates ending in list/strategy use the text layout with dark header text, grey
            // icons and 20 dp header margins; every other template takes the picture branch below.
            if (listTemplate.endsWith("list/strategy")) {
                holder.mapTypeLayout.setVisibility(View.GONE);
                holder.textTypeLayout.setVisibility(View.VISIBLE);

                // Header params are rebuilt on each bind because the two branches use different
                // margins, 20 dp here versus 26 dp in the picture layout.
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                param.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                param.leftMargin = DensityUtil.dip2px(context, 20.0F);
                param.rightMargin = DensityUtil.dip2px(context, 20.0F);
                param.topMargin = DensityUtil.dip2px(context, 20.0F);
                holder.headerLayout.setLayoutParams(param);

                holder.channelName.setTextColor(context.getResources().getColor(R.color.color_black_333333));
                holder.timeText.setTextColor(context.getResources().getColor(R.color.color_gray_aaaaaa));
                holder.lookIcon.setImageResource(R.mipmap.icon_browse_grey);
                holder.lookCountText.setTextColor(context.getResources().getColor(R.color.color_gray_aaaaaa));
                holder.pointIcon.setImageResource(R.drawable.guide_gray_point);

                holder.activityEndIcon.setVisibility(View.GONE);

                holder.outdoorTypeLayout.setVisibility(View.GONE);
                // In this layout the title and subtitle go to the mileage and city fields, and the
                // formatted description fills the strategy text.
                holder.mileageText.setText(information.getTitle());
                holder.citysText.setText(information.getSubtitle());

                holder.dynamicContentText.setVisibility(View.GONE);
                holder.strategyContentText.setVisibility(View.VISIBLE);
                holder.strategyContentText.setText(StringUtils.formatText(information.getDescription()));
            } else {
                holder.textTypeLayout.setVisibility(View.GONE);
                holder.mapTypeLayout.setVisibility(View.VISIBLE);
                // A non-empty list picture is loaded from PORT_SERVER_URL plus its relative path,
                // with banner_loading as the loading, empty and failure image; without one, only
                // activity templates get a placeholder and other templates keep the cleared image.
                if (information.getList_pic_url() != null && !TextUtils.isEmpty(information.getList_pic_url())) {
                    ImageLoader.getInstance().displayImage(AppConstants.PORT_SERVER_URL + information.getList_pic_url(), holder.backgroundImage, ImageConfig.getDisplayOptions(R.mipmap.banner_loading, R.mipmap.banner_loading, R.mipmap.banner_loading));
                } else {
                    if (listTemplate.endsWith("list/activity")) {
                        holder.backgroundImage.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.outdoor_activity_empty));
                    }
                }
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                param.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                param.leftMargin = DensityUtil.dip2px(context, 26.0F);
                param.rightMargin = DensityUtil.dip2px(context, 26.0F);
                param.topMargin = DensityUtil.dip2px(context, 26.0F);
                holder.headerLayout.setLayoutParams(param);

                // White header text and icons here versus dark ones in the text layout, so both
                // branches must set all five.
                holder.channelName.setTextColor(context.getResources().getColor(R.color.color_white_ffffff));
                holder.timeText.setTextColor(context.getResources().getColor(R.color.color_white_ffffff));
                holder.lookIcon.setImageResource(R.mipmap.icon_browse_white);
                holder.lookCountText.setTextColor(context.getResources().getColor(R.color.color_white_ffffff));
                holder.pointIcon.setImageResource(R.drawable.guide_white_point);

                // Activity and match templates show the outdoor strip over a gradient mask. A row
                // with art_type 2 and is_end 1 also gets the end icon and a solid black mask,
                // while a finished row with art_type 3 keeps the gradient and no end icon.
                if (listTemplate.endsWith("list/activity") || listTemplate.endsWith("list/match")) {
                    holder.outdoorTypeLayout.setVisibility(View.VISIBLE);
                    holder.backgroundMask.setBackgroundResource(R.mipmap.bg_jianbian_huodong);
                    if (2 == information.getArt_type()) {
                        holder.outdoorTypeLayout.setVisibility(View.VISIBLE);
                        if (information.is_end() == 1) {
                            holder.activityEndIcon.setVisibility(View.VISIBLE);
                            holder.backgroundMask.setBackgroundColor(Color.parseColor("#000000"));
                        } else {
                            holder.activityEndIcon.setVisibility(View.GONE);
                            holder.backgroundMask.setBackgroundResource(R.mipmap.bg_jianbian_huodong);
                        }
                    }
                } else {
                    // Other picture templates hide the outdoor strip and end icon, because a
                    // recycled holder may still show them from an activity row.
                    holder.backgroundMask.setBackgroundResource(R.mipmap.bg_jianbian);
                    holder.outdoorTypeLayout.setVisibility(View.GONE);
                    holder.activityEndIcon.setVisibility(View.GONE);
                }

                holder.strategyContentText.setVisibility(View.GONE);
                holder.dynamicContentText.setVisibility(View.VISIBLE);
                holder.dynamicContentText.setText(StringUtils.formatText(information.getTitle()));

            }
            // The channel fields read information.getSource() unconditionally, so each bean must
            // carry a source; the source icon is hidden when its path is empty.
            if (information.getSource().getIcon() != null && !TextUtils.isEmpty(information.getSource().getIcon())) {
                holder.channelIcon.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(AppConstants.PORT_SERVER_URL + information.getSource().getIcon(), holder.channelIcon, ImageConfig.getDisplayOptions(5));
            } else {
                holder.channelIcon.setVisibility(View.GONE);
            }
            holder.channelName.setText(information.getSource().getName());
            // Empty or missing create_time clears the text so a recycled row does not keep an
            // older time.
            if (!TextUtils.isEmpty(information.getCreate_time()) && information.getCreate_time() != null) {
                holder.timeText.setText(TimeUtil.getDisplayTime(context, information));
            } else {
                holder.timeText.setText("");
            }
            // pv is a string; it is shown as is and parsed only when a tap increments it.
            holder.lookCountText.setText(information.getPv());

            // Keeps this row's like count in step with the selected bean when both share an id.
            if (selectedInformation != null && selectedInformation.getId() == information.getId()) {
                information.setLike_num(selectedInformation.getLike_num());
            }

            // Both lookups are keyed by the logged-in user id and taken once per bind; the tap
            // handlers below use these captured values instead of querying again.
            final boolean isRead = readRecordManager.exists(BaseActivity.getLoginUserId(), information.getId());

            final boolean isCollected = collectionManager.isCollected(information.getId(), BaseActivity.getLoginUserId());
            // tag holds the category's parent_tree; when it is non-empty, the label, its colour
            // and its icons come from the category it names, otherwise from this category itself.
            String tag = channel.getParent_tree();
            // parentId comes from parent_tree through StringUtils.getFirstCharExcluding with ",".
            // The result must parse as an integer, or Integer.valueOf throws
            // NumberFormatException; a top-level category with an empty tag is its own root. A
            // value of 1 later routes single taps on the middle area to the "original" callback.
            final int parentId = channel.getRootId();
            if (tag != null && !TextUtils.isEmpty(tag)) {
                // Falls back to this row's own category when the parsed id has no stored category,
                // so the label is always filled.
                int channelId = Integer.valueOf(StringUtils.getFirstCharExcluding(channel.getParent_tree(), ","));
                CategoryBean parentChannel = categoryManager.findById(channelId);
                if (parentChannel == null) {
                    parentChannel = channel;
                }
                String parentChannelName = parentChannel.getName();
                holder.labelNameText.setText(parentChannelName);
                String font_color = parentChannel.getFont_color();
                // A non-empty font_color must be a string Color.parseColor understands, such as
                // #RRGGBB, or it throws IllegalArgumentException; an empty one falls back to
                // black.
                if (font_color != null && !TextUtils.isEmpty(font_color)) {
                    holder.labelNameText.setTextColor(Color.parseColor(font_color));
                } else {
                    holder.labelNameText.setTextColor(ContextCompat.getColor(context, R.color.color_black_000000));
                }
                String icon_url = parentChannel.getIcon();
                String icon_unread_url = parentChannel.getIcon_unread();
                // Read rows show icon and unread rows show icon_unread. The selected row is the
                // exception: it is recorded as read now, animated and given the read icon, so on
                // the next bind exists returns true and the row takes the plain read path.
                if (isRead) {
                    holder.labelIcon.setImageBitmap(null);
                    ImageLoader.getInstance().displayImage(AppConstants.PORT_SERVER_URL + icon_url, holder.labelIcon);
                } else {
                    holder.labelIcon.setImageBitmap(null);
                    if (selectedInformation != null && selectedInformation.getId() == information.getId()) {
                        readRecordManager.insert(BaseActivity.getLoginUserId(), information.getId());
                        ViewAnimUtil.playAnimation(holder.labelIcon);
                        ImageLoader.getInstance().displayImage(AppConstants.PORT_SERVER_URL + icon_url, holder.labelIcon);
                    } else {
                        ImageLoader.getInstance().displayImage(AppConstants.PORT_SERVER_URL + icon_unread_url, holder.labelIcon);
                    }
                }
            } else {
                // Same label rules as above, applied to the row's own category when parent_tree is
                // empty.
                String categoryName = channel.getName();
                holder.labelNameText.setText(categoryName);
                String font_color = channel.getFont_color();
                if (font_color != null && !TextUtils.isEmpty(font_color)) {
                    holder.labelNameText.setTextColor(Color.parseColor(font_color));
                } else {
                    holder.labelNameText.setTextColor(ContextCompat.getColor(context, R.color.color_black_000000));
                }
                String icon_url = channel.getIcon();
                String icon_unread_url = channel.getIcon_unread();
                if (isRead) {
                    holder.labelIcon.setImageBitmap(null);
                    ImageLoader.getInstance().displayImage(AppConstants.PORT_SERVER_URL + icon_url, holder.labelIcon);
                } else {
                    holder.labelIcon.setImageBitmap(null);
                    if (selectedInformation != null && selectedInformation.getId() == information.getId()) {
                        readRecordManager.insert(BaseActivity.getLoginUserId(), information.getId());
                        ViewAnimUtil.playAnimation(holder.labelIcon);
                        ImageLoader.getInstance().displayImage(AppConstants.PORT_SERVER_URL + icon_url, holder.labelIcon);
                    } else {
                        ImageLoader.getInstance().displayImage(AppConstants.PORT_SERVER_URL + icon_unread_url, holder.labelIcon);
                    }
                }
            }

            // The collection icon and text reflect the stored state as of this bind; the handlers
            // below flip them locally without rebinding.
            if (isCollected) {
                holder.collectionIcon.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_collected));
                holder.collectionText.setText(R.string.collectioned);
            } else {
                holder.collectionIcon.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_collect));
                holder.collectionText.setText(R.string.collection_title);
            }
            // The category logo sits in the outdoor strip and is loaded even when that strip is
            // hidden.
            String logoStr = channel.getLogo();
            ImageLoader.getInstance().displayImage(AppConstants.PORT_SERVER_URL + logoStr, holder.outdoorTypeIcon);

            // Contest city takes priority; departure place is the fallback even when it is empty.
            if (information.getContest_city() != null && !TextUtils.isEmpty(information.getContest_city())) {
                holder.outdoorAddressText.setText(information.getContest_city());
            } else {
                holder.outdoorAddressText.setText(information.getDeparture_place());
            }

            // The departure time wins when it is present and not "0". The contest time is used
            // only when the departure time is missing or "0" and contest_time is non-empty.
            if (information.getDeparture_time() != null && !TextUtils.isEmpty(information.getDeparture_time())
                    && !TextUtils.equals(information.getDeparture_time(), "0") || TextUtils.isEmpty(information.getContest_time())) {
                // Both times are decimal second counts multiplied by 1000 before formatting; for
                // example, "1500000000" becomes 1500000000000 ms. A non-numeric value makes
                // Long.valueOf throw NumberFormatException. If departure_time is "0" and
                // contest_time is empty, this branch formats 0.
                if (!TextUtils.isEmpty(information.getDeparture_time())) {
                    String timeStr = "" + Long.valueOf(information.getDeparture_time()) * 1000;
                    holder.outdoorDateText.setText(TimeUtil.formatDate(timeStr));
                } else {
                    holder.outdoorDateText.setText("");
                }
            } else {
                String timeStr = "" + Long.valueOf(information.getContest_time()) * 1000;
                holder.outdoorDateText.setText(TimeUtil.formatDate(timeStr));
            }

            if (information.getIs_show() == 1) { //设置栏目所属 是否是原创   0-否 1-是
                holder.originalLayout.setVisibility(View.VISIBLE);
            } else {
                holder.originalLayout.setVisibility(View.GONE);
            }
            // Tapping the original strip calls the listener first, then bumps the bean's pv by
            // one; the pv text on screen changes only after a later rebind.
            holder.originalLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onCLicklisenterToOriginal(position, information);
                    int pv = Integer.valueOf(information.getPv()) + 1;
                    information.setPv(pv + "");
                }
            });
            // Logged-out taps change nothing locally but still reach the listener. Logged-in taps
            // flip the icon and update CollectDao based on the isCollected captured at bind time,
            // and the listener receives that pre-tap value.
            holder.collectionIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (BaseActivity.isLogin()) {
                        if (isCollected) {
                            holder.collectionIcon.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_collect));
                            holder.collectionText.setText(R.string.collection_title);
                            collectionManager.removeCollect(information.getId(), BaseActivity.getLoginUserId());
                        } else {
                            holder.collectionIcon.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_collected));
                            holder.collectionText.setText(R.string.collectioned);
                            collectionManager.insert(information, BaseActivity.getLoginUserId());
                        }
                        ViewAnimUtil.playAnimation(holder.collectionIcon);
                    }
                    itemClickListener.onCLicklisenterToCollection(position, information, isCollected);
                }
            });

            // setOnClickListener also makes the layout clickable; the empty body leaves tap
            // handling to the single- and double-click listeners set next.
            holder.middleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            // Both branches increment pv after notifying the listener; only the callback differs
            // with parentId.
            holder.middleLayout.setOnSingleClickListener(new DoubleRelativeLayout.OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    if (parentId == 1) {
                        itemClickListener.onCLicklisenterToOriginal(position, information);
                        int pv = Integer.valueOf(information.getPv()) + 1;
                        information.setPv(pv + "");
                    } else {
                        itemClickListener.onItemCLicklisenter(position, information);
                        int pv = Integer.valueOf(information.getPv()) + 1;
                        information.setPv(pv + "");
                    }
                }
            });

            // The content text opens the item directly, without the parentId routing used for the
            // middle layout.
            holder.dynamicContentText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemCLicklisenter(position, information);
                    int pv = Integer.valueOf(information.getPv()) + 1;
                    information.setPv(pv + "");
                }
            });

            // When logged in, a double tap plays the heart and toggles collection as the collect
            // icon does, but without animating the icon; the listener is called either way with
            // the captured isCollected.
            holder.middleLayout.setOnDoubleClickListener(new DoubleRelativeLayout.OnDoubleClickListener() {
                @Override
                public void onDoubleClick(View view) {
                    if (BaseActivity.isLogin()) {
                        holder.heartLayout.addHeart();
                        if (isCollected) {
                            holder.collectionIcon.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_collect));
                            holder.collectionText.setText(R.string.collection_title);
                            collectionManager.removeCollect(information.getId(), BaseActivity.getLoginUserId());
                        } else {
                            holder.collectionIcon.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_collected));
                            holder.collectionText.setText(R.string.collectioned);
                            collectionManager.insert(information, BaseActivity.getLoginUserId());
                        }
                    }
                    itemClickListener.onItemDoubleCLicklisenter(position, information, isCollected);
                }
            });

        }
    }

    /**
     * Adds one row for the carousel at 0 and one for the footer at the end, so 3 items give 5
     * rows; items must be non-null because its size is read directly.
     */
    @Override
    public int getItemCount() {
        return items.size() + 2;
    }

    /**
     * Position 0 is always the banner and getItemCount() - 1 is always the footer; with an empty
     * list these are positions 0 and 1, and no feed row exists.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_BANNER;
        } else {
            if (position == getItemCount() - 1) {
                return TYPE_FOOTER;
            }
            return TYPE_ITEM;
        }
    }

    class BannerViewHolder extends RecyclerView.ViewHolder {
        public ConvenientBanner banner;
        public RelativeLayout bannerLayout;

        public BannerViewHolder(View itemView) {
            super(itemView);
            banner = (ConvenientBanner) itemView.findViewById(R.id.id_home_convenientBanner);
            bannerLayout = (RelativeLayout) itemView.findViewById(R.id.id_rl_item_banner);
        }
    }

    class LoadingMoreViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout loadingMoreLayout;
        public TextView loadingMoreText;

        public LoadingMoreViewHolder(View itemView) {
            super(itemView);
            loadingMoreLayout = (RelativeLayout) itemView.findViewById(R.id.id_rl_botton_loading_more);
            loadingMoreText = (TextView) itemView.findViewById(R.id.id_tv_botton_loading_more);
        }
    }

    /**
     * Caches every view of a feed row for both the text and picture layouts, looked up once per
     * inflation so bindItem only sets content and visibility.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView channelIcon;
        private TextView channelName;
        private ImageView pointIcon;
        private TextView timeText;
        private ImageView lookIcon;
        private TextView lookCountText;
        private DoubleRelativeLayout middleLayout;
        private RelativeLayout mapTypeLayout;
        private ImageView backgroundImage;
        private ImageView backgroundMask;
        private RelativeLayout textTypeLayout;
        private TextView mileageText;
        private ThinFontTextView citysText;
        private PeriscopeLayout heartLayout;
        private ImageView activityEndIcon;
        private RelativeLayout headerLayout;
        private TextView dynamicContentText;
        private TextView strategyContentText;
        private RelativeLayout originalLayout;
        private ImageView labelIcon;
        private TextView labelNameText;
        private ImageView originalIcon;
        private TextView originalText;
        private ImageView collectionIcon;
        private TextView collectionText;
        private RelativeLayout outdoorTypeLayout;
        private ImageView outdoorTypeIcon;
        private TextView outdoorAddressText;
        private TextView outdoorDateText;

        public ItemViewHolder(View itemView) {
            super(itemView);
            channelIcon = (ImageView) itemView.findViewById(R.id.id_iv_home_item_heard_channel);
            channelName = (TextView) itemView.findViewById(R.id.id_tv_home_item_channel_name);
            pointIcon = (ImageView) itemView.findViewById(R.id.id_iv_home_item_point);
            timeText = (TextView) itemView.findViewById(R.id.id_tv_home_item_time);
            lookIcon = (ImageView) itemView.findViewById(R.id.id_iv_home_item_look);
            lookCountText = (TextView) itemView.findViewById(R.id.id_tv_home_item_look_count);

            middleLayout = (DoubleRelativeLayout) itemView.findViewById(R.id.id_rl_home_item_middle);
            mapTypeLayout = (RelativeLayout) itemView.findViewById(R.id.id_rl_home_item_map_type);
            backgroundImage = (ImageView) itemView.findViewById(R.id.id_iv_home_item_bg);
            backgroundMask = (ImageView) itemView.findViewById(R.id.id_iv_home_item_bgmask);
            textTypeLayout = (RelativeLayout) itemView.findViewById(R.id.id_rl_home_item_text_type);
            mileageText = (TextView) itemView.findViewById(R.id.id_tv_home_item_mileage);
            citysText = (ThinFontTextView) itemView.findViewById(R.id.id_tv_home_item_citys);
            heartLayout = (PeriscopeLayout) itemView.findViewById(R.id.id_pl_heart);
            activityEndIcon = (ImageView) itemView.findViewById(R.id.id_iv_home_acitivity_end);
            headerLayout = (RelativeLayout) itemView.findViewById(R.id.id_include_home_list_item_heard);

            dynamicContentText = (TextView) itemView.findViewById(R.id.id_tv_dynamic_context);
            strategyContentText = (TextView) itemView.findViewById(R.id.id_tv_strategy_context);

            originalLayout = (RelativeLayout) itemView.findViewById(R.id.id_rl_home_item_original);
            labelIcon = (ImageView) itemView.findViewById(R.id.id_iv_home_item_label);
            labelNameText = (TextView) itemView.findViewById(R.id.id_tv_home_item_label_name);
            originalIcon = (ImageView) itemView.findViewById(R.id.id_iv_home_item_original);
            originalText = (TextView) itemView.findViewById(R.id.id_tv_home_item_original);
            collectionIcon = (ImageView) itemView.findViewById(R.id.id_iv_home_item_collection);
            collectionText = (TextView) itemView.findViewById(R.id.id_tv_home_item_collection_count);

            outdoorTypeLayout = (RelativeLayout) itemView.findViewById(R.id.id_rl_outdoor_type);
            outdoorTypeIcon = (ImageView) itemView.findViewById(R.id.id_tv_outdoor_type);
            outdoorAddressText = (TextView) itemView.findViewById(R.id.id_tv_outdoor_address);
            outdoorDateText = (TextView) itemView.findViewById(R.id.id_tv_outdoor_date);
        }
    }
}
