/*
 * Lets the driver change their notification email. The field is filled from the app-wide driver
 * state. A tap on the update button checks the text, then asks for confirmation in a dialog kept
 * for reuse. Confirming shows the HUD and posts an email-change event carrying the driver id and
 * new address. When the Done event arrives, onProfileLoaded closes the HUD, confirms, and writes
 * the address into the shared driver state; this fragment and the profile handler are on the bus
 * only between onStart and onStop.
 */
package com.renrania.android.driverApp.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.renrania.android.driverApp.ApplicationClass;
import com.renrania.android.driverApp.EventBus.GreenBusProvider;
import com.renrania.android.driverApp.R;
import com.renrania.android.driverApp.events.ProfileNetworkEvent;
import com.renrania.android.driverApp.libs.AwesomeDialog.AwesomeSuccessDialog;
import com.renrania.android.driverApp.libs.interfaces.Closure;
import com.renrania.android.driverApp.network.networkhandlers.RetrofitProfileHandler;
import com.renrania.android.driverApp.utils.SweetAlertUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

/**
 * A single onClick serves every view that registers this fragment, and it branches on the view id.
 */
public class ChangeEmailFragment extends Fragment implements View.OnClickListener {

    KProgressHUD progressLayout;
    EditText changeEmailEditText;
    Button UpdateEmailBtn;
    /**
     * Holds the text that passed validation on the last update tap. buildQueryParams and the
     * success handler both read it.
     */
    String updateEmail = "";
    /**
     * Built on the first valid tap and reused afterwards. Reuse still sends the newest address,
     * because the confirm closure reads updateEmail only when the driver confirms.
     */
    AwesomeSuccessDialog dialog;
    RetrofitProfileHandler retrofitProfileHandler;

    public ChangeEmailFragment() {


    }


    public static ChangeEmailFragment newInstance() {
        ChangeEmailFragment fragment = new ChangeEmailFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // Built once here and unregistered in onStop; clearMemory drops it in onDestroy.
            retrofitProfileHandler = new RetrofitProfileHandler();

        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        try {
            retrofitProfileHandler.registerToBus();
            View view = inflater.inflate(R.layout.fragment_change_email, container, false);
            progressLayout = SweetAlertUtils.showProgressWheel(getActivity(), false);
            changeEmailEditText = (EditText) view.findViewById(R.id.changeEmailEditText);
            UpdateEmailBtn = (Button) view.findViewById(R.id.updateEmailBtn);
            // The text field also routes taps here, but onClick only acts on the update button's
            // id.
            changeEmailEditText.setOnClickListener(this);
            UpdateEmailBtn.setOnClickListener(this);

            // The field starts with the address held in ApplicationClass.mobileState.
            changeEmailEditText.setText(ApplicationClass.mobileState.driver.email);

            return view;
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
        // Reached only when setup throws, and the fragment is then left without a view.
        return null;
    }

    @Subscribe
    public void onProfileLoaded(ProfileNetworkEvent.OnProfileEmailUpdateDone event) {
        try {
            // Writing the new address back into mobileState means a later visit shows it in the
            // field.
            progressLayout.dismiss();
            SweetAlertUtils.showAlert(getActivity(), "Email Updated",
                    "Your notification email address is now updated.", "OK", SweetAlertUtils.LightSwitch.SUCCESS, null);
            changeEmailEditText.setText(updateEmail);
            ApplicationClass.mobileState.driver.setEmail(updateEmail);

        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }

    @Override
    public void onStart() {
        try {
            super.onStart();
            GreenBusProvider.register(this);
            // The handler is registered with the fragment, so email-change events posted here
            // reach it only while the screen is started.
            GreenBusProvider.register(retrofitProfileHandler);
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }

    @Override
    public void onStop() {
        try {
            super.onStop();
            GreenBusProvider.unregister(this);
            GreenBusProvider.unregister(retrofitProfileHandler);
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        try {
            super.onActivityCreated(savedInstanceState);
            FragmentActivity activity = getActivity();
            TextView toolbar_title = (TextView) activity.findViewById(R.id.toolbar_title);
            toolbar_title.setText(getActivity().getResources().getString(R.string.profile_notification_email));
            Button btnChat = (Button) activity.findViewById(R.id.btn_chat_tb);
            View chatLayout = activity.findViewById(R.id.chat_layout);
            Button btnDashboard = (Button) activity.findViewById(R.id.btn_dashboard_tb);
            // Chat and dashboard are hidden only when both are visible.
            if (chatLayout.getVisibility() == View.VISIBLE
                    && btnDashboard.getVisibility() == View.VISIBLE) {
                chatLayout.setVisibility(View.GONE);
                btnDashboard.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }

    }


    public static boolean isValidEmail(CharSequence target) {
        try {
            return !TextUtils.isEmpty(target) && android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.updateEmailBtn) {
                if (isValidEmail(changeEmailEditText.getText())) {

                    updateEmail = changeEmailEditText.getText().toString();

                    // Only the first tap builds the dialog; later taps show the same one again.
                    if (dialog == null) {
                        this.dialog = SweetAlertUtils.getActionableAlerts(getActivity(), "Are you Sure?", "",
                                "Confirm", "Cancel", SweetAlertUtils.LightSwitch.WARN,
                                new Closure() {
                                    @Override
                                    public void exec() {

                                        // Only onProfileLoaded dismisses this HUD.
                                        progressLayout.show();
                                        GreenBusProvider.post(new ProfileNetworkEvent.OnProfileEmailChangeStart(buildQueryParams()));

                                    }
                                }, new Closure() {
                                    // Cancel just closes the dialog, and nothing is sent.
                                    @Override
                                    public void exec() {


                                    }
                                });
                        this.dialog.show();
                    } else {
                        this.dialog.show();
                    }
                } else {
                    // Invalid text gives a warning, and no request is made.
                    SweetAlertUtils.showAlert(getActivity(), "Enter valid email", "Entered email is not valid", "Ok", SweetAlertUtils.LightSwitch.WARN, new Closure() {
                        @Override
                        public void exec() {

                        }
                    });
                }

            }
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }

    }

    /**
     * The map sends the driver's Id from the shared state and the confirmed address under the key
     * email.
     */
    private Map<String, String> buildQueryParams() {
        Map<String, String> queryParams = new HashMap<String, String>();
        try {
            queryParams.put("Id", ApplicationClass.mobileState.driver.id);
            queryParams.put("email", updateEmail);
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
        return queryParams;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearMemory();
    }


    /**
     * Drops the views, HUD, dialog and handler when the fragment is destroyed.
     */
    private void clearMemory() {
        changeEmailEditText = null;
        UpdateEmailBtn = null;
        progressLayout = null;
        dialog = null;
        retrofitProfileHandler = null;
    }
}
