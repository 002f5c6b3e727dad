/*
 * Holds direct references to the views of the fragment_history layout, so callers can reach them
 * without lookups. That covers the scroll view root, two buttons, the month, date and history
 * lists, the booking and earnings text, and an empty-state block. The static id table assigns each
 * view a slot in the array that mapBindings fills, and the constructor casts each slot into its
 * field. No variables or expressions are bound, so the cycle of invalidateAll, hasPendingBindings
 * and executeBindings only raises and clears one flag. Instances come from inflate or bind, which
 * check the root view's tag first.
 */
package com.renrania.android.driverApp.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renrania.android.driverApp.R;

public class FragmentHistoryBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Gives each id-bearing view its slot in the bindings array, from 1 to 14. Slot 0 is the root,
     * so mapBindings is asked for 15 slots.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.previousYearHistory, 1);
        sViewsWithIds.put(R.id.currentYearHistory, 2);
        sViewsWithIds.put(R.id.monthsRecyclerViewAccounts, 3);
        sViewsWithIds.put(R.id.view5, 4);
        sViewsWithIds.put(R.id.bookings_label, 5);
        sViewsWithIds.put(R.id.earnings_label, 6);
        sViewsWithIds.put(R.id.bookings_value_history, 7);
        sViewsWithIds.put(R.id.earnings_value_history, 8);
        sViewsWithIds.put(R.id.dateExpand_history_icon, 9);
        sViewsWithIds.put(R.id.history_list_recycler, 10);
        sViewsWithIds.put(R.id.emptyhistoryLayout, 11);
        sViewsWithIds.put(R.id.emptyViewImage, 12);
        sViewsWithIds.put(R.id.emptyViewText, 13);
        sViewsWithIds.put(R.id.dates_recyclerview, 14);
    }
    // views
    @NonNull
    public final TextView bookingsLabel;
    @NonNull
    public final TextView bookingsValueHistory;
    @NonNull
    public final Button currentYearHistory;
    @NonNull
    public final ImageButton dateExpandHistoryIcon;
    @NonNull
    public final RecyclerView datesRecyclerview;
    @NonNull
    public final TextView earningsLabel;
    @NonNull
    public final TextView earningsValueHistory;
    @NonNull
    public final ImageView emptyViewImage;
    @NonNull
    public final TextView emptyViewText;
    @NonNull
    public final LinearLayout emptyhistoryLayout;
    @NonNull
    public final RecyclerView historyListRecycler;
    @NonNull
    private final ScrollView mboundView0;
    @NonNull
    public final RecyclerView monthsRecyclerViewAccounts;
    @NonNull
    public final Button previousYearHistory;
    @NonNull
    public final View view5;

    public FragmentHistoryBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 0 passed up is the number of observed local fields; nothing here is watched, so
        // onFieldChange has nothing to react to.
        super(bindingComponent, root, 0);
        // Walks the tree under root and fills 15 slots, slot 0 from the root and the rest through
        // sViewsWithIds. Each cast below must match the view type in the layout, or a
        // ClassCastException is thrown.
        final Object[] bindings = mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds);
        this.bookingsLabel = (TextView) bindings[5];
        this.bookingsValueHistory = (TextView) bindings[7];
        this.currentYearHistory = (Button) bindings[2];
        this.dateExpandHistoryIcon = (ImageButton) bindings[9];
        this.datesRecyclerview = (RecyclerView) bindings[14];
        this.earningsLabel = (TextView) bindings[6];
        this.earningsValueHistory = (TextView) bindings[8];
        this.emptyViewImage = (ImageView) bindings[12];
        this.emptyViewText = (TextView) bindings[13];
        this.emptyhistoryLayout = (LinearLayout) bindings[11];
        this.historyListRecycler = (RecyclerView) bindings[10];
        this.mboundView0 = (ScrollView) bindings[0];
        // Clears the layout marker tag on the root once mapping has consumed it.
        this.mboundView0.setTag(null);
        this.monthsRecyclerViewAccounts = (RecyclerView) bindings[3];
        this.previousYearHistory = (Button) bindings[1];
        this.view5 = (View) bindings[4];
        // Associates this binding with root so it can later be found from the view.
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Assigns the single flag 0x1, replacing the all-ones start value, then schedules
     * executeBindings. The lock keeps this write from interleaving with executeBindings reading
     * and zeroing the flags.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * True from construction or invalidateAll until executeBindings has taken the flags.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true for every variableId and stores nothing.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    /**
     * Takes and zeroes the flags under the lock; with no bound expressions no view is touched, so
     * the only effect is that hasPendingBindings turns false.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
    @NonNull
    public static FragmentHistoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the process-wide default DataBindingComponent.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentHistoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates fragment_history into root, adding it to root only when
        // attachToRoot is true, and builds the binding from the result.
        return (FragmentHistoryBinding)DataBindingUtil.<FragmentHistoryBinding>inflate(inflater, com.renrania.android.driverApp.R.layout.fragment_history, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentHistoryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentHistoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, so no container layout params apply, then checks and wraps the
        // view through bind.
        return bind(inflater.inflate(com.renrania.android.driverApp.R.layout.fragment_history, null, false), bindingComponent);
    }
    @NonNull
    public static FragmentHistoryBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentHistoryBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Rejects any view that is not the root of fragment_history, judged by its tag; a null tag
        // also fails because equals is called on the constant.
        if (!"layout/fragment_history_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentHistoryBinding(bindingComponent, view);
    }
}
