/*
 * Shows a swipeable pager of images whose URLs arrive in the intent, one ImageDetailFragment per
 * URL, opening at a given index. onCreate reads the start index and the URL list and hands the
 * list to the adapter. A saved position then replaces the intent index before the page is
 * selected. onSaveInstanceState records the current page so a recreated activity returns to it.
 * There is no indicator text and no save button here.
 */
package com.galravik.qingyuedu.image.netimagebrowser;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.widget.ImageView;

import com.galravik.qingyuedu.R;

import java.util.ArrayList;

/**
 * 参照ImagePagerActivity 但是保存按钮不需要了。专门用来记录个人头像的
 */
public class HeardImagePagerActivity extends FragmentActivity {
    private static final String KEY_STATE_POSITION = "STATE_POSITION";
    public static final String EXTRA_IMAGE_INDEX = "image_index";
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    private HackyViewPager viewPager;
    private int currentPosition;
    private HeardPagerAdapter adapter;
    private ImageView heardImageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_browser_detail_pager);
        Intent intent = getIntent();
        // Defaults to the first page when the caller passes no index.
        currentPosition = intent.getIntExtra(EXTRA_IMAGE_INDEX, 0);
        ArrayList<String> imageUrls = intent.getStringArrayListExtra(EXTRA_IMAGE_URLS);
        viewPager = (HackyViewPager) findViewById(R.id.heard_pager);

        adapter = new HeardPagerAdapter(getSupportFragmentManager(), imageUrls);
        viewPager.setAdapter(adapter);

        CharSequence text = getString(R.string.imaige_viewpager_indicator, 1,
                viewPager.getAdapter().getCount());
        // A saved position takes precedence over the intent's index, so after recreation the user
        // stays on the page they had reached rather than the one they opened.
        if (savedInstanceState != null) {
            currentPosition = savedInstanceState.getInt(KEY_STATE_POSITION);
        }
        viewPager.setCurrentItem(currentPosition);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(KEY_STATE_POSITION, viewPager.getCurrentItem());
    }

    /**
     * FragmentStatePagerAdapter keeps only nearby page fragments alive and saves the state of the
     * rest, which suits long image lists.
     */
    private class HeardPagerAdapter extends FragmentStatePagerAdapter {

        public ArrayList<String> imageUrls;

        public HeardPagerAdapter(FragmentManager fm, ArrayList<String> imageUrls) {
            super(fm);
            this.imageUrls = imageUrls;
        }

        @Override
        public int getCount() {
            // A missing URL extra yields a null list; reporting zero pages keeps the pager empty.
            return imageUrls == null ? 0 : imageUrls.size();
        }

        @Override
        public Fragment getItem(int position) {
            String url = imageUrls.get(position);
            return ImageDetailFragment.newInstance(url);
        }

    }
}
