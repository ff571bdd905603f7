/*
 * Shows a pager of remote images with a "current/total" indicator and a button that downloads the
 * image on the current page into the app's photo directory. onCreate wires the adapter, keeps
 * selectedPage in step with page changes and restores the saved position. The save button reads
 * selectedPage to pick the URL and starts a download through OKHttpUtil. The callback streams the
 * body to a file and registers it with MediaStore. Each callback reports its outcome to
 * imageHandler with a code, 0 for request failure, 1 for saved and 2 for a write error, and the
 * handler shows the matching toast.
 */
package com.galravik.qingyuedu.image.netimagebrowser;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.Images;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import com.galravik.qingyuedu.AppConstants;
import com.galravik.qingyuedu.MyApplication;
import com.galravik.qingyuedu.R;
import com.galravik.qingyuedu.network.OKHttpUtil;
import com.galravik.qingyuedu.util.TimeUtil;
import com.galravik.qingyuedu.util.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;

/**
 * 一次显示多张图片，链接为网站
 */
public class ImagePagerActivity extends FragmentActivity {
    private static final String KEY_STATE_POSITION = "STATE_POSITION";
    public static final String EXTRA_IMAGE_INDEX = "image_index";
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    private HackyViewPager viewPager;
    private TextView indicatorText;
    private int currentPosition;
    private ImagePagerAdapter adapter;
    private ImageView saveImageView;
    /**
     * Holds the position last passed to onPageSelected; the save button downloads the URL at this
     * index.
     */
    private int selectedPage = 0;// 图片的位置
    private ImageView secondaryImageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_browser_album_detail_pager);
        Intent intent = getIntent();
        currentPosition = intent.getIntExtra(EXTRA_IMAGE_INDEX, 0);
        ArrayList<String> imageUrls = intent
                .getStringArrayListExtra(EXTRA_IMAGE_URLS);
        viewPager = (HackyViewPager) findViewById(R.id.pager);
        adapter = new ImagePagerAdapter(getSupportFragmentManager(), imageUrls);
        viewPager.setAdapter(adapter);
        indicatorText = (TextView) findViewById(R.id.indicator);
        saveImageView = (ImageView) findViewById(R.id.save_image);
        // The indicator starts at page one and is rewritten by onPageSelected as the user swipes.
        CharSequence text = getString(R.string.imaige_viewpager_indicator, 1,
                viewPager.getAdapter().getCount());
        indicatorText.setText(text);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                selectedPage = position;
                // position is zero-based. For example, position 2 of 5 pages passes 3 and 5 to the
                // format string.
                CharSequence text = getString(
                        R.string.imaige_viewpager_indicator, position + 1,
                        viewPager.getAdapter().getCount());
                indicatorText.setText(text);
            }

        });
        // A saved position overrides the intent's index, so after recreation the pager returns to
        // the page the user had reached.
        if (savedInstanceState != null) {
            currentPosition = savedInstanceState.getInt(KEY_STATE_POSITION);
        }
        viewPager.setCurrentItem(currentPosition);

        saveImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares the external storage state with MEDIA_MOUNTED and warns with a toast
                // when storage is not mounted.
                if (!Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    ToastUtils.showToast(MyApplication.getOrCreateInstance(),
                            "sd卡不存在或者不可用", true);
                }
                // mkdir creates only the last path level, so the photo directory's parent has to
                // exist for this call to succeed.
                File appDir = new File(
                        AppConstants.PHOTO_DIR);
                if (!appDir.exists()) {
                    appDir.mkdir();
                }
                // Builds a timestamp-based file name in the photo directory and removes any file
                // already at that path.
                String extName = TimeUtil.fileTimestamp() + ".jpg";
                File file = new File(AppConstants.PHOTO_DIR,
                        extName);
                if (file.exists()) {
                    file.delete();
                }
                // The URL is chosen by selectedPage, so the image saved is the one on the page the
                // listener last reported.
                String url = imageUrls.get(selectedPage);
                String downloadUrl = url;
                // Paths without "http" are resolved against the server base; for example
                // "upload/a.jpg" becomes AppConstants.PORT_SERVER_URL followed by "upload/a.jpg".
                // A URL containing "http" anywhere is used as it stands.
                if (!url.contains("http")) {
                    downloadUrl = AppConstants.PORT_SERVER_URL + url;
                }
                OKHttpUtil.downloadAsyn(MyApplication.getOrCreateInstance(), downloadUrl, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Code 0 marks a request that failed before any response arrived.
                        imageHandler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(Call call, Response response)
                            throws IOException {
                        InputStream is = null;
                        // The body is copied in 2048-byte chunks until read returns -1 at the end
                        // of the stream; only the len bytes actually read are written each time.
                        byte[] buf = new byte[2048];
                        int len = 0;
                        FileOutputStream fos = null;
                        String savePath = AppConstants.PHOTO_DIR;
                        try {
                            is = response.body()
                                    .byteStream();
                            // The file is named after the last segment of the URL and placed in
                            // the photo directory.
                            File appDir = new File(savePath,
                                    fileNameFromUrl(url));
                            fos = new FileOutputStream(appDir);
                            while ((len = is.read(buf)) != -1) {
                                fos.write(buf, 0, len);
                            }
                            fos.flush();

                            // 把保存的图片登记到系统媒体库
                            ContentValues values = new ContentValues(7);
                            values.put(Images.Media.TITLE,
                                    appDir.getAbsolutePath());
                            values.put(Images.Media.DISPLAY_NAME,
                                    appDir.getAbsolutePath());
                            values.put(Images.Media.DATE_TAKEN,
                                    new Date().getTime());
                            values.put(Images.Media.MIME_TYPE, "image/jpeg");
                            // The response object's hash code is stored as the bucket id.
                            values.put(Images.ImageColumns.BUCKET_ID,
                                    response.hashCode());
                            values.put(
                                    Images.ImageColumns.BUCKET_DISPLAY_NAME,
                                    appDir.getAbsolutePath());

                            // Inserting the row into the external images table registers the saved
                            // file with the system media store.
                            getApplicationContext()
                                    .getContentResolver()
                                    .insert(Images.Media.EXTERNAL_CONTENT_URI,
                                            values);
                            // Code 1 reaches the handler only after the file is written and the
                            // media store insert has returned.
                            imageHandler.sendEmptyMessage(1);
                        } catch (IOException e) {
                            // Any IOException while reading the body or writing the file reports
                            // code 2.
                            imageHandler.sendEmptyMessage(2);
                        } finally {
                            // Each stream is closed in its own try, so a failure closing one still
                            // lets the other close; errors while closing are ignored.
                            if (is != null) {
                                try {
                                    is.close();
                                } catch (IOException e) {
                                }
                            }
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (IOException e) {
                                }
                            }
                        }
                    }
                });

            }
        });

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(KEY_STATE_POSITION, viewPager.getCurrentItem());
    }

    /**
     * Creates one ImageDetailFragment per URL; FragmentStatePagerAdapter keeps only nearby pages
     * alive and saves the state of the rest.
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {
        public ArrayList<String> imageUrls;

        public ImagePagerAdapter(FragmentManager fm, ArrayList<String> imageUrls) {
            super(fm);
            this.imageUrls = imageUrls;
        }

        @Override
        public int getCount() {
            // A missing URL extra yields a null list, which is reported as zero pages.
            return imageUrls == null ? 0 : imageUrls.size();
        }

        @Override
        public Fragment getItem(int position) {
            String url = imageUrls.get(position);
            return ImageDetailFragment.newInstance(url);
        }

    }

    /**
     * Returns the text after the last "/", so "img/p1.jpg" gives "p1.jpg"; a string with no "/"
     * comes back unchanged.
     */
    private String fileNameFromUrl(String url) {
        int index = url.lastIndexOf("/");
        if (index >= 0) {
            url = url.substring(index + 1, url.length());
        }
        return url;
    }

    /**
     * The Handler is created with the activity on the main thread, so its messages are handled
     * there and the toasts are shown on the UI thread.
     */
    private Handler imageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0 :
                    ToastUtils.showToast(MyApplication.getOrCreateInstance(), "图片保存失败", true);
                    break;
                case 1 :
                    ToastUtils.showToast(MyApplication.getOrCreateInstance(),
                            "图片已经保存到" + AppConstants.PHOTO_DIR
                                    + "文件夹下",
                            true);
                    break;
                case 2 :
                    ToastUtils.showToast(MyApplication.getOrCreateInstance(), "图片保存失败", true);
                    break;

            }
        }
    };
}
