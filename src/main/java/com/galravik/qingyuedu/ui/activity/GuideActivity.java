/*
 * Shows a three-page swipeable intro and moves on to the main screen. initViews builds one
 * ImageView per image resource before onCreate adds the indicator dots, which sit in the container
 * that initViews looks up. The page listener keeps the dots and the enter button in step with the
 * current page. The adapter adds and removes those same prebuilt image views, and the button's
 * listener opens MainActivity and closes this screen.
 */
package com.galravik.qingyuedu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galravik.qingyuedu.R;
import com.galravik.qingyuedu.util.DensityUtil;
import com.galravik.qingyuedu.util.ImageLoadUtil;

public class GuideActivity extends BaseActivity {

    private ViewPager mViewPager;
    /**
     * Three entries that all point to the same image; their count sets how many pages there are.
     */
    private int[] imgRes ;
    private ImageView[] dots; //点的表示
    private ImageView[] views;//孩子控件的数组
    private Button experience;
    private LinearLayout container;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ativity_guide);
        //初始化数据
        initViews();
        // Fixed at 3; it must be at least views.length, because onPageSelected indexes dots with
        // the same counter it uses for views.
        dots = new ImageView[3];//一个点表示一个界面

        for(int i=0;i<3;i++){
            ImageView imageView = new ImageView(this);
            dots[i]=imageView;
            // Each dot is an 8dp square; the left margin of 20 is raw pixels, not converted from
            // dp.
            LinearLayout.LayoutParams params  = new LinearLayout.LayoutParams(DensityUtil.dip2px(this,8.0F),DensityUtil.dip2px(this,8.0F));
            params.leftMargin=20;
            imageView.setLayoutParams(params);
            if(i==0){
                //设置点的白色
                imageView.setBackgroundResource(R.drawable.guide_white_point);
            }else{
                //设置灰色
                imageView.setBackgroundResource(R.drawable.guide_gray_point);

            }
            //添加点
            container.addView(imageView);
            
        }

        GuidePagerAdapter adapter=new GuidePagerAdapter();
        mViewPager.setAdapter(adapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // For each index: on the last page the button is shown and given its listener (set
                // again on every pass); on any other page the button is hidden and that page
                // image's click listener is cleared.
                for(int i=0;i<views.length;i++){
                    if(position==views.length-1){
                        experience.setVisibility(View.VISIBLE);
                        //当滑动到最后的控件就让按钮显示且有点击事件
                        experience.setOnClickListener(new goMainListener());
                    }else{
                        experience.setVisibility(View.GONE);
                        views[i].setOnClickListener(null);
                    }
                    // Only the dot at the selected position becomes white; every other dot is set
                    // to gray.
                    if(i==position){
                        //被选中
                        dots[i].setImageDrawable(getResources().getDrawable(R.drawable.guide_white_point));
                    }else{
                        //未被选中
                        dots[i].setImageDrawable(getResources().getDrawable(R.drawable.guide_gray_point));
                    }

                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 初始化一些数据
     */
    private void initViews(){
        mViewPager= (ViewPager) findViewById(R.id.id_guide_viewpager);
        //图片的数组
        imgRes= new int[]{
               R.mipmap.welcome, R.mipmap.welcome, R.mipmap.welcome};

        //ImageView 的数组
        views= new ImageView[imgRes.length];
        //循环创建
        for(int i=0;i<imgRes.length;i++){
            ImageView imageView = new ImageView(this);
            ImageLoadUtil.loadImage(this,imageView,imgRes[i]);
            views[i]=imageView;

        }
        //初始化按钮
        experience= (Button) findViewById(R.id.id_immediately_experience);

        //初始化点的父控件
        container=(LinearLayout) findViewById(R.id.id_container);

    }

    private class GuidePagerAdapter extends PagerAdapter{
        //pageradapter的实现
        @Override
        public int getCount() {
            // Page count comes from views, so it is 3 here.
            return views.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity works because instantiateItem returns the page view itself as the key
            // object.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager)container).removeView(views[position]);
        }


        /**
         * Pages reuse the prebuilt views, so destroyItem must remove a view before it is added
         * again; adding a view that still has a parent throws.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ((ViewPager)container).addView(views[position]);
            return views[position];
        }
    }

    private class goMainListener implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            // Finishing after the start keeps Back on the main screen from returning to the guide.
            Intent intent = new Intent(GuideActivity.this,MainActivity.class);
            startActivity(intent);
            finish();

        }
    }
}
