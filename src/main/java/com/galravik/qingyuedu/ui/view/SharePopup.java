/*
 * Shows a full-screen bottom popup over a blurred, downscaled capture of the host window, offering
 * four share targets: a WeChat chat, WeChat Moments, QQ, and copying the link to the clipboard.
 * Callers set the article with setInfo and the link choice with setSource, call updateSize, and
 * then call showAt. showAt inflates the layout, slides the items in one by one and caches a second
 * blurred capture in BitmapCache. A click on a target sends or copies the article's link, picked
 * by the same sourceType/linkType rule in each path, and then plays the staggered exit animation,
 * which schedules dismiss. releaseBitmaps recycles the blurred bitmap and drops the screenshot
 * still held in the fields.
 */
package com.galravik.qingyuedu.ui.view;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.galravik.qingyuedu.AppConstants;
import com.galravik.qingyuedu.R;
import com.galravik.qingyuedu.bean.InformationBean;
import com.galravik.qingyuedu.ui.view.popup.MoreMenuPopup;
import com.galravik.qingyuedu.ui.view.popup.OvershootEvaluator;
import com.galravik.qingyuedu.util.AppConfig;
import com.galravik.qingyuedu.util.BitmapBlur;
import com.galravik.qingyuedu.util.BitmapCache;
import com.galravik.qingyuedu.util.BlurUtil;
import com.galravik.qingyuedu.util.ToastUtils;

import java.io.IOException;

/**
 * 底部弹出的分享菜单
 */
public class SharePopup extends PopupWindow implements OnClickListener {
    // 调试信息
    private String tag = MoreMenuPopup.class.getSimpleName();
    /**
     * Host activity: its decor view is captured for the background, and it is the context for
     * inflation, toasts, the clipboard and both share SDKs.
     */
    private Activity activity;
    // 屏幕尺寸
    private int screenWidth, screenHeight, statusBarTop;
    /**
     * Root of the inflated layout, kept so dismissWithAnimation can run the exit animation on its
     * children after showAt returns; null until showAt has run.
     */
    private RelativeLayout contentView;
    // 截屏的bitmap和经过模糊后的bitmap
    private Bitmap screenBitmap = null, blurredBitmap = null;
    // item上的各个view
    private TextView weixinText, weixinFriendText, qqText, urlText;
    // 处理滑入滑出动画的handler
    private Handler handler = new Handler();
    /**
     * Article being shared; copyUrl and both share methods read it without a null check, so
     * setInfo must run before any item can be clicked.
     */
    private InformationBean info;

    /**
     * Area inside the layout whose tap closes the menu with the exit animation.
     */
    RelativeLayout shardItem;

    public SharePopup(Activity activity) {
        this.activity = activity;
    }

    /**
     * Reads the visible frame's top (the space above the app window, usually the status bar) and
     * the display size, then sizes the popup to the full display. Call it before showAt, because
     * otherwise statusBarTop stays 0 and the popup keeps whatever size it had.
     */
    public void updateSize() {
        final Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        statusBarTop = rect.top;
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        setWidth(screenWidth);
        setHeight(screenHeight);
    }

    public void setInfo(InformationBean info) {
        this.info = info;
    }

    /**
     * 对背景进行模糊化处理
     */
    private Bitmap blurBackground() {
        // Captures the whole window and returns a blurred copy at one tenth of its width and
        // height; both the capture and the result are also stored in screenBitmap and
        // blurredBitmap, replacing what an earlier call left there.
        long time = System.currentTimeMillis();
        View decorView = activity.getWindow().getDecorView();
        decorView.setDrawingCacheEnabled(true);
        decorView.buildDrawingCache(true);
        screenBitmap = decorView.getDrawingCache();
        // The integer casts drop fractions: a 1080 x 1920 capture gives a 108 x 192 target, and a
        // width of 1085 would also give 108. The blur then touches a hundredth as many pixels as a
        // full-size pass would.
        blurredBitmap = Bitmap.createBitmap((int) (screenBitmap.getWidth() / 10.0F),
                (int) (screenBitmap.getHeight() / 10.0F), Config.ARGB_8888);
        Canvas canvas = new Canvas(blurredBitmap);
        // Scaling the canvas by 0.1 lets the full-size capture be drawn at the origin and still
        // fill the small bitmap.
        canvas.scale(1f / 10.0F, 1f / 10.0F);
        Paint paint = new Paint();
        // Bitmap filtering samples neighbouring pixels while shrinking, which smooths the copy
        // before the blur pass.
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(screenBitmap, 0f, 0f, paint);
        // The result replaces the field, so the field and the return value both refer to the
        // blurred output.
        blurredBitmap = BitmapBlur.blur(blurredBitmap, 10, true);
        Log.i(tag, "blur time is:" + (System.currentTimeMillis() - time));
        return blurredBitmap;
    }

    /**
     * Both values default to 0 until setSource runs. When sourceType equals
     * AppConstants.StatusCode.NINTH, a linkType of 1 picks getOriUrl and any other value picks
     * getArticleUrl; every other sourceType picks getArticle_url.
     */
    private int linkType = 0;//0上下链，1原链
    private int sourceType = 0;

    /**
     * Takes effect on the next share or copy, because each of those reads the two fields at click
     * time.
     */
    public void setSource(int type, int linkTag) {
        sourceType = type;
        linkType = linkTag;
    }

    /**
     * 在parent底部弹出分享菜单
     *
     * @param parent
     * @param src
     */
    public void showAt(View parent, int src) {
        // Each call inflates a fresh layout and rebinds every view and listener, so the popup can
        // be shown again after a dismiss; updateSize must have run first for the size and offset.
        final RelativeLayout v = (RelativeLayout) LayoutInflater.from(activity).inflate(
                R.layout.popup_shard_layout, null);
        contentView = v;
        setContentView(v);

        shardItem = (RelativeLayout) v.findViewById(R.id.id_rl_shard_item);
        weixinText = (TextView) v.findViewById(R.id.id_tv_shard_weixin);
        weixinFriendText = (TextView) v.findViewById(R.id.id_tv_shard_xeixin_friend);
        qqText = (TextView) v.findViewById(R.id.id_tv_shard_qq);
        urlText = (TextView) v.findViewById(R.id.id_tv_shard_url);

        weixinText.setOnClickListener(this);
        weixinFriendText.setOnClickListener(this);
        qqText.setOnClickListener(this);
        urlText.setOnClickListener(this);

        // Taps on this area start the exit animation only while the popup is showing.
        shardItem.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                if (isShowing()) {
                    animateItemsOut(v);
                }
            }
        });

        // This runs before showAtLocation yet the animation plays after it: each child's start is
        // posted to the handler, even child 0 with a delay of 0, so it runs once the current call
        // has returned.
        animateItemsIn(v);
        // The popup's background is the blurred small capture, which the drawable stretches back
        // to the popup's full size.
        setBackgroundDrawable(new BitmapDrawable(activity.getResources(), blurBackground()));
        setOutsideTouchable(true);
        setFocusable(true);
        // With Gravity.BOTTOM, y = statusBarTop lifts the full-height window off the bottom edge
        // by that height.
        showAtLocation(parent, Gravity.BOTTOM, 0, statusBarTop);

        // 缓存一个模糊背景图
        BitmapCache.getInstance().addBitmap("blur", blurBackground());

    }

    /**
     * item入场动画
     *
     * @param container item的容器
     */
    private void animateItemsIn(ViewGroup container) {
        // Children are staggered by 100 ms each: with four children they start at 0, 100, 200 and
        // 300 ms and, at 300 ms apiece, all settle by 600 ms.
        for (int i = 0; i < container.getChildCount(); i++) {
            final View v = container.getChildAt(i);
            v.setOnClickListener(this);
            // Each child stays hidden until its posted start, so later items are not seen resting
            // in place while earlier ones slide in.
            v.setVisibility(View.INVISIBLE);
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    v.setVisibility(View.VISIBLE);
                    // Slides up from 600 px below the layout position on a back-ease-out curve
                    // that passes 0. At fraction 0.8 the value is 600 + (0 - 600) x 1.0465, about
                    // -28, so the item rises roughly 28 px too far before settling at 0.
                    ValueAnimator anim = ObjectAnimator.ofFloat(v, "translationY", 600f, 0f);
                    anim.setDuration(300);// 动画执行时间
                    OvershootEvaluator eval = new OvershootEvaluator();
                    eval.setTension(150F);
                    anim.setEvaluator(eval);
                    anim.start();
                }
            }, i * 100);
        }
    }

    /**
     * item出场动画
     *
     * @param container item的容器
     */
    private void animateItemsOut(ViewGroup container) {
        // Children start 100 ms apart and each rises 1000 px over 300 ms; they are not hidden
        // first, since they begin at their resting place.
        for (int i = 0; i < container.getChildCount(); i++) {
            final View v = container.getChildAt(i);
            v.setOnClickListener(this);
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    v.setVisibility(View.VISIBLE);
                    ValueAnimator anim = ObjectAnimator.ofFloat(v, "translationY", 0f, -1000f);
                    anim.setDuration(300);// 动画执行时间
                    OvershootEvaluator eval = new OvershootEvaluator();
                    eval.setTension(150F);
                    anim.setEvaluator(eval);
                    anim.start();
                    // The listener is added after start() but still in time, because the end
                    // callback arrives on a later frame.
                    anim.addListener(new AnimatorListener() {

                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            v.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }
                    });
                }
            }, i * 100);

            // Only a direct child with the URL item's id schedules dismiss, delayed by the child
            // count times 100 ms from this call (five children give 500 ms). If no direct child
            // has that id, nothing here dismisses the window.
            if (v.getId() == R.id.id_tv_shard_url) {
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        dismiss();
                    }
                }, container.getChildCount() * 100);
            }
        }

    }

    /**
     * 执行一次退出出场动画
     */
    public void dismissWithAnimation() {
        // Only animates: the dismiss comes from the delay scheduled in animateItemsOut. showAt
        // must have run first, because that is where contentView is set.
        animateItemsOut(contentView);
    }

    @Override
    public void onClick(View v) {
        // Each target does its work first and then runs the exit animation; views with any other
        // id do nothing here.
        switch (v.getId()) {
            case R.id.id_tv_shard_weixin:
                // An argument of 1 posts to Moments and 0 posts to a single chat.
                shareToWeixin(1);//微信朋友圈
                dismissWithAnimation();

                break;
            case R.id.id_tv_shard_xeixin_friend:
                shareToWeixin(0);//微信好友
                dismissWithAnimation();

                break;
            case R.id.id_tv_shard_qq:
                shareToQQ();
                dismissWithAnimation();

                break;
            case R.id.id_tv_shard_url:
                copyUrl();
                dismissWithAnimation();

                break;
            default:
                break;
        }
    }

    /**
     * 在页面消失时回收bitmap
     */
    public void releaseBitmaps() {
        // Each branch sets its field to null, so a second call does nothing until showAt captures
        // again.
        if (blurredBitmap != null) {
            blurredBitmap.recycle();
            blurredBitmap = null;
            System.gc();
        }
        if (screenBitmap != null) {
            // The screenshot is the decor view's own drawing cache: the view recycles it, so that
            // the next capture builds a new one.
            activity.getWindow().getDecorView().destroyDrawingCache();
            screenBitmap = null;
            System.gc();
        }
    }

    /**
     * 复制链接
     */
    public void copyUrl() {
        // Picks the link by the sourceType/linkType rule described at linkType, puts it on the
        // clipboard as plain text labelled "text", and confirms with a toast.
        String url = "";
        if (sourceType == AppConstants.StatusCode.NINTH) {
            if (linkType == 1) {
                url = info.getOriUrl();
            } else {
                url = info.getArticleUrl();
            }
        } else {
            url = info.getArticle_url();
        }

        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", url));
        ToastUtils.showToast(activity, " 复制成功", false);
    }

    /**
     * 分享到QQ
     */
    private void shareToQQ() {
        // Creates a Tencent instance with the app's QQ id on every call and passes it the share
        // bundle built below.
        Tencent mTencent = Tencent.createInstance(AppConfig.QQ_APP_ID, activity);


        Bundle params = new Bundle();
        // The keys follow the QQ SDK's share bundle; req_type 1 selects its default share kind, a
        // web link with title, summary and image.
        params.putInt("req_type", 1);
        params.putString("title", info.getTitle());
        params.putString("summary", "");


        // Same link rule as copyUrl.
        if (sourceType == AppConstants.StatusCode.NINTH) {
            if (linkType == 1) {
                params.putString("targetUrl", info.getOriUrl());
            } else {
                params.putString("targetUrl", info.getArticleUrl());
            }
        } else {
            params.putString("targetUrl", info.getArticle_url());
        }

        // Image paths are relative, so both are prefixed with AppConstants.PORT_SERVER_URL; the
        // NINTH source uses its title picture and every other source uses its list picture.
        if (sourceType == AppConstants.StatusCode.NINTH) {
            params.putString("imageUrl", AppConstants.PORT_SERVER_URL + info.getTitlePicUrl());
        } else {
            params.putString("imageUrl", AppConstants.PORT_SERVER_URL + info.getList_pic_url());
        }
        params.putString("appName", "远方");

        mTencent.shareToQQ(activity, params, new IUiListener() {
            @Override
            public void onComplete(Object o) {

            }

            @Override
            public void onError(UiError uiError) {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * 分享微信好友  0    微信朋友圈   1
     */
    public void shareToWeixin(int type) {
        // The true flag asks the SDK to check the WeChat app's signature. When WeChat is missing,
        // nothing is sent: a toast tells the user and the method returns.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, AppConfig.WX_APP_ID, true);
        if (!api.isWXAppInstalled()) {
            ToastUtils.showToast(activity, "您还未安装微信客户端", false);
            return;
        }

        WXWebpageObject webpage = new WXWebpageObject();


        // Same link rule as copyUrl.
        if (sourceType == AppConstants.StatusCode.NINTH) {
            if (linkType == 1) {
                webpage.webpageUrl = info.getOriUrl();
            } else {
                webpage.webpageUrl = info.getArticleUrl();
            }
        } else {
            webpage.webpageUrl = info.getArticle_url();
        }

        WXMediaMessage msg = new WXMediaMessage(webpage);

        Bitmap thumb = null;

        // Type 0 posts to a chat (WXSceneSession) and any other value to Moments (WXSceneTimeline).
        if (type == 0) {
            msg.title = info.getTitle();
            // In both branches the thumbnail comes from the list picture, whatever sourceType is.
            // A null or empty path, or an IOException while loading it, falls back to the launcher
            // icon.
            if (info.getList_pic_url() != null && !TextUtils.isEmpty(info.getList_pic_url())) {
                Uri imgUrl = Uri.parse(AppConstants.PORT_SERVER_URL + info.getList_pic_url());
                try {
                    thumb = BlurUtil.getBitmapFromUri(activity, imgUrl);
                } catch (IOException e) {
                    thumb = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher);
                    e.printStackTrace();
                }
            } else {
                thumb = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher);
            }

            msg.setThumbImage(thumb);


            SendMessageToWX.Req req = new SendMessageToWX.Req();

            // The current time in milliseconds tags the request, so WeChat's response can be
            // matched to it.
            req.transaction = String.valueOf(System.currentTimeMillis());

            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            api.sendReq(req);
        } else {
            // Same steps as the chat branch; only the scene differs.
            msg.title = info.getTitle();
            if (info.getList_pic_url() != null && !TextUtils.isEmpty(info.getList_pic_url())) {
                Uri imgUrl = Uri.parse(AppConstants.PORT_SERVER_URL + info.getList_pic_url());
                try {
                    thumb = BlurUtil.getBitmapFromUri(activity, imgUrl);
                } catch (IOException e) {
                    thumb = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher);
                    e.printStackTrace();
                }
            } else {
                thumb = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher);
            }

            msg.setThumbImage(thumb);


            SendMessageToWX.Req req = new SendMessageToWX.Req();

            req.transaction = String.valueOf(System.currentTimeMillis());

            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            api.sendReq(req);
        }
    }

}
