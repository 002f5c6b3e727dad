package com.renrania.android.driverApp.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.renrania.android.driverApp.ApplicationClass;
import com.renrania.android.driverApp.EventBus.GreenBusProvider;
import com.renrania.android.driverApp.R;
import com.renrania.android.driverApp.activities.BiddingFilterScreen;
import com.renrania.android.driverApp.adapters.BiddingPoolAdapter;
import com.renrania.android.driverApp.events.BiddingNetworkEvents;
import com.renrania.android.driverApp.models.Booking;
import com.renrania.android.driverApp.network.networkhandlers.RetrofitBiddingHandler;
import com.renrania.android.driverApp.utils.CommonUtils;
import com.renrania.android.driverApp.utils.SweetAlertUtils;

import java.util.ArrayList;
import java.util.Iterator;

import org.greenrobot.eventbus.Subscribe;

/**
 * Bidding tab: the bookings open for bidding, filtered by the stored filter of
 * BiddingFilterScreen. A tap opens the booking's bid details. HomeActivity refreshes the list when
 * a new bidding booking is announced and removes a booking when it expires.
 */
public class BiddingPoolFragment extends Fragment implements BiddingPoolAdapter.OnBookingClickListener {

    public static final int FILTER_REQUEST_CODE = 300;

    /**
     * Never null, so HomeActivity can read its size before the first load.
     */
    public ArrayList<Booking> mBiddingBookingsList = new ArrayList<>();

    RetrofitBiddingHandler retrofitHandler;
    KProgressHUD biddingProgressLayout;
    private BiddingPoolAdapter mAdapter;
    private TextView mStateText;
    /**
     * Set while the filter screen is open; the list reloads on return when a filter was applied.
     */
    private boolean mRefreshAfterFilter = false;

    public static BiddingPoolFragment newInstance() {
        return new BiddingPoolFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            retrofitHandler = new RetrofitBiddingHandler();
            mAdapter = new BiddingPoolAdapter(mBiddingBookingsList, this);
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        try {
            // The handler goes on the bus before the first request is posted.
            retrofitHandler.registerToBus();
            GreenBusProvider.register(this);
            View view = inflater.inflate(R.layout.fragment_bidding_pool, container, false);
            mStateText = (TextView) view.findViewById(R.id.bidding_state_text);
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.bidding_pool_recyclerview);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
            recyclerView.setAdapter(mAdapter);
            biddingProgressLayout = SweetAlertUtils.showProgressWheel(getActivity(), false);
            // Dismissed by onBiddingBookingsLoaded, onBiddingBookingsError or onPause.
            biddingProgressLayout.show();
            fetchBiddingBookings();
            return view;
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
        return null;
    }

    /**
     * Only posts the request; the answer comes back through onBiddingBookingsLoaded or
     * onBiddingBookingsError.
     */
    private void fetchBiddingBookings() {
        try {
            GreenBusProvider.post(new BiddingNetworkEvents.OnGetBiddingBookingsStart(BiddingFilterScreen.getFilterParams(ApplicationClass.mContext)));
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    /**
     * Reloads the pool without the progress wheel (used for live updates).
     */
    public void refreshBiddingScreen() {
        fetchBiddingBookings();
    }

    /**
     * Removes the booking with the given id, e.g. when its bidding has expired.
     */
    public void removeBookingFromList(String bookingId) {
        Iterator<Booking> iterator = mBiddingBookingsList.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().id.equals(bookingId)) {
                iterator.remove();
            }
        }
        mAdapter.notifyDataSetChanged();
        showListState(null);
    }

    /**
     * Called by HomeActivity right before it opens the filter screen.
     */
    public void setBiddingPoolReferesh() {
        mRefreshAfterFilter = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // HomeActivity hands every result to every fragment.
        if (requestCode == FILTER_REQUEST_CODE && mRefreshAfterFilter) {
            mRefreshAfterFilter = false;
            if (resultCode == Activity.RESULT_OK) {
                if (biddingProgressLayout != null) {
                    biddingProgressLayout.show();
                }
                fetchBiddingBookings();
            }
        }
    }

    @Subscribe
    public void onBiddingBookingsLoaded(BiddingNetworkEvents.OnGetBiddingBookingsLoaded event) {
        try {
            dismissProgress();
            mBiddingBookingsList.clear();
            if (event.getResponse() != null) {
                mBiddingBookingsList.addAll(event.getResponse());
            }
            mAdapter.notifyDataSetChanged();
            showListState(null);
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @Subscribe
    public void onBiddingBookingsError(BiddingNetworkEvents.OnGetBiddingBookingsError event) {
        try {
            dismissProgress();
            showListState("Something went wrong.Please check your internet connection and try again");
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    /**
     * Shows the error text when given, else the empty text for an empty list, else nothing.
     */
    private void showListState(String error) {
        if (mStateText == null) {
            return;
        }
        if (error != null) {
            mStateText.setText(error);
            mStateText.setVisibility(View.VISIBLE);
        } else if (mBiddingBookingsList.isEmpty()) {
            mStateText.setText("No bookings are open for bidding right now.");
            mStateText.setVisibility(View.VISIBLE);
        } else {
            mStateText.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the bid details; true shows the bid button, as the booking is still open to bid.
     */
    @Override
    public void onBookingClicked(Booking booking, int position) {
        try {
            CommonUtils.showFragmentByAddingTOBS(BookingBidDetails.newInstance(booking, true), "BookingBidDetails", getActivity());
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    /**
     * Title, and the filter button shown (every other screen hides it); chat and dashboard
     * buttons hidden.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        try {
            super.onActivityCreated(savedInstanceState);
            FragmentActivity activityroot = getActivity();
            TextView title = (TextView) activityroot.findViewById(R.id.toolbar_title);
            title.setText("Bidding Pool");
            activityroot.findViewById(R.id.filter_details).setVisibility(View.VISIBLE);
            Button chatButton = (Button) activityroot.findViewById(R.id.btn_chat_tb);
            View chatLayout = activityroot.findViewById(R.id.chat_layout);
            Button dashboardButton = (Button) activityroot.findViewById(R.id.btn_dashboard_tb);
            chatLayout.setVisibility(View.GONE);
            chatButton.setVisibility(View.GONE);
            dashboardButton.setVisibility(View.GONE);
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    private void dismissProgress() {
        if (biddingProgressLayout != null) {
            biddingProgressLayout.dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        dismissProgress();
    }

    /**
     * The view is gone while the bid details are shown over this fragment; the list is loaded
     * again when the view comes back.
     */
    @Override
    public void onDestroyView() {
        try {
            super.onDestroyView();
            GreenBusProvider.unregister(this);
            mStateText = null;
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
            if (retrofitHandler != null) {
                retrofitHandler.unregisterFromBus();
            }
            retrofitHandler = null;
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }
}
