/*
 * Recognises taps and long presses on the rows of a month list with one GestureDetector fed from
 * onInterceptTouchEvent. Taps are reported from the detector's result and long presses from its
 * callback. Any exception raised while finding the row or inside the listener goes to
 * ApplicationClass.handleException instead of out of touch dispatch.
 */
package com.renrania.android.driverApp.utils.RecyclerComponents;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.renrania.android.driverApp.ApplicationClass;

/**
 * Turns taps and long presses on the rows of a month strip into MonthClickListner calls with the
 * row's view and adapter position. Touches are only watched, never consumed, so the strip still
 * scrolls.
 */
public class MonthRecyclerTouchListners implements RecyclerView.OnItemTouchListener {

    /**
     * Assigned only in the constructor; the detector holds the long-press callback, which captures
     * the list and the listener.
     */
    private GestureDetector gestureDetector;
    private MonthClickListner clickListener;

    public interface MonthClickListner {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    public MonthRecyclerTouchListners(Context context, final RecyclerView recyclerView, final MonthClickListner clickListener) {
        this.clickListener = clickListener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Reports the up event of a tap as handled, so onInterceptTouchEvent sees true and
                // calls onClick.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                try {
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListener != null) {
                        clickListener.onLongClick(child, recyclerView.getChildAdapterPosition(child));
                    }
                } catch (Exception ex) {
                    ApplicationClass.handleException(ex);
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        try {
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // Only events over a row, with a listener set, reach the detector, since && stops at
            // the first false.
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                int position = rv.getChildAdapterPosition(child);
                if (position != RecyclerView.NO_POSITION) {
                    clickListener.onClick(child, position);
                }
            }
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
        // Always false, even after an exception, so the strip keeps scrolling and onTouchEvent is
        // never used.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
