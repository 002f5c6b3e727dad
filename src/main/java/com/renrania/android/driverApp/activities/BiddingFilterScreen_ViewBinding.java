/*
 * Binds views of a BiddingFilterScreen to its fields and routes clicks to its handler methods, in
 * the ButterKnife Unbinder style. The constructor looks up each required view by id and casts it
 * to the expected type. It attaches debouncing click listeners that call onCloseFinished, onReset,
 * onBtnApply and onClickLocationFilter. unbind reverses this by clearing the target's fields and
 * the views' listeners, and it works only once, since a second call finds no target and throws.
 */
package com.renrania.android.driverApp.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrania.android.driverApp.R;
import com.renrania.android.driverApp.customViews.RangeSeekBar;

public class BiddingFilterScreen_ViewBinding implements Unbinder {
    private BiddingFilterScreen target;

    private View closeFilterView;

    private View resetButtonView;

    private View applyButtonView;

    private View locationFilterView;

    @UiThread
    public BiddingFilterScreen_ViewBinding(BiddingFilterScreen target) {
        // The one-argument form binds against the activity's decor view, so lookups search the
        // whole window.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BiddingFilterScreen_ViewBinding(final BiddingFilterScreen target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is missing and puts the description string in the
        // message. The view is kept so its listener can be removed in unbind.
        view = Utils.findRequiredView(source, R.id.ic_close_filter, "field 'ic_close_filter' and method 'onCloseFinished'");
        target.ic_close_filter = Utils.castView(view, R.id.ic_close_filter, "field 'ic_close_filter'", ImageView.class);
        closeFilterView = view;
        // DebouncingOnClickListener drops repeated clicks arriving in quick succession, so a
        // double tap calls the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCloseFinished();
            }
        });
        // Views with no click handler are fetched and cast in one step and need no stored
        // reference.
        target.seekbarEnterYourDistance = Utils.findRequiredViewAsType(source, R.id.seekbar_enter_your_distance, "field 'seekbarEnterYourDistance'", RangeSeekBar.class);
        target.seekbarEnterYourLocation = Utils.findRequiredViewAsType(source, R.id.seekbar_enter_your_location, "field 'seekbarEnterYourLocation'", RangeSeekBar.class);
        view = Utils.findRequiredView(source, R.id.btnReset, "field 'btnReset' and method 'onReset'");
        target.btnReset = Utils.castView(view, R.id.btnReset, "field 'btnReset'", Button.class);
        resetButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onReset();
            }
        });
        view = Utils.findRequiredView(source, R.id.btnApply, "field 'btnApply' and method 'onBtnApply'");
        target.btnApply = Utils.castView(view, R.id.btnApply, "field 'btnApply'", Button.class);
        applyButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnApply();
            }
        });
        view = Utils.findRequiredView(source, R.id.svLocationFilter, "field 'svLocationFilter' and method 'onClickLocationFilter'");
        target.svLocationFilter = Utils.castView(view, R.id.svLocationFilter, "field 'svLocationFilter'", LinearLayout.class);
        locationFilterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickLocationFilter();
            }
        });
        target.enterYourLocation = Utils.findRequiredViewAsType(source, R.id.enterYourLocation, "field 'enterYourLocation'", TextView.class);
        target.layoutButtons = Utils.findRequiredViewAsType(source, R.id.layout_buttons, "field 'layoutButtons'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BiddingFilterScreen target = this.target;
        // A second unbind throws IllegalStateException, since the first one cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is dropped before anything else, so the check above lets unbind run at most
        // once.
        this.target = null;

        target.ic_close_filter = null;
        target.seekbarEnterYourDistance = null;
        target.seekbarEnterYourLocation = null;
        target.btnReset = null;
        target.btnApply = null;
        target.svLocationFilter = null;
        target.enterYourLocation = null;
        target.layoutButtons = null;

        // Listeners are removed from the stored views so they no longer hold the anonymous
        // listeners that refer to the target.
        closeFilterView.setOnClickListener(null);
        closeFilterView = null;
        resetButtonView.setOnClickListener(null);
        resetButtonView = null;
        applyButtonView.setOnClickListener(null);
        applyButtonView = null;
        locationFilterView.setOnClickListener(null);
        locationFilterView = null;
    }
}
