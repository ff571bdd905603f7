/*
 * A text view that replaces any typeface set by its attributes with the system light sans-serif
 * family in normal style.
 */
package com.galravik.qingyuedu.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 细体文字
 */
public class ThinFontTextView extends TextView {

    public ThinFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
    }
}
