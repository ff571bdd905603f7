/*
 * Shows a screen with a next-step button and a back button. Next step opens UpdatePhoneNumActivity
 * on top of this one, and back finishes this activity. Clicks from both views go through one
 * onClick that switches on the view id.
 */
package com.galravik.qingyuedu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galravik.qingyuedu.R;

public class AlterPhoneNumActivity extends BaseActivity implements View.OnClickListener {

    private TextView mUpdateTxt;
    private ImageView mback;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alter_phone_num);
        initView();
    }

    private void initView() {
        mUpdateTxt = (TextView) findViewById(R.id.tv_next_step);
        mback = (ImageView) findViewById(R.id.iv_feedback_back);
        assert mUpdateTxt != null;
        mUpdateTxt.setOnClickListener(this);
        mback.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_next_step:
                nextStep();
                break;
            case R.id.iv_feedback_back:
                finish();
                break;
        }
    }

    /**
     * Uses an explicit Intent with no extras, so the next screen receives nothing from this one,
     * and this activity stays on the back stack beneath it.
     */
    private void nextStep() {
        Intent intent = new Intent();
        intent.setClass(this, UpdatePhoneNumActivity.class);
        startActivity(intent);

    }
}
