package com.renrania.android.driverApp.utils.RecyclerComponents;

import android.content.Context;
import android.support.v7.widget.DividerItemDecoration;

/**
 * Draws the theme's list divider between the rows of a list, in the given orientation
 * (0 horizontal, 1 vertical).
 */
public class DividerItemDecorator extends DividerItemDecoration {

    public DividerItemDecorator(Context context, int orientation) {
        super(context, orientation);
    }
}
