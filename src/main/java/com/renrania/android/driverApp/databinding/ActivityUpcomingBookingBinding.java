/*
 * Binds the upcoming-booking screen's views to a Booking and an AddressViewModel, and copies edits
 * to one client-name field back into the booking. The constructor finds all 57 views once and
 * flags every binding for its first pass. The setters and the change callbacks from the observed
 * booking and stop list set bits in mDirtyFlags and ask for a rebind. executeBindings then reads
 * and clears those bits under the lock and refreshes only the matching groups of views. Booking
 * fields fill the text, fare and visibility views, while the address model's stop list feeds a
 * RecyclerView adapter.
 */
package com.renrania.android.driverApp.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.InverseBindingListener;
import android.databinding.ObservableList;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.renrania.android.driverApp.R;
import com.renrania.android.driverApp.models.AddressViewModel;
import com.renrania.android.driverApp.models.Booking;
import com.renrania.android.driverApp.models.BookingStop;
import com.renrania.android.driverApp.models.Client;
import com.renrania.android.driverApp.models.FlightInfo;
import com.renrania.android.driverApp.models.VehicleType;

import me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter;
import me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapters;
import me.tatarka.bindingcollectionadapter2.ItemBinding;
import me.tatarka.bindingcollectionadapter2.LayoutManagers;

public class ActivityUpcomingBookingBinding extends ViewDataBinding {
    /**
     * No other layouts are included here; the static block sets this to null, and it is passed to
     * mapBindings.
     */
    @Nullable
    private static final IncludedLayouts sIncludes;
    /**
     * Maps each layout id that has no binding expression to its slot in the bindings array (32 to
     * 56), so mapBindings can find those views by id.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Public fields are views with layout ids; the private mboundView fields are bound views
     * without ids, named by their slot in the bindings array.
     */
    @NonNull
    public final TextView arrivingFromLabel;
    @NonNull
    public final TextView bookingIdLabel;
    @NonNull
    public final Button btnAcknowledge;
    @NonNull
    public final CardView card;
    @NonNull
    public final View center;
    @NonNull
    public final TextView clientLabel;
    @NonNull
    public final TextView dateTimeLabel;
    @NonNull
    public final TextView distanceLabel;
    @NonNull
    public final TextView driverNotesLabel;
    @NonNull
    public final RelativeLayout fareCard;
    @NonNull
    public final RelativeLayout fareCardTop;
    @NonNull
    public final TextView flightId;
    @NonNull
    public final TextView flightLabel;
    @NonNull
    public final TextView fragmentMapDestination;
    @NonNull
    public final TextView fragmentMapStatus;
    @NonNull
    public final ImageView googleDirectionsIcon;
    @NonNull
    public final TextView journeyDetailsTitle;
    /**
     * Set only through setAddressModel; the class itself doesn't observe the model, only its items
     * list, which is registered in executeBindings.
     */
    @Nullable
    private AddressViewModel mAddressModel;
    /**
     * Set through setBooking, which also registers it under local field id 1, so property changes
     * on it come back through onFieldChange.
     */
    @Nullable
    private Booking mBooking;
    /**
     * Inverse listener for mboundView26: when the user edits that text, it writes the new text
     * into the booking's client name. It does nothing when there is no booking or the booking has
     * no client.
     */
    private InverseBindingListener mboundView26androidTextAttrChanged;
    /**
     * Bit set of pending work: 1 = stop list changed, 2 = booking set or changed, 4 = address
     * model set, 8 = full invalidate. executeBindings adds bits 16 to 512 only on its local copy.
     */
    private long mDirtyFlags;
    @NonNull
    public final RelativeLayout mapStatusArea;
    @NonNull
    public final RelativeLayout mapView;
    @NonNull
    private final TextView mboundView10;
    @NonNull
    private final TextView mboundView11;
    @NonNull
    private final TextView mboundView12;
    @NonNull
    private final TextView mboundView15;
    @NonNull
    private final TextView mboundView16;
    @NonNull
    private final RecyclerView mboundView17;
    @NonNull
    private final TextView mboundView18;
    @NonNull
    private final TextView mboundView19;
    @NonNull
    private final TextView mboundView20;
    @NonNull
    private final TextView mboundView21;
    @NonNull
    private final RelativeLayout mboundView22;
    @NonNull
    private final TextView mboundView23;
    @NonNull
    private final RelativeLayout mboundView24;
    @NonNull
    private final TextView mboundView25;
    @NonNull
    private final TextView mboundView26;
    @NonNull
    private final TextView mboundView27;
    @NonNull
    private final TextView mboundView28;
    @NonNull
    private final TextView mboundView29;
    @NonNull
    private final RelativeLayout mboundView30;
    @NonNull
    private final TextView mboundView31;
    @NonNull
    private final TextView mboundView5;
    @NonNull
    private final TextView mboundView8;
    @NonNull
    public final TextView passenger;
    @NonNull
    public final TextView passengerCountLabel;
    @NonNull
    public final TextView passengerLabel;
    @NonNull
    public final TextView paymentMethodLabel;
    @NonNull
    public final ShimmerFrameLayout shimmerViewContainer;
    @NonNull
    public final Button swipeButton;
    @NonNull
    public final TextView textView25;
    @NonNull
    public final View transientLayer;
    @NonNull
    public final TextView tripFareValue;
    @NonNull
    public final TextView tripFareValueTop;
    @NonNull
    public final TextView tripPaymentType;
    @NonNull
    public final TextView tripPaymentTypeTop;
    @NonNull
    public final ScrollView upcomingBookingScroll;
    @NonNull
    public final TextView upcomingbookingProgressText;
    @NonNull
    public final TextView vehecleType;
    @NonNull
    public final TextView vehicleTypeLabel;

    /**
     * Looks up every view in the inflated layout, clears the binding tags, and queues a full first
     * binding pass.
     */
    public ActivityUpcomingBookingBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 2 is the number of local observable fields: id 0 for the stop list and id 1 for the
        // booking, matching the cases in onFieldChange.
        super(bindingComponent, root, 2);
        this.mboundView26androidTextAttrChanged = new InverseBindingListener() {
            @Override
            public void onChange() {
                boolean hasClient = false;
                // Reads the current text so it can be copied into the client name.
                String callbackArg_0 = TextViewBindingAdapter.getTextString(mboundView26);
                Booking booking = mBooking;
                if ((booking != null) ? true : false) {
                    Client client = booking.getClient();
                    if (client != null) {
                        hasClient = true;
                    }
                    if (hasClient) {
                        client.setName(callbackArg_0);
                    }
                }
            }
        };
        this.mDirtyFlags = -1;
        // Fills a 57-slot array. Slots 0 to 31 are tagged bound views and slots 32 to 56 are found
        // through sViewsWithIds. Each cast below must match the view type at that slot, or it
        // throws ClassCastException.
        Object[] bindings = mapBindings(bindingComponent, root, 57, sIncludes, sViewsWithIds);
        this.arrivingFromLabel = (TextView) bindings[51];
        this.bookingIdLabel = (TextView) bindings[46];
        this.btnAcknowledge = (Button) bindings[56];
        this.card = (CardView) bindings[39];
        this.center = (View) bindings[41];
        this.clientLabel = (TextView) bindings[52];
        this.dateTimeLabel = (TextView) bindings[45];
        this.distanceLabel = (TextView) bindings[48];
        this.driverNotesLabel = (TextView) bindings[55];
        this.fareCard = (RelativeLayout) bindings[38];
        this.fareCardTop = (RelativeLayout) bindings[36];
        this.flightId = (TextView) bindings[9];
        // Clearing the tag on each bound view removes the binding marker, leaving the tag free for
        // app use. Id-only views such as flightLabel were never tagged, so they are skipped.
        this.flightId.setTag(null);
        this.flightLabel = (TextView) bindings[50];
        this.fragmentMapDestination = (TextView) bindings[2];
        this.fragmentMapDestination.setTag(null);
        this.fragmentMapStatus = (TextView) bindings[1];
        this.fragmentMapStatus.setTag(null);
        this.googleDirectionsIcon = (ImageView) bindings[35];
        this.journeyDetailsTitle = (TextView) bindings[44];
        this.mapStatusArea = (RelativeLayout) bindings[34];
        this.mapView = (RelativeLayout) bindings[33];
        this.mboundView10 = (TextView) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (TextView) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView12 = (TextView) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView15 = (TextView) bindings[15];
        this.mboundView15.setTag(null);
        this.mboundView16 = (TextView) bindings[16];
        this.mboundView16.setTag(null);
        this.mboundView17 = (RecyclerView) bindings[17];
        this.mboundView17.setTag(null);
        this.mboundView18 = (TextView) bindings[18];
        this.mboundView18.setTag(null);
        this.mboundView19 = (TextView) bindings[19];
        this.mboundView19.setTag(null);
        this.mboundView20 = (TextView) bindings[20];
        this.mboundView20.setTag(null);
        this.mboundView21 = (TextView) bindings[21];
        this.mboundView21.setTag(null);
        this.mboundView22 = (RelativeLayout) bindings[22];
        this.mboundView22.setTag(null);
        this.mboundView23 = (TextView) bindings[23];
        this.mboundView23.setTag(null);
        this.mboundView24 = (RelativeLayout) bindings[24];
        this.mboundView24.setTag(null);
        this.mboundView25 = (TextView) bindings[25];
        this.mboundView25.setTag(null);
        this.mboundView26 = (TextView) bindings[26];
        this.mboundView26.setTag(null);
        this.mboundView27 = (TextView) bindings[27];
        this.mboundView27.setTag(null);
        this.mboundView28 = (TextView) bindings[28];
        this.mboundView28.setTag(null);
        this.mboundView29 = (TextView) bindings[29];
        this.mboundView29.setTag(null);
        this.mboundView30 = (RelativeLayout) bindings[30];
        this.mboundView30.setTag(null);
        this.mboundView31 = (TextView) bindings[31];
        this.mboundView31.setTag(null);
        this.mboundView5 = (TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView8 = (TextView) bindings[8];
        this.mboundView8.setTag(null);
        this.passenger = (TextView) bindings[14];
        this.passenger.setTag(null);
        this.passengerCountLabel = (TextView) bindings[54];
        this.passengerLabel = (TextView) bindings[53];
        this.paymentMethodLabel = (TextView) bindings[49];
        this.shimmerViewContainer = (ShimmerFrameLayout) bindings[42];
        this.swipeButton = (Button) bindings[43];
        this.textView25 = (TextView) bindings[40];
        this.transientLayer = (View) bindings[37];
        this.tripFareValue = (TextView) bindings[7];
        this.tripFareValue.setTag(null);
        this.tripFareValueTop = (TextView) bindings[4];
        this.tripFareValueTop.setTag(null);
        this.tripPaymentType = (TextView) bindings[6];
        this.tripPaymentType.setTag(null);
        this.tripPaymentTypeTop = (TextView) bindings[3];
        this.tripPaymentTypeTop.setTag(null);
        this.upcomingBookingScroll = (ScrollView) bindings[0];
        this.upcomingBookingScroll.setTag(null);
        this.upcomingbookingProgressText = (TextView) bindings[32];
        this.vehecleType = (TextView) bindings[13];
        this.vehecleType.setTag(null);
        this.vehicleTypeLabel = (TextView) bindings[47];
        // Tags the root with this binding so it can be retrieved from the view later.
        setRootTag(root);
        // Sets the dirty bits to 8, replacing the -1 set above. Because 8 is in both masks 10 and
        // 13, the first pass binds everything and also does the one-time setup.
        invalidateAll();
    }

    /**
     * Resets the bits to exactly 8 instead of OR-ing, because bit 8 already covers every group in
     * executeBindings.
     */
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 8;
        }
        requestRebind();
    }

    /**
     * Any nonzero bit, including a lone stop-list change, counts as pending.
     */
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    /**
     * Variable id 3 is the address model and 4 is the booking; these are the same ids the setters
     * pass to notifyPropertyChanged. Any other id returns false so the caller knows the variable
     * isn't handled here.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (3 == variableId) {
            setAddressModel((AddressViewModel) variable);
        } else if (4 != variableId) {
            return false;
        } else {
            setBooking((Booking) variable);
        }
        return true;
    }

    /**
     * Bit 4 alone matches mask 13 but not 10. For example, flags 4 & 13 = 4 rebuilds the stop
     * adapter, while 4 & 10 = 0 leaves the booking views alone.
     */
    public void setAddressModel(@Nullable AddressViewModel AddressModel) {
        this.mAddressModel = AddressModel;
        synchronized (this) {
            this.mDirtyFlags |= 4;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Nullable
    public AddressViewModel getAddressModel() {
        return this.mAddressModel;
    }

    public void setBooking(@Nullable Booking booking) {
        // Registers before the field is stored, which moves the listener from any previous booking
        // to this one. Passing null drops the observation.
        updateRegistration(1, booking);
        this.mBooking = booking;
        synchronized (this) {
            // Bit 2 matches mask 10 but not 13. For example, 2 & 10 = 2 refreshes the booking
            // views, while 2 & 13 = 0 leaves the stop adapter alone.
            this.mDirtyFlags |= 2;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Nullable
    public Booking getBooking() {
        return this.mBooking;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeAddressModelItems((ObservableList) object, fieldId);
            case 1:
                return onChangeBooking((Booking) object, fieldId);
            default:
                return false;
        }
    }

    /**
     * Only field id 0 marks the list dirty, through bit 1. That bit is in mask 13, so only the
     * stop adapter is refreshed.
     */
    private boolean onChangeAddressModelItems(ObservableList<BookingStop> observableList, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }

    /**
     * Only field id 0 marks the booking dirty, reusing bit 2 from setBooking, so a property change
     * redoes the same work as setting a new booking.
     */
    private boolean onChangeBooking(Booking Booking, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 2;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Copies and clears the bits in one locked step. A change that arrives while views are
        // being updated sets fresh bits and triggers another pass, instead of being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        AddressViewModel addressModel = this.mAddressModel;
        Booking booking = this.mBooking;
        ItemBinding<BookingStop> addressModelItemBinding = null;
        ObservableList<BookingStop> addressModelItems = null;
        // Mask 13 covers bits 1, 4 and 8: a list change, a new model or a full invalidate. With no
        // model, the items and item binding stay null.
        if ((dirtyFlags & 13) != 0) {
            if (addressModel != null) {
                addressModelItems = addressModel.items;
                addressModelItemBinding = addressModel.itemBinding;
            }
            // Moves the list observer to the current items list, or to none when the model is
            // null, so later list changes come back as local field 0.
            updateRegistration(0, addressModelItems);
        }
        int flightVisibility = 0;
        int driverNotesVisibility = 0;
        int bookingIdVisibility = 0;
        String flightNumber = null;
        String stopSummary = null;
        String nextStopTitle = null;
        String pickup = null;
        String viaStopsText = null;
        String dropOff = null;
        String dateTime = null;
        String localId = null;
        String vehicleTypeName = null;
        String paymentMethod = null;
        String distanceText = null;
        String origin = null;
        String clientName = null;
        String passengerName = null;
        String paxText = null;
        String driverNotes = null;
        String bookingIdText = null;
        String fareText = null;
        String tripPaymentMethod = null;
        String vehicleTypeModelName = null;
        // Mask 10 covers bits 2 and 8. Every booking-derived value is computed here. With a null
        // booking, the values keep their null or zero defaults.
        if ((dirtyFlags & 10) != 0) {
            Double estimatedDistance = null;
            Integer paxBooking = null;
            String inVoiceCost = null;
            VehicleType vehicleType = null;
            String flightInfoId = null;
            BookingStop nextStop = null;
            FlightInfo flightInfo = null;
            Client client = null;
            String bookingStatus = null;
            if (booking != null) {
                driverNotes = booking.getDriverNotes();
                vehicleType = booking.getVehicleType();
                estimatedDistance = booking.getEstimatedDistance();
                paymentMethod = booking.getPaymentMethod();
                nextStop = booking.getNextStop();
                flightInfo = booking.getFlightInfo();
                vehicleTypeName = booking.getVehicleTypeName();
                client = booking.getClient();
                pickup = booking.getPickup();
                inVoiceCost = booking.getInVoiceCost();
                dropOff = booking.getDropOff();
                viaStopsText = booking.getViaStopsText();
                passengerName = booking.getPassengerName();
                flightNumber = booking.getFlightNumber();
                paxBooking = booking.getPax();
                // The same payment method is held in two locals because it fills two pairs of
                // views below.
                tripPaymentMethod = booking.getPaymentMethod();
                localId = booking.getLocalId();
                dateTime = booking.getDateTime();
                nextStopTitle = booking.getNextStopTitle();
                bookingStatus = booking.getBookingStatus();
                flightInfoId = booking.getFlightInfoId();
            }
            boolean hasDriverNotes = driverNotes != null;
            // String concatenation formats these labels. For example, a distance of 3.2 gives "3.2
            // mi", a cost "12.50" gives "£12.50", and local id "1234" gives "Booking #1234".
            distanceText = estimatedDistance + " mi";
            fareText = "\u00a3" + inVoiceCost;
            // safeUnbox turns a null pax into 0, so the count view then shows "0".
            int pax = ViewDataBinding.safeUnbox(paxBooking);
            bookingIdText = "Booking #" + localId;
            // Whether the flight rows are shown depends on the flight info id, not on the flight
            // number.
            boolean hasFlightInfo = flightInfoId != null;
            // The bits from 16 to 512 go only into the local copy. The masks tested below (10, 8
            // and 13) don't include them, so they never change which block runs.
            if (hasDriverNotes) {
                dirtyFlags |= 512;
            } else {
                dirtyFlags |= 256;
            }
            if (hasFlightInfo) {
                dirtyFlags |= 128;
            } else {
                dirtyFlags |= 64;
            }
            if (vehicleType != null) {
                vehicleTypeModelName = vehicleType.getName();
            }
            if (nextStop != null) {
                stopSummary = nextStop.getStopSummary();
            }
            if (flightInfo != null) {
                origin = flightInfo.getOrigin();
            }
            if (client != null) {
                clientName = client.getName();
            }
            boolean isAllocated = false;
            // The status must equal "Allocated" exactly, with matching case. Any other status, or
            // null, hides the booking-number view.
            if (bookingStatus != null) {
                isAllocated = bookingStatus.equals("Allocated");
            }
            if (isAllocated) {
                dirtyFlags |= 32;
            } else {
                dirtyFlags |= 16;
            }
            // Views are either VISIBLE or GONE, never INVISIBLE, so hidden rows take up no space.
            driverNotesVisibility = hasDriverNotes ? View.VISIBLE : View.GONE;
            paxText = String.valueOf(pax);
            bookingIdVisibility = isAllocated ? View.VISIBLE : View.GONE;
            flightVisibility = hasFlightInfo ? View.VISIBLE : View.GONE;
        }
        // Same mask as the compute block, so every value written here was set in the pass above.
        if ((dirtyFlags & 10) != 0) {
            // The flight id view and the three flight rows below all share flightVisibility, so
            // they show or hide together.
            this.flightId.setVisibility(flightVisibility);
            TextViewBindingAdapter.setText(this.flightId, flightNumber);
            TextViewBindingAdapter.setText(this.fragmentMapDestination, stopSummary);
            TextViewBindingAdapter.setText(this.fragmentMapStatus, nextStopTitle);
            TextViewBindingAdapter.setText(this.mboundView10, pickup);
            TextViewBindingAdapter.setText(this.mboundView11, viaStopsText);
            TextViewBindingAdapter.setText(this.mboundView12, dropOff);
            TextViewBindingAdapter.setText(this.mboundView15, dateTime);
            TextViewBindingAdapter.setText(this.mboundView16, localId);
            TextViewBindingAdapter.setText(this.mboundView18, vehicleTypeName);
            TextViewBindingAdapter.setText(this.mboundView19, distanceText);
            TextViewBindingAdapter.setText(this.mboundView20, paymentMethod);
            this.mboundView21.setVisibility(flightVisibility);
            this.mboundView22.setVisibility(flightVisibility);
            TextViewBindingAdapter.setText(this.mboundView23, flightNumber);
            this.mboundView24.setVisibility(flightVisibility);
            TextViewBindingAdapter.setText(this.mboundView25, origin);
            // Writing the client name here also fires the text watcher from the one-time setup
            // below, which writes the same name back into the client.
            TextViewBindingAdapter.setText(this.mboundView26, clientName);
            TextViewBindingAdapter.setText(this.mboundView27, passengerName);
            TextViewBindingAdapter.setText(this.mboundView28, paxText);
            // The notes label, its container and the notes text all share one visibility, taken
            // from whether the booking has notes.
            this.mboundView29.setVisibility(driverNotesVisibility);
            this.mboundView30.setVisibility(driverNotesVisibility);
            this.mboundView31.setVisibility(driverNotesVisibility);
            TextViewBindingAdapter.setText(this.mboundView31, driverNotes);
            this.mboundView5.setVisibility(bookingIdVisibility);
            TextViewBindingAdapter.setText(this.mboundView5, bookingIdText);
            TextViewBindingAdapter.setText(this.mboundView8, dateTime);
            TextViewBindingAdapter.setText(this.passenger, passengerName);
            TextViewBindingAdapter.setText(this.tripFareValue, fareText);
            TextViewBindingAdapter.setText(this.tripFareValueTop, fareText);
            TextViewBindingAdapter.setText(this.tripPaymentType, tripPaymentMethod);
            TextViewBindingAdapter.setText(this.tripPaymentTypeTop, tripPaymentMethod);
            TextViewBindingAdapter.setText(this.vehecleType, vehicleTypeModelName);
        }
        // Runs only on a full invalidate (bit 8), normally just the first pass. The layout manager
        // and the text watcher are attached once and then left in place.
        if ((dirtyFlags & 8) != 0) {
            BindingRecyclerViewAdapters.setLayoutManager(this.mboundView17, LayoutManagers.linear());
            // Only the inverse listener is attached; the before, on and after callbacks are null.
            // This is what makes edits to this view update the client name.
            TextViewBindingAdapter.setTextWatcher(this.mboundView26, (TextViewBindingAdapter.BeforeTextChanged) null, (TextViewBindingAdapter.OnTextChanged) null, (TextViewBindingAdapter.AfterTextChanged) null, this.mboundView26androidTextAttrChanged);
        }
        // Runs again whenever the model or its list changes. Null items or a null item binding are
        // passed straight to the adapter helper.
        if ((dirtyFlags & 13) != 0) {
            BindingRecyclerViewAdapters.setAdapter(this.mboundView17, addressModelItemBinding, addressModelItems, (BindingRecyclerViewAdapter) null, (BindingRecyclerViewAdapter.ItemIds) null, (BindingRecyclerViewAdapter.ViewHolderFactory) null);
        }
    }

    @NonNull
    public static ActivityUpcomingBookingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityUpcomingBookingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        // Inflates the layout through DataBindingUtil, which returns the binding created for its
        // root view.
        return (ActivityUpcomingBookingBinding) DataBindingUtil.inflate(inflater, R.layout.activity_upcoming_booking, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityUpcomingBookingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityUpcomingBookingBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
        // Inflates without a parent and then binds the new view, which must carry the expected
        // layout tag.
        return bind(inflater.inflate(R.layout.activity_upcoming_booking, null, false), component);
    }

    @NonNull
    public static ActivityUpcomingBookingBinding bind(@NonNull View view) {
        // Wraps an already inflated view using the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityUpcomingBookingBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        // Accepts only a view whose tag marks it as the root of this layout. Any other view, or an
        // untagged one, throws a RuntimeException naming the tag it found.
        if ("layout/activity_upcoming_booking_0".equals(view.getTag())) {
            return new ActivityUpcomingBookingBinding(component, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    static {
        IncludedLayouts includedLayouts = null;
        sIncludes = includedLayouts;
        // Lists the id-only views with their slots, 32 through 56, continuing the numbering after
        // the 32 bound views in slots 0 to 31.
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.upcomingbooking_progress_text, 32);
        sViewsWithIds.put(R.id.map_view, 33);
        sViewsWithIds.put(R.id.map_status_area, 34);
        sViewsWithIds.put(R.id.google_directions_icon, 35);
        sViewsWithIds.put(R.id.fare_card_top, 36);
        sViewsWithIds.put(R.id.transient_layer, 37);
        sViewsWithIds.put(R.id.fare_card, 38);
        sViewsWithIds.put(R.id.card, 39);
        sViewsWithIds.put(R.id.textView25, 40);
        sViewsWithIds.put(R.id.center, 41);
        sViewsWithIds.put(R.id.shimmer_view_container, 42);
        sViewsWithIds.put(R.id.swipe_button, 43);
        sViewsWithIds.put(R.id.journey_details_title, 44);
        sViewsWithIds.put(R.id.date_time_label, 45);
        sViewsWithIds.put(R.id.booking_id_label, 46);
        sViewsWithIds.put(R.id.vehicle_type_label, 47);
        sViewsWithIds.put(R.id.distance_label, 48);
        sViewsWithIds.put(R.id.payment_method_label, 49);
        sViewsWithIds.put(R.id.flight_label, 50);
        sViewsWithIds.put(R.id.arriving_from_label, 51);
        sViewsWithIds.put(R.id.client_label, 52);
        sViewsWithIds.put(R.id.passenger_label, 53);
        sViewsWithIds.put(R.id.passenger_count_label, 54);
        sViewsWithIds.put(R.id.driver_notes_label, 55);
        sViewsWithIds.put(R.id.btn_acknowledge, 56);
    }
}
