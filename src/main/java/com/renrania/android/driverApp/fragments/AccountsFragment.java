/*
 * Shows the driver's earnings for one month at a time, with a horizontal month strip and buttons
 * for the current and previous year. Each selection builds an OData-style query map with
 * `buildQueryParams` and posts it as `EarningNetworkEvents.OnLoadingStart` on the GreenBus.
 * Results come back as `OnLoaded` or `OnLoadingError`, which the `@Subscribe` methods handle.
 * `onCreate` registers the fragment and works out the date ranges. `onCreateView` registers the
 * earning handler and posts the first request. `onDestroy` unregisters both before nulling fields.
 * Every step catches its exceptions and passes them to `ApplicationClass.handleException`.
 */
package com.renrania.android.driverApp.fragments;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.renrania.android.driverApp.ApplicationClass;
import com.renrania.android.driverApp.EventBus.GreenBusProvider;
import com.renrania.android.driverApp.R;
import com.renrania.android.driverApp.adapters.AccountRecyclerAdapter;
import com.renrania.android.driverApp.adapters.MonthsRecyclerAdapter;
import com.renrania.android.driverApp.events.EarningNetworkEvents;
import com.renrania.android.driverApp.libs.interfaces.Closure;
import com.renrania.android.driverApp.models.DriverPayment;
import com.renrania.android.driverApp.models.EarningMonthModel;
import com.renrania.android.driverApp.network.networkhandlers.RetrofitEarningHandler;
import com.renrania.android.driverApp.utils.CommonUtils;
import com.renrania.android.driverApp.utils.DateUtils;
import com.renrania.android.driverApp.utils.RecyclerComponents.HistoryRecyclerTouchListners;
import com.renrania.android.driverApp.utils.RecyclerComponents.MonthRecyclerTouchListners;
import com.renrania.android.driverApp.utils.SweetAlertUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.threeten.bp.LocalDate;

public class AccountsFragment extends Fragment implements View.OnClickListener {

    Button previousYear;
    Button currentYear;
    RecyclerView monthRecyclerview;
    RecyclerView accountsRecycelrView;
    LinearLayoutManager monthsLayoutManager;
    RetrofitEarningHandler retrofitdriverPaymenthandler;
    LinearLayout emptyViewLinearLayout;
    ArrayList<EarningMonthModel> monthsList;
    MonthsRecyclerAdapter monthsRecyclerAdapter;
    ArrayList<DriverPayment> driverPaymentsList;
    AccountRecyclerAdapter accountRecyclerAdapter;
    /**
     * Index 0 labels the current-year button and index 1 the previous-year button.
     */
    Integer years[];
    /**
     * The first pair of strings holds the current-month request range. The `prev` pair holds
     * December of the previous year. Both use UTC timestamps.
     */
    String intialRequestFrom;
    String intialRequestTo;
    String prevIntialRequestFrom;
    String prevInitialRequestTo;
    private View view;
    KProgressHUD acProgressLayout;
    /**
     * Set only when `ApplicationClass.mobileState` is present (see `checkMobileState`).
     */
    private String driverId;

    public static AccountsFragment newInstance() {
        AccountsFragment fragment = new AccountsFragment();
        return fragment;
    }

    public AccountsFragment() {
        //required empty constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // Only created when this instance has no handler yet.
            if (retrofitdriverPaymenthandler == null)
                retrofitdriverPaymenthandler = new RetrofitEarningHandler();
            // Lets the `@Subscribe` methods below receive load results. It is paired with the
            // unregister call in `onDestroy`.
            GreenBusProvider.register(this);

            years = DateUtils.getYearForAccounts();
            driverPaymentsList = new ArrayList<>();
            // ISO `LocalDate` text is "yyyy-MM-dd", so the first 8 characters give "yyyy-MM-" and
            // the first 5 give "yyyy-". Both rely on a four-digit year.
            String currentMonthPrefix = LocalDate.now().toString().substring(0, 8);
            String previousYearPrefix = LocalDate.now().minusYears(1).toString().substring(0, 5);
            // December always has 31 days, so this yields "31". The previous-year range therefore
            // runs from Dec 01 00:00:00 to Dec 31 23:59:59 of year N-1.
            String decemberLastDay = String.valueOf(LocalDate.parse(previousYearPrefix + "12-01").getMonth().minLength());
            prevIntialRequestFrom = previousYearPrefix + "12-01T00:00:00.000Z";
            prevInitialRequestTo = previousYearPrefix + "12-" + decemberLastDay + "T23:59:59.000Z";
            // For a 31-day month this is "31". For February in a leap year it is "29".
            String tempCurrentMonthTo = String.valueOf(LocalDate.now().lengthOfMonth());
            // This range covers the current month, from day 01 to its
            // last day. For a 30-day month the end is "yyyy-MM-30T23:59:59.000Z".
            intialRequestFrom = currentMonthPrefix + "01" + "T00:00:00.000Z";
            intialRequestTo = LocalDate.now().toString().substring(0, 8) + tempCurrentMonthTo + "T23:59:59.000Z";
        }catch (Exception e){
            ApplicationClass.handleException(e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            checkMobileState();
            // Builds the month list for the current year. The previous-year button swaps it out
            // later.
            monthsList = DateUtils.getMonthForEarnings(String.valueOf(LocalDate.now().getYear()));
            view = inflater.inflate(R.layout.fragment_accounts, container, false);
            // Registered each time the view is built. It is unregistered only in `onDestroy`.
            retrofitdriverPaymenthandler.registerToBus();
            emptyViewLinearLayout = (LinearLayout) view.findViewById(R.id.emptylinearLayout);

            acProgressLayout = SweetAlertUtils.showProgressWheel(getActivity(), false);
            // Dismissed by either result handler, or by `onPause` if the screen is left first.
            acProgressLayout.show();
            // Posted before the lists are set up. It requests the current month, which matches
            // `selectedItem = 0` set in `setupMonthsRecyclerView`.
            GreenBusProvider.post(new EarningNetworkEvents.OnLoadingStart(buildQueryParams(intialRequestFrom, intialRequestTo)));
            setupYears(view);
            setupAccountsRecyclerView(view);
            setupMonthsRecyclerView(view);
            return view;
        } catch (Exception e) {
            ApplicationClass.handleException(e);
            return null;
        }

    }

    private void checkMobileState() {
        // The alert does not block, so `onCreateView` carries on with `driverId` still unset while
        // it is showing.
        if (ApplicationClass.mobileState == null) {
            SweetAlertUtils.showAlert(getActivity(), "Session Expired", "Please press confirm to login again", "Confirm", SweetAlertUtils.LightSwitch.FAIL, new Closure() {
                @Override
                public void exec() {
                    // On Confirm, the app's own launch intent is started with `CLEAR_TOP`, then
                    // `System.exit(1)` ends the process so the app starts fresh.
                    Intent in = getActivity().getBaseContext().getPackageManager().getLaunchIntentForPackage(getActivity().getBaseContext().getPackageName());
                    in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(in);
                    System.exit(1);

                }
            });
        } else {
            driverId = ApplicationClass.mobileState.driver.id;
        }
    }


    /**
     * Labels both year buttons from `years` and routes their taps to `onClick`.
     */
    public void setupYears(View view) {
        try {
            previousYear = (Button) view.findViewById(R.id.previousYearAccounts);
            currentYear = (Button) view.findViewById(R.id.currentYearAccounts);
            currentYear.setText(String.valueOf(years[0]));
            previousYear.setText(String.valueOf(years[1]));
            previousYear.setOnClickListener(this);
            currentYear.setOnClickListener(this);
        }catch (Exception e){
            ApplicationClass.handleException(e);
        }
    }

    private void setupMonthsRecyclerView(View view) {
        try {
            monthRecyclerview = (RecyclerView) view.findViewById(R.id.monthsRecyclerViewAccounts);
            monthRecyclerview.setHasFixedSize(true);
            monthsLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            monthRecyclerview.setLayoutManager(monthsLayoutManager);
            monthsRecyclerAdapter = new MonthsRecyclerAdapter(monthsList, getActivity());
            monthRecyclerview.setAdapter(monthsRecyclerAdapter);
            // Marks item 0 as highlighted, matching the first request.
            monthsRecyclerAdapter.selectedItem = 0;
            monthRecyclerview.addOnItemTouchListener(new MonthRecyclerTouchListners(getActivity(), monthRecyclerview, new MonthRecyclerTouchListners.MonthClickListner() {
                @Override
                public void onClick(View view, int position) {
                    // A tap moves the highlight and requests that month's range. It then calls
                    // `notifyDataSetChanged` so the adapter redraws the new highlight.
                    monthsRecyclerAdapter.selectedItem = position;
                    monthRecyclerview.scrollToPosition(position);
                    // Reads the current `monthsList` field. `onClick` replaces that field on a
                    // year switch, so taps always map to the year on screen.
                    Map<String, String> queryParams = buildQueryParams(monthsList.get(position).getMonthForRequestFrom(), monthsList.get(position).getMonthForRequestTo());
                    acProgressLayout.show();
                    GreenBusProvider.post(new EarningNetworkEvents.OnLoadingStart(queryParams));
                    monthsRecyclerAdapter.notifyDataSetChanged();
                }

                @Override
                public void onLongClick(View view, int position) {

                }
            }));
            // The months run latest first, so the current month is item 0.
            monthRecyclerview.scrollToPosition(0);
        }catch (Exception e){
            ApplicationClass.handleException(e);
        }
    }

    private void setupAccountsRecyclerView(View view) {
        try {
            accountsRecycelrView = (RecyclerView) view.findViewById(R.id.accountsRecyclerView);
            accountsRecycelrView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            // Starts over an empty list. Each load result replaces this adapter.
            accountRecyclerAdapter = new AccountRecyclerAdapter(driverPaymentsList, getActivity());
            accountsRecycelrView.setAdapter(accountRecyclerAdapter);
            accountsRecycelrView.setItemAnimator(new DefaultItemAnimator());
            accountsRecycelrView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
            accountsRecycelrView.addOnItemTouchListener(new HistoryRecyclerTouchListners(getActivity(), accountsRecycelrView, new HistoryRecyclerTouchListners.ClickListener() {
                @Override
                public void onClick(View view, int position) {
                    // Reads the `driverPaymentsList` field. That field is replaced on every load,
                    // so the position matches the list on screen. The payment id opens a detail
                    // fragment that is added to the back stack.
                    DriverPayment pay = driverPaymentsList.get(position);
                    String id = pay.getId();
                    Fragment detailAccountFragment = EarningDetailFragment.newInstance(id);
                    CommonUtils.showFragmentByAddingTOBS(detailAccountFragment, "earningDetailFrag", getActivity());

                }

                @Override
                public void onLongClick(View view, int position) {

                }
            }));
        }catch (Exception e){
            ApplicationClass.handleException(e);
        }
    }

    @Subscribe
    public void onDriverPaymentLoaded(EarningNetworkEvents.OnLoaded r) {
        try {
            driverPaymentsList = r.getResponse();

            if (driverPaymentsList.isEmpty()) {
                emptyViewLinearLayout.setVisibility(View.VISIBLE);
                ((TextView) getActivity().findViewById(R.id.emptyViewText)).setText("No Earnings found for the selected period.");
                accountsRecycelrView.setVisibility(View.GONE);
            } else {
                accountsRecycelrView.setVisibility(View.VISIBLE);
                emptyViewLinearLayout.setVisibility(View.GONE);
            }

            accountRecyclerAdapter = new AccountRecyclerAdapter(driverPaymentsList, getActivity());
            accountsRecycelrView.swapAdapter(accountRecyclerAdapter, true);
            acProgressLayout.dismiss();
        }catch (Exception e){
            ApplicationClass.handleException(e);
        }
    }

    @Subscribe
    public void onDriverPaymentsError(EarningNetworkEvents.OnLoadingError e) {
        try {
            //network call failed,showing error
            ((TextView) getActivity().findViewById(R.id.emptyViewText)).setText("Something went wrong.Please check your internet connection and try again");
            ((TextView) getActivity().findViewById(R.id.emptyViewText)).setVisibility(View.VISIBLE);
            acProgressLayout.dismiss();
        }catch (Exception ex){
            ApplicationClass.handleException(ex);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        try {
            super.onActivityCreated(savedInstanceState);
            FragmentActivity activity = getActivity();

            TextView toolbar_title = (TextView) activity.findViewById(R.id.toolbar_title);
            toolbar_title.setText("Earnings");

            View chat_layout = activity.findViewById(R.id.chat_layout);
            Button btn_dashboard_tb = (Button) activity.findViewById(R.id.btn_dashboard_tb);
            Button btn_chat = (Button) activity.findViewById(R.id.btn_chat_tb);

            // The chat layout and both buttons are hidden only when the chat layout and the
            // dashboard button are both visible.
            if (chat_layout.getVisibility() == View.VISIBLE && btn_dashboard_tb.getVisibility() == View.VISIBLE) {

                chat_layout.setVisibility(View.GONE);
                btn_dashboard_tb.setVisibility(View.GONE);
                btn_chat.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }


    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                // Requests December of the previous year and loads that year's months into the
                // strip. It resets the highlight and scroll to item 0, then highlights this
                // button. The request does not read `monthsList`, so posting it before the swap is
                // fine.
                case R.id.previousYearAccounts:

                    acProgressLayout.show();
                    GreenBusProvider.post(new EarningNetworkEvents.OnLoadingStart(buildQueryParams(prevIntialRequestFrom, prevInitialRequestTo)));
                    monthsRecyclerAdapter.swap(monthsList = DateUtils.getMonthForEarnings(String.valueOf(years[1])));
                    monthsRecyclerAdapter.selectedItem = 0;
                    monthRecyclerview.scrollToPosition(0);
                    makeBtnTransparent();
                    setBtnBackground(previousYear);

                    break;

                // Like the previous-year case, but it uses `years[0]` and the current-month range.
                case R.id.currentYearAccounts:
                    acProgressLayout.show();
                    monthsRecyclerAdapter.swap(monthsList = DateUtils.getMonthForEarnings(String.valueOf(years[0])));
                    GreenBusProvider.post(new EarningNetworkEvents.OnLoadingStart(buildQueryParams(intialRequestFrom, intialRequestTo)));
                    monthsRecyclerAdapter.selectedItem = 0;
                    monthRecyclerview.scrollToPosition(0);
                    makeBtnTransparent();
                    setBtnBackground(currentYear);

                    break;

            }
        }catch (Exception e){
            ApplicationClass.handleException(e);
        }
    }


    /**
     * Callers clear both buttons with `makeBtnTransparent` first, so only one year stays
     * highlighted.
     */
    private void setBtnBackground(Button btn) {
        try {
            Drawable background = getResources().getDrawable(R.drawable.year_month_background);
            btn.setBackground(background);
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    private void makeBtnTransparent() {
        try {
            currentYear.setBackground(getResources().getDrawable(R.color.transparent));
            previousYear.setBackground(getResources().getDrawable(R.color.transparent));
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    /**
     * Builds OData query options for one driver. `$filter` keeps payments whose `PaymentTo` lies
     * between the two bounds, inclusive through `ge`/`le`. `$expand` pulls in the Bill and
     * Invoice, and `$select` limits the returned fields. For example, the bounds
     * "yyyy-05-01T00:00:00.000Z" and "yyyy-05-31T23:59:59.000Z" cover all of May. If an exception
     * is caught, the map comes back with whatever was already put in it.
     */
    private Map<String, String> buildQueryParams(String requestFrom, String requestTo) {
        Map<String, String> queryParams = new HashMap<>();
        try {
            String expand = "Bill,Invoice";
            String filter = "DriverId eq guid'" + driverId + "' and PaymentTo ge datetimeoffset'" + requestFrom + "' and PaymentTo le datetimeoffset'" + requestTo + "'";
            String select = "Id,DriverId,PaymentFrom,PaymentTo,Bill/TotalAmount,Invoice/TotalAmount";
            queryParams.put("$expand", expand);
            queryParams.put("$filter", filter);
            queryParams.put("$select", select);
        } catch (Exception e){
            ApplicationClass.handleException(e);
        }
        return queryParams;
    }

    @Override
    public void onStart(){
        super.onStart();
    }
    @Override
    public void onPause(){
        try {
            super.onPause();
            // Dismisses the wheel so it does not stay up after the screen is left while a request
            // is still pending.
            acProgressLayout.dismiss();
        }catch (Exception e){
            ApplicationClass.handleException(e);
        }
    }

    @Override
    public void onStop(){
        try {
            super.onStop();

        }catch (Exception e){
            ApplicationClass.handleException(e);
        }
    }
    @Override
    public void onDestroy(){
        try {
            super.onDestroy();
            // Both unregister calls run before `clearMemory`, so no event handler can reach the
            // nulled fields afterwards.
            GreenBusProvider.unregister(this);
            if (retrofitdriverPaymenthandler != null)
                retrofitdriverPaymenthandler.unregisterFromBus();
            clearMemory();
        }catch (Exception e){
            ApplicationClass.handleException(e);
        }
    }

    /**
     * Drops every view, adapter, handler and range reference held by this instance.
     */
    private void clearMemory() {
        previousYear = null ;
        currentYear = null ;
        monthRecyclerview = null ;
        accountsRecycelrView = null ;
        monthsLayoutManager = null ;
        retrofitdriverPaymenthandler = null ;
        emptyViewLinearLayout = null ;
        monthsRecyclerAdapter = null ;
        monthsList = null ;
        driverPaymentsList = null ;
        accountRecyclerAdapter = null ;
        intialRequestFrom = null ;
        intialRequestTo = null ;
        prevIntialRequestFrom = null ;
        prevInitialRequestTo = null ;
        view = null ;
        acProgressLayout=null;
    }
}
