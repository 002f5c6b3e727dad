/*
 * Shows a driver's earnings dashboard: a bar chart of daily commission, a list of breakdown rows,
 * and buttons to page back and forward through date ranges. The fragment registers itself on the
 * event bus in onCreate, and the dashboard handler registers in onCreateView before the first
 * loading-start event is posted. Date parameters come from DateUtils, and the result comes back as
 * a loaded or error event. The loaded event binds the stats to the data-binding layout, rebuilds
 * the chart from rows between DateUtils.monday and DateUtils.sunday, swaps the list data, and sets
 * the next button's state. All bus registrations are undone in onDestroy.
 */
package com.renrania.android.driverApp.fragments;

import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.renrania.android.driverApp.ApplicationClass;
import com.renrania.android.driverApp.EventBus.GreenBusProvider;
import com.renrania.android.driverApp.R;
import com.renrania.android.driverApp.adapters.DashboardAdapter;
import com.renrania.android.driverApp.customViews.RoundBarChartRenderer;
import com.renrania.android.driverApp.databinding.FragmentDashboardBinding;
import com.renrania.android.driverApp.events.DashboardNetworkEvents;
import com.renrania.android.driverApp.models.Breakdown;
import com.renrania.android.driverApp.network.networkhandlers.RetrofitDashboardHandler;
import com.renrania.android.driverApp.utils.DateUtils;
import com.renrania.android.driverApp.utils.SweetAlertUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.threeten.bp.LocalDate;

public class DashboardFragment extends Fragment {


    private FragmentDashboardBinding binding;
    private ListView dashboard_listview;
    private DashboardAdapter dashboardAdapter;
    KProgressHUD acProgressLayout;

    //Chart variables and data structures
    private BarChart mChart;
    /**
     * Chart bars, rebuilt on every load; a bar's x value is its index in XAxisDateLabels.
     */
    ArrayList<BarEntry> commission;
    /**
     * Labels for the charted days, in the order they appear in the breakdown list.
     */
    ArrayList<String> XAxisDateLabels;
    ImageView dashboardBackgroundImage;

    //Response mapping
    ImageButton dashNextBtn,dashPrevBtn;
    ArrayList<Breakdown> breakdownResponse;


    private String driverId;

    public static RetrofitDashboardHandler mDashboardHandler;
    /**
     * One handler per fragment, created in onCreate if not already set.
     */
    public RetrofitDashboardHandler retrofitDashboardHandler;

    public DashboardFragment() {
        // Required empty public constructor
    }

    public static DashboardFragment newInstance() {
       return  new DashboardFragment();
    }
    private DashboardAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try{
            super.onCreate(savedInstanceState);
            // If the driver state is missing, the exception is caught before the handler is
            // created, and the registerToBus call in onCreateView then throws and the view is
            // null.
            driverId = ApplicationClass.mobileState.driver.id;
            // The fragment receives events from onCreate until onDestroy, not only while it is
            // started.
            GreenBusProvider.register(DashboardFragment.this);

            if(retrofitDashboardHandler == null){
                retrofitDashboardHandler = new RetrofitDashboardHandler();
            }
        }catch (Exception exception){ApplicationClass.handleException(exception);}

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = null;
        try{


            // Must register before the OnLoadingStart post below so the handler is listening when
            // the request event arrives.
            retrofitDashboardHandler.registerToBus();
            binding = DataBindingUtil.inflate(inflater, R.layout.fragment_dashboard, container, false);
            rootView = binding.getRoot();

            dashboardBackgroundImage = (ImageView) rootView.findViewById(R.id.dashboard_brand_img_bg);

            Picasso.with(getActivity())
                    .load(R.drawable.loginscreen_background)
                    .into(dashboardBackgroundImage);

            acProgressLayout = SweetAlertUtils.showProgressWheel(getActivity(),false);
            // Shown at once for the first request; the loaded and error subscribers both dismiss
            // it.
            acProgressLayout.show();
            dashPrevBtn = (ImageButton) rootView.findViewById(R.id.dash_prev);
            dashNextBtn = (ImageButton) rootView.findViewById(R.id.dash_next);
            dashPrevBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   DashboardBtnPrev();
                }
            });

            dashNextBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DashboardBtnNext();
                }
            });
            // The first request uses onCreateDateParams; the paging buttons use getPrevDates and
            // getNextDates instead. The fragment holds no date range of its own.
            GreenBusProvider.post(new DashboardNetworkEvents.OnLoadingStart(DateUtils.onCreateDateParams(driverId)));

            // The chart is configured before any data arrives; setData fills it when the loaded
            // event comes in.
            setupChart(rootView);

            breakdownResponse = new ArrayList<>();
            dashboard_listview = (ListView) rootView.findViewById(R.id.dashboard_listview);
            // The adapter starts on an empty list; onDashboardStatsLoaded swaps in the response
            // list.
            dashboardAdapter = new DashboardAdapter(getActivity(), breakdownResponse);
            dashboard_listview.setAdapter(dashboardAdapter);



        }catch (Exception exception){ApplicationClass.handleException(exception); return null;}

        return rootView;
    }
    /**
     * Each press shows the HUD and posts a new request. The result arrives through the same
     * subscribers as the first load.
     */
    public void DashboardBtnPrev(){
        try{
            acProgressLayout.show();
            GreenBusProvider.post(new DashboardNetworkEvents.OnLoadingStart(DateUtils.getPrevDates(driverId)));

        }catch (Exception exception){ApplicationClass.handleException(exception);}

    }
    public void DashboardBtnNext(){
        try{
            acProgressLayout.show();
            GreenBusProvider.post(new DashboardNetworkEvents.OnLoadingStart(DateUtils.getNextDates(driverId)));

        }catch (Exception exception) {ApplicationClass.handleException(exception);}

    }


    /**
     * The order matters: the root layout is made visible, the stats are bound, the chart and list
     * are filled, and then the next button's state is set from the loaded data.
     */
    @Subscribe
    public void onDashboardStatsLoaded(DashboardNetworkEvents.OnLoaded dashboardResponse){
        try{
            getActivity().findViewById(R.id.dashboard_root_layout).setVisibility(View.VISIBLE);
            breakdownResponse = dashboardResponse.getResponse().getBreakdown();
            binding.setDashboardStats(dashboardResponse.getResponse());
            setData(breakdownResponse);
            this.dashboardAdapter.swapDataSource(breakdownResponse);
            // Relies on the breakdown list having at least one row. The last row's first ten
            // characters are read by LocalDate.parse in ISO yyyy-MM-dd form.
            LocalDate dateLocalDate = LocalDate.parse(breakdownResponse.get(breakdownResponse.size() - 1).getDate().substring(0,10));
            // Next is disabled only when the last date is strictly after today; a last date equal
            // to today leaves it enabled.
            if(dateLocalDate.isAfter(LocalDate.now())){
                dashNextBtn.setEnabled(false);
                dashNextBtn.setAlpha(0.5f);
            }else{
                dashNextBtn.setEnabled(true);
                dashNextBtn.setAlpha(1f);
            }
            acProgressLayout.dismiss();
        }catch (Exception exception){ApplicationClass.handleException(exception);}
    }
    /**
     * On failure the dashboard is hidden and the message view is shown in its place; the HUD is
     * dismissed last.
     */
    @Subscribe
    public void onDashboardStatsLoadingError(DashboardNetworkEvents.OnLoadingError dashboardLoadingError){
        try{
            getActivity().findViewById(R.id.dashboard_root_layout).setVisibility(View.GONE);
            ((TextView)getActivity().findViewById(R.id.emptyViewText)).setText("Something went wrong.Please check your internet connection and try again");
            ((TextView)getActivity().findViewById(R.id.emptyViewText)).setVisibility(View.VISIBLE);

            acProgressLayout.dismiss();
        }catch (Exception exception){ApplicationClass.handleException(exception);}

    }

    /**
     * The chart is display-only: touch and scaling are off, the right axis is disabled, and the
     * left axis starts at zero. Bars are drawn by the rounded renderer.
     */
    public void setupChart(View rootView){
        try{
            mChart = (BarChart) rootView.findViewById(R.id.mpcharts);
            mChart.setRenderer(new RoundBarChartRenderer(mChart, mChart.getAnimator(), mChart.getViewPortHandler()));
            mChart.setMinimumHeight(120);
            mChart.getDescription().setEnabled(false);
            XAxis xAxis = mChart.getXAxis();

            xAxis.setEnabled(true);
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setDrawLabels(true);
            xAxis.setDrawAxisLine(false);
            xAxis.setTextSize(12);
            xAxis.setTextColor(Color.WHITE);

            YAxis leftAxis = mChart.getAxisLeft();
            leftAxis.setSpaceTop(0);
            leftAxis.setEnabled(true);
            leftAxis.setAxisMinimum(0f);
            leftAxis.setDrawGridLines(false);
            leftAxis.setDrawLabels(true);
            leftAxis.setTextSize(12);
            leftAxis.setTextColor(Color.WHITE);
            leftAxis.setDrawAxisLine(false);

            leftAxis.setAxisLineWidth(1.3f);

            YAxis rightAxis = mChart.getAxisRight();
            rightAxis.setEnabled(false);


            mChart.setScaleEnabled(false);
            mChart.setDrawBarShadow(true);
            mChart.setTouchEnabled(false);

        }catch (Exception exception){ApplicationClass.handleException(exception);}

    }
    /**
     * Only rows dated between DateUtils.monday and DateUtils.sunday, inclusive, are charted. Each
     * kept row adds a label and then a bar at the label's index. For example, three rows in range
     * give bars at x 0, 1 and 2, and a null commission gives a bar of height 0.
     */
    private void setData(List<Breakdown> breakdownList){
        try{
            commission = new ArrayList<>();
            XAxisDateLabels = new ArrayList<>();
            for(Breakdown breakdown : breakdownList){
                LocalDate breakdownLocalDate = LocalDate.parse(breakdown.getDate().substring(0, 10));
                // Only entries from Monday to Sunday of the current week are charted
                if( (breakdownLocalDate.isEqual(DateUtils.monday) || breakdownLocalDate.isAfter(DateUtils.monday)) && (breakdownLocalDate.isBefore(DateUtils.sunday) || breakdownLocalDate.isEqual(DateUtils.sunday))){
                    XAxisDateLabels.add(breakdown.getDateForChart());
                    if(breakdown.getCommission() != null){
                        commission.add(new BarEntry(XAxisDateLabels.size() - 1, breakdown.getCommission().floatValue()));
                    }else{
                        commission.add(new BarEntry(XAxisDateLabels.size() - 1, 0));
                    }
                }
            }

            // The left axis shows whole pounds, rounded down: 12.7 is shown as "£12".
            IAxisValueFormatter currencyFormat = new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    String val = "";
                    try{
                        val = "£"+ (int)Math.floor(value);
                    }catch (Exception exception){ApplicationClass.handleException(exception);}

                    return val;
                }
            };
            mChart.getAxisLeft().setValueFormatter(currencyFormat);


            // Turns a bar's x value back into its date label; an index past the end of the list,
            // or one that makes get throw, gives an empty label.
            IAxisValueFormatter xDateAxisFormatter = new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    int index = (int)value;
                    try{
                        if(index < XAxisDateLabels.size()){
                            return  XAxisDateLabels.get(index);
                        }
                    }catch (Exception exception){ApplicationClass.handleException(exception);}

                    return "";
                }
            };
            mChart.getXAxis().setValueFormatter(xDateAxisFormatter);

            // The data set has no label, and value text over the bars is turned off. The shadow
            // colour fills the rest of each bar's column.
            BarDataSet commissionDataSet = new BarDataSet(commission,null);
            commissionDataSet.setDrawValues(false);
            commissionDataSet.setBarShadowColor(getResources().getColor(R.color.BrandWhite));
            commissionDataSet.setColor(Color.rgb(40, 135, 163));

            BarData barData = new BarData(commissionDataSet);
            // The width is in x units, so each bar takes 0.6 of its slot and leaves a gap between
            // bars.
            barData.setBarWidth(0.6f);
            mChart.setData(barData);
            Legend legend = mChart.getLegend();
            legend.setEnabled(false);
            mChart.setExtraBottomOffset(5);
            // The animation is started and the chart redrawn after the new data and formatters are
            // in place.
            mChart.animateY(800);
            mChart.notifyDataSetChanged();
            mChart.invalidate();
        }catch (Exception exception){ApplicationClass.handleException(exception);}

    }
    @Override
    public void onStart() {
        try{
            super.onStart();
        }catch (Exception exception){ApplicationClass.handleException(exception);}

    }
    @Override
    public void onStop() {
        try{
            super.onStop();
        }catch (Exception exception){ApplicationClass.handleException(exception);}

    }
    /**
     * Undoes the registrations made in onCreate and onCreateView, then drops the view and data
     * references.
     */
    @Override
    public void onDestroy() {
        try{
            super.onDestroy();
            driverId = null;
            GreenBusProvider.unregister(DashboardFragment.this);
            if (retrofitDashboardHandler != null) {
                retrofitDashboardHandler.unregisterFromBus();
            }
            clearMemory();
        }catch (Exception exception){ApplicationClass.handleException(exception);}

    }
    private void clearMemory(){
        this.mChart = null;
        this.dashboard_listview = null;
        this.dashboardAdapter = null;
        this.acProgressLayout = null;
        this.dashNextBtn = null;
        this.dashPrevBtn = null;
        this.XAxisDateLabels = null;
        this.commission = null;
        this.breakdownResponse = null;
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        try{
            super.onActivityCreated(savedInstanceState);
            FragmentActivity activity = getActivity();
            TextView toolbarTitle = (TextView) activity.findViewById(R.id.toolbar_title);
            // The title is set directly, and the chat layout and dashboard button are hidden only
            // when both are visible, the same check as on the profile screens.
            toolbarTitle.setText("Dashboard");

            Button chatBtn = (Button) activity.findViewById(R.id.btn_chat_tb);
            View chatLayout = activity.findViewById(R.id.chat_layout);
            Button dashboardBtn = (Button) activity.findViewById(R.id.btn_dashboard_tb);

            if(chatLayout.getVisibility() == View.VISIBLE && dashboardBtn.getVisibility() == View.VISIBLE){
                chatLayout.setVisibility(View.GONE);
                dashboardBtn.setVisibility(View.GONE);
            }
        }catch (Exception exception){ApplicationClass.handleException(exception);}

    }
}
