/*
 * Signs the driver in behind a splash screen with a spinning progress icon, then opens either the
 * home screen or the login screen. onCreate checks Google Play services and, if they are present,
 * processUserdata reads the credentials from the launching intent and hands them to signin. signin
 * chains two asynchronous calls: the token request, then the mobile-state request that uses the
 * new token. It stores the results in ApplicationClass and shared preferences. Home opens only
 * after push registration reports back through a local broadcast; each failure path shown opens
 * LoginActivity with a message extra and finishes this screen.
 */
package com.renrania.android.driverApp.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.AppCompatImageView;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.gson.Gson;
import com.renrania.android.driverApp.ApplicationClass;
import com.renrania.android.driverApp.R;
import com.renrania.android.driverApp.api.LoginApi;
import com.renrania.android.driverApp.api.MobieStateApi;
import com.renrania.android.driverApp.models.CurrentShift;
import com.renrania.android.driverApp.models.Driver;
import com.renrania.android.driverApp.models.LoginDetails;
import com.renrania.android.driverApp.models.LoginError;
import com.renrania.android.driverApp.models.LoginSuccess;
import com.renrania.android.driverApp.models.MobileState;
import com.renrania.android.driverApp.services.RegistrationIntentService;
import com.renrania.android.driverApp.utils.SharedPrefUtils;
import com.squareup.picasso.Picasso;

import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.Response;

import timber.log.Timber;

public class LoadingActivity extends BaseActivity {

    /**
     * Created only after the mobile state has loaded; its onReceive chooses between Home and
     * Login, and onDestroy unregisters it.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * Guards registerReceiver so the same receiver is not registered twice with
     * LocalBroadcastManager.
     */
    private boolean isReceiverRegistered;
    /**
     * Request code passed to the Play services error dialog.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Holds the "remember" extra supplied by LoginActivity.goToLoadingScreen.
     */
    public boolean isChecked;
    /**
     * Credentials unpacked from the "User" extra; signin and the mobile-state callback read its
     * username and password.
     */
    LoginDetails user;
    /**
     * Static reference to the current screen, set in onCreate and cleared in clearMemory so the
     * destroyed activity is not held.
     */
    static Context instance;
    ImageView screenBackgroundImage;

    /**
     * The splash view and animation are set up before any network work, so the spinner runs while
     * the requests are pending.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            instance = this;
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_loading);
            screenBackgroundImage = (ImageView) findViewById(R.id.splash_screen_brand_img_bg);
            Picasso.with(this).load(R.drawable.loginscreen_background).into(screenBackgroundImage);

            /**
             * Start Progress Animation
             * */
            Animation rotation = AnimationUtils.loadAnimation(this, R.anim.loading_rotation);
            AppCompatImageView mProgressImg = (AppCompatImageView) findViewById(R.id.loadingScreen_progress_icon);
            mProgressImg.startAnimation(rotation);
            // When Play services are missing, checkPlayServices has already shown a resolution
            // dialog or finished the screen, so no sign-in is attempted.
            if (this.checkPlayServices()) {
                processUserdata();
            }
            else {
                Timber.d("Google Play Services Error");
            }
        }
        catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    public void processUserdata() {
        try {
            // Reads the extras written by LoginActivity.goToLoadingScreen under the keys "User"
            // and "remember".
            Bundle b = getIntent().getExtras();
            if (b != null) {
                user = b.getParcelable("User");
                isChecked = b.getBoolean("remember");
            }
            signin();
        }
        catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    /*
    /* Initial sign in request with the username and password passed in by the login screen
    */
    public void signin() {
        // The request is only enqueued here, so signin returns at once and the outcome is handled
        // later in the callbacks, each with its own exception handler.
        try {
            // The third argument is the literal "password", sent alongside the username and
            // password.
            ApplicationClass.getApi(LoginApi.class).validateUser(user.getUsername(), user.getPassword(), "password").enqueue(new retrofit2.Callback<LoginSuccess>() {
                @Override
                public void onResponse(@NonNull Call<LoginSuccess> call, Response<LoginSuccess> response) {
                    try {
                        // Any unsuccessful status goes to the else branch, which parses the error
                        // body for a description to show.
                        if (response.isSuccessful()) {
                            LoginSuccess r = response.body();
                            // The token is kept in memory and persisted under "currentAccessToken"
                            // before the next request, which builds its header from
                            // getAccessToken.
                            ApplicationClass.getInstance().setToken(r.getAccessToken());
                            ApplicationClass.getInstance().setLoginSuccess(r);
                            SharedPrefUtils.setStringPref(getApplicationContext(),
                                    "currentAccessToken", r.getAccessToken());

                            // A token response without a driver id is treated as a non-driver
                            // account and sent back to Login under the "UnAuthorized" key.
                            if (r.getDriverId() != null) {
                                // The header value is "Bearer " followed by the token just stored;
                                // for example, token "abc" gives "Bearer abc".
                                ApplicationClass.getApi(MobieStateApi.class).getMobileState("Bearer " + ApplicationClass.getInstance().getAccessToken()).enqueue(new retrofit2.Callback<MobileState>() {
                                    @Override
                                    public void onResponse(Call<MobileState> call, Response<MobileState> response) {
                                        try {
                                            // Both a successful status and a non-null body are
                                            // required; otherwise Login shows the "UnAuthorized"
                                            // message.
                                            if (response.isSuccessful() && response.body() != null) {
                                                // Final copy so the broadcast receiver created below
                                                // can pass this state to goHomeActivity when
                                                // registration finishes.
                                                final MobileState responseForMapIntent = response.body();
                                                ApplicationClass.mobileState = response.body();
                                                // Marks the global state as logged in before the
                                                // driver and current shift are stored.
                                                ApplicationClass.isLoggedOut = false;
                                                Driver driver = response.body().getDriver();
                                                CurrentShift currentShift = response.body().getCurrentShift();
                                                ApplicationClass.getInstance().setDriver(driver);
                                                ApplicationClass.mobileState.setCurrentShift(currentShift);
                                                // Credentials and driver id are saved only after
                                                // both requests succeed, so LoginActivity's
                                                // saved-login path reads values that last worked.
                                                SharedPrefUtils.setStringPref(getApplicationContext(), "username", user.getUsername());
                                                SharedPrefUtils.setStringPref(getApplicationContext(), "password", user.getPassword());
                                                SharedPrefUtils.setStringPref(getApplicationContext(), "currentDriverId", driver.id);

                                                mRegistrationBroadcastReceiver = new BroadcastReceiver() {
                                                    @Override
                                                    public void onReceive(Context context, Intent intent) {
                                                        SharedPreferences sharedPreferences =
                                                                PreferenceManager.getDefaultSharedPreferences(context);
                                                        // The outcome depends on the value stored under
                                                        // "sentTokenToServer" when the broadcast arrives,
                                                        // not on the intent; a missing value counts as
                                                        // false.
                                                        boolean sentToken = sharedPreferences
                                                                .getBoolean("sentTokenToServer", false);
                                                        Log.i("sentToken", String.valueOf(sentToken));
                                                        if (sentToken) {
                                                            goHomeActivity(responseForMapIntent);
                                                        }
                                                        else {
                                                            // The two-argument overload puts the message under
                                                            // "eDesc", which LoginActivity shows in its "Signin
                                                            // Error" alert.
                                                            goLoginActivity("eDesc", "Device notification registration failed. Please try again.");
                                                        }
                                                    }
                                                };
                                                // The receiver is registered before the service
                                                // starts, so a "registrationComplete" broadcast sent
                                                // quickly by the service is not missed.
                                                LoadingActivity.this.registerReceiver();
                                                LoadingActivity.this.startGCMRegistrationService();
                                            }
                                            else {
                                                response.body();
                                                // With no "eDesc" extra, LoginActivity reaches its
                                                // "UnAuthorized" branch and shows this text.
                                                LoadingActivity.this.goLoginActivity("UnAuthorized", "This account is not recognised as a valid Account to access further Information");
                                            }
                                        }
                                        catch (Exception e) {
                                            ApplicationClass.handleException(e);
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<MobileState> call, Throwable t) {
                                        if (t != null) {
                                            t.getMessage();
                                        }
                                        // A transport failure of the mobile-state call is reported
                                        // with the same message as a rejected account.
                                        goLoginActivity("UnAuthorized", "This account is not recognised as a valid Account to access further Information");
                                    }
                                });
                            }
                            else {
                                goLoginActivity("UnAuthorized", "This account is not recognised as a valid Driver Account");
                            }
                        }
                        else {
                            // The error body is parsed as JSON into LoginError and its description
                            // becomes the "eDesc" extra; a description containing "Invalid
                            // credentials" makes LoginActivity clear the stored preferences.
                            LoginError loginError = null;
                            try {
                                Gson gson = new Gson();
                                response.errorBody().contentType();
                                loginError = gson.fromJson(response.errorBody().string(), LoginError.class);
                                if (loginError != null) {
                                    goLoginActivity(loginError.getErrorDescription());
                                }
                                else {
                                    // A null parse result, or any exception inside the try, falls
                                    // back to the generic message chosen by
                                    // goLoginActivity(String).
                                    goLoginActivity(null);
                                }
                            }
                            catch (Exception e) {
                                goLoginActivity(null);
                                ApplicationClass.handleException(e);
                            }
                        }
                    }
                    catch (Exception e) {
                        ApplicationClass.handleException(e);
                    }
                }

                @Override
                public void onFailure(Call<LoginSuccess> call, Throwable t) {
                    try {
                        if (t instanceof HttpException) {
                            System.out.println(t.getStackTrace());
                        }
                        if (t != null) {
                            t.getMessage();
                        }
                        // The empty string selects the generic error text in
                        // goLoginActivity(String).
                        goLoginActivity("");
                    }
                    catch (Exception e) {
                        ApplicationClass.handleException(e);
                    }
                }
            });
        }
        catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    /**
     * Sends the description to LoginActivity under "eDesc" and replaces null or empty text with a
     * generic retry message; for example, goLoginActivity("") from a failed request shows that
     * message. finish removes this screen so Back does not return to the splash.
     */
    private void goLoginActivity(String eDisc) {
        try {
            if (eDisc != null && !eDisc.isEmpty()) {
                Intent _intent = new Intent(getApplicationContext(), LoginActivity.class);
                _intent.putExtra("eDesc", eDisc);
                startActivity(_intent);
                finish();
            }
            else {
                Intent _intent = new Intent(getApplicationContext(), LoginActivity.class);
                _intent.putExtra("eDesc", "There was an error while trying to log you in. You will have to enter your login details again.");
                startActivity(_intent);
                finish();
            }
        }
        catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    /**
     * Lets the caller choose the extra key; LoginActivity reads "eDesc" and "UnAuthorized"
     * separately, so the key picks which alert appears.
     */
    private void goLoginActivity(String extraKey, String message) {
        try {
            Intent _intent = new Intent(getApplicationContext(), LoginActivity.class);
            _intent.putExtra(extraKey, message);
            startActivity(_intent);
            finish();
        }
        catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    /**
     * Opens the home screen after a successful sign in
     * */
    public void goHomeActivity(MobileState responseForMapIntent) {
        // The flags clear the task so Home becomes its root, and the login and loading screens
        // cannot be reached with Back.
        try {
            Intent _intent = new Intent(getApplicationContext(), HomeActivity.class);
            _intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            Bundle b = new Bundle();
            b.putString("DriverStatus", responseForMapIntent.getDriver().getDriverStatus());
            // "activity" and "BookingOfferId" are copied unchanged from the intent LoginActivity
            // built, so whatever opened Login can target Home.
            b.putString("activity", getIntent().getStringExtra("activity"));
            b.putString("BookingOfferId", getIntent().getStringExtra("BookingOfferId"));
            _intent.putExtras(b);
            startActivity(_intent);
            finish();
        }
        catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    public void startGCMRegistrationService() {
        try {
            // Starts the push registration service; the receiver registered just before waits for
            // its "registrationComplete" broadcast.
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        }
        catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    /**
     * Returns true only when Play services report SUCCESS. A user-fixable problem shows the
     * platform dialog; any other code finishes the screen; both cases return false. If the check
     * itself throws, the method returns true and sign-in goes ahead.
     */
    private boolean checkPlayServices() {
        try {
            GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
            int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
            if (resultCode != ConnectionResult.SUCCESS) {
                if (apiAvailability.isUserResolvableError(resultCode)) {
                    apiAvailability.getErrorDialog(this, resultCode,
                            PLAY_SERVICES_RESOLUTION_REQUEST).show();
                }
                else {
                    finish();
                }
                return false;
            }
            return true;
        }
        catch (Exception e) {
            ApplicationClass.handleException(e);
        }
        return true;
    }

    private void registerReceiver() {
        try {
            if (!isReceiverRegistered) {
                // Local broadcasts stay inside this app process; the filter matches only the
                // "registrationComplete" action.
                LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                        new IntentFilter("registrationComplete"));
                isReceiverRegistered = true;
            }
        }
        catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    /**
     * The registration receiver stays registered while the screen is paused, so a registration
     * that completes in the background still opens Home; it is unregistered with the screen.
     */
    @Override
    protected void onDestroy() {
        // Unregistering is wrapped so an exception here still lets super.onDestroy and clearMemory
        // run.
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
            isReceiverRegistered = false;
        }
        catch (Exception e) {
            ApplicationClass.handleException(e);
        }
        super.onDestroy();
        clearMemory();
    }

    /**
     * Drops the receiver, the credentials and the static instance so none of them outlive the
     * destroyed activity.
     */
    private void clearMemory() {
        mRegistrationBroadcastReceiver = null;
        instance = null;
        user = null;
    }
}
