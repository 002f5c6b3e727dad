// Stand-in for MPAndroidChart's BarChartRenderer (not served here): draws each entry as a rectangle
// from the zero line (or the axis bottom) to its value, with an optional full-height shadow behind it.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Draws each data set in turn, every entry as an optional full-height shadow column and then a bar
 * centred on its x and one bar width wide, running from the zero line, or the axis minimum when
 * that is above zero, to its value times the animator's phase.
 */
public class BarChartRenderer extends DataRenderer {

    protected final BarDataProvider mChart;
    protected final Paint mShadowPaint;

    public BarChartRenderer(BarDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
        mShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mShadowPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void drawData(Canvas c) {
        BarData data = mChart.getBarData();
        if (data == null) {
            return;
        }
        for (int i = 0; i < data.getDataSetCount(); i++) {
            drawDataSet(c, data.getDataSetByIndex(i), i);
        }
    }

    protected void drawDataSet(Canvas c, BarDataSet dataSet, int index) {
        float barWidth = mChart.getBarData().getBarWidth();
        mShadowPaint.setColor(dataSet.getBarShadowColor());
        mRenderPaint.setColor(dataSet.getColor());
        for (int i = 0; i < dataSet.getEntryCount(); i++) {
            BarEntry entry = dataSet.getEntryForIndex(i);
            if (mChart.isDrawBarShadowEnabled()) {
                c.drawRect(getBarShadowBounds(entry, barWidth), mShadowPaint);
            }
            c.drawRect(getBarBounds(entry, barWidth), mRenderPaint);
        }
    }

    /** The bar of an entry in pixels, its height scaled by the animator's phase. */
    protected RectF getBarBounds(BarEntry entry, float barWidth) {
        float base = Math.max(0f, mChart.getYChartMin());
        float top = toPixelY(base + (entry.getY() - base) * mAnimator.getPhaseY());
        float bottom = toPixelY(base);
        return new RectF(toPixelX(entry.getX() - barWidth / 2f), Math.min(top, bottom),
                toPixelX(entry.getX() + barWidth / 2f), Math.max(top, bottom));
    }

    /** The column behind an entry's bar, over the whole height of the view port. */
    protected RectF getBarShadowBounds(BarEntry entry, float barWidth) {
        return new RectF(toPixelX(entry.getX() - barWidth / 2f), mViewPortHandler.contentTop(),
                toPixelX(entry.getX() + barWidth / 2f), mViewPortHandler.contentBottom());
    }

    protected float toPixelX(float x) {
        float min = mChart.getXChartMin();
        float span = mChart.getXChartMax() - min;
        RectF content = mViewPortHandler.getContentRect();
        return content.left + (x - min) / span * content.width();
    }

    protected float toPixelY(float y) {
        float min = mChart.getYChartMin();
        float span = mChart.getYChartMax() - min;
        RectF content = mViewPortHandler.getContentRect();
        float clamped = Math.max(min, Math.min(y, mChart.getYChartMax()));
        return content.bottom - (clamped - min) / span * content.height();
    }
}
