/*
 * Shows bookings allocated to the driver for coming dates as a ListView of date headers, each
 * followed by its bookings. fetchBookings posts OnLoadingStart on the GreenBus, with
 * RetrofitUpcomingHandler registered on the bus beforehand. The reply returns to onUpcomingLoaded
 * or onUpcomingError, which update the host's status text and build the list. A fetch runs at each
 * onStart and whenever a NEW_BOOKING, BOOKING_UNALLOCATED or BOOKING_CHANGED local broadcast
 * arrives. This fragment receives bus events only between onStart and onStop.
 */
package com.renrania.android.driverApp.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.renrania.android.driverApp.ApplicationClass;
import com.renrania.android.driverApp.EventBus.GreenBusProvider;
import com.renrania.android.driverApp.R;
import com.renrania.android.driverApp.adapters.UpcomingListAdapter;
import com.renrania.android.driverApp.events.UpcomingNetworkEvents;
import com.renrania.android.driverApp.models.Booking;
import com.renrania.android.driverApp.models.DateSectionItem;
import com.renrania.android.driverApp.models.FutureBooking;
import com.renrania.android.driverApp.models.UpcomingAdapterItem;
import com.renrania.android.driverApp.network.networkhandlers.RetrofitUpcomingHandler;
import com.renrania.android.driverApp.utils.SweetAlertUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

public class UpcomingFragment extends Fragment {

    /**
     * Created in onCreate, registered in onCreateView and unregistered in onDestroy.
     */
    RetrofitUpcomingHandler retrofitHandler;
    /**
     * Created and shown in onCreateView; dismissed when a result or error arrives, and in onPause.
     */
    KProgressHUD upcomingProgressLayout;
    /**
     * view, context and instance are static, so they are shared by every instance; they hold the
     * newest one's, and only it clears them.
     */
    private static View view;
    private ArrayList<FutureBooking> bookings;
    private static Context context;
    public static UpcomingFragment instance;

    /**
     * Registered in onCreate and unregistered in onDestroy, so a broadcast can still post a
     * request while the fragment is stopped. The reply reaches this fragment only while it is
     * registered on the bus.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            fetchBookings();
        }
    };

    public static UpcomingFragment newInstance() {
        return new UpcomingFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            retrofitHandler = new RetrofitUpcomingHandler();
            // Any of these actions triggers a full refetch; the intent's contents are not read.
            IntentFilter filters = new IntentFilter();
            filters.addAction("NEW_BOOKING");
            filters.addAction("BOOKING_UNALLOCATED");
            filters.addAction("BOOKING_CHANGED");
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, filters);
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        try {
            // The handler goes on the bus before fetchBookings posts OnLoadingStart in onStart.
            retrofitHandler.registerToBus();
            getActivity().findViewById(R.id.filter_details).setVisibility(View.GONE);
            // The static view, context and instance are overwritten with this instance's values,
            // so setupRecyclerView on any instance uses the newest view.
            view = inflater.inflate(R.layout.fragment_upcoming, container, false);
            upcomingProgressLayout = SweetAlertUtils.showProgressWheel(getActivity(), false);
            upcomingProgressLayout.show();
            context = getActivity();
            instance = this;
            return view;
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
        return null;
    }

    public void fetchBookings() {

        try {
            // The request carries a null payload, and results arrive asynchronously through the
            // two subscribers below.
            GreenBusProvider.post(new UpcomingNetworkEvents.OnLoadingStart(null));
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }

    }

    /**
     * A new list replaces the old one on each result. An empty response still rebuilds the list,
     * which clears old rows and shows the empty message in the host's booking_state_text.
     */
    @Subscribe

    public void onUpcomingLoaded(UpcomingNetworkEvents.OnLoaded event) {
        try {
            bookings = new ArrayList<FutureBooking>();
            bookings.addAll(event.getResponse());
            if (bookings.size() > 0) {
                ((TextView) getActivity().findViewById(R.id.booking_state_text)).setVisibility(View.GONE);
            } else {
                ((TextView) getActivity().findViewById(R.id.booking_state_text)).setText("No upcoming bookings are allocated to you.");
                ((TextView) getActivity().findViewById(R.id.booking_state_text)).setVisibility(View.VISIBLE);
            }
            setupRecyclerView();
            upcomingProgressLayout.dismiss();
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    /**
     * Only the status text changes, and rows already in the list stay as they were.
     */
    @Subscribe
    public void onUpcomingError(UpcomingNetworkEvents.OnLoadingError event) {
        try {
            upcomingProgressLayout.dismiss();
            ((TextView) getActivity().findViewById(R.id.booking_state_text)).setText("Something went wrong.Please check your internet connection and try again");
            ((TextView) getActivity().findViewById(R.id.booking_state_text)).setVisibility(View.VISIBLE);
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    /**
     * Flattens the groups into header and booking items. For example, groups "Today"[b1] and
     * "Tomorrow"[b2, b3] give [header, b1, header, b2, b3]. All three bookings get now=false, then
     * b1 at index 1 is flagged. If the first group is empty, index 1 holds a header and nothing is
     * flagged.
     */
    public void setupRecyclerView() {
        try {
            ArrayList<UpcomingAdapterItem> items = new ArrayList<>();

            for (int i = 0; i < bookings.size(); i++) {
                FutureBooking futureBooking = bookings.get(i);
                items.add(new DateSectionItem(futureBooking.getTitle()));

                ArrayList<Booking> actBookings = futureBooking.getBookings();

                for (int j = 0; j < actBookings.size(); j++) {
                    Booking booking = actBookings.get(j);

                    // The title match is exact and case-sensitive. Bookings in every other group
                    // are set to false, overwriting flags left from a previous load.
                    if (futureBooking.getTitle().equals("Now")) {
                        booking.setNow(true);
                    } else {
                        booking.setNow(false);
                    }
                    items.add(booking);
                }
            }

            // The first booking after the first date header is always flagged as current
            if (items.size() > 1 && items.get(1) instanceof Booking) {
                ((Booking) items.get(1)).setNow(true);
            }

            // Uses the static context and view, which belong to the most recent onCreateView.
            UpcomingListAdapter adapter = new UpcomingListAdapter(context, items);
            ListView listView = view.findViewById(R.id.advanceDateListView);
            listView.setAdapter(adapter);

        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
       // Sets the toolbar title and hides the chat layout, chat button and dashboard toggle in
       // every case.
       try{
           super.onActivityCreated(savedInstanceState);

           FragmentActivity activityroot = getActivity();
           TextView title = (TextView) activityroot.findViewById(R.id.toolbar_title);
           title.setText("Upcoming");
           Button ChatButton = (Button) activityroot.findViewById(R.id.btn_chat_tb);
           View chatLayout = activityroot.findViewById(R.id.chat_layout);
           Button mapViewToggle = (Button) activityroot.findViewById(R.id.btn_dashboard_tb);
           chatLayout.setVisibility(View.GONE);
           ChatButton.setVisibility(View.GONE);
           mapViewToggle.setVisibility(View.GONE);
       } catch (Exception e) {
           ApplicationClass.handleException(e);
       }
    }


    @Override
    public void onStart() {
        // Registering before fetching ensures the subscribers are on the bus when the reply to
        // this request is posted.
        try {
            super.onStart();
            GreenBusProvider.register(this);
            fetchBookings();
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @Override
    public void onStop() {
        try {
            super.onStop();
            GreenBusProvider.unregister(this);
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @Override
    public void onPause() {
        // Dismisses the wheel even if loading is still in progress; a later result still rebuilds
        // the list.
        super.onPause();
        upcomingProgressLayout.dismiss();
    }

    @Override
    public void onDestroy() {
        try {
            // Takes the handler off the bus, then removes the receiver so broadcasts no longer
            // trigger fetches, then clears references.
            super.onDestroy();
            if (retrofitHandler != null) {
                retrofitHandler.unregisterFromBus();
            }
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
            clearMemory();
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    /**
     * Also clears the static fields shared by every instance, unless a newer instance holds them.
     */
    private void clearMemory() {
        retrofitHandler = null;
        bookings = null;
        if (instance == this) {
            context = null;
            view = null;
            instance = null;
        }
    }
}
