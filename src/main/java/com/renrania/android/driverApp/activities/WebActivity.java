/*
 * Shows a web page inside the app with a close action in the toolbar. open starts it with a
 * UrlType extra. onCreate sets the layout, clears the action bar's title and home button, then
 * configures the WebView and picks the page from that extra. A progress wheel is shown when each
 * page starts loading and dismissed when it finishes, and a certificate error cancels the load and
 * reports which check failed.
 */
package com.renrania.android.driverApp.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.renrania.android.driverApp.ApplicationClass;
import com.renrania.android.driverApp.R;
import com.renrania.android.driverApp.libs.interfaces.Closure;
import com.renrania.android.driverApp.utils.SweetAlertUtils;

public class WebActivity extends AppCompatActivity {

    private WebView mWebView;
    private Menu mMenu;

    /**
     * A failure to start the activity goes to the app's exception handler instead of being thrown
     * to the caller.
     */
    public static void open(Context context, String urlType) {
        try {
            Intent i = new Intent(context, WebActivity.class);
            i.putExtra("UrlType", urlType);
            context.startActivity(i);
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        setupActionbar();
        setUpWebView();
    }

    public void setUpWebView() {
        // One wheel is reused for every page load the WebView makes, including redirects and
        // links.
        final KProgressHUD progressLayout = SweetAlertUtils.showProgressWheel(this, false);
        mWebView = findViewById(R.id.web_view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Cached content is served when present, even if expired, and the network is used only
        // otherwise.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressLayout.show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressLayout.dismiss();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                String message = "SSL ERROR";
                // Only the primary error is reported; a code not listed keeps the generic message.
                switch (error.getPrimaryError()) {
                    case SslError.SSL_UNTRUSTED:
                        message = "SSL ERROR:UnTrusted";
                        break;
                    case SslError.SSL_EXPIRED:
                        message = "SSL ERROR: Expired";
                        break;
                    case SslError.SSL_IDMISMATCH:
                        message = "SSL ERROR: ID Mismatch";
                        break;
                    case SslError.SSL_NOTYETVALID:
                        message = "SSL ERROR:NOT YET VALID";
                        break;
                    case SslError.SSL_DATE_INVALID:
                        message = "SSL ERROR: Invalid Date";
                        break;
                    case SslError.SSL_INVALID:
                        message = "SSL ERROR:Invalid";
                        break;
                }

                // A page whose server fails the certificate check is not loaded; the error is shown.
                handler.cancel();
                SweetAlertUtils.showAlert(WebActivity.this, "Page Not Loaded", message, "OK", SweetAlertUtils.LightSwitch.WARN, new Closure() {
                    @Override
                    public void exec() {
                    }
                });

            }
        });
        try {

            // With no extras nothing is loaded and the page stays blank.
            if (getIntent().getExtras() != null)
            {
                String urlType = getIntent().getExtras().getString("UrlType");
                // Matching ignores case; register and any unknown type load the portal page,
                // rentals loads the cars page. If other extras are present but UrlType is missing,
                // this line throws and the catch closes the activity.
                if (urlType.equalsIgnoreCase("register"))
                {
                    mWebView.loadUrl("https://driver-portal.example/");
                }
                else if (urlType.equalsIgnoreCase("rentals"))
                {
                    mWebView.loadUrl("https://www.driver-portal.example/cars.php");
                } else {
                    mWebView.loadUrl("https://driver-portal.example/");
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            finish();
        }
    }

    private void setupActionbar() {
        // Null when the theme provides no action bar, in which case nothing is changed.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setTitle("");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            getMenuInflater().inflate(R.menu.web_actions_menu, menu);
            mMenu = menu;
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
        // Returns true even if inflation failed, so the menu is still shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            final int id = item.getItemId();
            // Only the close item does anything; every item is reported as handled because true is
            // returned.
            if (id == R.id.action_close) {
                super.onBackPressed();
                finish();
            }
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
        return true;
    }
}
