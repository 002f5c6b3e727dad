/*
 * Lays out a RecyclerView's items horizontally in normal order. It replaces the smooth scroll with
 * a slower one that lines the target item up with the start edge. Each smoothScrollToPosition call
 * builds a new LinearSmoothScroller, aims it at the position and hands it to startSmoothScroll.
 */
package com.renrania.android.driverApp.customViews.holders;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

public class MyCustomLayoutManager extends LinearLayoutManager {
    /**
     * Milliseconds needed to scroll one inch; calculateSpeedPerPixel divides this by the screen
     * density to get milliseconds per pixel.
     */
    private static final float MILLISECONDS_PER_INCH = 200f;
    private Context mContext;

    public MyCustomLayoutManager(Context context) {
        super(context, LinearLayoutManager.HORIZONTAL, false);
        mContext = context;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(mContext) {
            // Delegates to the enclosing layout manager
            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                return MyCustomLayoutManager.this.computeScrollVectorForPosition(targetPosition);
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Example: at 400 dpi this gives 0.5 ms per pixel, so a 1000-pixel scroll takes
                // about 500 ms, and the physical speed is the same on every density.
                return MILLISECONDS_PER_INCH/displayMetrics.densityDpi;
            }

            @Override
            protected  int getHorizontalSnapPreference() {
                // SNAP_TO_START stops with the target's start edge against the list's start edge,
                // not at whichever edge is nearest.
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };

        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
}
