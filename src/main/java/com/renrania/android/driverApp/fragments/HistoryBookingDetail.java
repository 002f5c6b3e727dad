/*
 * Shows the details of one past booking. It reads a Booking from the fragment arguments, builds a
 * new Booking from it, posts a loading-start event with its id on the event bus and shows a
 * progress wheel. The loaded event binds the response to the data-binding layout, titles the stops
 * and fills the stop list; the error event binds the argument-built booking instead. The
 * commission and expenses rows open further fragments for the same booking. The fragment and its
 * booking details handler join the bus when the view is created and leave it in onDestroy.
 */
package com.renrania.android.driverApp.fragments;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toolbar;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.renrania.android.driverApp.ApplicationClass;
import com.renrania.android.driverApp.BR;
import com.renrania.android.driverApp.EventBus.GreenBusProvider;
import com.renrania.android.driverApp.R;
import com.renrania.android.driverApp.databinding.FragmentHistoryBookingDetailBinding;
import com.renrania.android.driverApp.events.HistoryNetworkEvents;
import com.renrania.android.driverApp.models.AddressViewModel;
import com.renrania.android.driverApp.models.Booking;
import com.renrania.android.driverApp.models.BookingStop;
import com.renrania.android.driverApp.network.networkhandlers.RetrofitBookingDetailsHandler;
import com.renrania.android.driverApp.utils.CommonUtils;
import com.renrania.android.driverApp.utils.SweetAlertUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

import me.tatarka.bindingcollectionadapter2.ItemBinding;

import org.greenrobot.eventbus.Subscribe;

public class HistoryBookingDetail extends Fragment implements View.OnClickListener {

    /**
     * Holds the booking from the loaded event; it is bound to the layout and is never used for the
     * toolbar or the child screens.
     */
    Booking bookingDetails;

    FragmentHistoryBookingDetailBinding bookingDetailBinding;
    RetrofitBookingDetailsHandler retrofitHandler;
    KProgressHUD progressLayout;
    /**
     * Booking built from the arguments. It feeds the toolbar title, the error fallback and both
     * child fragments.
     */
    Booking dataDetails;

    /*
    ********************************
    Activity UI Components
    ********************************
    */
    private ImageView mapImageView;
    private LinearLayout mRootLayout;
    private Toolbar toolbar;
    private TextView toolbar_title;
    /**
     * Backs the stop list in the layout. It is created in setUI and gets the stops appended once a
     * booking is bound.
     */
    AddressViewModel adv;
    private Bundle bundle;
    private RelativeLayout historyCommissionRow, expensesRow;

    public HistoryBookingDetail() {
    }

    /**
     * Stores the booking under "historyBookingData", the key onCreateView reads back. Returns null
     * if building the arguments throws.
     */
    public static HistoryBookingDetail newInstance(Booking historyBookingData) {
        try {
            HistoryBookingDetail fragment = new HistoryBookingDetail();
            Bundle args = new Bundle();
            args.putParcelable("historyBookingData", historyBookingData);
            fragment.setArguments(args);
            return fragment;
        } catch (Exception e) {
            ApplicationClass.handleException( e);
        }
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // onCreateView reads the booking from this bundle. Without arguments, that read
            // throws, is caught, and the view comes back null.
            bundle = getArguments();
        } catch (Exception e) {
            ApplicationClass.handleException( e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            // Runs before the loading-start event is posted below, so the handler and this
            // fragment are both on the bus when it goes out.
            registerRetrofitHandler();
            bookingDetailBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_history_booking_detail, container, false);
            initProgressLoader();
            // send request for details
            dataDetails = bundle.getParcelable("historyBookingData");
            // From here on, the fragment works with a new Booking built from the argument, not
            // with the argument object itself.
            dataDetails = new Booking(dataDetails);
            GreenBusProvider.post(new HistoryNetworkEvents.onBookingDetailLoadingStart(dataDetails.id));
            showLoading();
            // setUI must run after inflation because it sets the address model on
            // bookingDetailBinding.
            return setUI(bookingDetailBinding.getRoot());
        } catch (Exception e) {
            ApplicationClass.handleException( e);
        }
        return null;
    }


    /**
     * The wheel is created only once and then reused by showLoading and dismissLoading.
     */
    private void initProgressLoader() {
        if (progressLayout == null)
            progressLayout = SweetAlertUtils.showProgressWheel(getActivity(), false);
    }

    /**
     * Set HistoryBooking details in the Booking Object.
     *
     * @param historyBookingDetailsResponse
     */
    @Subscribe
    public void OnBookingDetailLoaded(HistoryNetworkEvents.OnBookingDetailLoaded historyBookingDetailsResponse) {
        // Only the success path makes the root layout visible. The error path binds data but
        // leaves the visibility unchanged.
        bookingDetails = historyBookingDetailsResponse.getResponse();
        bindBookingDetailsData(bookingDetails);
        mRootLayout.setVisibility(View.VISIBLE);
    }

    private void bindBookingDetailsData(Booking bookingDetails) {
        // An empty URL is passed as null. Picasso then starts no request and keeps the blur_map
        // placeholder, fitted to the square map set up in setUI.
        Picasso.with(getActivity()).load("".equals(bookingDetails
                .getImageUrl()) ? null : bookingDetails.getImageUrl()).fit().
                placeholder(R.drawable.blur_map).into(mapImageView);
        bookingDetailBinding.setBookingDetails(bookingDetails);
        // Stops are titled in place before being handed to the list, so each row shows its title.
        processBookingStopData(bookingDetails.bookingStops);
        // addAll appends to any existing items, so binding a second time adds the stops again.
        adv.items.addAll(bookingDetails.bookingStops);
        dismissLoading();

    }

    private void showLoading() {
        if (progressLayout != null)
            progressLayout.show();
    }

    private void dismissLoading() {
        if (progressLayout != null)
            progressLayout.dismiss();
    }

    /**
     * Labels stops by position: 3 stops give Pickup, Via, Dropoff; 2 give Pickup, Dropoff; 1 gives
     * only Pickup because i == 0 is tested first; an empty list is left as is.
     */
    private void processBookingStopData(List<BookingStop> itemList) {
        for (int i = 0; i < itemList.size(); i++) {
            if (i == 0) {
                itemList.get(i).title = "Pickup";
            } else if (i == itemList.size() - 1) {
                itemList.get(i).title = "Dropoff";
            } else {
                itemList.get(i).title = "Via";
            }
        }
    }

    @Subscribe
    public void OnBookingDetailError(HistoryNetworkEvents.OnBookingDetailError error) {
        // Falls back to the booking passed in, so the screen still shows the argument data.
        bindBookingDetailsData(dataDetails);
        dismissLoading();
    }

    private View setUI(View rootView) {
        mapImageView = (ImageView) rootView.findViewById(R.id.mapBookingDetail);
        // The screen width is used for both sides, making the map a square as wide as the display.
        int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        mapImageView.setLayoutParams(new LinearLayout.LayoutParams(width, width));
        mRootLayout = (LinearLayout) rootView.findViewById(R.id.root_history_details);

        adv = new AddressViewModel();
        // Each stop row inflates address_item with the stop bound to the variable BR.stop.
        adv.itemBinding = ItemBinding.of(BR.stop, R.layout.address_item);
        bookingDetailBinding.setAddressModel(adv);
        historyCommissionRow = (RelativeLayout) rootView.findViewById(R.id.commission_row);
        expensesRow = (RelativeLayout) rootView.findViewById(R.id.expenses_row);
        // Both rows go to onClick, which chooses the target by view id.
        expensesRow.setOnClickListener(this);
        historyCommissionRow.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        try {
            super.onActivityCreated(savedInstanceState);
            FragmentActivity activity = getActivity();
            // The toolbar views belong to the host activity. dataDetails is already set, because
            // onCreateView runs before this callback.
            toolbar_title = (TextView) activity.findViewById(R.id.toolbar_title);
            toolbar_title.setText("Booking: #" + dataDetails.getLocalId());
            Button btn_chat_tb = (Button) activity.findViewById(R.id.btn_chat_tb);
            Button btn_dashboard_tb = (Button) activity.findViewById(R.id.btn_dashboard_tb);
            getActivity().findViewById(R.id.filter_details).setVisibility(View.GONE);

            // The two buttons are hidden only when both are visible; if just one is showing,
            // neither changes.
            if (btn_chat_tb.getVisibility() == View.VISIBLE && btn_dashboard_tb.getVisibility() == View.VISIBLE) {
                btn_chat_tb.setVisibility(View.GONE);
                btn_dashboard_tb.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            ApplicationClass.handleException( e);
        }
    }

    /**
     * Register retrofit handler
     */
    private void registerRetrofitHandler() {
        // The handler is created once and reused, but it registers with the bus each time
        // onCreateView runs.
        if (retrofitHandler == null) {
            retrofitHandler = new RetrofitBookingDetailsHandler();
        }
        retrofitHandler.registerToBus();
        GreenBusProvider.register(this);
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.commission_row:
                    // Passes the argument-built booking, not the loaded one, to the commission
                    // breakdown.
                    CommonUtils.showFragmentByAddingTOBS(HistoryCommissionDetail.newInstance(dataDetails), "HistoryCommissionDetail", getActivity());
                    break;
                case R.id.expenses_row:
                    CommonUtils.showFragmentByAddingTOBS(ExpenseDetailFragment.newInstance(dataDetails.id, dataDetails.JobClearDateTime), "ExpenseDetailFrag", getActivity());
                    break;
            }
        } catch (Exception e) {
            ApplicationClass.handleException( e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaves the bus here, pairing with the registration in onCreateView, then drops view and
        // data references.
        unregisterRetrofitHandler();
        clearMemory();
    }

    private void unregisterRetrofitHandler() {
        if (retrofitHandler != null)
            retrofitHandler.unregisterFromBus();
        GreenBusProvider.unregister(this);
    }

    private void clearMemory() {
        mapImageView = null;
        toolbar_title = null;
        toolbar = null;
        bundle = null;
        bookingDetailBinding = null;
        dataDetails = null;
        historyCommissionRow = null;
        expensesRow = null;
    }
}
