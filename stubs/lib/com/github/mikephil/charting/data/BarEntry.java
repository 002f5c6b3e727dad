// Stand-in for MPAndroidChart's BarEntry (not served here): one bar, its x position and height.
package com.github.mikephil.charting.data;

public class BarEntry {

    private final float mX;
    private final float mY;

    public BarEntry(float x, float y) {
        mX = x;
        mY = y;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }
}
