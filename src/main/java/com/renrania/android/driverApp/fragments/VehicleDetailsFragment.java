/*
 * Lists the driver's vehicles and lets the driver choose one to apply on the next shift. On start
 * the fragment registers itself and the profile handler on the event bus, posts a fetch request
 * and shows a progress wheel. The fetched vehicles fill mVehicleList, which backs the recycler
 * adapter. Tapping a row is refused while the driver's status in the shared
 * ApplicationClass.mobileState is on a job, available or on break; otherwise a reused confirm
 * dialog posts an update request built from the tapped vehicle's id. The done handler writes the
 * returned vehicle id and the matching vehicle into that shared state and redraws the list.
 */
package com.renrania.android.driverApp.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.DefaultItemAnimator;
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
import com.renrania.android.driverApp.adapters.VehicleRecyclerAdapter;
import com.renrania.android.driverApp.events.ProfileNetworkEvent;
import com.renrania.android.driverApp.libs.AwesomeDialog.AwesomeSuccessDialog;
import com.renrania.android.driverApp.libs.interfaces.Closure;
import com.renrania.android.driverApp.models.Driver;
import com.renrania.android.driverApp.models.MobileState;
import com.renrania.android.driverApp.models.Vehicle;
import com.renrania.android.driverApp.network.networkhandlers.RetrofitProfileHandler;
import com.renrania.android.driverApp.utils.RecyclerComponents.DividerItemDecorator;
import com.renrania.android.driverApp.utils.RecyclerComponents.HistoryRecyclerTouchListners;
import com.renrania.android.driverApp.utils.SweetAlertUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

/**
 * Vehicle detail fragment, displays vehicles in recycler list and allows to chose from
 */
public class VehicleDetailsFragment extends Fragment implements View.OnClickListener {

    RecyclerView mvehicleRecyclerView;
    VehicleRecyclerAdapter mVehicleRecyclerAdapter;
    LinearLayoutManager mVehcileLayoutManager;

    /**
     * Copy of ApplicationClass.mobileState taken in onCreate; it stays null when no session
     * exists, and only buildQueryParams reads it.
     */
    MobileState mobileState;
    KProgressHUD progressLayout;
    /**
     * Confirm dialog, built on the first allowed tap and reused for later taps until onDestroy
     * clears it.
     */
    AwesomeSuccessDialog dialog;

    RetrofitProfileHandler retrofitProfileHandler;

    /**
     * Backs both the adapter and the positions passed to the tap handler; it is created once in
     * onCreate and later only cleared and refilled, never replaced, so the instance handed to the
     * adapter stays the same.
     */
    private ArrayList<Vehicle> mVehicleList;

    // position of the vehicle the confirmation dialog applies to
    private int selectedPosition;

    public static VehicleDetailsFragment newInstance() {

        // Returns a fragment with an empty argument bundle, or null if construction throws, so
        // callers must check the result.
        VehicleDetailsFragment fragment = null;
        try {
            fragment = new VehicleDetailsFragment();
            Bundle args = new Bundle();
            fragment.setArguments(args);
        } catch (Exception e) {
            ApplicationClass.handleException(e);
            fragment = null;
        }
        return fragment;
    }

    //region LIFECYCLE METHODS
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // Runs before anything reads mobileState; with no session it shows an alert that
            // restarts the app instead of setting the field.
            checkMobileState();
            retrofitProfileHandler = new RetrofitProfileHandler();

            // Created here, before onCreateView, because setupVehicleRecyclerview hands this list
            // to the adapter.
            mVehicleList = new ArrayList<>();
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            View view = inflater.inflate(R.layout.fragment_vehicle_details, container, false);
            // The wheel is only created here; onStart shows it when the fetch is posted.
            progressLayout = SweetAlertUtils.showProgressWheel(getActivity(),false);
            setupVehicleRecyclerview(view);
            return view;
        } catch (Exception e) {
            ApplicationClass.handleException(e);
            // On failure the fragment has no view.
            return null;
        }
    }

    /**
     * Setups The Vehicle Recycleview
     */
    public void setupVehicleRecyclerview(View rootView) {
        try {
            mvehicleRecyclerView = (RecyclerView) rootView.findViewById(R.id.vehicleDetailRecycler);
            mvehicleRecyclerView.setHasFixedSize(true);
            mVehcileLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            mvehicleRecyclerView.setLayoutManager(mVehcileLayoutManager);
            mVehicleRecyclerAdapter = new VehicleRecyclerAdapter(mVehicleList, getActivity());


            mvehicleRecyclerView.setAdapter(mVehicleRecyclerAdapter);

            mvehicleRecyclerView.setItemAnimator(new DefaultItemAnimator());
            mvehicleRecyclerView.addItemDecoration(new DividerItemDecorator(getActivity(), DividerItemDecorator.VERTICAL));
            // Row taps are handled by this touch listener, not by the fragment's own onClick,
            // which is empty.
            mvehicleRecyclerView.addOnItemTouchListener(new HistoryRecyclerTouchListners(getActivity(), mvehicleRecyclerView, new HistoryRecyclerTouchListners.ClickListener() {
                @Override
                public void onClick(View view, final int position) {
                    try {
                        // Status is compared case-insensitively: OnJob blocks with a trip message,
                        // Available or OnBreak blocks with an end-shift message, and any other
                        // status goes on to confirmation. A null status throws and lands in the
                        // catch below.
                        if (ApplicationClass.mobileState.driver.driverStatus.equalsIgnoreCase("OnJob")) {

                            SweetAlertUtils.showAlert(getActivity(), "Not Allowed", "Vehicle change is not allowed when you are on trip", "OK", SweetAlertUtils.LightSwitch.WARN, new Closure() {
                                @Override
                                public void exec() {

                                }
                            });
                        } else if (ApplicationClass.mobileState.driver.driverStatus.equalsIgnoreCase("Available") || ApplicationClass.mobileState.driver.driverStatus.equalsIgnoreCase("OnBreak")) {


                            SweetAlertUtils.showAlert(getActivity(), "Not Allowed", "Please end your shift to update the vehicle", "OK", SweetAlertUtils.LightSwitch.WARN, new Closure() {
                                @Override
                                public void exec() {

                                }
                            });
                        }


                        else {
                            // Stored in a field because the confirm closure is created once and
                            // reused: tapping row 0, cancelling, then tapping row 2 makes Confirm
                            // update the vehicle at index 2.
                            selectedPosition = position;
                            if (dialog == null) {
                                dialog = SweetAlertUtils.getActionableAlerts(getActivity(), "Are you Sure?", "Your vehicle will be updated and applied on your next shift.", "Confirm", "Cancel", SweetAlertUtils.LightSwitch.WARN, new Closure() {
                                    @Override
                                    public void exec() {
                                        // The wheel stays up until the done or error event arrives
                                        // and dismisses it.
                                        progressLayout.show();
                                        GreenBusProvider.post(new ProfileNetworkEvent.OnProfileVehicleUpdateStart(buildQueryParams(mVehicleList.get(selectedPosition).getId())));

                                    }
                                }, new Closure() {
                                    @Override
                                    public void exec() {
                                    }
                                });
                                dialog.show();
                            } else {
                                dialog.show();
                            }

                        }
                    } catch (Exception e) {
                        ApplicationClass.handleException(e);
                    }
                }

                @Override
                public void onLongClick(View view, int position) {

                }
            }));
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }

    }

    /**
     * Provide success message, data in response will have updated driver details with new vehicle id in it.
     *
     * @param event - OnProfileVehicleUpdateDone
     */
    @Subscribe
    public void onVehicleUpdateDone(ProfileNetworkEvent.OnProfileVehicleUpdateDone event) {
        try {
            if (progressLayout != null) {
                progressLayout.dismiss();
            }
            // The response driver carries the vehicle id now applied; it is stored in the shared
            // session, and setCurrentVehicle then looks up the matching Vehicle in the loaded
            // list.
            Driver profile = event.getResponse();
            String currentVehicleID =  profile.currentVehicleId;
            ApplicationClass.mobileState.driver.currentVehicleId = currentVehicleID;

                setCurrentVehicle(currentVehicleID);

            SweetAlertUtils.showAlert(getActivity(), "Succesfully Updated", "", "Close", SweetAlertUtils.LightSwitch.SUCCESS, new Closure() {
                @Override
                public void exec() {

                }
            });

            // Sets the same id again through the setter, then redraws every row from the current
            // list.
            ApplicationClass.mobileState.driver.setCurrentVehicleId(event.getResponse().getCurrentVehicleId());
            mVehicleRecyclerAdapter.notifyDataSetChanged();

        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    /**
     * Error message from the api call
     *
     * @param event - OnProfileVehicleIDUpdateError
     */
    @Subscribe
    public void onVehicleUpdateError(ProfileNetworkEvent.OnProfileVehicleIDUpdateError event) {
        try {
            if (progressLayout != null) {
                progressLayout.dismiss();
            }
            SweetAlertUtils.showAlert(getActivity(), "Unable to update", "Please check yout internet and try again", "Close", SweetAlertUtils.LightSwitch.WARN, new Closure() {
                @Override
                public void exec() {

                }
            });
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        try {
            super.onActivityCreated(savedInstanceState);
            FragmentActivity activity = getActivity();

            //set toolbar title
            TextView toolbar_title = (TextView) activity.findViewById(R.id.toolbar_title);
            toolbar_title.setText(getActivity().getResources().getString(R.string.profile_choose_vechicle));
            //hide floating action buttons
            Button chat = (Button) activity.findViewById(R.id.btn_chat_tb);
            Button dashboard = (Button) activity.findViewById(R.id.btn_dashboard_tb);
            // Both buttons are hidden only when both are visible; if either is already hidden,
            // neither is changed.
            if (chat.getVisibility() == View.VISIBLE && dashboard.getVisibility() == View.VISIBLE) {
                chat.setVisibility(View.GONE);
                dashboard.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @Override
    public void onStart() {
        try {
            super.onStart();
            // Registered before the request is posted so the handler hears it and the done and
            // error events can reach this fragment; both are unregistered in onStop.
            GreenBusProvider.register(this);
            retrofitProfileHandler.registerToBus();
            //start getting network vehicles
            GreenBusProvider.post(new ProfileNetworkEvent.OnGetVehiclesStart(null));
            progressLayout.show();
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @Subscribe
    public void OnGetVehicleDone(ProfileNetworkEvent.OnGetVehicleDone event) {

        // This handler has no try/catch.
        mVehicleList.clear();
        // Clearing before adding stops repeated fetches from duplicating entries in mVehicleList,
        // whose indexes the tap handler uses.
        mVehicleList.addAll(event.getResponse());
        // The adapter also receives the same response through its own add method.
        mVehicleRecyclerAdapter.add(event.getResponse());
        progressLayout.dismiss();
    }


    @Subscribe
    public void OnGetVehiclesError(ProfileNetworkEvent.OnGetVehiclesError error) {
        progressLayout.dismiss();
        SweetAlertUtils.showAlert(getActivity(), "Error Fetching Vehicles", "", "Close", SweetAlertUtils.LightSwitch.WARN, new Closure() {
            @Override
            public void exec() {

            }
        });
    }

    @Override
    public void onStop() {
        try {
            super.onStop();
            GreenBusProvider.unregister(this);
            if (retrofitProfileHandler != null) {
                retrofitProfileHandler.unregisterFromBus();
            }

        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }
    //endregion

    private Map<String, String> buildQueryParams(String vehicleId) {

        // Holds the driver id under Id and the chosen vehicle under vehicleID. If mobileState was
        // never set, the first put throws, the exception is handled and an empty map is returned.
        Map<String, String> changeVehicleParams = new HashMap<>();
        try {
            // params
            changeVehicleParams.put("Id", mobileState.driver.id);
            changeVehicleParams.put("vehicleID", vehicleId);

        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
        return changeVehicleParams;
    }

    private void checkMobileState() {
        if (ApplicationClass.mobileState == null) {
            SweetAlertUtils.showAlert(getActivity(), "Session Expired", "Please press confirm to login again", "Confirm", SweetAlertUtils.LightSwitch.FAIL, new Closure() {
                @Override
                public void exec() {
                    // Relaunches the app's own launcher activity with CLEAR_TOP, then System.exit
                    // ends the current process so the app starts fresh.
                    Intent i = getActivity().getBaseContext().getPackageManager().getLaunchIntentForPackage(getActivity().getBaseContext().getPackageName());
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    System.exit(1);
                }
            });
        } else {
            mobileState = ApplicationClass.mobileState;
        }
    }

    @Override
    public void onClick(View v) {

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides the dialog and drops the reference so it is not shown again from a destroyed
        // fragment.
        if (dialog != null)
        {
            dialog.hide();
            dialog = null;
        }
    }

    /**
     * Linear scan of the loaded list: with no match currentVehicle keeps its old value, and with
     * duplicate ids the last match wins.
     */
    private void setCurrentVehicle(String id){
        for (Vehicle vehicle:mVehicleList
             ) {
            if(vehicle.getId().equals(id)){
                ApplicationClass.mobileState.driver.currentVehicle = vehicle;
            }

        }

    }
}
