/*
 * Pages through local album images passed as a serializable list, showing "current/total" and
 * reflecting each image's selection flag on the save_image view. onCreate builds one
 * AlbumImageDetailFragment per AlbumImage and updates the indicator and the flag on every page
 * change. It then restores the saved position and sets the flag for the first page by hand.
 * onSaveInstanceState stores the current page for recreation.
 */
package com.galravik.qingyuedu.image.netimagebrowser;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.galravik.qingyuedu.R;

import java.util.ArrayList;

/**
 * 一次显示多张图片，链接为本地数据库保存的链接
 */
public class ImagePagerAlbumActivity extends FragmentActivity {
    private static final String KEY_STATE_POSITION = "STATE_POSITION";
    public static final String EXTRA_IMAGE_INDEX = "image_index";
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    public static final String EXTRA_IMAGES = "images";// 保存图片的类《class路径，是否选择》
    public static ArrayList<AlbumImage> sharedAlbums = new ArrayList<AlbumImage>();
    private HackyViewPager viewPager;
    private TextView indicatorText;// 显示第几张图片/总图片
    private int currentPosition;
    private ImagePagerAlbumAdapter adapter;
    private ImageView saveImageView;
    private ImageView okImageView;
    private ImageView extraImageView;
    private ArrayList<AlbumImage> albums;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_browser_album_detail_pager);
        indicatorText = (TextView) findViewById(R.id.indicator);
        saveImageView = (ImageView) findViewById(R.id.save_image);
        okImageView = (ImageView) findViewById(R.id.ok);
        /**
         * 设置根据当前路径跳转到哪个界面
         */
        Intent intent = getIntent();
        currentPosition = intent.getIntExtra(EXTRA_IMAGE_INDEX, 0);
        albums = (ArrayList<AlbumImage>) intent.getSerializableExtra(EXTRA_IMAGES);
        viewPager = (HackyViewPager) findViewById(R.id.pager);
        adapter = new ImagePagerAlbumAdapter(getSupportFragmentManager(),
                albums);
        viewPager.setAdapter(adapter);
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
                // The indicator shows position + 1 of the total, e.g. position 0 of 4 pages passes
                // 1 and 4 to the format string.
                CharSequence text = getString(
                        R.string.imaige_viewpager_indicator, position + 1,
                        viewPager.getAdapter().getCount());
                indicatorText.setText(text);
                albums.get(position).isSelected();
                // The save_image view's selected state follows the isSelected flag of the image
                // now on screen.
                saveImageView.setSelected(albums.get(position)
                        .isSelected());
            }

        });
        // A saved position overrides the intent's index, so recreation returns to the page the
        // user had reached.
        if (savedInstanceState != null) {
            currentPosition = savedInstanceState.getInt(KEY_STATE_POSITION);
        }
        viewPager.setCurrentItem(currentPosition);
        // The bounds check skips the flag when the index is past the end; for example an empty
        // list gives a count of 0, and index 0 fails the check.
        if (currentPosition < adapter.getCount()) {
            // The page shown first fires no page change, so its flag is set here.
            saveImageView.setSelected(albums.get(currentPosition).isSelected());
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(KEY_STATE_POSITION, viewPager.getCurrentItem());
    }

    /**
     * Creates one AlbumImageDetailFragment per AlbumImage, in list order.
     */
    private class ImagePagerAlbumAdapter extends FragmentStatePagerAdapter {
        public ArrayList<AlbumImage> albums;

        public ImagePagerAlbumAdapter(FragmentManager fm,
                                      ArrayList<AlbumImage> albums) {
            super(fm);
            this.albums = albums;
        }

        @Override
        public int getCount() {
            // A null list is reported as zero pages.
            return albums == null ? 0 : albums.size();
        }

        @Override
        public Fragment getItem(int position) {
            AlbumImage album = albums.get(position);
            return AlbumImageDetailFragment.newInstance(album);
        }

    }

}
