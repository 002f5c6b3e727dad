/*
 * Connects the fragment_history_booking_detail layout to a Booking and an AddressViewModel.
 * Booking fields fill text views: date, id, vehicle type, distance, payment method, commission,
 * flight, client, passenger count and notes. The model's items fill a RecyclerView through its
 * itemBinding, and the flight and notes rows are shown or hidden depending on whether that data is
 * present. Setters and observer callbacks set bits in mDirtyFlags and request a rebind;
 * executeBindings takes and clears those bits and redraws only the groups they select. The client
 * name view also writes back: text changes reach the booking's client through textAttrChanged.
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
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renrania.android.driverApp.R;
import com.renrania.android.driverApp.models.AddressViewModel;
import com.renrania.android.driverApp.models.Booking;
import com.renrania.android.driverApp.models.BookingStop;
import com.renrania.android.driverApp.models.Client;
import com.renrania.android.driverApp.models.FlightInfo;

import java.math.BigDecimal;

import me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter;
import me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapters;
import me.tatarka.bindingcollectionadapter2.ItemBinding;

public class FragmentHistoryBookingDetailBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 19 to 38 hold views reached only by id. Slots 0 to 18 are the views with bound
     * expressions, found through their layout tags, so mapBindings needs 39 slots.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.root_history_details, 19);
        sViewsWithIds.put(R.id.mapBookingDetail, 20);
        sViewsWithIds.put(R.id.journey_details_title, 21);
        sViewsWithIds.put(R.id.date_time_label, 22);
        sViewsWithIds.put(R.id.booking_id_label, 23);
        sViewsWithIds.put(R.id.vehicle_type_label, 24);
        sViewsWithIds.put(R.id.distance_label, 25);
        sViewsWithIds.put(R.id.payment_method_label, 26);
        sViewsWithIds.put(R.id.commission_row, 27);
        sViewsWithIds.put(R.id.commission_label, 28);
        sViewsWithIds.put(R.id.commissionDetailBtn, 29);
        sViewsWithIds.put(R.id.flight_label, 30);
        sViewsWithIds.put(R.id.arriving_from_label, 31);
        sViewsWithIds.put(R.id.client_label, 32);
        sViewsWithIds.put(R.id.passenger_label, 33);
        sViewsWithIds.put(R.id.passenger_count_label, 34);
        sViewsWithIds.put(R.id.driver_notes_label, 35);
        sViewsWithIds.put(R.id.expenses_row, 36);
        sViewsWithIds.put(R.id.expenses_label, 37);
        sViewsWithIds.put(R.id.expenses_detail_btn, 38);
    }
    // views
    @NonNull
    public final TextView arrivingFromLabel;
    @NonNull
    public final TextView bookingIdLabel;
    @NonNull
    public final TextView clientLabel;
    @NonNull
    public final Button commissionDetailBtn;
    @NonNull
    public final TextView commissionLabel;
    @NonNull
    public final RelativeLayout commissionRow;
    @NonNull
    public final TextView dateTimeLabel;
    @NonNull
    public final TextView distanceLabel;
    @NonNull
    public final TextView driverNotesLabel;
    @NonNull
    public final Button expensesDetailBtn;
    @NonNull
    public final TextView expensesLabel;
    @NonNull
    public final RelativeLayout expensesRow;
    @NonNull
    public final TextView flightLabel;
    @NonNull
    public final TextView journeyDetailsTitle;
    @NonNull
    public final ImageView mapBookingDetail;
    @NonNull
    private final ScrollView mboundView0;
    @NonNull
    private final TextView mboundView1;
    @NonNull
    private final TextView mboundView10;
    @NonNull
    private final RelativeLayout mboundView11;
    @NonNull
    private final TextView mboundView12;
    @NonNull
    private final TextView mboundView13;
    @NonNull
    private final TextView mboundView14;
    @NonNull
    private final TextView mboundView15;
    @NonNull
    private final TextView mboundView16;
    @NonNull
    private final RelativeLayout mboundView17;
    @NonNull
    private final TextView mboundView18;
    @NonNull
    private final TextView mboundView2;
    @NonNull
    private final RecyclerView mboundView3;
    @NonNull
    private final TextView mboundView4;
    @NonNull
    private final TextView mboundView5;
    @NonNull
    private final TextView mboundView6;
    @NonNull
    private final TextView mboundView7;
    @NonNull
    private final TextView mboundView8;
    @NonNull
    private final RelativeLayout mboundView9;
    @NonNull
    public final TextView passengerCountLabel;
    @NonNull
    public final TextView passengerLabel;
    @NonNull
    public final TextView paymentMethodLabel;
    @NonNull
    public final LinearLayout rootHistoryDetails;
    @NonNull
    public final TextView vehicleTypeLabel;
    // variables
    @Nullable
    private AddressViewModel mAddressModel;
    /**
     * Read by executeBindings and by textAttrChanged; setBookingDetails is the only writer, and it
     * also moves the change observer to the new value.
     */
    @Nullable
    private Booking mBookingDetails;
    // Inverse Binding Event Handlers
    private InverseBindingListener textAttrChanged = new InverseBindingListener() {
        // Runs when the client name view's text changes and copies that text into
        // bookingDetails.client.name. If the booking or its client is null, the edit is dropped
        // without error.
        @Override
        public void onChange() {
            // Inverse of bookingDetails.client.name
            //         is bookingDetails.client.setName((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(mboundView13);
            // localize variables for thread safety
            // bookingDetails
            com.renrania.android.driverApp.models.Booking bookingDetails = mBookingDetails;
            // bookingDetails.client
            com.renrania.android.driverApp.models.Client bookingDetailsClient = null;
            // bookingDetails != null
            boolean bookingDetailsJavaLangObjectNull = false;
            // bookingDetails.client != null
            boolean bookingDetailsClientJavaLangObjectNull = false;

            bookingDetailsJavaLangObjectNull = (bookingDetails) != (null);
            if (bookingDetailsJavaLangObjectNull) {

                bookingDetailsClient = bookingDetails.getClient();

                bookingDetailsClientJavaLangObjectNull = (bookingDetailsClient) != (null);
                if (bookingDetailsClientJavaLangObjectNull) {

                    bookingDetailsClient.setName(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Bit meanings: 0x1 address list content changed, 0x2 booking set or changed, 0x4 address
     * model set, 0x8 full invalidation, 0x10/0x20 notes absent/present, 0x40/0x80 flight info
     * absent/present. Starts as all ones so everything counts as dirty until invalidateAll narrows
     * it to 0x8.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public FragmentHistoryBookingDetailBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 2 observed local fields: slot 0 is addressModel.items and slot 1 is the booking,
        // matching the two cases in onFieldChange.
        super(bindingComponent, root, 2);
        // Fills 39 slots from the root, from the tagged bound views and from the id table; each
        // cast below must match the layout's view type.
        final Object[] bindings = mapBindings(bindingComponent, root, 39, sIncludes, sViewsWithIds);
        this.arrivingFromLabel = (TextView) bindings[31];
        this.bookingIdLabel = (TextView) bindings[23];
        this.clientLabel = (TextView) bindings[32];
        this.commissionDetailBtn = (Button) bindings[29];
        this.commissionLabel = (TextView) bindings[28];
        this.commissionRow = (RelativeLayout) bindings[27];
        this.dateTimeLabel = (TextView) bindings[22];
        this.distanceLabel = (TextView) bindings[25];
        this.driverNotesLabel = (TextView) bindings[35];
        this.expensesDetailBtn = (Button) bindings[38];
        this.expensesLabel = (TextView) bindings[37];
        this.expensesRow = (RelativeLayout) bindings[36];
        this.flightLabel = (TextView) bindings[30];
        this.journeyDetailsTitle = (TextView) bindings[21];
        this.mapBookingDetail = (ImageView) bindings[20];
        this.mboundView0 = (ScrollView) bindings[0];
        // Each view bound by expression has its layout marker tag cleared once mapping has used
        // it; views reached only by id are not touched here.
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView10 = (TextView) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (RelativeLayout) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView12 = (TextView) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView13 = (TextView) bindings[13];
        this.mboundView13.setTag(null);
        this.mboundView14 = (TextView) bindings[14];
        this.mboundView14.setTag(null);
        this.mboundView15 = (TextView) bindings[15];
        this.mboundView15.setTag(null);
        this.mboundView16 = (TextView) bindings[16];
        this.mboundView16.setTag(null);
        this.mboundView17 = (RelativeLayout) bindings[17];
        this.mboundView17.setTag(null);
        this.mboundView18 = (TextView) bindings[18];
        this.mboundView18.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (RecyclerView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (TextView) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (RelativeLayout) bindings[9];
        this.mboundView9.setTag(null);
        this.passengerCountLabel = (TextView) bindings[34];
        this.passengerLabel = (TextView) bindings[33];
        this.paymentMethodLabel = (TextView) bindings[26];
        this.rootHistoryDetails = (LinearLayout) bindings[19];
        this.vehicleTypeLabel = (TextView) bindings[24];
        setRootTag(root);
        // Sets 0x8 and schedules the first pass, which fills every view and installs the text
        // watcher.
        invalidateAll();
    }

    /**
     * Assigns 0x8 alone, overwriting other pending bits. That is enough because 0x8 lies inside
     * both masks 0xd and 0xa and is also tested on its own, so one pass redraws everything.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    /**
     * True from construction, any setter or observed change until executeBindings has taken the
     * flags.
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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // 3 is the addressModel variable id
            if (3 == variableId) {
                setAddressModel((AddressViewModel) variable);
            }
            // 1 is the bookingDetails variable id
            else if (1 == variableId) {
                setBookingDetails((Booking) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    /**
     * Stores the model and sets 0x4, which lies in mask 0xd. The next pass therefore rereads items
     * and itemBinding and resets the adapter, but leaves the booking views alone. The model itself
     * is not observed; only its items list is, once executeBindings registers it.
     */
    public void setAddressModel(@Nullable AddressViewModel addressModel) {
        this.mAddressModel = addressModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(3);
        // Queues executeBindings; several setter calls before it runs are merged into one pass
        // through the accumulated bits.
        super.requestRebind();
    }
    @Nullable
    public AddressViewModel getAddressModel() {
        return mAddressModel;
    }
    public void setBookingDetails(@Nullable Booking bookingDetails) {
        // Moves the observer in slot 1 from the previous booking to this one, or drops it when
        // null, before storing. Changes the new booking reports then reach onChangeBookingDetails.
        updateRegistration(1, bookingDetails);
        this.mBookingDetails = bookingDetails;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Nullable
    public Booking getBookingDetails() {
        return mBookingDetails;
    }

    /**
     * Routes observer callbacks by local slot; returning true asks the library to schedule a
     * rebind, while false ignores the change.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeAddressModelItems((ObservableList<BookingStop>) object, fieldId);
            case 1 :
                return onChangeBookingDetails((Booking) object, fieldId);
        }
        return false;
    }
    /**
     * Only fieldId 0 counts. It sets 0x1, which lies in mask 0xd, so the next pass reapplies the
     * adapter with the current list.
     */
    private boolean onChangeAddressModelItems(ObservableList<BookingStop> addressModelItems, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Only fieldId 0, the whole-object notification, sets 0x2. A change reported under a single
     * property id returns false and does not refresh the booking views.
     */
    private boolean onChangeBookingDetails(Booking bookingDetails, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshots and clears the flags under the lock, so changes arriving during this pass set
        // fresh bits and cause another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reads both variables once into locals, so a concurrent setter cannot swap them halfway
        // through the pass.
        AddressViewModel addressModel = mAddressModel;
        Booking bookingDetails = mBookingDetails;
        ItemBinding addressModelItemBinding = null;
        ObservableList addressModelItems = null;
        int bookingDetailsFlightInfoJavaLangObjectNullViewGONEViewVISIBLE = 0;
        int bookingDetailsDriverNotesJavaLangObjectNullViewGONEViewVISIBLE = 0;
        java.lang.String bookingDetailsDateTime = null;
        java.lang.String bookingDetailsFlightInfoFlightNumber = null;
        java.lang.String bookingDetailsFlightInfoOrigin = null;
        java.lang.String bookingDetailsPassengerName = null;
        java.lang.String stringValueOfBookingDetailsPax = null;
        java.lang.String bookingDetailsClientName = null;
        java.lang.String bookingDetailsEstimatedDistanceMi = null;
        java.lang.String bookingDetailsVehicleTypeName = null;
        java.lang.String bookingDetailsPaymentMethod = null;
        java.lang.String bookingDetailsPositiveBalance = null;
        java.lang.String bookingDetailsDriverNotesTrim = null;
        java.lang.String bookingDetailsLocalId = null;

        // 0xd = 0x1 | 0x4 | 0x8: the list changed, the model was set, or a full invalidation.
        // After setAddressModel alone, dirtyFlags is 0x4 and 0x4 & 0xd = 0x4, so this block runs.
        if ((dirtyFlags & 0xdL) != 0) {
                if (addressModel != null) {
                    // read addressModel.items
                    addressModelItems = addressModel.items;
                    // read addressModel.itemBinding
                    addressModelItemBinding = addressModel.itemBinding;
                }
                // Points the slot 0 observer at the current items, or clears it when the model or
                // its items are null, so later list edits reach onChangeAddressModelItems.
                updateRegistration(0, addressModelItems);
        }
        // 0xa = 0x2 | 0x8: a new or changed booking, or a full invalidation. After
        // setBookingDetails alone, 0x2 & 0xa = 0x2 runs this block, while 0x2 & 0xd = 0 skips the
        // address blocks.
        if ((dirtyFlags & 0xaL) != 0) {
                FlightInfo bookingDetailsFlightInfo = null;
                BigDecimal bookingDetailsTotalCommissionModified = null;
                java.lang.Integer bookingDetailsPax = null;
                java.lang.Double bookingDetailsEstimatedDistance = null;
                Client bookingDetailsClient = null;
                java.lang.String bookingDetailsDriverNotes = null;

                // With no booking every getter is skipped, so all display values stay null and
                // flight and notes count as absent.
                if (bookingDetails != null) {
                    bookingDetailsPaymentMethod = bookingDetails.getPaymentMethod();
                    bookingDetailsFlightInfo = bookingDetails.getFlightInfo();
                    bookingDetailsLocalId = bookingDetails.getLocalId();
                    bookingDetailsDateTime = bookingDetails.getDateTime();
                    bookingDetailsTotalCommissionModified = bookingDetails.getTotalCommissionModified();
                    bookingDetailsClient = bookingDetails.getClient();
                    bookingDetailsVehicleTypeName = bookingDetails.getVehicleTypeName();
                    bookingDetailsPassengerName = bookingDetails.getPassengerName();
                    bookingDetailsPax = bookingDetails.getPax();
                    bookingDetailsEstimatedDistance = bookingDetails.getEstimatedDistance();
                    bookingDetailsDriverNotes = bookingDetails.getDriverNotes();
                }

                if (bookingDetailsFlightInfo != null) {
                    bookingDetailsFlightInfoOrigin = bookingDetailsFlightInfo.getOrigin();
                    bookingDetailsFlightInfoFlightNumber = bookingDetailsFlightInfo.getFlightNumber();
                }

            // read bookingDetails.flightInfo != null
            boolean bookingDetailsFlightInfoJavaLangObjectNotNull = (bookingDetailsFlightInfo) != (null);
            // String.valueOf turns a null commission into the text "null", which is then placed
            // into the positiveBalance string.
            java.lang.String stringValueOfBookingDetailsTotalCommissionModified = java.lang.String.valueOf(bookingDetailsTotalCommissionModified);
            // safeUnbox yields 0 for a null pax, so the passenger count then reads "0".
            int safeUnboxBookingDetailsPax = ViewDataBinding.safeUnbox(bookingDetailsPax);
            // Concatenation with a null distance gives "null mi"; a distance of 12.5 gives "12.5
            // mi".
            bookingDetailsEstimatedDistanceMi = (bookingDetailsEstimatedDistance) + (" mi");
            // read bookingDetails.driverNotes != null
            boolean bookingDetailsDriverNotesJavaLangObjectNotNull = (bookingDetailsDriverNotes) != (null);

            if (bookingDetailsFlightInfoJavaLangObjectNotNull) {
                    dirtyFlags |= 0x80L;
            }
            else {
                    dirtyFlags |= 0x40L;
            }
            if ((dirtyFlags & 0xaL) != 0) {
                if (bookingDetailsDriverNotesJavaLangObjectNotNull) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }

            // Null when there is no client, in which case the client name view is given null text.
            bookingDetailsClientName = ((bookingDetailsClient != null) ? (bookingDetailsClient.getName()) : (null));
            // Notes are trimmed for display only; a notes string made only of spaces is not null,
            // so its rows stay visible with blank text.
            bookingDetailsDriverNotesTrim = ((bookingDetailsDriverNotes != null) ? (bookingDetailsDriverNotes.trim()) : (null));
            // flight rows are hidden when there is no flight info
            bookingDetailsFlightInfoJavaLangObjectNullViewGONEViewVISIBLE = ((bookingDetailsFlightInfoJavaLangObjectNotNull) ? (View.VISIBLE) : (View.GONE));
            // Formats through the positiveBalance string resource with the commission text as its
            // argument, using mboundView7's resources.
            bookingDetailsPositiveBalance = mboundView7.getResources().getString(R.string.positiveBalance, stringValueOfBookingDetailsTotalCommissionModified);
            stringValueOfBookingDetailsPax = java.lang.String.valueOf(safeUnboxBookingDetailsPax);
            // driver notes rows are hidden when there are no notes
            bookingDetailsDriverNotesJavaLangObjectNullViewGONEViewVISIBLE = ((bookingDetailsDriverNotesJavaLangObjectNotNull) ? (View.VISIBLE) : (View.GONE));
        }

        // Writes every booking value in one go. Null flight info hides views 8, 9 and 11, and null
        // notes hide views 16, 17 and 18.
        if ((dirtyFlags & 0xaL) != 0) {
            TextViewBindingAdapter.setText(this.mboundView1, bookingDetailsDateTime);
            TextViewBindingAdapter.setText(this.mboundView10, bookingDetailsFlightInfoFlightNumber);
            this.mboundView11.setVisibility(bookingDetailsFlightInfoJavaLangObjectNullViewGONEViewVISIBLE);
            TextViewBindingAdapter.setText(this.mboundView12, bookingDetailsFlightInfoOrigin);
            TextViewBindingAdapter.setText(this.mboundView13, bookingDetailsClientName);
            TextViewBindingAdapter.setText(this.mboundView14, bookingDetailsPassengerName);
            TextViewBindingAdapter.setText(this.mboundView15, stringValueOfBookingDetailsPax);
            this.mboundView16.setVisibility(bookingDetailsDriverNotesJavaLangObjectNullViewGONEViewVISIBLE);
            this.mboundView17.setVisibility(bookingDetailsDriverNotesJavaLangObjectNullViewGONEViewVISIBLE);
            this.mboundView18.setVisibility(bookingDetailsDriverNotesJavaLangObjectNullViewGONEViewVISIBLE);
            TextViewBindingAdapter.setText(this.mboundView18, bookingDetailsDriverNotesTrim);
            TextViewBindingAdapter.setText(this.mboundView2, bookingDetailsLocalId);
            TextViewBindingAdapter.setText(this.mboundView4, bookingDetailsVehicleTypeName);
            TextViewBindingAdapter.setText(this.mboundView5, bookingDetailsEstimatedDistanceMi);
            TextViewBindingAdapter.setText(this.mboundView6, bookingDetailsPaymentMethod);
            TextViewBindingAdapter.setText(this.mboundView7, bookingDetailsPositiveBalance);
            this.mboundView8.setVisibility(bookingDetailsFlightInfoJavaLangObjectNullViewGONEViewVISIBLE);
            this.mboundView9.setVisibility(bookingDetailsFlightInfoJavaLangObjectNullViewGONEViewVISIBLE);
        }
        // Attaches the inverse listener only when 0x8 is set, so it is installed by the
        // constructor's invalidateAll and not again on each booking change.
        if ((dirtyFlags & 0x8L) != 0) {
            TextViewBindingAdapter.setTextWatcher(this.mboundView13, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, textAttrChanged);
        }
        // Rebinds the RecyclerView with the current itemBinding and items; when the model is null
        // both are passed as null.
        if ((dirtyFlags & 0xdL) != 0) {
            BindingRecyclerViewAdapters.setAdapter(this.mboundView3, addressModelItemBinding, addressModelItems, (BindingRecyclerViewAdapter) null, (BindingRecyclerViewAdapter.ItemIds)null, (BindingRecyclerViewAdapter.ViewHolderFactory) null);
        }
    }
    @NonNull
    public static FragmentHistoryBookingDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the process-wide default DataBindingComponent.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentHistoryBookingDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates fragment_history_booking_detail into root, adding it to root
        // only when attachToRoot is true, and builds the binding.
        return (FragmentHistoryBookingDetailBinding)DataBindingUtil.<FragmentHistoryBookingDetailBinding>inflate(inflater, com.renrania.android.driverApp.R.layout.fragment_history_booking_detail, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentHistoryBookingDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentHistoryBookingDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, so no container layout params apply, then checks and wraps the
        // view through bind.
        return bind(inflater.inflate(com.renrania.android.driverApp.R.layout.fragment_history_booking_detail, null, false), bindingComponent);
    }
    @NonNull
    public static FragmentHistoryBookingDetailBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentHistoryBookingDetailBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Rejects any view that is not the root of fragment_history_booking_detail, judged by its
        // tag; a null tag also fails because equals is called on the constant.
        if (!"layout/fragment_history_booking_detail_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentHistoryBookingDetailBinding(bindingComponent, view);
    }
}
