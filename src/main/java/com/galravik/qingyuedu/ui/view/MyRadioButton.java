/*
 * A radio button with its check circle removed and its text centred, so a group of them reads as a
 * row of tabs.
 */
package com.galravik.qingyuedu.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.RadioButton;

/**
 * 没有圆点的单选按钮，用作标签
 */
public class MyRadioButton extends RadioButton {

    public MyRadioButton(Context context) {
        super(context);
        setButtonDrawable(null);
        setGravity(Gravity.CENTER);
    }
}
