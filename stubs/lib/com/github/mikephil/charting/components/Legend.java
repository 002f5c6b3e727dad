// Stand-in for MPAndroidChart's Legend (not served here): when enabled, the chart draws a colour key
// with each labelled data set.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
