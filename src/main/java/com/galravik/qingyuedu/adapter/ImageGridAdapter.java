/*
 * Backs a grid that shows at most the first three image paths of a list, loading each one through
 * ImageLoader from AppConstants.PORT_SERVER_URL plus the path. The last visible cell also carries
 * a caption with the total count of the full list, and a tap on any cell passes the cell's
 * position and its relative path to the OnImageClickListener.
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
import com.galravik.qingyuedu.image.ImageConfig;

import java.util.ArrayList;

/**
 * 底部ImageGridAdapter(九宫格)
 */
public class ImageGridAdapter extends BaseAdapter {

    /**
     * allImages keeps the full list for the caption total; showImages is what the grid draws.
     */
    public ArrayList<String> allImages;
    public ArrayList<String> showImages;
    private OnImageClickListener imageClickListener;
    private Context context;

    /**
     * 构造函数
     *
     * @param context
     * @param list
     */
    public ImageGridAdapter(Context context, ArrayList<String> list) {
        this.context = context;
        this.allImages = list;
        // More than three paths get a new list of the first three; three or fewer share the
        // caller's list. For example, 5 paths show cells 0 to 2, and cell 2 reads 共5张图.
        if (list.size() > 3) {
            this.showImages = new ArrayList<String>();
            for (int i = 0; i < 3; i++) {
                this.showImages.add(i, list.get(i));
            }
        } else {
            this.showImages = list;
        }
    }

    @Override
    public int getCount() {
        return showImages.size();
    }

    @Override
    public Object getItem(int position) {
        return getImageUrl(position);
    }

    /**
     * 数据改变刷新
     */
    public void setShowImages(ArrayList<String> list) {
        // Replaces only the shown list; allImages, and so the caption total, stay as given to the
        // constructor, and the grid is not notified here.
        this.showImages = list;
    }

    /**
     * 传接口对象
     *
     * @param onCLicklisenter
     */
    public void setOnImageClickListener(OnImageClickListener onCLicklisenter) {
        this.imageClickListener = onCLicklisenter;
    }

    public String getImageUrl(int position) {
        return showImages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // The holder is stored as the view tag on first inflation and read back when a view is
        // reused.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.gridview_item_detail, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.rootLayout = (RelativeLayout) view.findViewById(R.id.id_rl_detail_image_root);
            viewHolder.image = (ImageView) view.findViewById(R.id.id_iv_image_detail);
            viewHolder.countText = (TextView) view.findViewById(R.id.id_tv_image_count);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        final String imgUrl = showImages.get(position);
        // The caption is shown on the last cell and hidden on the others in every call, because a
        // reused view may carry either state; with a single image, that one cell gets the caption.
        if (position == showImages.size() - 1) {
            String img = AppConstants.PORT_SERVER_URL + imgUrl;
            ImageLoader.getInstance().displayImage(img, viewHolder.image, ImageConfig.getDisplayOptions(R.mipmap.banner_loading, R.mipmap.banner_loading, R.mipmap.banner_loading));
            viewHolder.countText.setVisibility(View.VISIBLE);
            viewHolder.countText.setText("共" + allImages.size() + "张图");
        } else {
            String img = AppConstants.PORT_SERVER_URL + imgUrl;
            ImageLoader.getInstance().displayImage(img, viewHolder.image, ImageConfig.getDisplayOptions(R.mipmap.banner_loading, R.mipmap.banner_loading, R.mipmap.banner_loading));
            viewHolder.countText.setVisibility(View.GONE);
        }
        // A new listener is set on every getView so its captured position and path match this
        // cell; setOnImageClickListener must be called before any tap.
        viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageClickListener.onImageClick(position, imgUrl);
            }
        });
        return view;
    }

    public interface OnImageClickListener {
        void onImageClick(int position, String item);
    }

    class ViewHolder {
        private ImageView image;
        private TextView countText;
        private RelativeLayout rootLayout;
    }
}
