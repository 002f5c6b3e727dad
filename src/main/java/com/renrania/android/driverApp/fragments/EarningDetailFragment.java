/*
 * Loads and shows one earning detail record chosen by the filter id passed to newInstance.
 * onCreateView shows a progress wheel and posts a loading-start event carrying OData query
 * parameters built from that id. The loaded subscriber binds the first returned record to the
 * data-bound layout and keeps its id for the PDF button, while the error subscriber and onPause
 * only stop the wheel. The fragment registers with the bus in onCreate and the network handler in
 * onCreateView, and onDestroy unregisters both before clearMemory nulls every field.
 */
package com.renrania.android.driverApp.fragments;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.renrania.android.driverApp.ApplicationClass;
import com.renrania.android.driverApp.EventBus.GreenBusProvider;
import com.renrania.android.driverApp.R;
import com.renrania.android.driverApp.databinding.FragmentEarningDetailBinding;
import com.renrania.android.driverApp.events.EarningNetworkEvents;
import com.renrania.android.driverApp.models.EarningDetail;
import com.renrania.android.driverApp.network.networkhandlers.RetrofitEarningHandler;
import com.renrania.android.driverApp.utils.CommonUtils;
import com.renrania.android.driverApp.utils.SweetAlertUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

public class EarningDetailFragment extends Fragment implements View.OnClickListener {


    Button mPdfBtn;
    FragmentEarningDetailBinding fragmentEarningDetailBinding;
    RetrofitEarningHandler retrofitdriverPaymenthandler;
    KProgressHUD edProgressLayout;
    /**
     * Replaced by the loaded record's id; until a load succeeds this starting value is what the
     * PDF button passes on.
     */
    String mPDFId = "";
    String mFilterId;
    private TextView toolbar_title;
    private View view;

    /**
     * The id is stored under "filterId", the key onCreate reads back; if building fails, the
     * exception is reported and null is returned.
     */
    public static EarningDetailFragment newInstance(String filterId) {
        try {
            EarningDetailFragment earningDetailFragment = new EarningDetailFragment();
            Bundle args = new Bundle();
            args.putString("filterId", filterId);
            earningDetailFragment.setArguments(args);
            return earningDetailFragment;
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // Registering here, before onCreateView posts the start event, lets the subscribers
            // below receive the result.
            GreenBusProvider.register(this);
            if (getArguments() != null) {
                mFilterId = getArguments().getString("filterId");
            }
            // The handler is created once per fragment instance and released only in clearMemory.
            if (retrofitdriverPaymenthandler == null) {
                retrofitdriverPaymenthandler = new RetrofitEarningHandler();
            }
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        try {

            // The handler joins the bus before the start event is posted below, so it is listening
            // when that event arrives.
            retrofitdriverPaymenthandler.registerToBus();
            fragmentEarningDetailBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_earning_detail, container, false);

            view = fragmentEarningDetailBinding.getRoot();


            // The wheel stays up until a subscriber or onPause dismisses it.
            edProgressLayout = SweetAlertUtils.showProgressWheel(getActivity(), false);

            mPdfBtn = (Button) view.findViewById(R.id.downloadPDF);
            mPdfBtn.setOnClickListener(this);

            edProgressLayout.show();

            // The query map travels inside the event; the loaded and error subscribers below
            // handle the outcome.
            GreenBusProvider.post(new EarningNetworkEvents.OnEarningDetailLoadingStart(buildQueryParams()));
            return view;
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
        return null;
    }


    @Subscribe
    public void onEarningDetailLoaded(EarningNetworkEvents.OnEarningDetailLoaded response) {
        try {
            // Only the first element is used. An empty response leaves the layout hidden and
            // stops the wheel, as a failed load does.
            if (response.getResponse().isEmpty()) {
                edProgressLayout.dismiss();
                return;
            }
            EarningDetail earningDetail = response.getResponse().get(0);

            view.findViewById(R.id.earnings_root_layout).setVisibility(View.VISIBLE);

            fragmentEarningDetailBinding.setEarningDetail(earningDetail);

            // Kept so a later tap on the PDF button opens this record.
            mPDFId = response.getResponse().get(0).getId();
            edProgressLayout.dismiss();
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }


    @Subscribe
    public void onEarningDetailLoadingError(EarningNetworkEvents.OnEarningDetailLoadingError response) {
        try {
            edProgressLayout.dismiss();
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }


    private Map<String, String> buildQueryParams() {
        Map<String, String> params = new HashMap<>();

        try {
            // OData options: expand the related Bill and Invoice entities and filter by Id as a
            // GUID literal.
            params.put("$expand", "Bill,Invoice");
            // For a filter id of abc this gives Id eq guid'abc'; a null id is concatenated as the
            // text null.
            params.put("$filter", "Id eq guid'" + mFilterId + "'");
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }

        return params;
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.downloadPDF:
                    // The back-stack name lets Back return to this summary from the web view.
                    WebViewFragment webViewFragment = WebViewFragment.newInstance(mPDFId);
                    String backStateName = "WEBVIEWFRAG";
                    CommonUtils.showFragmentByAddingTOBS(webViewFragment, backStateName, getActivity());
                    break;
            }
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        try {
            super.onActivityCreated(savedInstanceState);
            FragmentActivity activity = getActivity();
            toolbar_title = (TextView) activity.findViewById(R.id.toolbar_title);
            toolbar_title.setText("Earnings Summary");

            Button btnChatToolbar = (Button) activity.findViewById(R.id.btn_chat_tb);
            Button btnDashBoardToolbar = (Button) activity.findViewById(R.id.btn_dashboard_tb);
            // Both toolbar buttons are hidden only when both are visible; if either is already
            // hidden, neither is changed.
            if (btnChatToolbar.getVisibility() == View.VISIBLE && btnDashBoardToolbar.getVisibility() == View.VISIBLE) {
                btnChatToolbar.setVisibility(View.GONE);
                btnDashBoardToolbar.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }


    @Override
    public void onStart() {
        try {
            super.onStart();
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @Override
    public void onStop() {
        try {

            super.onStop();
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the wheel when the screen leaves the foreground, even if no result has arrived.
        edProgressLayout.dismiss();
    }

    @Override
    public void onDestroy() {
        try {
            // Both bus registrations are removed before clearMemory nulls the handler and the
            // views, so no event handler runs against the cleared fields.
            GreenBusProvider.unregister(this);
            if (retrofitdriverPaymenthandler != null) {
                retrofitdriverPaymenthandler.unregisterFromBus();
            }
            clearMemory();
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
        super.onDestroy();
    }

    private void clearMemory() {
        mPDFId = null;
        mFilterId = null;
        mPdfBtn = null;
        toolbar_title = null;
        retrofitdriverPaymenthandler = null;
        fragmentEarningDetailBinding = null;
        view = null;
        edProgressLayout = null;
    }
}
