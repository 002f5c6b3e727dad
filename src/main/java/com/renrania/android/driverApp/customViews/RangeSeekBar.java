/*
 * Draws a two-thumb range selector and turns touches into whole-number selections. Both the public
 * setters and touch handling go through setSelectedMinValue and setSelectedMaxValue, whose
 * clamping keeps absoluteMin ≤ selectedMin ≤ selectedMax ≤ absoluteMax. onDraw maps the selected
 * values to x positions with valueToX. On ACTION_DOWN a thumb is picked and stored in
 * pressedThumb, and each later move converts x back with xToValue and moves only that thumb. UP or
 * CANCEL then clears pressedThumb.
 */
package com.renrania.android.driverApp.customViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.renrania.android.driverApp.R;

/**
 * A bar with two thumbs that select a whole-number range between a minimum and a maximum. The
 * selected values are written above the thumbs (with an optional suffix such as " mi"); the
 * thumb nearest to a touch follows the finger and never passes the other thumb.
 */
public class RangeSeekBar extends View {

    private int absoluteMinValue = 0;
    private int absoluteMaxValue = 100;
    private int selectedMinValue = 0;
    private int selectedMaxValue = 100;
    private String valueSuffix = "";

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Sizes in pixels, converted from dp once in the constructor.
     */
    private final float thumbRadius;
    private final float trackHeight;
    private final float padding;

    /**
     * The thumb being dragged: 0 none, 1 minimum, 2 maximum.
     */
    private int pressedThumb = 0;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbRadius = dp(10);
        trackHeight = dp(4);
        padding = dp(24);
        trackPaint.setColor(ContextCompat.getColor(context, R.color.bid_seekbar_track));
        rangePaint.setColor(ContextCompat.getColor(context, R.color.bid_accent));
        thumbPaint.setColor(ContextCompat.getColor(context, R.color.bid_accent_dark));
        textPaint.setColor(ContextCompat.getColor(context, R.color.bid_text_dark));
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.CENTER);
        setFocusable(true);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Sets the bounds and selects the whole range.
     */
    public void setRangeValues(int minValue, int maxValue) {
        absoluteMinValue = minValue;
        // Forces a span of at least one, so valueToX never divides by zero; for example
        // setRangeValues(5, 5) gives bounds 5 to 6.
        absoluteMaxValue = Math.max(minValue + 1, maxValue);
        resetSelectedValues();
    }

    public void resetSelectedValues() {
        selectedMinValue = absoluteMinValue;
        selectedMaxValue = absoluteMaxValue;
        invalidate();
    }

    public void setSelectedMinValue(int value) {
        // The upper limit is the current maximum thumb, so a minimum above it stops there; with
        // the maximum at 40, setSelectedMinValue(55) leaves 40.
        selectedMinValue = clamp(value, absoluteMinValue, selectedMaxValue);
        invalidate();
    }

    public void setSelectedMaxValue(int value) {
        // The lower limit is the current minimum thumb, so the two thumbs can meet but never
        // cross.
        selectedMaxValue = clamp(value, selectedMinValue, absoluteMaxValue);
        invalidate();
    }

    public int getSelectedMinValue() {
        return selectedMinValue;
    }

    public int getSelectedMaxValue() {
        return selectedMaxValue;
    }

    /**
     * Text written after each value above the thumbs.
     */
    public void setValueSuffix(String suffix) {
        valueSuffix = suffix == null ? "" : suffix;
        invalidate();
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    private float valueToX(int value) {
        float width = getWidth() - 2 * padding;
        // Linear map onto the padded track: a 300 px view with 24 px padding has 252 px of track,
        // so value 25 in 0 to 100 lands at 24 + 252 × 0.25 = 87.
        return padding + width * (value - absoluteMinValue) / (float) (absoluteMaxValue - absoluteMinValue);
    }

    private int xToValue(float x) {
        // At least 1 px, so a view narrower than its padding does not divide by zero.
        float width = Math.max(1f, getWidth() - 2 * padding);
        // Touches beyond either end of the track clamp to that end, so the result stays within the
        // bounds.
        float fraction = Math.max(0f, Math.min(1f, (x - padding) / width));
        // Rounds to the nearest whole value; a fraction of 0.504 in 0 to 100 gives 50.
        return Math.round(absoluteMinValue + fraction * (absoluteMaxValue - absoluteMinValue));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no width limit the bar asks for 200 dp; under AT_MOST or EXACTLY it takes the whole
        // offered width.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? (int) dp(200) : MeasureSpec.getSize(widthMeasureSpec);
        // Stacks top margin, one line of value text, a gap, the thumb diameter and a bottom
        // margin; only an exact height spec replaces this.
        int height = (int) (dp(8) + textPaint.getTextSize() + dp(8) + 2 * thumbRadius + dp(8));
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Thumb centres sit a radius plus 8 dp above the bottom, and the text baseline 8 dp above
        // the thumb tops, matching the height asked for in onMeasure.
        float centerY = getHeight() - dp(8) - thumbRadius;
        float textY = centerY - thumbRadius - dp(8);
        float minX = valueToX(selectedMinValue);
        float maxX = valueToX(selectedMaxValue);

        canvas.drawRect(padding, centerY - trackHeight / 2, getWidth() - padding, centerY + trackHeight / 2, trackPaint);
        // Drawn after the full track so the selected span covers it.
        canvas.drawRect(minX, centerY - trackHeight / 2, maxX, centerY + trackHeight / 2, rangePaint);
        canvas.drawCircle(minX, centerY, thumbRadius, thumbPaint);
        canvas.drawCircle(maxX, centerY, thumbRadius, thumbPaint);
        canvas.drawText(selectedMinValue + valueSuffix, minX, textY, textPaint);
        canvas.drawText(selectedMaxValue + valueSuffix, maxX, textY, textPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Distances from the touch to each thumb decide which one the gesture drags.
                float toMin = Math.abs(event.getX() - valueToX(selectedMinValue));
                float toMax = Math.abs(event.getX() - valueToX(selectedMaxValue));
                // On equal distance the side of the touch decides, so thumbs lying on each other
                // can be pulled apart.
                if (toMin < toMax || (toMin == toMax && event.getX() < valueToX(selectedMinValue))) {
                    pressedThumb = 1;
                } else {
                    pressedThumb = 2;
                }
                // Keeps a scrolling parent from taking over the drag once a thumb is chosen.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // Moving on DOWN as well makes a tap jump the chosen thumb to the touch point.
                moveThumb(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                moveThumb(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
                moveThumb(event.getX());
                // UP moves once more before releasing, so the final finger position is kept;
                // performClick then reports the gesture as a click.
                pressedThumb = 0;
                performClick();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // CANCEL only releases the thumb, leaving the value from the last move.
                pressedThumb = 0;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveThumb(float x) {
        // With pressedThumb at 0 neither value changes.
        if (pressedThumb == 1) {
            setSelectedMinValue(xToValue(x));
        } else if (pressedThumb == 2) {
            setSelectedMaxValue(xToValue(x));
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
