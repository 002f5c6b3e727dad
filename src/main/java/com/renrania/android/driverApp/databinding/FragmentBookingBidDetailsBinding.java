/*
 * Binds the booking bid details layout to a Booking and an AddressViewModel. The constructor finds
 * the layout's views once. Setters and change callbacks only set bits in mDirtyFlags and request a
 * rebind. executeBindings later reads and clears those bits under the same lock, then updates only
 * the sections whose bits are set: booking fields go into text views and flight-row visibility,
 * and the model's stop list goes into a RecyclerView. Bit 1 marks a stop list change, 2 the
 * booking, 4 the address model and 8 a full invalidation.
 */
package com.renrania.android.driverApp.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renrania.android.driverApp.R;
import com.renrania.android.driverApp.models.AddressViewModel;
import com.renrania.android.driverApp.models.Booking;
import com.renrania.android.driverApp.models.BookingStop;

import me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter;
import me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapters;
import me.tatarka.bindingcollectionadapter2.ItemBinding;
import me.tatarka.bindingcollectionadapter2.LayoutManagers;

public class FragmentBookingBidDetailsBinding extends ViewDataBinding {
	/**
	 * Stays null because the layout has no included layouts.
	 */
	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes;
	/**
	 * Maps the ids of views that have no binding expressions to their slots 12 to 25 in the
	 * bindings array.
	 */
	@Nullable
	private static final SparseIntArray sViewsWithIds;
	@NonNull
	public final TextView amountLabel;
	@NonNull
	public final TextView amountValue;
	@NonNull
	public final TextView arrivingFromLabel;
	@NonNull
	public final Button biddingActionBtn;
	@NonNull
	public final TextView bookingIdLabel;
	@NonNull
	public final TextView dateTimeLabel;
	@NonNull
	public final TextView distanceLabel;
	@NonNull
	public final TextView flightLabel;
	@NonNull
	public final TextView journeyDetailsTitle;
	@NonNull
	public final ImageView mapBookingDetail;
	@NonNull
	private final ScrollView rootScrollView;
	@NonNull
	private final TextView dateTimeText;
	@NonNull
	private final RelativeLayout originRow;
	@NonNull
	private final TextView originText;
	@NonNull
	private final TextView bookingIdText;
	@NonNull
	private final RecyclerView journeyList;
	@NonNull
	private final TextView vehicleTypeText;
	@NonNull
	private final TextView distanceText;
	@NonNull
	private final TextView paymentMethodText;
	@NonNull
	private final TextView flightNumberLabel;
	@NonNull
	private final RelativeLayout flightNumberRow;
	@NonNull
	private final TextView flightNumberText;
	@NonNull
	public final TextView paymentLabel;
	@NonNull
	public final ProgressBar progressBar;
	@NonNull
	public final LinearLayout rootHistoryDetails;
	@NonNull
	public final TextView vehicleTypeLabel;
	/**
	 * This model is not observed itself; only its items list is registered, in executeBindings.
	 * Replacing its items or itemBinding fields is therefore seen only after setAddressModel or
	 * invalidateAll runs again.
	 */
	@Nullable
	private AddressViewModel mAddressModel;
	@Nullable
	private Booking mBookingDetails;
	/**
	 * Bit set of pending work; every read and write happens inside synchronized (this).
	 */
	private long mDirtyFlags;

	public FragmentBookingBidDetailsBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
		// The 2 reserves two observed slots: slot 0 for the stop list and slot 1 for the booking.
		super(bindingComponent, root, 2);
		this.mDirtyFlags = (-1L);
		// Collects 26 views into one array. Slots 0 to 11 are views found by their binding tags,
		// and slots 12 to 25 come from sViewsWithIds.
		Object[] bindings = mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds);
		this.amountLabel = ((TextView) bindings[19]);
		this.amountValue = ((TextView) bindings[21]);
		this.arrivingFromLabel = ((TextView) bindings[24]);
		this.biddingActionBtn = ((Button) bindings[25]);
		this.bookingIdLabel = ((TextView) bindings[16]);
		this.dateTimeLabel = ((TextView) bindings[15]);
		this.distanceLabel = ((TextView) bindings[18]);
		this.flightLabel = ((TextView) bindings[23]);
		this.journeyDetailsTitle = ((TextView) bindings[14]);
		this.mapBookingDetail = ((ImageView) bindings[13]);
		this.rootScrollView = ((ScrollView) bindings[0]);
		// Clears the binding tag once the view is captured, so the tag no longer holds layout data
		// at runtime.
		this.rootScrollView.setTag(null);
		this.dateTimeText = ((TextView) bindings[1]);
		this.dateTimeText.setTag(null);
		this.originRow = ((RelativeLayout) bindings[10]);
		this.originRow.setTag(null);
		this.originText = ((TextView) bindings[11]);
		this.originText.setTag(null);
		this.bookingIdText = ((TextView) bindings[2]);
		this.bookingIdText.setTag(null);
		this.journeyList = ((RecyclerView) bindings[3]);
		this.journeyList.setTag(null);
		this.vehicleTypeText = ((TextView) bindings[4]);
		this.vehicleTypeText.setTag(null);
		this.distanceText = ((TextView) bindings[5]);
		this.distanceText.setTag(null);
		this.paymentMethodText = ((TextView) bindings[6]);
		this.paymentMethodText.setTag(null);
		this.flightNumberLabel = ((TextView) bindings[7]);
		this.flightNumberLabel.setTag(null);
		this.flightNumberRow = ((RelativeLayout) bindings[8]);
		this.flightNumberRow.setTag(null);
		this.flightNumberText = ((TextView) bindings[9]);
		this.flightNumberText.setTag(null);
		this.paymentLabel = ((TextView) bindings[22]);
		this.progressBar = ((ProgressBar) bindings[20]);
		this.rootHistoryDetails = ((LinearLayout) bindings[12]);
		this.vehicleTypeLabel = ((TextView) bindings[17]);
		// Stores this binding on the root view so it can be retrieved from that view later.
		setRootTag(root);
		// Schedules the first full pass; without it nothing would be bound until a setter is
		// called.
		invalidateAll();
	}

	@NonNull
	public static FragmentBookingBidDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
		return (FragmentBookingBidDetailsBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_booking_bid_details, root, attachToRoot, bindingComponent);
	}

	@NonNull
	public static FragmentBookingBidDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
		// Inflates with no parent, then goes through bind so the root tag check still applies.
		return bind(inflater.inflate(R.layout.fragment_booking_bid_details, null, false), bindingComponent);
	}

	@NonNull
	public static FragmentBookingBidDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
		return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
	}

	@NonNull
	public static FragmentBookingBidDetailsBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, DataBindingUtil.getDefaultComponent());
	}

	@NonNull
	public static FragmentBookingBidDetailsBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
		// Rejects any view not inflated from this layout, throwing RuntimeException before any
		// casts in the constructor could fail less clearly.
		if (!("layout/fragment_booking_bid_details_0".equals(view.getTag()))) {
			throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
		}
		return new FragmentBookingBidDetailsBinding(bindingComponent, view);
	}

	@NonNull
	public static FragmentBookingBidDetailsBinding bind(@NonNull View view) {
		return bind(view, DataBindingUtil.getDefaultComponent());
	}

	public void invalidateAll() {
		synchronized (this) {
			// Assigns rather than ORs. Bit 8 falls inside both masks 0xD and 0xA and alone selects
			// the layout manager step, so the pass that follows rebinds everything.
			this.mDirtyFlags = 8L;
		}
		requestRebind();
	}

	public boolean hasPendingBindings() {
		synchronized (this) {
			return (this.mDirtyFlags != 0L);
		}
	}

	/**
	 * Ids 3 and 1 select the two variables. Any other id returns false and leaves the binding
	 * unchanged.
	 */
	public boolean setVariable(int variableId, @Nullable Object variable) {
		boolean variableSet = true;
		if (3 == variableId) {
			setAddressModel((AddressViewModel) variable);
		} else if (1 == variableId) {
			setBookingDetails((Booking) variable);
		} else {
			variableSet = false;
		}
		return variableSet;
	}

	public void setAddressModel(@Nullable AddressViewModel AddressModel) {
		// Storing the model and setting bit 4 only marks work; the views change on the next
		// executeBindings pass.
		this.mAddressModel = AddressModel;
		synchronized (this) {
			this.mDirtyFlags |= 4L;
		}
		notifyPropertyChanged(3);
		super.requestRebind();
	}

	@Nullable
	public AddressViewModel getAddressModel() {
		return this.mAddressModel;
	}

	public void setBookingDetails(@Nullable Booking BookingDetails) {
		// Moves the slot 1 listener from the previous booking to this one, or drops it on null, so
		// later booking changes reach onChangeBookingDetails.
		updateRegistration(1, BookingDetails);
		this.mBookingDetails = BookingDetails;
		synchronized (this) {
			this.mDirtyFlags |= 2L;
		}
		notifyPropertyChanged(1);
		super.requestRebind();
	}

	@Nullable
	public Booking getBookingDetails() {
		return this.mBookingDetails;
	}

	/**
	 * Slot numbers match the updateRegistration calls: 0 for the stop list and 1 for the booking.
	 * Unknown slots return false and trigger no rebind.
	 */
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		switch (localFieldId) {
			case 0:
				return onChangeAddressModelItems((ObservableList) object, fieldId);
			case 1:
				return onChangeBookingDetails((Booking) object, fieldId);
		}
		return false;
	}

	private boolean onChangeAddressModelItems(ObservableList<BookingStop> AddressModelItems, int fieldId) {
		// Only field id 0 marks bit 1; any other id returns false, so no rebind is requested.
		if (fieldId == 0) {
			synchronized (this) {
				this.mDirtyFlags |= 1L;
			}
			return true;
		}
		return false;
	}

	private boolean onChangeBookingDetails(Booking BookingDetails, int fieldId) {
		// A field id 0 change marks bit 2, which reruns the whole booking section rather than a
		// single view.
		if (fieldId == 0) {
			synchronized (this) {
				this.mDirtyFlags |= 2L;
			}
			return true;
		}
		return false;
	}

	protected void executeBindings() {
		long dirtyFlags;
		// Copying and clearing under the lock means a change that arrives during this pass sets
		// fresh bits for another pass instead of being lost.
		synchronized (this) {
			dirtyFlags = this.mDirtyFlags;
			this.mDirtyFlags = 0L;
		}
		String bookingDetailsDateTime = null;
		int bookingDetailsFlightVisibility = 0;
		String bookingDetailsVehicleName = null;
		String bookingDetailsDistanceText = null;
		String bookingDetailsFlightOrigin = null;
		String bookingDetailsLocalId = null;
		String bookingDetailsFlightNumber = null;
		String bookingDetailsPaymentMethod = null;
		AddressViewModel addressModel = this.mAddressModel;
		Booking bookingDetails = this.mBookingDetails;
		ItemBinding<BookingStop> addressModelItemBinding = null;
		ObservableList<BookingStop> addressModelItems = null;
		// Mask 0xD covers bits 1, 4 and 8. With a null model, items stay null and
		// updateRegistration(0, null) removes the listener from the old list.
		if ((dirtyFlags & 0xD) != 0L) {
			if (addressModel != null) {
				addressModelItems = addressModel.items;
				addressModelItemBinding = addressModel.itemBinding;
			}

			updateRegistration(0, addressModelItems);
		}
		// Mask 0xA covers bits 2 and 8. For example, setBookingDetails (bit 2) runs this section,
		// while a stop list change alone (bit 1) skips it.
		if ((dirtyFlags & 0xA) != 0L) {
			Double bookingDetailsEstimatedDistance = null;
			if (bookingDetails != null) {
				bookingDetailsPaymentMethod = bookingDetails.getPaymentMethod();
				bookingDetailsFlightNumber = bookingDetails.getFlightNumberForBidding();
				bookingDetailsLocalId = bookingDetails.getLocalId();
				bookingDetailsDateTime = bookingDetails.getDateTime();
				bookingDetailsFlightOrigin = bookingDetails.FlightOrigin;
				bookingDetailsVehicleName = bookingDetails.getVehicleNameForBidding();
				bookingDetailsEstimatedDistance = bookingDetails.getEstimatedDistance();
			}
			boolean bookingDetailsFlightNumberIsNotNull = bookingDetailsFlightNumber != null;
			// For example, an estimated distance of 12.5 becomes "12.5 mi"; none leaves it empty.
			bookingDetailsDistanceText = bookingDetailsEstimatedDistance == null ? null : bookingDetailsEstimatedDistance + " mi";
			if ((dirtyFlags & 0xA) != 0) {
				if (bookingDetailsFlightNumberIsNotNull) {
					dirtyFlags |= 32L;
				} else {
					dirtyFlags |= 16L;
				}
			}
			// flight rows are only shown when the booking has a flight number
			bookingDetailsFlightVisibility = bookingDetailsFlightNumberIsNotNull ? 0 : 8;
		}
		// With a null booking, every text is set to null and the flight number is null, so
		// visibility becomes 8 (View.GONE). originRow is hidden together with the flight label and
		// row.
		if ((dirtyFlags & 0xA) != 0L) {
			TextViewBindingAdapter.setText(this.dateTimeText, bookingDetailsDateTime);
			this.originRow.setVisibility(bookingDetailsFlightVisibility);
			TextViewBindingAdapter.setText(this.originText, bookingDetailsFlightOrigin);
			TextViewBindingAdapter.setText(this.bookingIdText, bookingDetailsLocalId);
			TextViewBindingAdapter.setText(this.vehicleTypeText, bookingDetailsVehicleName);
			TextViewBindingAdapter.setText(this.distanceText, bookingDetailsDistanceText);
			TextViewBindingAdapter.setText(this.paymentMethodText, bookingDetailsPaymentMethod);
			this.flightNumberLabel.setVisibility(bookingDetailsFlightVisibility);
			this.flightNumberRow.setVisibility(bookingDetailsFlightVisibility);
			TextViewBindingAdapter.setText(this.flightNumberText, bookingDetailsFlightNumber);
		}
		// The linear layout manager is set only on a full pass, meaning the first binding or
		// invalidateAll, not on every data change.
		if ((dirtyFlags & 8L) != 0L) {
			BindingRecyclerViewAdapters.setLayoutManager(this.journeyList, LayoutManagers.linear());
		}
		if ((dirtyFlags & 0xD) != 0L) {
			// The nulls let the library supply its default adapter, item ids and view holder
			// factory. Null items and itemBinding come from an absent address model.
			BindingRecyclerViewAdapters.setAdapter(this.journeyList, addressModelItemBinding, addressModelItems, (BindingRecyclerViewAdapter) null, (BindingRecyclerViewAdapter.ItemIds) null, (BindingRecyclerViewAdapter.ViewHolderFactory) null);
		}
	}

	static {
		// No included layouts, so sIncludes ends up null.
		ViewDataBinding.IncludedLayouts includedLayouts = null;

		SparseIntArray viewsWithIdsArray = new SparseIntArray();
		// Slots 12 to 25 continue after the tagged views 0 to 11; the count of 26 in the
		// constructor depends on this numbering.
		viewsWithIdsArray.put(R.id.root_history_details, 12);
		viewsWithIdsArray.put(R.id.mapBookingDetail, 13);
		viewsWithIdsArray.put(R.id.journey_details_title, 14);
		viewsWithIdsArray.put(R.id.date_time_label, 15);
		viewsWithIdsArray.put(R.id.booking_id_label, 16);
		viewsWithIdsArray.put(R.id.vehicle_type_label, 17);
		viewsWithIdsArray.put(R.id.distance_label, 18);
		viewsWithIdsArray.put(R.id.amount_label, 19);
		viewsWithIdsArray.put(R.id.progress_bar, 20);
		viewsWithIdsArray.put(R.id.amount_value, 21);
		viewsWithIdsArray.put(R.id.payment_label, 22);
		viewsWithIdsArray.put(R.id.flight_label, 23);
		viewsWithIdsArray.put(R.id.arriving_from_label, 24);
		viewsWithIdsArray.put(R.id.bidding_action_btn, 25);
		sIncludes = includedLayouts;
		sViewsWithIds = viewsWithIdsArray;
	}
}
