/*
 * Shows the signed-in driver's profile, read from ApplicationClass.mobileState.driver, through
 * data binding, and wires each settings row to one click handler that opens another fragment or
 * the support messages screen. Sign-out first shows a confirmation dialog, then posts an
 * unregister-device event on the GreenBus. The reply comes back to the two @Subscribe methods,
 * which either sign the driver out and finish the host activity or show an error. Bus registration
 * lasts from onStart to onStop, so replies reach this fragment only while it is started. onDestroy
 * hides the dialog and progress wheel and drops view and handler references.
 */
package com.renrania.android.driverApp.fragments;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.renrania.android.driverApp.ApplicationClass;
import com.renrania.android.driverApp.EventBus.GreenBusProvider;
import com.renrania.android.driverApp.R;
import com.renrania.android.driverApp.activities.CustomMediaMessagesActivity;
import com.renrania.android.driverApp.activities.HomeActivity;
import com.renrania.android.driverApp.activities.LoginActivity;
import com.renrania.android.driverApp.constants.ClassConstants;
import com.renrania.android.driverApp.databinding.FragmentProfileBinding;
import com.renrania.android.driverApp.events.LoginNetworkEvents;
import com.renrania.android.driverApp.events.ProfileNetworkEvent;
import com.renrania.android.driverApp.libs.AwesomeDialog.AwesomeSuccessDialog;
import com.renrania.android.driverApp.libs.interfaces.Closure;
import com.renrania.android.driverApp.models.Driver;
import com.renrania.android.driverApp.models.Vehicle;
import com.renrania.android.driverApp.network.networkhandlers.RetrofitProfileHandler;
import com.renrania.android.driverApp.network.networkhandlers.RetrofitStatusHandler;
import com.renrania.android.driverApp.services.SignalRService;
import com.renrania.android.driverApp.utils.CommonUtils;
import com.renrania.android.driverApp.utils.SharedPrefUtils;
import com.renrania.android.driverApp.utils.SweetAlertUtils;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

public class ProfileFragment extends Fragment implements View.OnClickListener {

    Button signoutBtn;
    String oldEmail;
    Button customerSupportDialogScreen;
    /**
     * Created lazily in registerBus, registered to the bus in onStart, unregistered in onStop and
     * released in clearMemory.
     */
    RetrofitStatusHandler retrofitStatusHandler;
    Driver mDriver;
    CircleImageView profileUserAvatar;
    FragmentProfileBinding profileBinding;
    ConstraintLayout editMailView, changePasswordView, manageVehicleView, helpSupportView, aboutView, profileFragmentRoot, accountsView;
    /**
     * Built on the first allowed sign-out tap and reused on later taps; onDestroy hides it and
     * clears it.
     */
    AwesomeSuccessDialog dialog;
    /**
     * Created in onActivityCreated, shown when sign-out is confirmed, and dismissed on unregister
     * success, on unregister error and in onStop.
     */
    KProgressHUD progressLayout;
    ArrayList<Vehicle> mVehicleList;
    ImageView backgroundImageview;
    RetrofitProfileHandler retrofitProfileHandler;


    public static ProfileFragment newInstance() {

        return new ProfileFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Any exception goes to ApplicationClass.handleException and the method returns null, so
        // the fragment then has no view.
        try {

            // filter_details is looked up on the host activity, so this hides a control of the
            // host while the profile is on screen.
            getActivity().findViewById(R.id.filter_details).setVisibility(View.GONE);
            profileBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_profile, container, false);
            // The driver is read from global state each time the view is created, and the email at
            // that moment is kept in oldEmail.
            mDriver = ApplicationClass.mobileState.driver;
            oldEmail = mDriver.getEmail();
            View view = profileBinding.getRoot();
            mVehicleList = new ArrayList<>();

            profileUserAvatar = (CircleImageView) view.findViewById(R.id.profileUserAvatar);
            backgroundImageview = view.findViewById(R.id.view13);
            Picasso.with(getActivity())
                    .load(R.drawable.driverprofilebackground)
                    .fit()
                    .into(backgroundImageview);

            profileUserAvatar = view.findViewById(R.id.profileUserAvatar);
            StateListDrawable drawable = (StateListDrawable) getActivity().getResources().getDrawable(R.drawable.layered_profile_onbreak);

            Picasso.with(getActivity())
                    .load(mDriver.getProfileImage())
                    .into(profileUserAvatar);

            // Driver fields are bound directly. The vehicle name is set separately because
            // currentVehicle may be null, in which case a fixed label is used.
            profileBinding.setDriverProfile(mDriver);

            if (mDriver.currentVehicle != null) {

                profileBinding.setCurrentVehicleName( mDriver.currentVehicle.getNameForCurrentVehicle());

            } else {
                profileBinding.setCurrentVehicleName( "No Current Vehicle");
            }

            // setupViews searches the inflated root, so it must run after inflation.
            setupViews(view);

            return view;

        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
        return null;
    }

    /**
     * Every clickable row and both buttons share this fragment as their listener, and onClick
     * dispatches by view id. A new row needs a listener here and a case in onClick.
     */
    private void setupViews(View view) {
        try{

            this.signoutBtn = view.findViewById(R.id.signout);
            this.customerSupportDialogScreen = view.findViewById(R.id.customerSupport);

            this.signoutBtn.setOnClickListener(this);
            this.customerSupportDialogScreen.setOnClickListener(this);

            this.editMailView = view.findViewById(R.id.editNotificationMailView);
            this.editMailView.setOnClickListener(this);
            this.changePasswordView = view.findViewById(R.id.changePasswordView);
            this.changePasswordView.setOnClickListener(this);
            this.manageVehicleView = view.findViewById(R.id.manageVehicleView);
            this.manageVehicleView.setOnClickListener(this);
            this.helpSupportView = view.findViewById(R.id.helpsupportView);
            this.helpSupportView.setOnClickListener(this);
            this.profileFragmentRoot = view.findViewById(R.id.profile_fragment_root);
            this.aboutView = view.findViewById(R.id.aboutView);
            this.aboutView.setOnClickListener(this);
            TextView appVersionName = (TextView) view.findViewById(R.id.app_version_name);
            // getVersionName returns a fixed string, so the label reads "v1.0.1".
            appVersionName.setText("v"+getVersionName());
            this.accountsView = view.findViewById(R.id.accountsView);
            this.accountsView.setOnClickListener(this);
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    private Map<String, String> profileOptions() {

        try {

            Map<String, String> options = new HashMap<>();
            options.put("$filter", "Id eq guid'" + ApplicationClass.mobileState.driver);
            options.put("$expand", "");
            return options;

        } catch (Exception e) {

            ApplicationClass.handleException(e);

        }
        return null;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
       // The toolbar views belong to the activity. This sets the title, and hides the chat layout
       // and dashboard toggle only when both are visible; if just one is visible, neither changes.
       try{
           super.onActivityCreated(savedInstanceState);
           // Created here with a false flag; the sign-out confirm closure shows it explicitly.
           progressLayout = SweetAlertUtils.showProgressWheel(getActivity(),false);

           FragmentActivity activityroot = getActivity();

           TextView title = (TextView) activityroot.findViewById(R.id.toolbar_title);
           title.setText("Profile");
           Button ChatButton = (Button) activityroot.findViewById(R.id.btn_chat_tb);
           View chatLayout = activityroot.findViewById(R.id.chat_layout);
           Button mapViewToggle = (Button) activityroot.findViewById(R.id.btn_dashboard_tb);

           if (chatLayout.getVisibility() == View.VISIBLE && mapViewToggle.getVisibility() == View.VISIBLE)
           {
               chatLayout.setVisibility(View.GONE);
               mapViewToggle.setVisibility(View.GONE);
           }
       } catch (Exception e) {
           ApplicationClass.handleException(e);
       }
    }


    /**
     * Marks the app as logged out, stops the hub connection (Home starts it again with the next
     * driver's token) and writes "signout" = "1". It then trims stored preferences and
     * opens LoginActivity. Finishing the host activity is left to the caller.
     */
    public void driverSignout() {
        try{
            ApplicationClass.isLoggedOut = true;
            getActivity().stopService(new Intent(getActivity(), SignalRService.class));
            SharedPrefUtils.setStringPref(getActivity().getApplicationContext(), "signout", "1");
            // parseBoolean yields true only for "true" in any letter case. A missing or different
            // value gives false, which takes the else branch.
            boolean remember = Boolean.parseBoolean(SharedPrefUtils.getStringPref(getActivity().getApplicationContext(), "remember"));
            // With remember set, only these two keys are removed and other stored values stay;
            // otherwise the one-argument removePref overload is used.
            if (remember) {
                SharedPrefUtils.removePref(getActivity().getApplicationContext(), "sentTokenToServer");
                SharedPrefUtils.removePref(getActivity().getApplicationContext(), "BookingOfferId");
            } else {
                SharedPrefUtils.removePref(getActivity());
            }
            Intent loginPageIntent = new Intent(getActivity(), LoginActivity.class);
            // The host is not finished here; OnUnRegiterDeviceDone calls finish right after this
            // method returns.
            startActivity(loginPageIntent);
         } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @Override
    public void onClick(View view) {
       try{
           switch (view.getId()) {
               case R.id.signout:
                   // Sign-out is refused unless driverStatus is exactly "Offline". Any other
                   // status shows the on-shift warning and returns before the dialog is built.
                   if (!ApplicationClass.mobileState.driver.driverStatus.equals("Offline"))
                   {
                       SweetAlertUtils.showAlert(getActivity(), "You can't logout whilst on shift", "", "Close", SweetAlertUtils.LightSwitch.WARN, new Closure() {
                           @Override
                           public void exec() {

                           }
                       });
                       return;
                   } else if (ApplicationClass.mobileState.driver.driverStatus.equals("OnJob")) {
                       SweetAlertUtils.showAlert(getActivity(), "You can't logout while onJob", "", "Close", SweetAlertUtils.LightSwitch.WARN, new Closure() {
                           @Override
                           public void exec() {

                           }
                       });
                       return;
                   } else {
                       // The dialog is built once. Its confirm closure shows the wheel and posts
                       // OnUnRegisterDeviceStart with a null payload; the outcome arrives as
                       // OnUnRegiterDeviceDone or OnUnRegisterDeviceError.
                       if (dialog == null) {
                           dialog = SweetAlertUtils.getActionableAlerts(getActivity(), "Are you sure?", "You will be logged out of the app.", "Confirm", "Cancel", SweetAlertUtils.LightSwitch.WARN, new Closure() {
                               @Override
                               public void exec() {
                                   try {
                                       progressLayout.show();
                                       GreenBusProvider.post(new LoginNetworkEvents.OnUnRegisterDeviceStart(null));
                                   } catch (Exception e) {
                                       ApplicationClass.handleException(e);
                                   }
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
                   break;

               // Each fragment row goes through CommonUtils.showFragmentByAddingTOBS with its own
               // tag and the host activity.
               case R.id.changePasswordView:
                   CommonUtils.showFragmentByAddingTOBS(ChangePasswordFragment.newInstance(), "changePasswordFrag", getActivity());
                   break;

               case R.id.editNotificationMailView:
                   CommonUtils.showFragmentByAddingTOBS(ChangeEmailFragment.newInstance(), "changeEmailFrag", getActivity());
                   break;

               case R.id.manageVehicleView:
                   CommonUtils.showFragmentByAddingTOBS(VehicleDetailsFragment.newInstance(), "manageVehicles", getActivity());
                   break;
               case R.id.aboutView:
                   CommonUtils.showFragmentByAddingTOBS(AboutWebViewFragment.newInstance(), "aboutWebView", getActivity());
                   break;

               // The help row and the customer support button both open the same messages screen.
               case R.id.helpsupportView:
                   CustomMediaMessagesActivity.open(getContext());
                   break;

               case R.id.customerSupport:
                   CustomMediaMessagesActivity.open(getContext());
                   break;

               case R.id.accountsView:
                   CommonUtils.showFragmentByAddingTOBS(AccountsFragment.newInstance(), ClassConstants.AccountsFrag_TAG, getActivity());
                   break;

           }
       } catch (Exception e) {
           ApplicationClass.handleException(e);
       }

    }

    /**
     * Order matters here. The wheel is dismissed and location updates are removed through the
     * host, which must be a HomeActivity for the cast to succeed. Then driverSignout starts
     * LoginActivity, and only after that is the host finished. This method has no try block of its
     * own.
     */
    @Subscribe
    public void OnUnRegiterDeviceDone(LoginNetworkEvents.OnUnRegiterDeviceDone event) {

        progressLayout.dismiss();
        ((HomeActivity) getActivity()).removeLocUpForFragment();
        driverSignout();
        getActivity().finish();

    }

    /**
     * Dismisses the wheel and shows a retry alert; the profile stays open, and the cached dialog
     * can be shown again on the next tap.
     */
    @Subscribe
    public void OnUnRegisterDeviceError(LoginNetworkEvents.OnUnRegisterDeviceError event) {

        progressLayout.dismiss();
        SweetAlertUtils.showAlert(getActivity(), "Something went wrong", "Please check your internet and try again.", "Close", SweetAlertUtils.LightSwitch.WARN, null);
    }


    /**
     * The dialog and wheel are hidden and nulled before clearMemory so that neither outlives the
     * fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (dialog != null) {
            dialog.hide();
            dialog = null;
        }

        if (progressLayout != null) {
            progressLayout.dismiss();
            progressLayout = null;
        }

        clearMemory();
    }

    /**
     * Reads id and email from mDriver, so it must run before clearMemory nulls that field.
     */
    private Map<String, String> buildQueryParams() {

        Map<String, String> params = new HashMap<>();
        params.put("Id", mDriver.getId());
        params.put("email", mDriver.getEmail());

        return params;

    }

    public String getVersionName() {
        return "1.0.1";
    }


    /**
     * Unregisters the status handler only if it is still held, then drops view, binding and driver
     * references.
     */
    private void clearMemory() {
        signoutBtn = null;
        oldEmail = null;
        customerSupportDialogScreen = null;

        if (retrofitStatusHandler != null) {
            retrofitStatusHandler.unregisterFromBus();
            retrofitStatusHandler = null;
        }

        mDriver = null;
        profileUserAvatar = null;
        profileBinding = null;
        editMailView = null;
        changePasswordView = null;
        manageVehicleView = null;
        helpSupportView = null;
        aboutView = null;
    }


    /**
     * Registration comes first, so the status handler and this fragment are subscribed before
     * OnGetVehiclesStart is posted with a null payload.
     */
    @Override
    public void onStart() {
        super.onStart();
        registerBus();

        GreenBusProvider.post(new ProfileNetworkEvent.OnGetVehiclesStart(null));
    }

    /**
     * Undoes the registration made in onStart. The wheel is dismissed but kept, because onStart
     * may run again.
     */
    @Override
    public void onStop() {
        try {

            super.onStop();
            unRegisterBus();
            if (progressLayout != null) {
                progressLayout.dismiss();
            }

        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    /**
     * The handler object survives stop/start cycles and is only registered again; a new one is
     * made on first use or after clearMemory.
     */
    public void registerBus() {
        if (retrofitStatusHandler == null) {
            retrofitStatusHandler = new RetrofitStatusHandler();
        }

        retrofitStatusHandler.registerToBus();
        GreenBusProvider.register(this);
    }

    /**
     * Expects registerBus to have run first, since retrofitStatusHandler is used here without a
     * null check.
     */
    public void unRegisterBus() {
        GreenBusProvider.unregister(this);
        retrofitStatusHandler.unregisterFromBus();
    }

}
