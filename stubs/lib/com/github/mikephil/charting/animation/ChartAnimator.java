// Stand-in for MPAndroidChart's ChartAnimator (not served here): grows the bars from the axis to their
// height by moving a y phase from 0 to 1 and redrawing the chart on each step.
package com.github.mikephil.charting.animation;

import android.animation.ValueAnimator;
import android.view.View;

public class ChartAnimator {

    private final View mChart;
    private float mPhaseY = 1f;

    public ChartAnimator(View chart) {
        mChart = chart;
    }

    /** The share of each bar's height drawn now, 0 to 1. */
    public float getPhaseY() {
        return mPhaseY;
    }

    public void animateY(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPhaseY = (Float) animation.getAnimatedValue();
                mChart.postInvalidate();
            }
        });
        mPhaseY = 0f;
        animator.start();
    }
}
