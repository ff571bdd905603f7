/*
 * Builds one banner page from the viewpager_item layout and binds a BannerBean to it. The first
 * method a inflates the layout and keeps its views in fields. The second method a fills those same
 * fields, so it only works after the first has run on the same instance, and each instance holds
 * the views of one page. A click packs the banner's title, link, picture and channel into an
 * InformationBean inside Extras, then opens WebViewActivity with it.
 */
package com.galravik.qingyuedu.ui.view.banner;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.c_2;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galravik.qingyuedu.AppConstants;
import com.galravik.qingyuedu.R;
import com.galravik.qingyuedu.bean.BannerBean;
import com.galravik.qingyuedu.bean.Extras;
import com.galravik.qingyuedu.bean.InformationBean;
import com.galravik.qingyuedu.ui.activity.WebViewActivity;

public class BannerImageHolderView implements c_2.a_2<BannerBean> {
    private RelativeLayout container;
    private ImageView backgroundView;
    private TextView contentView;
    private ImageView maskView;

    @Override
    public View a(Context context) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.viewpager_item, null, false);
        container = (RelativeLayout) inflate.findViewById(R.id.id_rl_home_viewpager);
        backgroundView = (ImageView) inflate.findViewById(R.id.id_iv_home_viewpager_bg);
        contentView = (TextView) inflate.findViewById(R.id.id_tv_home_viewpager_content);
        maskView = (ImageView) inflate.findViewById(R.id.id_iv_home_viewpager_bgmask);
        return inflate;
    }

    @Override
    public void a(final Context context, int position, final BannerBean data) {
        // The placeholder is set as the background, not as the image, so it stays behind the
        // picture that displayImage loads later and shows until the load finishes or if it fails.
        backgroundView.setBackgroundResource(R.mipmap.default_image_bg);
        // The image path is joined to the server prefix by plain concatenation, so getImage_url
        // must hold a path relative to that server.
        ImageLoader.getInstance().displayImage(AppConstants.PORT_SERVER_URL + data.getImage_url(), backgroundView);
        contentView.setText(data.getTitle());
        // A new listener replaces the old one on every bind, and it captures this call's data and
        // context, so a reused page opens the banner it currently shows.
        backgroundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InformationBean informationBean = new InformationBean();
                informationBean.setTitle(data.getTitle());
                informationBean.setArticle_url(data.getUrl());
                // Unlike the displayed image, the list picture keeps the relative path without the
                // server prefix.
                informationBean.setList_pic_url(data.getImage_url());
                informationBean.setCategory_id(data.getChannel_id());
                // Every banner gets the same fixed id of 1000, not one taken from the banner data.
                informationBean.setId(1000);
                Extras extras = new Extras();
                extras.setWebUrl(data.getUrl());
                extras.setShowHeader(true);
                extras.setWebUrlName(context.getString(R.string.web_details));
                extras.setWebLoadingText(context.getString(R.string.loading_text));
                extras.setInformationBean(informationBean);
                extras.setJumpPoint(AppConstants.StatusCode.SEVENTH);
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra(AppConstants.EXTRAS_KEY, extras);
                context.startActivity(intent);
            }
        });
    }
}
