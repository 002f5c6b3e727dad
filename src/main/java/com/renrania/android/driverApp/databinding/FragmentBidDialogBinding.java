/*
 * Shows one Booking in a dialog: its local id, date and booking-type text fill three TextViews,
 * and bidAmountEditText and mboundView5 are shown only when the booking is biddable. setBooking
 * registers the Booking as observed field 0. A change the Booking reports then reaches
 * onChangeBooking through onFieldChange and sets the same dirty bit as setBooking. executeBindings
 * then rereads every getter. The buttons, progress bar and two labels are only exposed as fields;
 * nothing here writes to them.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renrania.android.driverApp.R;
import com.renrania.android.driverApp.models.Booking;

public class FragmentBidDialogBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final EditText bidAmountEditText;
    @NonNull
    public final Button biddingClose;
    @NonNull
    public final Button biddingOk;
    @NonNull
    public final TextView bookingDateLabel;
    @Nullable
    private Booking mBooking;
    /**
     * Bit 1 means the booking was replaced or reported a change, and bit 2 means a full refresh.
     * Either one makes executeBindings update the views.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    public final TextView infoText;
    @NonNull
    public final TextView localidLabel;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final TextView mboundView1;
    @NonNull
    private final TextView mboundView2;
    @NonNull
    private final TextView mboundView5;
    @NonNull
    public final ProgressBar progressBar;

    static {
        sIncludes = null;
        // Views located by id get fixed slots 6 to 10 in the bindings array, and tagged views fill
        // slots 0 to 5.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.localid_label, 6);
        sViewsWithIds.put(R.id.booking_date_label, 7);
        sViewsWithIds.put(R.id.progress_bar, 8);
        sViewsWithIds.put(R.id.bidding_ok, 9);
        sViewsWithIds.put(R.id.bidding_close, 10);
    }

    public FragmentBidDialogBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 reserves the single observed-field slot that setBooking fills through
        // updateRegistration(0, ...).
        super(bindingComponent, root, 1);
        // Eleven slots hold tagged views 0–5 and id-mapped views 6–10. Only the tagged ones have
        // their tags cleared below.
        Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.bidAmountEditText = (EditText) bindings[4];
        this.bidAmountEditText.setTag((Object) null);
        this.biddingClose = (Button) bindings[10];
        this.biddingOk = (Button) bindings[9];
        this.bookingDateLabel = (TextView) bindings[7];
        this.infoText = (TextView) bindings[3];
        this.infoText.setTag((Object) null);
        this.localidLabel = (TextView) bindings[6];
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag((Object) null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag((Object) null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag((Object) null);
        this.mboundView5 = (TextView) bindings[5];
        this.mboundView5.setTag((Object) null);
        this.progressBar = (ProgressBar) bindings[8];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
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
        if (4 != variableId) {
            return false;
        }
        setBooking((Booking) variable);
        return true;
    }

    public void setBooking(@Nullable Booking Booking) {
        // Moves the observer onto the new Booking, or removes it when null, before storing it.
        // Notifications from a previously set Booking therefore stop reaching onFieldChange.
        updateRegistration(0, Booking);
        this.mBooking = Booking;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Nullable
    public Booking getBooking() {
        return this.mBooking;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeBooking((Booking)object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeBooking(Booking Booking, int fieldId) {
        // Only field id 0 marks the views dirty. Any other id returns false and leaves them as
        // they are. Returning true lets the base class schedule a rebind.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        return true;
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags ;
        // Any pass that reads the booking recomputes this value, so it stays VISIBLE only when
        // biddable is true.
        int biddingVisibility = View.VISIBLE;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            // Copying and zeroing under the lock means a notification arriving while views are
            // written sets a new bit for another pass.
            this.mDirtyFlags = 0;
        }
        Booking booking = this.mBooking;
        boolean biddable = false;
        String bookingTypeText = null;
        String localId = null;
        String bookingDate = null;

        if ((dirtyFlags & 3) != 0) {
            // With a null Booking all four values keep their defaults. The text views are cleared,
            // and since biddable stays false, the bid views are hidden.
            if (booking != null) {
                // read Booking.biddable
                biddable = booking.isBiddable();
                // read Booking.bookingType
                bookingTypeText = booking.getBookingTypeText();
                // read Booking.localId
                localId = booking.getLocalId();
                // read Booking.dateTime
                bookingDate = booking.getDateTime();
            }

            if ((dirtyFlags & 3) != 0) {
                if (biddable) {
                    dirtyFlags |= 8L;
                } else {
                    dirtyFlags |= 4L;
                }
            }
            // the bid input and its label are only shown for biddable bookings
            if (!biddable) {
                // For example, biddable false gives GONE on bidAmountEditText and mboundView5.
                // This removes them from the layout rather than leaving empty space.
                biddingVisibility = View.GONE;
            }
        }
        // With flags 0 nothing is written and the views keep their previous state.
        if ((dirtyFlags & 3) != 0) {
            this.bidAmountEditText.setVisibility(biddingVisibility);
            TextViewBindingAdapter.setText(this.infoText, bookingTypeText);
            TextViewBindingAdapter.setText(this.mboundView1, localId);
            TextViewBindingAdapter.setText(this.mboundView2, bookingDate);
            this.mboundView5.setVisibility(biddingVisibility);
        }
    }


    @NonNull
    public static FragmentBidDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentBidDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (FragmentBidDialogBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_bid_dialog, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static FragmentBidDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentBidDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and attachToRoot false, so the caller attaches the returned
        // root.
        return bind(inflater.inflate(R.layout.fragment_bid_dialog, null, false), bindingComponent);
    }

    @NonNull
    public static FragmentBidDialogBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentBidDialogBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root must carry the tag given to fragment_bid_dialog on inflation. Any other view
        // throws instead of being bound.
        if ("layout/fragment_bid_dialog_0".equals(view.getTag())) {
            return new FragmentBidDialogBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
