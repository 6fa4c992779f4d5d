package com.evdafen.mobile.consumer.UI;

import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Raises text above the baseline by the given share of the font's ascent.
 */
public class SuperscriptSpanAdjuster extends MetricAffectingSpan {
    private final double ratio;

    public SuperscriptSpanAdjuster(double ratio) {
        this.ratio = ratio;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.baselineShift += (int) (paint.ascent() * ratio);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.baselineShift += (int) (paint.ascent() * ratio);
    }
}
