/*
 * Binds a list-item layout to an ExpenseType and shows its ExpenseName in the layout's one text
 * view. setItem stores the item, sets bit 1 of mDirtyFlags and requests a rebind, and
 * invalidateAll sets bit 2. executeBindings clears the bits and rewrites the text when either bit
 * is set. The item itself is not observed, so edits to its field show only after setItem or
 * invalidateAll is called again.
 */
package com.renrania.android.driverApp.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrania.android.driverApp.R;
import com.renrania.android.driverApp.models.ExpenseType;

public class ItemExpenseTypeBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    private long mDirtyFlags;
    @Nullable
    private ExpenseType mItem;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final TextView mboundView1;

    public ItemExpenseTypeBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero observer slots: nothing the item reports is watched, which matches onFieldChange
        // returning false.
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1;
        Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        // Tags are cleared once the two views have been located.
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Replaces any pending bits with 2, which the mask 3 in executeBindings accepts.
            this.mDirtyFlags = 2;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    // Variable id 8 = item
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only id 8 is known; other ids return false and change nothing, and a value that is not
        // an ExpenseType fails the cast.
        if (8 != variableId) {
            return false;
        }
        setItem((ExpenseType) variable);
        return true;
    }

    public void setItem(@Nullable ExpenseType Item) {
        this.mItem = Item;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        // Notifies listeners on this binding under id 8, then defers the view update to
        // executeBindings.
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Nullable
    public ExpenseType getItem() {
        return this.mItem;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshots and clears the bits under the lock, so a setItem call during this pass queues
        // another rebind instead of being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        ExpenseType item = this.mItem;
        String itemExpenseName2 = null;
        // Example: bit 1 from setItem or bit 2 from invalidateAll both give a nonzero result with
        // 3; a null item leaves the name null, and that null is still written below.
        if ((dirtyFlags & 3) != 0 && item != null) {
            // The field is read at bind time, so it reflects the item's state now, not when
            // setItem ran.
            itemExpenseName2 = item.ExpenseName;
        }
        if ((dirtyFlags & 3) != 0) {
            TextViewBindingAdapter.setText(this.mboundView1, itemExpenseName2);
        }
    }

    @NonNull
    public static ItemExpenseTypeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemExpenseTypeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ItemExpenseTypeBinding) DataBindingUtil.inflate(inflater, R.layout.item_expense_type, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ItemExpenseTypeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemExpenseTypeBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates detached, then checks the tag through bind.
        return bind(inflater.inflate(R.layout.item_expense_type, null, false), bindingComponent);
    }

    @NonNull
    public static ItemExpenseTypeBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemExpenseTypeBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A view from another layout, or with no tag, throws rather than being bound.
        if ("layout/item_expense_type_0".equals(view.getTag())) {
            return new ItemExpenseTypeBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
