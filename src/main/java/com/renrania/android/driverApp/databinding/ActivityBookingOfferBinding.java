/*
 * Binds a Booking to the booking-offer layout: the pickup time text, the pickup and drop-off
 * texts, and an image taken from the booking's URL. setBooking sets flag 0x1 and invalidateAll
 * sets flag 0x2. Either one calls requestRebind, which leads to executeBindings; that method reads
 * the booking once and writes every bound view. mDirtyFlags is the state these paths share, and it
 * is only touched under the object's lock. Instances come from the static inflate and bind
 * methods, which end in the constructor.
 */
package com.renrania.android.driverApp.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;

import com.renrania.android.driverApp.R;
import com.renrania.android.driverApp.models.Booking;

public class ActivityBookingOfferBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Maps the ids of views that have no bound value to their slots in the mapBindings array;
     * slots 5 to 7 hold the shimmer container and the two swipe buttons.
     */
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.shimmer_view_container, 5);
        sViewsWithIds.put(R.id.swipe_button_accept, 6);
        sViewsWithIds.put(R.id.swipe_button_reject, 7);
    }

    @android.support.annotation.Nullable
    private Booking mBooking;
    public final android.widget.ImageView bookingImage;
    private final android.widget.LinearLayout mboundView0;
    private final android.widget.TextView mboundView2;
    private final android.widget.TextView mboundView3;
    private final android.widget.TextView mboundView4;

    public final com.facebook.shimmer.ShimmerFrameLayout shimmerViewContainer;
    public final android.widget.Button swipeButtonAccept;
    public final android.widget.Button swipeButtonReject;

    /**
     * Bit 0x1 marks a changed booking and bit 0x2 a full invalidation. The starting value -1 sets
     * every bit until the constructor's invalidateAll replaces it with 0x2.
     */
    private long mDirtyFlags = -1;

    public ActivityBookingOfferBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The last argument reserves one observable slot, which is local field id 0 for the
        // booking.
        super(bindingComponent, root, 1);

        // Fills 8 slots. Slots 0 to 4 are the views with bound values, and their tags are cleared
        // below.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.bookingImage = ((android.widget.ImageView) bindings[1]);
        this.bookingImage.setTag(null);
        this.mboundView0 = ((android.widget.LinearLayout) bindings[0]);
        this.mboundView0.setTag(null);
        this.mboundView2 = ((android.widget.TextView) bindings[2]);
        this.mboundView2.setTag(null);
        this.mboundView3 = ((android.widget.TextView) bindings[3]);
        this.mboundView3.setTag(null);
        this.mboundView4 = ((android.widget.TextView) bindings[4]);
        this.mboundView4.setTag(null);
        this.shimmerViewContainer = ((com.facebook.shimmer.ShimmerFrameLayout) bindings[5]);
        this.swipeButtonAccept = ((android.widget.Button) bindings[6]);
        this.swipeButtonReject = ((android.widget.Button) bindings[7]);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit counts as a pending binding, including the first full invalidation.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @android.support.annotation.Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 4 is the booking; any other id changes nothing and returns false.
        if (4 == variableId) {
            setBooking((Booking) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setBooking(@android.support.annotation.Nullable Booking Booking) {
        // Registers the booking in slot 0 so that its change notices reach onFieldChange.
        updateRegistration(0, Booking);
        this.mBooking = Booking;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Announces the change under id 4, the same id that setVariable accepts, and then
        // schedules executeBindings.
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @android.support.annotation.Nullable
    public Booking getBooking() {
        return mBooking;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeBooking((Booking) object, fieldId);
        }
        return false;
    }
    private boolean onChangeBooking(Booking Booking, int fieldId) {
        // Only fieldId 0 marks the booking dirty and returns true; any other property id returns
        // false and causes no rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reads and clears the flags in one locked step. A change that arrives while the views are
        // being written then sets fresh bits for a later pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String BookingPickup = null;
        java.lang.String BookingDropOff = null;
        java.lang.String BookingDateTime = null;
        java.lang.String BookingImageUrl = null;
        java.lang.String BookingDateTimeSubstring = null;
        java.lang.String pickupAtBookingDateTime = null;
        Booking booking = mBooking;

        // Either bit causes a reread. With a null booking every value stays null.
        if ((dirtyFlags & 0x3L) != 0) {
                if (booking != null) {
                    // read Booking.pickup
                    BookingPickup = booking.getPickup();
                    // read Booking.dropOff
                    BookingDropOff = booking.getDropOff();
                    // read Booking.dateTime
                    BookingDateTime = booking.getDateTime();
                    // read Booking.imageUrl
                    BookingImageUrl = booking.getImageUrl();
                }

                // read Booking.dateTime from index 10 to its end
                if (BookingDateTime != null) {
                    // Keeps the characters from index 10 onward. For example, a 16-character value
                    // leaves its last 6 characters. A value shorter than 10 characters makes
                    // substring throw.
                    BookingDateTimeSubstring = BookingDateTime.substring(10, BookingDateTime.length());
                }
                // When the booking or its dateTime is null, the concatenation gives the text
                // "Pickup at null".
                pickupAtBookingDateTime = "Pickup at " + BookingDateTimeSubstring;
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // The image is handed to NewBookingOfferActivity.loadImage together with the URL,
            // which is null when no booking is set.
            com.renrania.android.driverApp.activities.NewBookingOfferActivity.loadImage(this.bookingImage, BookingImageUrl);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, pickupAtBookingDateTime);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, BookingPickup);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, BookingDropOff);
        }
    }
    @android.support.annotation.NonNull
    public static ActivityBookingOfferBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater, @android.support.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @android.support.annotation.NonNull
    public static ActivityBookingOfferBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater, @android.support.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot, @android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<ActivityBookingOfferBinding>inflate(inflater, com.renrania.android.driverApp.R.layout.activity_booking_offer, root, attachToRoot, bindingComponent);
    }
    @android.support.annotation.NonNull
    public static ActivityBookingOfferBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @android.support.annotation.NonNull
    public static ActivityBookingOfferBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater, @android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.renrania.android.driverApp.R.layout.activity_booking_offer, null, false), bindingComponent);
    }
    @android.support.annotation.NonNull
    public static ActivityBookingOfferBinding bind(@android.support.annotation.NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @android.support.annotation.NonNull
    public static ActivityBookingOfferBinding bind(@android.support.annotation.NonNull View view, @android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent) {
        // A view whose tag is not this layout's data-binding root tag, including a null tag,
        // raises a RuntimeException before any cast into the fields.
        if (!"layout/activity_booking_offer_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityBookingOfferBinding(bindingComponent, view);
    }
}
