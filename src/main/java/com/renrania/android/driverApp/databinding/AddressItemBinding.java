/*
 * Binds a BookingStop to a RelativeLayout with two TextViews: the stop's title goes into
 * addressTitle and its getStopSummary() text into mboundView2. Callers get an instance from
 * inflate or bind, then pass a stop through setStop or setVariable. Each change sets a bit in
 * mDirtyFlags and requests a rebind. executeBindings later takes the bits under the same lock and
 * writes the text. No field of the stop is observed, so edits made inside a stop that is already
 * set show only after setStop or invalidateAll is called again.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrania.android.driverApp.R;
import com.renrania.android.driverApp.models.BookingStop;

public class AddressItemBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final TextView addressTitle;
    /**
     * Bit 1 marks a new stop and bit 2 a full refresh, and executeBindings acts when (flags & 3)
     * != 0. Starting at -1 (all bits set) makes the binding report pending work even before
     * invalidateAll runs.
     */
    private long mDirtyFlags = -1L;
    @Nullable
    private BookingStop mStop;
    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    private final TextView mboundView2;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    public AddressItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Collects the three tagged views into an array indexed by their tag number. With
        // sViewsWithIds null, no view is located by id. The tags are cleared below because they
        // served only this lookup.
        Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.addressTitle = (TextView) bindings[1];
        this.addressTitle.setTag((Object) null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag((Object) null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag((Object) null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Overwrites earlier bits, dropping a pending stop bit. This is harmless because bit 2
            // alone makes executeBindings reread mStop.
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

    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Any id but 10 returns false and leaves the binding untouched. A non-null value under id
        // 10 that is not a BookingStop fails the cast.
        if (10 != variableId) {
            return false;
        }
        setStop((BookingStop) variable);
        return true;
    }

    public void setStop(@Nullable BookingStop Stop) {
        this.mStop = Stop;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Nullable
    public BookingStop getStop() {
        return this.mStop;
    }

    protected void executeBindings() {
        String addressTitleAndroidTextAddressTitle;
        String mboundView2StopSummary;
        long dirtyFlags;
        synchronized (this) {
            // Flags are copied and zeroed in one locked step, so a setStop arriving during the
            // view update sets a fresh bit and causes another pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        BookingStop stop = this.mStop;
        // A null stop still counts as a change and blanks both views. For example, flags 3 with
        // mStop null writes null to each TextView.
        if ((dirtyFlags & 3) == 0 || stop == null) {
            addressTitleAndroidTextAddressTitle = null;
            mboundView2StopSummary = null;
        } else {
            mboundView2StopSummary = stop.getStopSummary();
            addressTitleAndroidTextAddressTitle = stop.title;
        }
        if ((dirtyFlags & 3) != 0) {
            TextViewBindingAdapter.setText(this.addressTitle, addressTitleAndroidTextAddressTitle);
            TextViewBindingAdapter.setText(this.mboundView2, mboundView2StopSummary);
        }
    }

    @NonNull
    public static AddressItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static AddressItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (AddressItemBinding) DataBindingUtil.inflate(inflater, R.layout.address_item, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static AddressItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static AddressItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.address_item, null, false), bindingComponent);
    }

    @NonNull
    public static AddressItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static AddressItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root must carry the tag given to address_item on inflation. A view from another
        // layout, or an untagged view, throws here.
        if ("layout/address_item_0".equals(view.getTag())) {
            return new AddressItemBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
