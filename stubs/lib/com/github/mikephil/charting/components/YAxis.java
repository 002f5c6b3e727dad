// Stand-in for MPAndroidChart's YAxis (not served here): a vertical value axis with room above the
// highest value and labels at round steps.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    private static final int LABEL_STEPS = 5;

    /** Room above the highest value, in percent of the range. */
    private float mSpaceTop = 10f;
    private float[] mEntries = new float[0];

    public void setSpaceTop(float percent) {
        mSpaceTop = percent;
    }

    /**
     * The values that get a label, from the axis minimum up to its maximum.
     */
    public float[] getEntries() {
        return mEntries;
    }

    @Override
    public void calculate(float dataMin, float dataMax) {
        super.calculate(dataMin, dataMax);
        float range = mAxisMaximum - mAxisMinimum;
        float max = mAxisMaximum + range * mSpaceTop / 100f;
        double step = niceStep((max - mAxisMinimum) / LABEL_STEPS);
        mAxisMaximum = (float) (Math.ceil(max / step) * step);
        int first = (int) Math.ceil(mAxisMinimum / step);
        int last = (int) Math.floor(mAxisMaximum / step);
        mEntries = new float[Math.max(0, last - first + 1)];
        for (int i = 0; i < mEntries.length; i++) {
            mEntries[i] = (float) ((first + i) * step);
        }
    }

    /** The smallest of 1, 2, 5 or 10 times a power of ten that is not below the rough step. */
    private static double niceStep(double rough) {
        double magnitude = Math.pow(10, Math.floor(Math.log10(rough)));
        double[] factors = {1, 2, 5, 10};
        for (double factor : factors) {
            if (factor * magnitude >= rough) {
                return factor * magnitude;
            }
        }
        return 10 * magnitude;
    }
}
