/*
 * Shows a single image full screen from a URL given in the intent. A PhotoAttacher on the image
 * view closes the activity on a tap. The Universal Image Loader loads imageUrl asynchronously with
 * the shared display options. Its listener shows a toast for the failure type or refreshes the
 * attacher once the bitmap is in place. Unlike ImageAlbumActivity, the URL reaches the loader
 * unchanged, so it has to carry its own scheme.
 */
package com.galravik.qingyuedu.image.netimagebrowser;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.galravik.qingyuedu.R;
import com.galravik.qingyuedu.image.ImageConfig;

/**
 * 根据路径显示一张图片
 */
public class ImageShowActivity extends FragmentActivity {
    public static final String EXTRA_IMAGE_URL = "image_url";

    private ImageView imageView;
    private PhotoAttacher photoView;
    private String imageUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_browser_image_album_detail);
        Intent intent = getIntent();
        // Holds null when the caller passes no URL extra.
        imageUrl = intent.getStringExtra(EXTRA_IMAGE_URL);
        imageView = (ImageView) findViewById(R.id.image);
        photoView = new PhotoAttacher(imageView);
        photoView.setOnPhotoTapListener(new PhotoAttacher.PhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                // Any tap on the photo ends the activity, so the tap acts as the close gesture.
                finish();
            }
        });

        ImageLoader loader = ImageLoader.getInstance();
        DisplayImageOptions options = ImageConfig.displayOptions();
        loader.displayImage(imageUrl, imageView, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // The loader's failure type picks a Chinese message, for example IO_ERROR gives
                // the download-error text; the toast then shows the chosen text.
                String message = null;
                switch (failReason.getType()) {
                    case IO_ERROR:
                        message = "下载错误";
                        break;
                    case DECODING_ERROR:
                        message = "图片无法显示";
                        break;
                    case NETWORK_DENIED:
                        message = "网络有问题，无法下载";
                        break;
                    case OUT_OF_MEMORY:
                        message = "图片太大无法显示";
                        break;
                    case UNKNOWN:
                        message = "未知的错误";
                        break;
                }
                Toast.makeText(ImageShowActivity.this, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // The bitmap arrives after the attacher was created, so the attacher is refreshed
                // to work with the loaded image.
                photoView.refresh();
            }
        });
    }

    /**
     * Nothing is stored; on recreation onCreate reloads the image from the same intent extra.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

}
