/*
 * Lets the signed-in user change their password and keeps the locally stored copy in step with the
 * change. A click on the update button reads the three fields and checks the typed current
 * password against the copy loaded from shared preferences. If it matches, a confirmation dialog
 * is shown, and its confirm action posts an update-start event on the event bus carrying the user
 * id and the new password pair. The profile handler, on the bus between onStart and onStop,
 * answers with a done or error event. Those events dismiss the progress HUD, and on success the
 * new password replaces the stored one.
 */
package com.renrania.android.driverApp.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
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
import com.renrania.android.driverApp.utils.SharedPrefUtils;
import com.renrania.android.driverApp.utils.SweetAlertUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

public class ChangePasswordFragment extends Fragment implements View.OnClickListener{

    Button updatePasswordBtn;
    EditText currentPasswordElement,newPasswordElement,confirmPasswordElement;
    String currentPassword,newPassword,repeatPassword;
    /**
     * Static so that the static isCurrentPasswordValid can read it. All instances share it; each
     * onCreate reloads it from preferences, and replaceSavedCredentials overwrites it after a
     * successful update.
     */
    private static String oldPasswordFromPrefs;
    RetrofitProfileHandler retrofitProfileHandler;
    KProgressHUD changePasswordProgressLayout;
    /**
     * Built on the first valid click and reused after that. Its confirm closure calls
     * buildQueryParams only when pressed, so it reads the field values captured by the latest
     * click, not the first one.
     */
    AwesomeSuccessDialog dialog;


    public static ChangePasswordFragment newInstance(){
        return  new ChangePasswordFragment();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try{
            super.onCreate(savedInstanceState);
            // The handler must exist before onStart calls registerToBus; creating it here keeps
            // one instance across stop and start cycles.
            retrofitProfileHandler = new RetrofitProfileHandler();
            // If this leaves the field null, equals in isCurrentPasswordValid throws inside its
            // try and every check returns false.
            oldPasswordFromPrefs = SharedPrefUtils.getStringPref(getActivity(),"password");

        }catch (Exception exception) {ApplicationClass.handleException(exception);}

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try{
            View view = inflater.inflate(R.layout.fragment_change_password, container, false);
            // Created here but shown only when the user confirms the change; both result
            // subscribers dismiss it.
            changePasswordProgressLayout = SweetAlertUtils.showProgressWheel(getActivity(),false);
            currentPasswordElement = (EditText)view.findViewById(R.id.currentPassword);
            newPasswordElement = (EditText) view.findViewById(R.id.newPassword);
            confirmPasswordElement = (EditText)view.findViewById(R.id.repeatPassword);
            updatePasswordBtn = (Button)view.findViewById(R.id.updatePasswordBtn);
            // The fragment is the click listener itself; onClick dispatches on the view id.
            updatePasswordBtn.setOnClickListener(ChangePasswordFragment.this);
            return view;
        }catch (Exception exception) {ApplicationClass.handleException(exception);}
        return null;
    }

    @Override
    public void onStart() {
        try{
            super.onStart();
            // Both the fragment and the handler listen only while started, so the request and its
            // result events are handled between onStart and onStop.
            GreenBusProvider.register(ChangePasswordFragment.this);
            retrofitProfileHandler.registerToBus();

        }catch (Exception exception) {ApplicationClass.handleException(exception);}
    }

    @Override
    public void onStop() {
        try{
            super.onStop();
            GreenBusProvider.unregister(ChangePasswordFragment.this);
            if (retrofitProfileHandler != null) {
                retrofitProfileHandler.unregisterFromBus();
            }
        }catch (Exception exception) {ApplicationClass.handleException(exception);}
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        try{
            super.onActivityCreated(savedInstanceState);
            FragmentActivity activity = getActivity();
            TextView toolbarTitle = (TextView) activity.findViewById(R.id.toolbar_title);
            toolbarTitle.setText(this.getActivity().getResources().getString(R.string.profile_change_password));
            Button chatBtn = (Button) activity.findViewById(R.id.btn_chat_tb);
            View chatLayout = activity.findViewById(R.id.chat_layout);
            Button dashboardBtn = (Button) activity.findViewById(R.id.btn_dashboard_tb);

            // The chat layout and dashboard button are hidden only when both are visible; if
            // either is already hidden, both are left as they are.
            if(chatLayout.getVisibility() == View.VISIBLE && dashboardBtn.getVisibility() == View.VISIBLE){
                chatLayout.setVisibility(View.GONE);
                dashboardBtn.setVisibility(View.GONE);
            }
        }catch (Exception exception) {ApplicationClass.handleException(exception);}

    }

    @Override
    public void onClick(View v) {
        try{
            switch (v.getId()) {
                case R.id.updatePasswordBtn:
                    currentPassword = currentPasswordElement.getText().toString();
                    newPassword = newPasswordElement.getText().toString();
                    repeatPassword = confirmPasswordElement.getText().toString();
                    // Branches run in order: all fields filled and the current password matches
                    // opens the dialog. Filled but not matching gives the incorrect-password
                    // alert. Any empty field gives the empty-fields alert. For example, if the
                    // stored value is "abd" and the user types "abc" with both new fields filled,
                    // the second branch runs.
                    if(!currentPassword.isEmpty() && !newPassword.isEmpty() && !repeatPassword.isEmpty() && isCurrentPasswordValid(currentPassword)){
                    if(dialog == null){
                        dialog = SweetAlertUtils.getActionableAlerts(getActivity(),"Are you Sure?","By Pressing confirm you are changing your current password","Confirm","Cancel", SweetAlertUtils.LightSwitch.WARN, new Closure() {
                            @Override
                            public void exec() {
                                changePasswordProgressLayout.show();
                                // The parameters are built at confirm time, from the values read
                                // on the click that showed the dialog.
                                GreenBusProvider.post(new ProfileNetworkEvent.OnProfilePasswordUpdateStart(buildQueryParams()));
                            }
                        }, new Closure() {
                            @Override
                            public void exec() {
                            }
                        });
                        dialog.show();

                    }else{
                        dialog.show();
                    }
                }else if(!isCurrentPasswordValid(currentPassword) && !currentPassword.isEmpty() && !newPassword.isEmpty() && !repeatPassword.isEmpty()){
                    SweetAlertUtils.showAlert(getActivity(),"Old Password InCorrect","Please enter a valid current Password","OK", SweetAlertUtils.LightSwitch.FAIL, new Closure() {
                        @Override
                        public void exec() {

                        }
                    });
                }
                else if(currentPassword.isEmpty() || newPassword.isEmpty() || repeatPassword.isEmpty()){
                    SweetAlertUtils.showAlert(getActivity(),"Empty fields","Please Enter in all three fields","OK", SweetAlertUtils.LightSwitch.WARN, new Closure() {
                        @Override
                        public void exec() {

                        }
                    });
                }
            }
        }catch (Exception exception) {ApplicationClass.handleException(exception);}

    }
    /**
     * On failure the catch returns whatever was put before the exception; if the user id lookup
     * throws, the map is empty.
     */
    private Map<String,String> buildQueryParams(){
        Map<String, String> params = new HashMap<>();
        try{
            params.put("Id", ApplicationClass.getInstance().getLoginSuccess().getUserId());
            params.put("NewPassword",newPassword);
            params.put("ConfirmPassword",repeatPassword);

        }catch (Exception exception) {ApplicationClass.handleException(exception);}
        return  params;
    }
    /**
     * Uses String.equals, so it matches only when the argument is a String with the same
     * characters as the stored value. onClick passes the field text as a String.
     */
    public static boolean isCurrentPasswordValid(CharSequence target){
        try{
            return oldPasswordFromPrefs.equals(target);
        }catch (Exception exception) {ApplicationClass.handleException(exception);}
        return false;
    }
    /**
     * Order on success: dismiss the HUD, show the alert, persist the new password, then clear the
     * fields. The fields are cleared last so the stored copy is replaced before any new input.
     */
    @Subscribe
    public void onProfilePasswordupdateDone(ProfileNetworkEvent.OnProfilePassowordUpdateDone status){
        try{
            changePasswordProgressLayout.dismiss();
            SweetAlertUtils.showAlert(getActivity(),"Password Updated","","OK", SweetAlertUtils.LightSwitch.SUCCESS, new Closure() {
                @Override
                public void exec() {

                }
            });
            replaceSavedCredentials();
            currentPasswordElement.setText("");
            newPasswordElement.setText("");
            confirmPasswordElement.setText("");
        }catch (Exception exception) {ApplicationClass.handleException(exception);}

    }

    /**
     * Unlike the other callbacks, this has no try block. The fields are kept so the user can retry
     * without retyping.
     */
    @Subscribe
    public void OnProfilePasswordUpdateError(ProfileNetworkEvent.OnProfilePasswordUpdateError e){
        changePasswordProgressLayout.dismiss();
        SweetAlertUtils.showAlert(getActivity(),"Error","Unable to change your password.Please try again.","OK", SweetAlertUtils.LightSwitch.FAIL, new Closure() {
            @Override
            public void exec() {

            }
        });

    }
    /**
     * Updates both preferences and the static copy, so the next check in this session uses the new
     * password without recreating the fragment.
     */
    public void replaceSavedCredentials(){
        try{
            SharedPrefUtils.setStringPref(getActivity(),"password",newPassword);
            oldPasswordFromPrefs = newPassword;
        }catch (Exception exception) {ApplicationClass.handleException(exception);}

    }
    /**
     * The dialog is hidden and dropped so that a later instance builds its own.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(dialog != null){
            dialog.hide();
            dialog = null;
        }
    }
}
