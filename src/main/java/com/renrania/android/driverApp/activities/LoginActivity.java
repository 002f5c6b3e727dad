/*
 * Presents the driver sign-in form. On start it decides whether to show an error sent back by the
 * loading screen, warn about network or clock settings, or sign in again with saved credentials.
 * Successful validation in validateSignin, or an automatic re-login, passes the credentials to
 * LoadingActivity through goToLoadingScreen and finishes this screen. The "remember" preference
 * written by the checkbox handler drives both setupBinding's pre-filling and the saved-login paths
 * in onCreate. setupBinding replaces the content view, so ButterKnife binding is done after it.
 */
package com.renrania.android.driverApp.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.graphics.Rect;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.renrania.android.driverApp.ApplicationClass;
import com.renrania.android.driverApp.R;
import com.renrania.android.driverApp.databinding.ActivityLoginBinding;
import com.renrania.android.driverApp.libs.AwesomeDialog.AwesomeSuccessDialog;
import com.renrania.android.driverApp.libs.interfaces.Closure;
import com.renrania.android.driverApp.models.LoginDetails;
import com.renrania.android.driverApp.services.OnClearDataService;
import com.renrania.android.driverApp.utils.CommonUtils;
import com.renrania.android.driverApp.utils.SharedPrefUtils;
import com.renrania.android.driverApp.utils.SweetAlertUtils;
import com.renrania.android.driverApp.utils.ValidationUtils;

public class LoginActivity extends AppCompatActivity {

    /**
     * Filled by ButterKnife.bind at the end of onCreate, after the last setContentView, so they
     * point at the views actually on screen.
     */
    @BindView(R.id.username_field)
    EditText mUsername;
    @BindView(R.id.password_field)
    EditText mPassword;
    @BindView(R.id.remember_password)
    AppCompatCheckBox remeberPassword;
    Button mSigninButton;
    public static final String TAG = "LoginActivity";
    /**
     * Static reference to the current screen, cleared in clearMemory.
     */
    static Context instance;

    /**
     * Shared by the form binding, the saved-credential helpers and goToLoadingScreen, which
     * parcels it as "User".
     */
    LoginDetails loginDetails = new LoginDetails();
    /**
     * A single date/time dialog is created lazily and reused; onDestroy hides and drops it.
     */
    AwesomeSuccessDialog dialog;
    /**
     * Mirrors the checkbox and is sent to LoadingActivity as the "remember" extra.
     */
    private boolean isChecked = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // The static reference is assigned before super.onCreate and cleared again in clearMemory.
        instance = this;
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_login);
            String eDesc = getIntent().getStringExtra("eDesc");
            String un_auth = getIntent().getStringExtra("UnAuthorized");
            // The clearing service is started on every launch, before any of the branches below
            // run.
            startService(new Intent(getBaseContext(), OnClearDataService.class));
            // Branches are tried in order and only the first match runs. An "eDesc" extra wins
            // over "UnAuthorized", and the saved-login path is reached only when there are no
            // error extras and a network is available.
            if (eDesc != null && eDesc.contains("Invalid credentials")) {
                // An "Invalid credentials" description removes the stored preferences, so the
                // saved password is not used again.
                SharedPrefUtils.removePref(this);
                SweetAlertUtils.showAlert(this, "Oops",
                        "Seems like your login password has changed after last login.Please Signin with new password ", "OK",
                        SweetAlertUtils.LightSwitch.WARN, new Closure() {
                            @Override
                            public void exec() {

                            }
                        });
            }
            else if (eDesc != null && !eDesc.contains("Invalid credentials")) {
                SweetAlertUtils.showAlert(this, "Signin Error",
                        eDesc, "Done", SweetAlertUtils.LightSwitch.WARN, new Closure() {
                            @Override
                            public void exec() {
                            }
                        });
            }
            else if (un_auth != null) {
                SweetAlertUtils.showAlert(this, "UnAuthorized",
                        un_auth, "OK", SweetAlertUtils.LightSwitch.WARN, new Closure() {
                            @Override
                            public void exec() {
                            }
                        });
            }
            else if (!ApplicationClass.hasNetwork()) {
                SweetAlertUtils.showAlert(this, "No Internet Connection",
                        "Please switch on your internet connection to start using application", "OK",
                        SweetAlertUtils.LightSwitch.WARN, new Closure() {
                            @Override
                            public void exec() {
                            }
                        });
            }
            else {
                // The bound form is set up first, so the settings dialog or auto-login runs over a
                // working layout.
                setupBinding();
                // Date/time must be set to automatic before any saved login is attempted; the
                // dialog's Confirm opens the system date settings.
                if (!CommonUtils.isTimeAutomatic(this)) {
                    if (dialog == null) {
                        dialog = SweetAlertUtils.getActionableAlerts(LoginActivity.this, "Date/Time Settings InCorrect ",
                                "Please change the Date/Time to Automatic.You will be taken to Settings on pressing Confirm",
                                "Confirm", "Cancel", SweetAlertUtils.LightSwitch.WARN, new Closure() {
                                    @Override
                                    public void exec() {
                                        try {
                                            startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
                                        }
                                        catch (Exception e) {
                                            ApplicationClass.handleException(e);
                                        }
                                    }
                                }, new Closure() {
                                    @Override
                                    public void exec() {
                                    }
                                });
                        dialog.show();
                    }
                    else {
                        dialog.show();
                    }
                }

                else if (SharedPrefUtils.getStringPref(getApplicationContext(), "signout") != null
                        && SharedPrefUtils.getStringPref(getApplicationContext(), "remember") != null) {
                    // Both "signout" and "remember" must be stored to reach here. With "signout"
                    // equal to "1" (any case) and "remember" exactly "true", checkPrefUser only
                    // fills loginDetails without navigating. Any other combination calls
                    // checkPrefForUserDetails, which signs in without user action when a username
                    // and password are saved.
                    if (SharedPrefUtils.getStringPref(getApplicationContext(), "signout").equalsIgnoreCase("1")
                            && SharedPrefUtils.getStringPref(getApplicationContext(), "remember").equals("true")) {
                        if (SharedPrefUtils.getStringPref(getApplicationContext(), "signout").equalsIgnoreCase("1")) {
                            checkPrefUser();
                        }
                        else {
                            checkPrefForUserDetails();
                        }
                    }
                    else {
                        checkPrefForUserDetails();
                    }
                }
            }
            // Runs after the whole chain. When "remember" is stored as anything but "true", the
            // bound form is also set up in the alert branches, which skip setupBinding above.
            if (SharedPrefUtils.getStringPref(getApplicationContext(), "remember") != null
                    && !SharedPrefUtils.getStringPref(getApplicationContext(), "remember").equalsIgnoreCase("true")) {
                setupBinding();
            }
            // Looked up after every setContentView call, so the listener is attached to the final
            // root view.
            final View activityRootView = findViewById(R.id.root_login);
            activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    try {
                        Rect r = new Rect();
                        activityRootView.getWindowVisibleDisplayFrame(r);

                        int height = activityRootView.getRootView().getHeight();
                        // Full root height minus the bottom of the visible frame gives the height
                        // covered by the keyboard; for example, height 2000 and bottom 1400 give
                        // 600, above the 300 threshold, so the header is hidden.
                        int heightDiff = height - r.bottom;
                        if (heightDiff > 0.15 * height) { // if more than 15% of the screen, its probably a keyboard
                            findViewById(R.id.login_header).setVisibility(View.GONE);
                        }
                        else {
                            findViewById(R.id.login_header).setVisibility(View.VISIBLE);
                        }
                    }
                    catch (Exception e) {
                        ApplicationClass.handleException(e);
                    }
                }
            });
            // Binding comes last because setupBinding's DataBindingUtil.setContentView inflates a
            // new view tree; binding earlier would leave the fields and click handlers on views no
            // longer shown.
            ButterKnife.bind(this);
        }
        catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    public void setupBinding() {
        try {
            // Replaces the content view set in onCreate with a data-bound inflation of the same
            // layout; the fresh LoginDetails discards any earlier values.
            ActivityLoginBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_login);
            loginDetails = new LoginDetails();

            // Only "true" (any case) pre-fills the form; "false" or a missing value leaves the
            // fields empty.
            if (SharedPrefUtils.getStringPref(getApplicationContext(), "remember") != null
                    && SharedPrefUtils.getStringPref(getApplicationContext(), "remember").equalsIgnoreCase("true")) {
                loginDetails.setUsername(SharedPrefUtils.getStringPref(getApplicationContext(), "username"));
                loginDetails.setPassword(SharedPrefUtils.getStringPref(getApplicationContext(), "password"));
                loginDetails.setRememberme(Boolean.parseBoolean(SharedPrefUtils.getStringPref(getApplicationContext(), "remember")));
                binding.setUser(loginDetails);
            }
            // Found after the new content view, so the reference matches the bound layout.
            mSigninButton = (Button) findViewById(R.id.signin);
        }
        catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    public void checkPrefForUserDetails() {
        try {
            // All of "remember", "username" and "password" must be saved; then loginDetails is
            // filled and the loading screen opens at once, otherwise nothing happens and the form
            // stays.
            if (SharedPrefUtils.getStringPref(getApplicationContext(), "remember") != null && SharedPrefUtils.getStringPref(getApplicationContext(), "username") != null
                    && SharedPrefUtils.getStringPref(getApplicationContext(), "password") != null) {
                loginDetails.setUsername(SharedPrefUtils.getStringPref(getApplicationContext(), "username"));
                loginDetails.setPassword(SharedPrefUtils.getStringPref(getApplicationContext(), "password"));
                goToLoadingScreen();
            }
        }
        catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    /*
    /* If user has selected remember me, fill in the stored login details
    /*
     */
    public void checkPrefUser() {
        try {
            // Besides the saved values, this path needs ApplicationClass.rememberMe to be true; it
            // only fills loginDetails and does not open the loading screen.
            if (SharedPrefUtils.getStringPref(getApplicationContext(), "remember") != null && SharedPrefUtils.getStringPref(getApplicationContext(), "username") != null
                    && SharedPrefUtils.getStringPref(getApplicationContext(), "password") != null && ApplicationClass.rememberMe) {
                loginDetails.setUsername(SharedPrefUtils.getStringPref(getApplicationContext(), "username"));
                loginDetails.setPassword(SharedPrefUtils.getStringPref(getApplicationContext(), "password"));
                loginDetails.setRememberme(Boolean.parseBoolean(SharedPrefUtils.getStringPref(getApplicationContext(), "remember")));
            }
        }
        catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    public void goToLoadingScreen() {
        try {
            // The credentials go as the "User" parcelable, and "activity" and "BookingOfferId" are
            // copied from this screen's intent so LoadingActivity can forward them to Home.
            Intent loading = new Intent(getApplicationContext(), LoadingActivity.class);
            Bundle b = new Bundle();
            b.putParcelable("User", loginDetails);
            b.putString("activity", this.getIntent().getStringExtra("activity"));
            b.putString("BookingOfferId", this.getIntent().getStringExtra("BookingOfferId"));
            b.putBoolean("remember", isChecked);
            loading.putExtras(b);
            startActivityForResult(loading, 22);
            // finish removes the login screen; LoadingActivity comes back to it by starting a new
            // LoginActivity with an error extra.
            finish();
        }
        catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @OnCheckedChanged(R.id.remember_password)
    public void isCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Keeps three copies in step: the field sent to LoadingActivity, the global flag
        // checkPrefUser tests, and the "remember" preference, stored as "true" or "false", that
        // onCreate and setupBinding read.
        this.isChecked = isChecked;
        ApplicationClass.rememberMe = isChecked;
        SharedPrefUtils.setStringPref(getApplicationContext(),
                "remember", String.valueOf(isChecked));
    }

    /*
    /*Initiate Login sequence with username and password retrieved from fields on using signin button
    */
    @OnClick(R.id.signin)
    public void validateSignin() {
        // The branches run in order, so the first failing condition decides the alert; valid input
        // with a network and automatic time goes on to the permission check.
        try {
            loginDetails.setUsername(mUsername.getText().toString());
            loginDetails.setPassword(mPassword.getText().toString());
            if (ValidationUtils.validateUsername(loginDetails.getUsername()) && ValidationUtils.validatePassword(loginDetails.getPassword())
                    && ApplicationClass.hasNetwork() && CommonUtils.isTimeAutomatic(LoginActivity.this)) {
                // Without fine location permission the disclosure dialog comes first, and its "I
                // Agree" callback continues to the loading screen.
                if (!checkPermissions()) {
                    showDisclosureDialog();
                }
                else {
                    goToLoadingScreen();
                }
            }
            else if (ValidationUtils.validateUsername(loginDetails.getUsername()) && ValidationUtils.validatePassword(loginDetails.getPassword())
                    && !ApplicationClass.hasNetwork()) {
                // Reached when both values are valid but there is no network.
                SweetAlertUtils.showAlert(this, "No Internet Connection",
                        "Please switch on your internet connection to start using application", "OK",
                        SweetAlertUtils.LightSwitch.WARN, new Closure() {
                            @Override
                            public void exec() {
                            }
                        });
            }
            else if (!ValidationUtils.validateUsername(loginDetails.getUsername()) && !ValidationUtils.validatePassword(loginDetails.getPassword())) {
                // When both username and password fail, a single combined message is shown before
                // the individual checks are tried.
                SweetAlertUtils.showAlert(this, "Signin Error",
                        "Please enter your Username & Password", "OK", SweetAlertUtils.LightSwitch.WARN, new Closure() {
                            @Override
                            public void exec() {
                            }
                        });
            }
            else if (!ValidationUtils.validatePassword(loginDetails.getPassword())) {
                // Reached when only the password fails, because the both-fail case was handled
                // above.
                SweetAlertUtils.showAlert(this, "Signin Error",
                        "Please Enter a Valid Password", "OK", SweetAlertUtils.LightSwitch.WARN, new Closure() {
                            @Override
                            public void exec() {
                            }
                        });
            }
            else if (!ValidationUtils.validateUsername(loginDetails.getUsername())) {
                // Reached when only the username fails.
                SweetAlertUtils.showAlert(this, "Signin Error",
                        "Please Enter a your Username", "OK", SweetAlertUtils.LightSwitch.WARN, new Closure() {
                            @Override
                            public void exec() {
                            }
                        });
            }
            else if (!CommonUtils.isTimeAutomatic(LoginActivity.this)) {
                // Reached only when both values are valid and a network is available, leaving the
                // time setting as the failed condition; the dialog from onCreate is reused if it
                // already exists.
                if (dialog == null) {
                    dialog = SweetAlertUtils.getActionableAlerts(LoginActivity.this, "Date/Time Settings InCorrect ",
                            "Please change the Date/Time to Automatic.You will be taken to Settings on pressing Confirm",
                            "Confirm", "Cancel", SweetAlertUtils.LightSwitch.WARN, new Closure() {
                                @Override
                                public void exec() {
                                    try {
                                        startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
                                    }
                                    catch (Exception e) {
                                        ApplicationClass.handleException(e);
                                    }
                                }
                            }, new Closure() {
                                @Override
                                public void exec() {
                                }
                            });
                    dialog.show();
                }
                else {
                    dialog.show();
                }
            }
        }
        catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @OnClick(R.id.register_driver)
    public void openRegisterDriverWebView() {
        WebActivity.open(this, "register");
        // overridePendingTransition applies to the transition just started, so it follows the open
        // call.
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    @OnClick(R.id.privacy_policies_link)
    public void openPrivacyPolicies() {
        // Uses the same web screen as registration, selected by the "rentals" argument.
        WebActivity.open(this, "rentals");
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    void showDisclosureDialog() {
        SweetAlertUtils.DialogActionCallBacks buttonCallBacks = new SweetAlertUtils.DialogActionCallBacks() {
            // Only onAgreed is overridden; the other callbacks keep the behaviour of
            // DialogActionCallBacks.
            @Override
            public void onAgreed() {
                super.onAgreed();
                goToLoadingScreen();
            }
        };
        SweetAlertUtils.showDisclosureAlertDialog(LoginActivity.this, LoginActivity.this.getString(R.string.disclosure_dialog_title),
                LoginActivity.this.getString(R.string.disclosure_dialog_message),
                "I Agree", buttonCallBacks);
    }

    /**
     * An exception during the check is reported and counts as not granted.
     */
    public boolean checkPermissions() {
        try {
        /*
        Check if ACCESS_FINE_LOCATION permission is granted.
         */
            if (ActivityCompat.checkSelfPermission(LoginActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
            return false;
        }
        catch (Exception e) {
            ApplicationClass.handleException(e);
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The cached dialog is hidden before its reference is dropped with the screen.
        if (dialog != null) {
            dialog.hide();
            dialog = null;
        }
        clearMemory();
    }

    /**
     * Drops the view references and the static instance so they do not outlive the destroyed
     * activity.
     */
    private void clearMemory() {
        mUsername = null;
        mPassword = null;
        mSigninButton = null;
        instance = null;
    }
}
