/*
 * Screen that shows the phone-number update layout and binds only its back icon, which closes the
 * activity; nothing else in the layout is wired here.
 */
package com.galravik.qingyuedu.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.galravik.qingyuedu.R;

public class UpdatePhoneNumActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mIvBack;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_phone_num);
        initView();
    }

    private void initView() {
        mIvBack = (ImageView) findViewById(R.id.iv_feedback_back);
        mIvBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is registered with this listener, so any other id falls through
        // without effect.
        switch (v.getId()) {
            case R.id.iv_feedback_back:
                finish();
                break;
        }
    }
}
