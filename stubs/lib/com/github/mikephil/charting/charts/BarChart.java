// Stand-in for MPAndroidChart's BarChart (not served here): a view that draws BarData as bars with a
// y axis on the left, x labels below or above, optional value texts and legend. Its renderer can be
// replaced; zooming and touch gestures are not offered, so those switches are only kept.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.renderer.BarChartRenderer;
import com.github.mikephil.charting.renderer.DataRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Measures a content rectangle from the padding, the widest y label, the x label and legend
 * heights and the extra bottom offset, stores it in the view port handler, then draws the y axes,
 * the renderer's bars, the values, the x axis and the legend, in that order, on each draw.
 */
public class BarChart extends View implements BarDataProvider {

    private final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    private final ChartAnimator mAnimator = new ChartAnimator(this);
    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private DataRenderer mRenderer;
    private BarData mData;
    private boolean mDrawBarShadow = false;
    private boolean mScaleEnabled = true;
    private boolean mTouchEnabled = true;
    private float mExtraBottomOffset = 0f;

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRenderer = new BarChartRenderer(this, mAnimator, mViewPortHandler);
    }

    public ChartAnimator getAnimator() {
        return mAnimator;
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    public void setRenderer(DataRenderer renderer) {
        if (renderer != null) {
            mRenderer = renderer;
        }
    }

    /**
     * The description is kept but never drawn here, whereas MPAndroidChart writes its description
     * text in a corner of the chart when it is enabled.
     */
    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    /**
     * Only stored; this stub offers no pinch or double-tap zoom, so the flag changes nothing.
     */
    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
    }

    @Override
    public boolean isDrawBarShadowEnabled() {
        return mDrawBarShadow;
    }

    /** Extra room below the chart, in dp. */
    public void setExtraBottomOffset(float offsetDp) {
        mExtraBottomOffset = offsetDp;
    }

    public void setData(BarData data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public BarData getBarData() {
        return mData;
    }

    /** Works the axis ranges out again from the data and redraws. */
    public void notifyDataSetChanged() {
        if (mData != null) {
            mXAxis.calculate(mData.getXMin(), mData.getXMax());
            mAxisLeft.calculate(mData.getYMin(), mData.getYMax());
            mAxisRight.calculate(mData.getYMin(), mData.getYMax());
        }
        invalidate();
    }

    public void animateY(int durationMillis) {
        mAnimator.animateY(durationMillis);
    }

    @Override
    public float getXChartMin() {
        return mXAxis.getAxisMinimum();
    }

    @Override
    public float getXChartMax() {
        return mXAxis.getAxisMaximum();
    }

    @Override
    public float getYChartMin() {
        return mAxisLeft.getAxisMinimum();
    }

    @Override
    public float getYChartMax() {
        return mAxisLeft.getAxisMaximum();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With touch on, events go to the plain View handling, so there is no dragging or tap
        // highlighting of bars as in MPAndroidChart.
        return mTouchEnabled && super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Null or empty data leaves the view blank, where MPAndroidChart writes its no-data text
        // when no data is set.
        if (mData == null || mData.getEntryCount() == 0) {
            return;
        }
        float gap = dp(4);
        float left = getPaddingLeft() + axisLabelWidth(mAxisLeft) + (isLabelled(mAxisLeft) ? gap : 0);
        float right = getWidth() - getPaddingRight() - axisLabelWidth(mAxisRight) - (isLabelled(mAxisRight) ? gap : 0);
        float xLabelHeight = isLabelled(mXAxis) ? textHeight(mXAxis) + gap : 0;
        float legendHeight = mLegend.isEnabled() ? textHeight(mLegend) + gap : 0;
        boolean xOnTop = mXAxis.getPosition() == XAxis.XAxisPosition.TOP;
        float top = getPaddingTop() + gap + (xOnTop ? xLabelHeight : 0);
        float bottom = getHeight() - getPaddingBottom() - dp(mExtraBottomOffset) - legendHeight - (xOnTop ? 0 : xLabelHeight);
        mViewPortHandler.setContentRect(left, top, right, Math.max(top + 1, bottom));

        drawYAxis(canvas, mAxisLeft, true);
        drawYAxis(canvas, mAxisRight, false);
        mRenderer.drawData(canvas);
        drawValues(canvas);
        drawXAxis(canvas, xOnTop);
        drawLegend(canvas);
    }

    private void drawYAxis(Canvas canvas, YAxis axis, boolean onLeft) {
        if (!axis.isEnabled()) {
            return;
        }
        float x = onLeft ? mViewPortHandler.contentLeft() : mViewPortHandler.contentRight();
        mLinePaint.setColor(axis.getTextColor());
        mLinePaint.setStrokeWidth(dp(axis.getAxisLineWidth()));
        if (axis.isDrawAxisLineEnabled()) {
            canvas.drawLine(x, mViewPortHandler.contentTop(), x, mViewPortHandler.contentBottom(), mLinePaint);
        }
        applyText(axis);
        mTextPaint.setTextAlign(onLeft ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float textX = onLeft ? x - dp(4) : x + dp(4);
        for (float value : axis.getEntries()) {
            float y = pixelY(value);
            if (axis.isDrawGridLinesEnabled()) {
                mLinePaint.setStrokeWidth(1);
                canvas.drawLine(mViewPortHandler.contentLeft(), y, mViewPortHandler.contentRight(), y, mLinePaint);
            }
            if (axis.isDrawLabelsEnabled()) {
                canvas.drawText(axis.getFormattedLabel(value), textX, y + textHeight(axis) / 3f, mTextPaint);
            }
        }
    }

    /**
     * Vertical grid lines are never drawn here, although the inherited switch defaults to on and
     * MPAndroidChart draws them.
     */
    private void drawXAxis(Canvas canvas, boolean onTop) {
        if (!mXAxis.isEnabled()) {
            return;
        }
        float y = onTop ? mViewPortHandler.contentTop() : mViewPortHandler.contentBottom();
        if (mXAxis.isDrawAxisLineEnabled()) {
            mLinePaint.setColor(mXAxis.getTextColor());
            mLinePaint.setStrokeWidth(dp(mXAxis.getAxisLineWidth()));
            canvas.drawLine(mViewPortHandler.contentLeft(), y, mViewPortHandler.contentRight(), y, mLinePaint);
        }
        if (!mXAxis.isDrawLabelsEnabled()) {
            return;
        }
        applyText(mXAxis);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        float textY = onTop ? y - dp(4) : y + dp(4) + textHeight(mXAxis);
        for (int x = (int) Math.ceil(getXChartMin()); x <= Math.floor(getXChartMax()); x++) {
            canvas.drawText(mXAxis.getFormattedLabel(x), pixelX(x), textY, mTextPaint);
        }
    }

    /** The value of each bar above it, for data sets that ask for it. */
    private void drawValues(Canvas canvas) {
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(dp(9));
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            BarDataSet set = mData.getDataSetByIndex(i);
            if (!set.isDrawValuesEnabled()) {
                continue;
            }
            mTextPaint.setColor(set.getColor());
            for (int j = 0; j < set.getEntryCount(); j++) {
                BarEntry entry = set.getEntryForIndex(j);
                canvas.drawText(String.valueOf(entry.getY()), pixelX(entry.getX()), pixelY(entry.getY() * mAnimator.getPhaseY()) - dp(2), mTextPaint);
            }
        }
    }

    /** A colour square and the label of each labelled data set, along the bottom. */
    private void drawLegend(Canvas canvas) {
        if (!mLegend.isEnabled()) {
            return;
        }
        applyText(mLegend);
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        float size = textHeight(mLegend);
        float x = getPaddingLeft();
        float y = getHeight() - getPaddingBottom() - dp(mExtraBottomOffset);
        Paint box = new Paint();
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            BarDataSet set = mData.getDataSetByIndex(i);
            if (set.getLabel() == null) {
                continue;
            }
            box.setColor(set.getColor());
            canvas.drawRect(x, y - size, x + size, y, box);
            canvas.drawText(set.getLabel(), x + size + dp(4), y, mTextPaint);
            x += size + dp(12) + mTextPaint.measureText(set.getLabel());
        }
    }

    private boolean isLabelled(AxisBase axis) {
        return axis.isEnabled() && axis.isDrawLabelsEnabled();
    }

    private float axisLabelWidth(YAxis axis) {
        if (!isLabelled(axis)) {
            return 0;
        }
        applyText(axis);
        float width = 0;
        for (float value : axis.getEntries()) {
            width = Math.max(width, mTextPaint.measureText(axis.getFormattedLabel(value)));
        }
        return width;
    }

    private void applyText(com.github.mikephil.charting.components.ComponentBase component) {
        mTextPaint.setTextSize(dp(component.getTextSize()));
        mTextPaint.setColor(component.getTextColor());
    }

    private float textHeight(com.github.mikephil.charting.components.ComponentBase component) {
        return dp(component.getTextSize());
    }

    private float pixelX(float x) {
        float span = getXChartMax() - getXChartMin();
        return mViewPortHandler.contentLeft() + (x - getXChartMin()) / span * mViewPortHandler.getContentRect().width();
    }

    private float pixelY(float y) {
        float span = getYChartMax() - getYChartMin();
        return mViewPortHandler.contentBottom() - (y - getYChartMin()) / span * mViewPortHandler.getContentRect().height();
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
