/*
 * Shows the payment breakdown of one booking. onCreateView shows a progress wheel, registers the
 * history handler on the bus and posts a loading-start event with the booking id. The fragment is
 * on the bus from onStart to onStop, so results are only delivered while it is started. The loaded
 * event fills in the distance, commission amounts rounded to two places, a total, and a list of
 * mileage workings. The error event dismisses the wheel and shows an alert. onStop removes both
 * the fragment and the handler from the bus.
 */
package com.renrania.android.driverApp.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.renrania.android.driverApp.ApplicationClass;
import com.renrania.android.driverApp.EventBus.GreenBusProvider;
import com.renrania.android.driverApp.R;
import com.renrania.android.driverApp.adapters.MileageBreakdownAdapter;
import com.renrania.android.driverApp.events.HistoryNetworkEvents;
import com.renrania.android.driverApp.libs.interfaces.Closure;
import com.renrania.android.driverApp.models.Booking;
import com.renrania.android.driverApp.models.DriverPaymentBreakdown;
import com.renrania.android.driverApp.models.MileageBreakdown;
import com.renrania.android.driverApp.network.networkhandlers.RetrofitHistoryHandler;
import com.renrania.android.driverApp.utils.SweetAlertUtils;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

public class HistoryCommissionDetail extends Fragment {

    private View view;
    /**
     * Static, so every instance shares one handler. Each onCreate replaces it with a new one.
     */
    static RetrofitHistoryHandler retrofitHandler;
    KProgressHUD progressLayout;
    private Booking booking;

    /**
     * Stores the booking under "booking". The fragment is returned even if building the arguments
     * throws.
     */
    public static HistoryCommissionDetail newInstance(Booking historyBookingData) {
        HistoryCommissionDetail fragment = new HistoryCommissionDetail();

        try {
            Bundle args = new Bundle();
            args.putParcelable("booking", historyBookingData);
            fragment.setArguments(args);
        } catch (Exception e) {
            ApplicationClass.handleException( e);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            retrofitHandler = new RetrofitHistoryHandler();
            if (getArguments() != null) {
                // With no arguments, booking stays null. booking.getId() in onCreateView then
                // throws and is caught, so no request is posted.
                booking = getArguments().getParcelable("booking");
            }
        } catch (Exception e) {
            ApplicationClass.handleException( e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        try {
            view = inflater.inflate(R.layout.fragment_commission_breakdown, container, false);
            progressLayout = SweetAlertUtils.showProgressWheel(getActivity(),false);
            progressLayout.show();
            // onStop unregisters the handler, so it registers again with each view that asks.
            retrofitHandler.registerToBus();
            // Posted after the handler registers, so the handler is on the bus when the request
            // goes out.
            GreenBusProvider.post(new HistoryNetworkEvents.OnHistoryCommissionLoadingStart(booking.getId()));
            TextView toolbar_field = (TextView)getActivity(). findViewById(R.id.toolbar_title);
            // The host activity may lack a toolbar title view, so the label is set only when one
            // is found.
            if( toolbar_field!= null)
                toolbar_field.setText("Payment Breakdown");
        } catch (Exception e) {
            ApplicationClass.handleException( e);
        }
        return view;
    }

    /**
     * Show the loaded payment breakdown
     * @param commissionResponse
     */
    @Subscribe
    public void OnHistoryCommissionOnLoaded(HistoryNetworkEvents.OnHistoryCommissionOnLoaded commissionResponse)
    {
        try {
            // setupView catches its own exceptions, so the wheel is still dismissed if filling the
            // view fails.
            DriverPaymentBreakdown breakdown = commissionResponse.getResponse();
            setupView(breakdown);
            progressLayout.dismiss();
        } catch (Exception e) {
            ApplicationClass.handleException( e);
        }
    }

    @Subscribe
    public void onHistoryCommissionLoadingError(HistoryNetworkEvents.OnHistoryCommissionLoadingError error)
    {
        try {
            progressLayout.dismiss();
            String message = "Something went wrong. Please check your internet connection and try again";

            // The alert's close action does nothing, so the user stays on this screen.
            SweetAlertUtils.showAlert(getActivity(), "Unable to retrive the Data", message, "Close", SweetAlertUtils.LightSwitch.WARN, new Closure() {
                @Override
                public void exec() {
                }
            });
        } catch (Exception e) {
            ApplicationClass.handleException( e);
        }
    }

    /**
     * Set values to view elements
     * @param breakdown
     */
    public void setupView(DriverPaymentBreakdown breakdown)
    {
        try {
            TextView header_date = (TextView) (view.findViewById(R.id.header_date));
            header_date.setText(booking.getDateTime());

            TextView header_localid= (TextView) view.findViewById(R.id.header_localid);
            header_localid.setText("Booking #"+ booking.getLocalId());

            TextView distance = (TextView) view.findViewById(R.id.distance);
            // The distance is shown as it arrives plus a unit, e.g. 12.5 gives "12.5 mi.".
            distance.setText(breakdown.BookingDistance+" mi.");

            // Each part is built from its double value as written (2.675 stays 2.675, not the
            // double's 2.67499...) and rounded to 2 places, half up, so 2.675 shows as 2.68.
            BigDecimal extras_commission  = BigDecimal.valueOf(breakdown.ExtrasCommission.doubleValue()).setScale(2, BigDecimal.ROUND_HALF_UP);
            BigDecimal waiting_commission = BigDecimal.valueOf(breakdown.WaitingCommission.doubleValue()).setScale(2, BigDecimal.ROUND_HALF_UP);
            BigDecimal journey_commission = BigDecimal.valueOf(breakdown.JourneyCommission.doubleValue()).setScale(2, BigDecimal.ROUND_HALF_UP);
            // The total adds the already-rounded parts. With three parts of 1.005 each, every part
            // shows 1.01 and the total is 3.03, where rounding the raw sum 3.015 would give 3.02.
            BigDecimal total_commission =  extras_commission.add(waiting_commission).add(journey_commission);
            // A missing list is replaced with an empty one so the adapter always gets a list.
            if(breakdown.Workings == null)
            {
                breakdown.Workings = new ArrayList<MileageBreakdown>();
            }
            // For manually priced bookings, any workings are replaced by one "Manual Commission"
            // row holding the rounded journey commission, e.g. 45.678 becomes 45.68.
            if(breakdown.ManuallyPriced)
            {
                breakdown.Workings.clear();
                breakdown.Workings.add(new MileageBreakdown("Manual Commission",journey_commission.doubleValue()));
            }
            view.findViewById(R.id.MileageView).setVisibility(View.VISIBLE);
            RecyclerView recyclerViewWorkings =(RecyclerView) view.findViewById(R.id.breakdownRecyclerView);
            recyclerViewWorkings.setAdapter(new MileageBreakdownAdapter(getActivity(),breakdown.Workings));
            LinearLayoutManager  linearLayoutManager = new LinearLayoutManager(getActivity());
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerViewWorkings.setLayoutManager(linearLayoutManager);
            recyclerViewWorkings.setItemAnimator(new DefaultItemAnimator());

            TextView commission = (TextView) view.findViewById(R.id.driver_commission);
            TextView extras_commission_tv = (TextView) view.findViewById(R.id.extra_commision);
            TextView waiting_commission_tv = (TextView) view.findViewById(R.id.waiting_commision);

            TextView total_commission_tv = (TextView) view.findViewById(R.id.total_commission);
            // BigDecimal keeps its scale in the text, so 12.5 displays as "£12.50".
            commission.setText("£"+journey_commission);
            extras_commission_tv.setText("£"+extras_commission);
            waiting_commission_tv.setText("£"+waiting_commission);
            total_commission_tv.setText( "£"+total_commission);
        } catch (Exception e) {
            ApplicationClass.handleException( e);
        }

    }
    @Override
    public void onStart() {
        try {
            super.onStart();
            // Registration is tied to the started state. A response that arrives after onStop is
            // not delivered here.
            GreenBusProvider.register(this);
        } catch (Exception e) {
            ApplicationClass.handleException( e);
        }
    }

    @Override
    public void onStop() {
        try {
            super.onStop();
            GreenBusProvider.unregister(this);
            // Removes the shared handler from the bus. onCreateView registers it again when the
            // view is rebuilt.
            if (retrofitHandler != null) {
                retrofitHandler.unregisterFromBus();
            }
        } catch (Exception e) {
            ApplicationClass.handleException( e);
        }
    }
}
