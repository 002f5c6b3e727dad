// Stand-in for MPAndroidChart's BarDataProvider (not served here): what a bar renderer reads from its
// chart: the data, the shadow switch and the value ranges of both axes.
package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.data.BarData;

public interface BarDataProvider {

    BarData getBarData();

    boolean isDrawBarShadowEnabled();

    float getXChartMin();

    float getXChartMax();

    float getYChartMin();

    float getYChartMax();
}
