// Stand-in for TopSnackbar (com.androidadvance.topsnackbar, not served from Maven Central): a message
// bar shown at the TOP of the anchor's parent. It hands the work to the design library's Snackbar
// and only moves its view to the top edge; the view keeps the design TextView R.id.snackbar_text.
package com.androidadvance.topsnackbar;

import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public final class TSnackbar {

    public static final int LENGTH_INDEFINITE = Snackbar.LENGTH_INDEFINITE;
    public static final int LENGTH_SHORT = Snackbar.LENGTH_SHORT;
    public static final int LENGTH_LONG = Snackbar.LENGTH_LONG;

    private final Snackbar snackbar;

    private TSnackbar(Snackbar snackbar) {
        this.snackbar = snackbar;
        moveToTop(snackbar.getView());
    }

    @NonNull
    public static TSnackbar make(@NonNull View view, @NonNull CharSequence text, int duration) {
        return new TSnackbar(Snackbar.make(view, text, duration));
    }

    @NonNull
    public static TSnackbar make(@NonNull View view, @StringRes int resId, int duration) {
        return new TSnackbar(Snackbar.make(view, resId, duration));
    }

    /**
     * The design bar is laid out at the bottom of its parent; gravity TOP puts it under the
     * parent's top edge instead.
     */
    private static void moveToTop(View barView) {
        ViewGroup.LayoutParams params = barView.getLayoutParams();
        if (params instanceof CoordinatorLayout.LayoutParams) {
            ((CoordinatorLayout.LayoutParams) params).gravity = Gravity.TOP;
        } else if (params instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) params).gravity = Gravity.TOP;
        }
        barView.setLayoutParams(params);
    }

    public View getView() {
        return snackbar.getView();
    }

    public TSnackbar setDuration(int duration) {
        snackbar.setDuration(duration);
        return this;
    }

    public TSnackbar setActionTextColor(int color) {
        snackbar.setActionTextColor(color);
        return this;
    }

    public TSnackbar setAction(CharSequence text, View.OnClickListener listener) {
        snackbar.setAction(text, listener);
        return this;
    }

    public TSnackbar setAction(@StringRes int resId, View.OnClickListener listener) {
        snackbar.setAction(resId, listener);
        return this;
    }

    public void show() {
        snackbar.show();
    }

    public void dismiss() {
        snackbar.dismiss();
    }
}
