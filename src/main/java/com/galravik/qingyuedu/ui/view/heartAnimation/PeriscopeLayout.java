/*
 * Floats a heart image up from the bottom centre each time addHeart is called. The heart is added
 * as a child. A value animator then runs from 0 to 1 over 1.5 seconds and drives its rise,
 * sideways sway, growth and fade together. When the animation ends the heart removes itself.
 */
package com.galravik.qingyuedu.ui.view.heartAnimation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galravik.qingyuedu.R;

import java.util.Random;

/**
 * 双击时从底部中间飘起一颗爱心，沿随机曲线上升、放大并淡出，结束后移除
 */
public class PeriscopeLayout extends RelativeLayout {

    private final Random random = new Random();

    public PeriscopeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeart() {
        final ImageView heart = new ImageView(getContext());
        heart.setImageResource(R.drawable.periscope_heart);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_HORIZONTAL);
        params.addRule(ALIGN_PARENT_BOTTOM);
        addView(heart, params);
        // A random sideways reach of up to a quarter of the layout width either way; a
        // 400-pixel-wide layout gives a value from -100 to 100.
        final float sway = (random.nextFloat() - 0.5f) * getWidth() / 2;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = (float) animation.getAnimatedValue();
                // By t = 1 the heart has risen the full layout height from where it sits at the
                // bottom.
                heart.setTranslationY(-t * getHeight());
                // The sine is 0 at both ends and peaks at t = 0.5, so the heart drifts out by sway
                // and comes back to the centre line.
                heart.setTranslationX((float) Math.sin(t * Math.PI) * sway);
                // Scale grows from half size to full size while alpha falls from 1 to 0.
                heart.setScaleX(0.5f + t / 2);
                heart.setScaleY(0.5f + t / 2);
                heart.setAlpha(1 - t);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                removeView(heart);
            }
        });
        animator.start();
    }
}
