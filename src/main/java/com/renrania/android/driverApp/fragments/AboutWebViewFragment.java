/*
 * Shows a fixed web page in a `WebView` inside a fragment. A progress wheel is shown while each
 * page loads and dismissed when it finishes. Any SSL error cancels the load and shows an alert
 * naming the error kind. Once the host activity exists, the toolbar title is set and two toolbar
 * buttons are hidden. `onDestroy` releases the held references.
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
import android.webkit.WebSettings;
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

// Fragment will open up web page in web view
public class AboutWebViewFragment extends Fragment {

    private static final String TAG="AboutWebViewFragment";
    private TextView toolbar_title;
    /**
     * Hidden and cleared in `onDestroy` if it is set.
     */
    AwesomeSuccessDialog dialog;

    /**
     * Takes no arguments, so every instance shows the same page.
     */
    public static AboutWebViewFragment newInstance() {
        AboutWebViewFragment fragment = new AboutWebViewFragment();
        return fragment;
    }

    public AboutWebViewFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // If inflating fails, the error goes to `ApplicationClass.handleException` and null is
            // returned. With no view, the framework does not call `onViewCreated`.
            return inflater.inflate(R.layout.fragment_about_web_view, container, false);
        }catch (Exception e){
            ApplicationClass.handleException(e);

            return null;
        }
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        try{
            // One progress wheel per view, shared by the page callbacks below through the final
            // local.
            final KProgressHUD progressLayout=SweetAlertUtils.showProgressWheel(getActivity(),false);
            WebView webview = (WebView)view.findViewById(R.id.aboutWeb_view);
            webview.getSettings().setJavaScriptEnabled(true);
            // `LOAD_CACHE_ELSE_NETWORK` uses a cached copy whenever one exists, even a stale one,
            // and goes to the network only when none is cached.
            webview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

            webview.setWebViewClient(new WebViewClient() {
                // The wheel is shown on every page start, including redirects, and dismissed on
                // each finish.
                public void onPageStarted(WebView view,String url,Bitmap favicon){progressLayout.show();}
                public void onPageFinished(WebView view,String url){progressLayout.dismiss();}
                // This only defers to the default handling. It changes no UI, so the wheel is
                // dismissed only when `onPageFinished` arrives.
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                }
                public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error){
                    String message="SSL ERROR";
                    // Maps the primary error to a message. Any code not listed keeps the plain
                    // "SSL ERROR" text. `SSL_INVALID` is the last case, so it needs no break.
                    switch(error.getPrimaryError()){
                        case SslError.SSL_UNTRUSTED:
                            message="SSL ERROR:UnTrusted";
                            break;
                        case SslError.SSL_EXPIRED:
                            message="SSL ERROR: Expired";
                            break;
                        case SslError.SSL_IDMISMATCH:
                            message="SSL ERROR: ID Mismatch";
                            break;
                        case SslError.SSL_NOTYETVALID:
                            message="SSL ERROR:NOT YET VALID";
                            break;
                        case SslError.SSL_DATE_INVALID:
                            message="SSL ERROR: Invalid Date";
                            break;
                        case SslError.SSL_INVALID:
                            message="SSL ERROR:Invalid";

                    }
                    // `cancel()` stops the load instead of going on with the failed certificate.
                    // The wheel is dismissed here so it does not stay up behind the alert.
                    handler.cancel();
                    progressLayout.dismiss();
                    // The closure does nothing, so Confirm only closes the alert.
                    SweetAlertUtils.showAlert(getActivity(), "Connection Error", message, "Confirm", SweetAlertUtils.LightSwitch.FAIL, new Closure() {
                        @Override
                        public void exec() {

                        }
                    });

                }
            });
            // Loaded once each time the view is created.
            webview.loadUrl("https://www.company.example/drivers/about");
        }catch (Exception e){
            ApplicationClass.handleException(e);

        }

    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        try {
            super.onActivityCreated(savedInstanceState);
            FragmentActivity activity =getActivity();
            // The toolbar belongs to the host activity's layout, so it is looked up through the
            // activity. If a view is missing, the resulting exception is caught below.
            toolbar_title = (TextView)activity.findViewById(R.id.toolbar_title);
            toolbar_title.setText("About");
            Button btn_chat_tb = (Button)activity.findViewById(R.id.btn_chat_tb);
            Button btn_dashboard_tb =(Button) activity.findViewById(R.id.btn_dashboard_tb);
            // Both buttons are hidden only when both are visible. If just one is visible, neither
            // is changed.
            if(btn_chat_tb.getVisibility()==View.VISIBLE && btn_dashboard_tb.getVisibility()==View.VISIBLE){
                btn_chat_tb.setVisibility(View.GONE);
                btn_dashboard_tb.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        if(dialog!=null){
            dialog.hide();
            dialog=null;
        }
        clearMemory();
        // Asks the runtime for a garbage collection after the references are dropped.
        Runtime.getRuntime().gc();
    }

    private void clearMemory() {
        toolbar_title=null;
    }
}
