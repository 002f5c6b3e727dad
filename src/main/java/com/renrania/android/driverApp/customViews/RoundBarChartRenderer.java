package com.renrania.android.driverApp.customViews;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.renderer.BarChartRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.renrania.android.driverApp.ApplicationClass;

/**
 * Bar renderer of the dashboard chart: draws each bar, and its shadow column, with rounded top
 * corners and a square foot on the axis.
 */
public class RoundBarChartRenderer extends BarChartRenderer {

    public RoundBarChartRenderer(BarDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
    }

    @Override
    protected void drawDataSet(Canvas c, BarDataSet dataSet, int index) {
        try {
            float barWidth = mChart.getBarData().getBarWidth();
            mShadowPaint.setColor(dataSet.getBarShadowColor());
            mRenderPaint.setColor(dataSet.getColor());
            for (int i = 0; i < dataSet.getEntryCount(); i++) {
                BarEntry entry = dataSet.getEntryForIndex(i);
                if (mChart.isDrawBarShadowEnabled()) {
                    drawRoundTopBar(c, getBarShadowBounds(entry, barWidth), mShadowPaint);
                }
                drawRoundTopBar(c, getBarBounds(entry, barWidth), mRenderPaint);
            }
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    /**
     * The corner radius is half the bar's width, or its height when the bar is lower than that.
     */
    private void drawRoundTopBar(Canvas c, RectF bar, Paint paint) {
        float radius = Math.min(bar.width() / 2f, bar.height());
        float[] radii = {radius, radius, radius, radius, 0, 0, 0, 0};
        Path path = new Path();
        path.addRoundRect(bar, radii, Path.Direction.CW);
        c.drawPath(path, paint);
    }
}
