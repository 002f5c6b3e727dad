// Stand-in for MPAndroidChart's XAxis (not served here): the horizontal axis, labelled at each whole
// x value, drawn above or below the bars.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition {
        TOP, BOTTOM
    }

    private XAxisPosition mPosition = XAxisPosition.TOP;

    public void setPosition(XAxisPosition position) {
        mPosition = position;
    }

    public XAxisPosition getPosition() {
        return mPosition;
    }

    /**
     * Half a unit of room on each side, so the first and last bar are drawn whole.
     */
    @Override
    public void calculate(float dataMin, float dataMax) {
        mAxisMinimum = dataMin - 0.5f;
        mAxisMaximum = dataMax + 0.5f;
    }
}
