/*
 * Shows an earnings PDF for a given id inside a WebView. newInstance stores the id under PDF_ID;
 * onCreate reads it into a static field and appends it to a fixed, already percent-encoded export
 * address, and onViewCreated loads that address through an embedded document viewer. A progress
 * wheel is shown from view creation and toggled by the page start and finish callbacks, while an
 * SSL error cancels the load and shows its reason. onDestroy hides the dialog, clears the fields,
 * the static id among them, and requests garbage collection.
 */
package com.renrania.android.driverApp.fragments;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.renrania.android.driverApp.ApplicationClass;
import com.renrania.android.driverApp.R;
import com.renrania.android.driverApp.libs.AwesomeDialog.AwesomeSuccessDialog;
import com.renrania.android.driverApp.libs.interfaces.Closure;
import com.renrania.android.driverApp.utils.SweetAlertUtils;

import timber.log.Timber;

public class WebViewFragment extends Fragment {

    private static final String TAG= "WebViewFragment";

    /**
     * Static, so every instance shares it and each onCreate overwrites it; clearMemory sets it to
     * null.
     */
    private static String idForUrl = "";

    /**
     * Stays null when the fragment was created without arguments.
     */
    private String mUrl = null;
    private TextView toolbar_title;
    AwesomeSuccessDialog dialog;

    KProgressHUD progressLayout;



    public static WebViewFragment newInstance(String id) {

        WebViewFragment fragment = new WebViewFragment();
        try {
            Bundle args = new Bundle();
            args.putString("PDF_ID", id);

            fragment.setArguments(args);
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
        return fragment;
    }

    //region LIFECYCLE METHODS
    @Override
    public void onCreate(Bundle savedInstanceState) {

        try {
            super.onCreate(savedInstanceState);
            if (getArguments() != null){
                idForUrl = getArguments().getString("PDF_ID");
                // The id is appended unencoded as the last query value of the fixed address.
                mUrl = "http%3A%2F%2Fpdf.export.example%2F%3Furl%3Dhttp%253a%252f%252fapi.payments.example%252fExports%252fDriverPayment%252ftemplate.html%2523%253fpaymentId%3D" + idForUrl;
                Timber.d(idForUrl);
            }
        } catch (Exception e) {
            ApplicationClass.handleException(e);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            progressLayout = SweetAlertUtils.showProgressWheel(getActivity(),false);
            // Shown before loading begins, so the wheel covers the time until onPageFinished
            // dismisses it.
            progressLayout.show();
            //inflate root view
            return inflater.inflate(R.layout.fragment_web_view, container, false);
        } catch (Exception e) {
            ApplicationClass.handleException(e);
            return null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        try {
            super.onViewCreated(view, savedInstanceState);

            //find the webview
            WebView webView = (WebView) view.findViewById(R.id.web_view);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient() {
                // The page may start or finish after the fragment is destroyed, with no wheel left.
                public void onPageStarted(WebView view,  String url, Bitmap favicon) {
                    if (progressLayout != null) {
                        progressLayout.show();
                    }
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    if (progressLayout != null) {
                        progressLayout.dismiss();
                    }
                }

                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl){
                    // Only defers to the default behaviour; nothing is shown to the user here.
                    super.onReceivedError(view,errorCode,description,failingUrl);

                }

                @Override
                public void onReceivedSslError(WebView view, final SslErrorHandler handler, final SslError error) {
                    String message = "SSL ERROR";
                    // Each listed primary error gets its own message; any other code keeps the
                    // generic SSL ERROR text.
                    switch (error.getPrimaryError()){
                        case SslError.SSL_NOTYETVALID:
                            message = "SSL ERROR:NOT YET VALID";

                            break;
                        case SslError.SSL_EXPIRED:
                            message = "SSL ERROR: Expired";
                            break;
                        case SslError.SSL_IDMISMATCH:
                            message = "SSL ERROR: ID Mismatch";
                            break;
                        case SslError.SSL_UNTRUSTED:
                            message = "SSL ERROR:UnTrusted";
                            break;
                        case SslError.SSL_DATE_INVALID:
                            message = "SSL ERROR: Invalid Date";
                            break;
                        case SslError.SSL_INVALID:
                            message = "SSL ERROR:Invalid";
                            break;
                    }
                    // Cancelling stops this load instead of proceeding past the error; the alert
                    // then shows the reason.
                    handler.cancel();
                    SweetAlertUtils.showAlert(getActivity(), "Unable to load", message, "Close", SweetAlertUtils.LightSwitch.WARN, new Closure() {
                        @Override
                        public void exec() {

                        }
                    });
                }
            });
            //load url in webview
            webView.loadUrl("https://docs.google.com/gview?embedded=true&url=" + mUrl);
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
            toolbar_title = (TextView) activity.findViewById(R.id.toolbar_title);
            toolbar_title.setText("Earnings PDF");

            //hide floating action buttons
            Button chat = (Button) activity.findViewById(R.id.btn_chat_tb);
            Button dashboard = (Button) activity.findViewById(R.id.btn_dashboard_tb);
            // Both buttons are hidden only when both are visible; if either is already hidden,
            // neither is changed.
            if(chat.getVisibility() == View.VISIBLE && dashboard.getVisibility() == View.VISIBLE) {
                chat.setVisibility(View.GONE);
                dashboard.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dialog != null)
        {
            dialog.hide();
            dialog = null;
        }
        clearMemory();
        // Only requests a collection after the fields are cleared; the runtime may ignore the
        // request.
        Runtime.getRuntime().gc();
    }

    private void clearMemory(){
        // Also clears the static id, which is shared with any other instance.
        idForUrl = null;
        mUrl = null;
        toolbar_title = null;
        // Dismissed before the reference is dropped so no wheel stays on screen after the fragment
        // is destroyed.
        if (progressLayout != null) {
            progressLayout.dismiss();
        }
        progressLayout = null;
        dialog = null;
    }
    //endregion
}
