package com.galravik.qingyuedu.ui.view.popup;

import android.animation.TypeEvaluator;

/**
 * Moves from the start value to the end value along the ease-out-back curve, passing the end value
 * before settling on it.
 */
public class OvershootEvaluator implements TypeEvaluator {
    private final float baseTension = 1.70158F;
    float tension = 1.0F;

    public OvershootEvaluator() {
    }

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        return this.evaluateFloat(fraction, (Float) startValue, (Float) endValue);
    }

    public void setTension(float tension) {
        this.tension = tension;
    }

    public Float evaluateFloat(float fraction, Float startValue, Float endValue) {
        // tension scales t and d alike, so t / d equals fraction. tension must not be 0, or 0/0
        // gives NaN; it starts at 1.
        return this.overshootInterpolate(this.tension * fraction, (float) startValue, (float) endValue - (float) startValue, this.tension);
    }

    public Float overshootInterpolate(float t, float b, float c, float d) {
        float s = this.baseTension;
        // With u = fraction - 1, postFix is 0 at fraction 0 and 1 at fraction 1. At 0.8 it is
        // about 1.046, so a slide from 600 to 0 reaches about -28.
        float postFix = (t = t / d - 1.0F) * t * ((s + 1.0F) * t + s) + 1.0F;
        return c * postFix + b;
    }
}
