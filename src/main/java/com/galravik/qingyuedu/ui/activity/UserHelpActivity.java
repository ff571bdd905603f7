/*
 * Shows a full-screen help image chosen by the "type" intent extra. Tapping the image stores false
 * under that type's preference key and then closes the screen. The same type string picks both the
 * image and the preference key, so the three branches in onCreate and the three in the click
 * handler must stay in step.
 */
package com.galravik.qingyuedu.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.galravik.qingyuedu.AppConstants;
import com.galravik.qingyuedu.R;
import com.galravik.qingyuedu.util.ImageLoadUtil;
import com.galravik.qingyuedu.util.PrefsStore;

public class UserHelpActivity extends BaseActivity  {

    private ImageView ivWelcome;
    private Bitmap mBitmap=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_help);

        // Stays 0 when the extra is missing or matches none of "outdoor", "travel" or "strategy";
        // TextUtils.equals treats a null type as unequal to each of them.
        int defImg=0;
        String type = getIntent().getStringExtra("type");

        if(TextUtils.equals(type,"outdoor")){
            defImg=R.mipmap.outdoor_help;
        }

        if(TextUtils.equals(type,"travel")){
            defImg=R.mipmap.travel_help;
        }

        if(TextUtils.equals(type,"strategy")){
            defImg=R.mipmap.strategy_help;
        }

        ivWelcome = (ImageView)findViewById(R.id.id_iv_user_help_image);
        ImageLoadUtil.loadImage(this, ivWelcome, defImg);
        ivWelcome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(TextUtils.equals(type,"outdoor")){
                    PrefsStore.getInstance().putBoolean("", AppConstants.PREF_OUTDOOR_USER_HELP, false);
                }

                if(TextUtils.equals(type,"travel")){
                    PrefsStore.getInstance().putBoolean("", AppConstants.PREF_DRIVE_USER_HELP, false);
                }

                if(TextUtils.equals(type,"strategy")){
                    PrefsStore.getInstance().putBoolean("", AppConstants.PREF_STRATEGY_USER_HELP, false);
                }
                finish();

            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycles the view's drawing-cache bitmap, if there is one, once the activity is being
        // destroyed.
        mBitmap = ivWelcome.getDrawingCache();
        if(mBitmap!=null){
            mBitmap.recycle();
            mBitmap=null;
            System.gc();
        }
}
}
