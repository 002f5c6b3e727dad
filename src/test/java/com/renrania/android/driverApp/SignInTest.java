/*
 * Robolectric tests of start-up and sign-in, run through the AppHost rule: the login form and its
 * checks, the remember-me preference, full sign-in to HomeActivity with push-device registration,
 * sign-in interrupted or refused during that registration, rejected credentials, automatic sign-in
 * from saved preferences, the web links with a certificate error, and the global error handler.
 * Dialog contents are asserted through AppHost.dialogText as a title and a message joined by a
 * newline.
 */
package com.renrania.android.driverApp;

import android.app.Activity;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.renrania.android.driverApp.activities.HomeActivity;
import com.renrania.android.driverApp.activities.LoadingActivity;
import com.renrania.android.driverApp.activities.LoginActivity;
import com.renrania.android.driverApp.activities.WebActivity;
import com.renrania.android.driverApp.utils.ReleaseTree;
import com.renrania.android.driverApp.utils.SharedPrefUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import timber.log.Timber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start, the login form, sign-in, remembered sign-in, login links, errors. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    static final String USER = AppHost.DRIVER;
    static final String PASSWORD = AppHost.DRIVER_PASSWORD;

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void appStartShowsTheLoginForm() {
        Activity login = host.launch();
        assertTrue(login instanceof LoginActivity);
        assertNotNull(login.findViewById(R.id.username_field));
        assertNotNull(login.findViewById(R.id.remember_password));
        // After launch, a ReleaseTree is planted in Timber and the application has created its
        // floatingView.
        assertTrue(Timber.forest().stream().anyMatch(t -> t instanceof ReleaseTree));
        assertNotNull(ApplicationClass.getInstance().floatingView);
    }

    @Test
    public void loginFormChecksItsFields() {
        LoginActivity login = (LoginActivity) host.launch();
        // An empty form gives the missing-fields message; with only a username filled in, the
        // message changes to the password one.
        login.findViewById(R.id.signin).performClick();
        assertEquals("Signin Error\nPlease enter your Username & Password", AppHost.dialogText());

        ((EditText) login.findViewById(R.id.username_field)).setText(USER);
        // Runs the queued main-looper tasks, so any work posted by the text change is done before
        // the next click.
        shadowOf(Looper.getMainLooper()).idle();
        login.findViewById(R.id.signin).performClick();
        assertEquals("Signin Error\nPlease Enter a Valid Password", AppHost.dialogText());
        // No activity was started, so a failed check stops the sign-in.
        assertNull(shadowOf(host.app).peekNextStartedActivity());
    }

    @Test
    public void rememberMeSetsThePref() {
        LoginActivity login = (LoginActivity) host.launch();
        ((CheckBox) login.findViewById(R.id.remember_password)).setChecked(true);
        // Each toggle writes the "remember" pref at once, as the string "true" or "false".
        assertEquals("true", SharedPrefUtils.getStringPref(login, "remember"));
        ((CheckBox) login.findViewById(R.id.remember_password)).setChecked(false);
        assertEquals("false", SharedPrefUtils.getStringPref(login, "remember"));
    }

    @Test
    public void signInReachesHomeAndRegistersThePushDevice() {
        assertTrue(host.signIn(USER, PASSWORD) instanceof HomeActivity);
        assertEquals(AppHost.DRIVER_ID, ApplicationClass.mobileState.driver.id);
        JsonObject device = host.backend.state().find("Devices", "DriverId", AppHost.DRIVER_ID);
        // The stored device token must equal FirebaseInstanceId's current token, showing that
        // registration sent this device's token.
        assertEquals(com.google.firebase.iid.FirebaseInstanceId.getInstance().getToken(), device.get("Token").getAsString());
        assertEquals(USER, SharedPrefUtils.getStringPref(host.app, "username"));
    }

    /** Signs in from the login form until the device registration is about to start. */
    private void signInUntilDeviceRegistration() {
        LoginActivity login = (LoginActivity) host.launch();
        host.pump();
        ((EditText) login.findViewById(R.id.username_field)).setText(USER);
        ((EditText) login.findViewById(R.id.password_field)).setText(PASSWORD);
        login.findViewById(R.id.signin).performClick();
        host.openStarted();
        host.current(LoadingActivity.class);
        // Idles the main looper for up to 10000 ms until a service start is requested, which marks
        // the start of registration. Reaching the deadline ends the loop without failing.
        long end = System.currentTimeMillis() + 10000;
        while (shadowOf(host.app).peekNextStartedService() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void signInGoesOnWhenTheAppIsLeftDuringDeviceRegistration() {
        signInUntilDeviceRegistration();
        // The driver presses Home while the device registers; it completes in the background.
        host.toBackground();
        host.pumpUntil("home", () -> host.current() instanceof HomeActivity);
    }

    @Test
    public void aRefusedDeviceRegistrationReturnsToLogin() {
        signInUntilDeviceRegistration();
        // Setting the token to "expired" before registration runs makes the test expect a refusal,
        // a return to login with the failure dialog, and an empty Devices table.
        ApplicationClass.Token = "expired";
        host.pumpUntil("the login screen", () -> host.current() instanceof LoginActivity);
        assertEquals("Signin Error\nDevice notification registration failed. Please try again.", AppHost.dialogText());
        assertEquals(0, host.backend.state().table("Devices").size());
    }

    @Test
    public void rejectedSignInsComeBackToLoginWithTheReason() {
        assertTrue(host.signIn(USER, "wrong") instanceof LoginActivity);
        assertEquals("Signin Error\nThe user name or password is incorrect.", AppHost.dialogText());

        // Adding the password to the user's PreviousPasswords makes it an old one. The username
        // pref is set first, so the test can check that the "Oops" outcome clears it.
        host.backend.state().find("Users", "UserName", USER).getAsJsonArray("PreviousPasswords").add("Carter#2023");
        SharedPrefUtils.setStringPref(host.app, "username", USER);
        host.signInAgain(USER, "Carter#2023");
        assertTrue(AppHost.dialogText().startsWith("Oops\n"));
        assertNull(SharedPrefUtils.getStringPref(host.app, "username"));

        // An account that signs in but is not a driver is sent back with the UnAuthorized dialog.
        host.signInAgain("office.admin@drivers.example", "Office#2024");
        assertEquals("UnAuthorized\nThis account is not recognised as a valid Driver Account", AppHost.dialogText());
    }

    @Test
    public void rememberedDriverIsSignedInAgain() {
        // With remember "true", signout "0" and saved credentials, launching reaches home without
        // the form. Signout "1" keeps the login form, with the username filled in.
        android.content.SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(host.app);
        prefs.edit().putString("remember", "true").putString("signout", "0")
                .putString("username", USER).putString("password", PASSWORD).commit();
        host.launch();
        host.pumpUntil("home", () -> host.current() instanceof HomeActivity);

        prefs.edit().putString("signout", "1").commit();
        LoginActivity login = (LoginActivity) host.launch();
        host.pump();
        // Checks identity, so no other activity replaced the login screen after the pump.
        assertTrue(host.current() == login);
        assertEquals(USER, ((EditText) login.findViewById(R.id.username_field)).getText().toString());
    }

    @Test
    public void loginLinksOpenTheirWebPages() {
        LoginActivity login = (LoginActivity) host.launch();
        login.findViewById(R.id.register_as_a_driver).performClick();
        host.pump();
        assertEquals("https://driver-portal.example/",
                shadowOf((android.webkit.WebView) host.current(WebActivity.class).findViewById(R.id.web_view)).getLastLoadedUrl());

        host.launch().findViewById(R.id.available_rentals).performClick();
        host.pump();
        assertEquals("https://www.driver-portal.example/cars.php",
                shadowOf((android.webkit.WebView) host.current(WebActivity.class).findViewById(R.id.web_view)).getLastLoadedUrl());

        // A server failing the certificate check: each load is cancelled and the error shown.
        WebView web = host.current(WebActivity.class).findViewById(R.id.web_view);
        List<String> answers = new ArrayList<>();
        // Two certificate errors are delivered to the page's WebViewClient. The recording handler
        // shows that each one is cancelled and never allowed to proceed, and the dialog then shows
        // the error.
        for (int i = 0; i < 2; i++) {
            shadowOf(web).getWebViewClient().onReceivedSslError(web, new SslErrorHandler() {
                @Override
                public void proceed() {
                    answers.add("proceed");
                }

                @Override
                public void cancel() {
                    answers.add("cancel");
                }
            }, new SslError(SslError.SSL_UNTRUSTED, new SslCertificate("CN=driver-portal.example", "CN=Unknown", new Date(), new Date()), web.getUrl()));
        }
        assertEquals(List.of("cancel", "cancel"), answers);
        assertEquals("Page Not Loaded\nSSL ERROR:UnTrusted", AppHost.dialogText());
    }

    @Test
    public void handledErrorsShowTheSupportToast() throws Exception {
        // handleException is called off the main thread. Joining the thread and then idling the
        // main looper lets any toast it posts to the main thread appear before it is read.
        Thread worker = new Thread(() -> ApplicationClass.handleException(new IllegalStateException("boom")));
        worker.start();
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("An Error Occured.Please restart the app or contact support desk", ShadowToast.getTextOfLatestToast());
        // The exception itself goes to crash reporting.
        assertTrue(ShadowLog.getLogsForTag("Crashlytics").stream().anyMatch(log -> log.throwable != null && "boom".equals(log.throwable.getMessage())));
    }
}
