/*
 * Shows the driver's past bookings for one month at a time: a strip of months for the current or
 * previous year, the bookings grouped under date headers, a collapsible date index that scrolls to
 * a header, and that month's booking count and earnings. Every month or year choice goes through
 * loadHistory, which posts OnLoadingStart on the bus for RetrofitHistoryHandler; the answer
 * arrives as OnLoaded or OnLoadingError. Those handlers rebuild historyItems and dateItems, which
 * the two HistoryListAdapter instances read directly. Both this fragment and its handler are on
 * the bus only between onCreateView and onDestroyView.
 */
package com.renrania.android.driverApp.fragments;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.renrania.android.driverApp.ApplicationClass;
import com.renrania.android.driverApp.EventBus.GreenBusProvider;
import com.renrania.android.driverApp.R;
import com.renrania.android.driverApp.adapters.HistoryListAdapter;
import com.renrania.android.driverApp.adapters.MonthsRecyclerAdapter;
import com.renrania.android.driverApp.databinding.FragmentHistoryBinding;
import com.renrania.android.driverApp.events.HistoryNetworkEvents;
import com.renrania.android.driverApp.models.Booking;
import com.renrania.android.driverApp.models.DateSectionItem;
import com.renrania.android.driverApp.models.EarningMonthModel;
import com.renrania.android.driverApp.models.UpcomingAdapterItem;
import com.renrania.android.driverApp.network.networkhandlers.RetrofitHistoryHandler;
import com.renrania.android.driverApp.utils.CommonUtils;
import com.renrania.android.driverApp.utils.DateUtils;
import com.renrania.android.driverApp.utils.RecyclerComponents.HistoryRecyclerTouchListners;
import com.renrania.android.driverApp.utils.RecyclerComponents.MonthRecyclerTouchListners;
import com.renrania.android.driverApp.utils.SweetAlertUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

/**
 * The history tab: the driver's past bookings of a chosen month under date headers, with the
 * number of bookings and the earnings of that month. A booking row opens its details.
 */
public class HistoryFragment extends Fragment implements View.OnClickListener {

    /**
     * Created in onCreateView; every setup method and bus handler reads views through it, so none
     * of them may run before the view is inflated.
     */
    FragmentHistoryBinding binding;
    RetrofitHistoryHandler retrofitHandler;
    KProgressHUD historyProgressLayout;
    /**
     * Its selectedItem marks the highlighted month and is set here by hand, not by the adapter.
     */
    MonthsRecyclerAdapter monthsRecyclerAdapter;
    /**
     * Replaced by showYear when the year changes; month taps index into it, so it must stay the
     * same list the months adapter shows.
     */
    ArrayList<EarningMonthModel> monthsList;
    /**
     * years[0] is the current year and years[1] the previous one.
     */
    Integer years[];
    /**
     * Date headers and bookings in list order, and the date headers alone for the date index.
     */
    private ArrayList<UpcomingAdapterItem> historyItems = new ArrayList<>();
    /**
     * Holds the very section objects added to historyItems, which is how a tap in the date index
     * finds its header with historyItems.indexOf.
     */
    private ArrayList<UpcomingAdapterItem> dateItems = new ArrayList<>();
    /**
     * Both adapters are the same class: this one over headers and bookings, the other over headers
     * alone.
     */
    private HistoryListAdapter historyListAdapter;
    private HistoryListAdapter datesAdapter;

    public static HistoryFragment newInstance() {
        return new HistoryFragment();
    }

    public HistoryFragment() {
        //required empty constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // Read once per fragment instance; setupYears and the year buttons depend on both
            // entries being present.
            years = DateUtils.getYearForAccounts();
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // The handler and this fragment listen only while the view exists, so a booking
            // detail shown in its place gets no second answer from this handler.
            if (retrofitHandler == null)
                retrofitHandler = new RetrofitHistoryHandler();
            // Runs on every view creation because onDestroyView unregisters the handler; the
            // handler object itself is kept and reused.
            retrofitHandler.registerToBus();
            GreenBusProvider.register(this);

            binding = FragmentHistoryBinding.inflate(inflater, container, false);
            // Must exist before loadHistory, which calls show on it unconditionally.
            historyProgressLayout = SweetAlertUtils.showProgressWheel(getActivity(), false);
            monthsList = DateUtils.getMonthForEarnings(String.valueOf(years[0]));
            // The adapters are built before the first request is posted, so an answer always finds
            // them ready.
            setupYears();
            setupMonthsRecyclerView();
            setupHistoryRecyclerView();
            setupDatesRecyclerView();
            // The first load is the current month, item 0 of this year's months.
            loadHistory(monthsList.get(0));
            return binding.getRoot();
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
        return null;
    }

    private void setupYears() {
        binding.currentYearHistory.setText(String.valueOf(years[0]));
        binding.previousYearHistory.setText(String.valueOf(years[1]));
        binding.currentYearHistory.setOnClickListener(this);
        binding.previousYearHistory.setOnClickListener(this);
        binding.dateExpandHistoryIcon.setOnClickListener(this);
        highlightYear(binding.currentYearHistory);
    }

    private void setupMonthsRecyclerView() {
        final RecyclerView monthRecyclerview = binding.monthsRecyclerViewAccounts;
        monthRecyclerview.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        monthsRecyclerAdapter = new MonthsRecyclerAdapter(monthsList, getActivity());
        monthRecyclerview.setAdapter(monthsRecyclerAdapter);
        // Highlights the first month to match the month loaded first.
        monthsRecyclerAdapter.selectedItem = 0;
        monthRecyclerview.addOnItemTouchListener(new MonthRecyclerTouchListners(getActivity(), monthRecyclerview, new MonthRecyclerTouchListners.MonthClickListner() {
            @Override
            public void onClick(View view, int position) {
                try {
                    // The highlight moves before the request; tapping the selected month again
                    // simply reloads it.
                    monthsRecyclerAdapter.selectedItem = position;
                    monthsRecyclerAdapter.notifyDataSetChanged();
                    loadHistory(monthsList.get(position));
                } catch (Exception e) {
                    ApplicationClass.handleException(e);
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
    }

    private void setupHistoryRecyclerView() {
        final RecyclerView historyRecycler = binding.historyListRecycler;
        historyRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The whole screen scrolls, so the list lays out all its rows.
        historyRecycler.setNestedScrollingEnabled(false);
        historyListAdapter = new HistoryListAdapter(getActivity(), historyItems);
        historyRecycler.setAdapter(historyListAdapter);
        historyRecycler.addOnItemTouchListener(new HistoryRecyclerTouchListners(getActivity(), historyRecycler, new HistoryRecyclerTouchListners.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                try {
                    // Positions index historyItems because this adapter is built over that list;
                    // date headers are not clickable.
                    UpcomingAdapterItem item = historyItems.get(position);
                    if (item.isSection())
                        return;
                    // The cast holds because every non-section item in historyItems is a Booking
                    // added by onHistoryLoaded.
                    HistoryBookingDetail detail = HistoryBookingDetail.newInstance((Booking) item);
                    if (detail != null)
                        CommonUtils.showFragmentByAddingTOBS(detail, "HistoryBookingDetail", getActivity());
                } catch (Exception e) {
                    ApplicationClass.handleException(e);
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
    }

    /**
     * The date index lists the date headers of the month; a tap scrolls the screen to that date.
     */
    private void setupDatesRecyclerView() {
        final RecyclerView datesRecycler = binding.datesRecyclerview;
        datesRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        datesRecycler.setNestedScrollingEnabled(false);
        datesAdapter = new HistoryListAdapter(getActivity(), dateItems);
        datesRecycler.setAdapter(datesAdapter);
        datesRecycler.addOnItemTouchListener(new HistoryRecyclerTouchListners(getActivity(), datesRecycler, new HistoryRecyclerTouchListners.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                try {
                    // indexOf gives -1 when the header is missing, and findViewByPosition then
                    // returns null, so nothing scrolls.
                    int index = historyItems.indexOf(dateItems.get(position));
                    // The header row has a view because nested scrolling is off and the list lays
                    // out all its rows.
                    View header = binding.historyListRecycler.getLayoutManager().findViewByPosition(index);
                    if (header != null) {
                        // Relies on the layout's root being a ScrollView; any other root type
                        // makes this cast throw.
                        ScrollView scrollView = (ScrollView) binding.getRoot();
                        Rect rect = new Rect();
                        header.getDrawingRect(rect);
                        // Converts the header's rect into scroll view coordinates; a header 40 px
                        // into a list that starts 300 px down gives rect.top 340, the scroll
                        // target.
                        scrollView.offsetDescendantRectToMyCoords(header, rect);
                        scrollView.smoothScrollTo(0, rect.top);
                    }
                } catch (Exception e) {
                    ApplicationClass.handleException(e);
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
    }

    /**
     * Requests the bookings of one month; the answer comes back as OnLoaded or OnLoadingError.
     */
    private void loadHistory(EarningMonthModel month) {
        // Shown before posting; onHistoryLoaded, onHistoryError or onPause dismisses it.
        historyProgressLayout.show();
        // The month model supplies both ends of the period as request strings.
        GreenBusProvider.post(new HistoryNetworkEvents.OnLoadingStart(buildQueryParams(month.getMonthForRequestFrom(), month.getMonthForRequestTo())));
    }

    /**
     * The period as ISO instants, both ends inclusive, e.g. 2024-03-01T00:00:00.000Z to
     * 2024-03-31T23:59:59.000Z.
     */
    private Map<String, String> buildQueryParams(String requestFrom, String requestTo) {
        // The keys startDate and endDate are the request's query parameter names.
        Map<String, String> queryParams = new HashMap<>();
        queryParams.put("startDate", requestFrom);
        queryParams.put("endDate", requestTo);
        return queryParams;
    }

    /**
     * Bookings come newest first; each new date opens a section. The totals are the number of
     * bookings and the sum of their commissions.
     */
    @Subscribe
    public void onHistoryLoaded(HistoryNetworkEvents.OnLoaded event) {
        try {
            ArrayList<Booking> bookings = event.getResponse();
            // A null response is treated as an empty month: count 0, earnings 0 and the empty
            // text.
            if (bookings == null)
                bookings = new ArrayList<>();
            historyItems.clear();
            dateItems.clear();
            // BigDecimal keeps the sum of commissions exact until it is rounded for display.
            BigDecimal earnings = BigDecimal.ZERO;
            String lastDate = null;
            for (Booking booking : bookings) {
                String date = sectionTitle(booking.getDateTime());
                // Only a change from the previous booking's date opens a header, so dates A, A, B
                // give two sections but A, B, A give three.
                if (!date.equals(lastDate)) {
                    DateSectionItem section = new DateSectionItem(date);
                    historyItems.add(section);
                    dateItems.add(section);
                    lastDate = date;
                }
                historyItems.add(booking);
                // A booking with no commission adds nothing to the earnings but still counts in
                // the number of bookings.
                if (booking.getTotalCommissionModified() != null)
                    earnings = earnings.add(booking.getTotalCommissionModified());
            }
            binding.bookingsValueHistory.setText(String.valueOf(bookings.size()));
            // Rounded half up to two places before formatting, so 12.345 shows as 12.35.
            binding.earningsValueHistory.setText(getString(R.string.positiveBalance, earnings.setScale(2, BigDecimal.ROUND_HALF_UP).toString()));
            // The empty text replaces the list, while the totals above still show 0.
            if (bookings.isEmpty()) {
                showEmptyView("No bookings found for the selected period.");
            } else {
                binding.emptyhistoryLayout.setVisibility(View.GONE);
                binding.historyListRecycler.setVisibility(View.VISIBLE);
            }
            // Both adapters must be told, because both lists were rebuilt above.
            historyListAdapter.notifyDataSetChanged();
            datesAdapter.notifyDataSetChanged();
            historyProgressLayout.dismiss();
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @Subscribe
    public void onHistoryError(HistoryNetworkEvents.OnLoadingError event) {
        try {
            // Clears the previous month's rows so a failed load never leaves stale bookings under
            // a new month.
            historyItems.clear();
            dateItems.clear();
            historyListAdapter.notifyDataSetChanged();
            datesAdapter.notifyDataSetChanged();
            // The totals are blanked, not set to 0, so a failure is not shown as a month without
            // bookings.
            binding.bookingsValueHistory.setText("");
            binding.earningsValueHistory.setText("");
            showEmptyView("Something went wrong.Please check your internet connection and try again");
            historyProgressLayout.dismiss();
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    /**
     * Hides the list and shows the message in its place; onHistoryLoaded reverses this when
     * bookings arrive.
     */
    private void showEmptyView(String message) {
        binding.historyListRecycler.setVisibility(View.GONE);
        binding.emptyViewText.setText(message);
        binding.emptyhistoryLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The date part of the booking's date and time (its first 10 characters).
     */
    private String sectionTitle(String dateTime) {
        if (dateTime == null)
            return "";
        // Values longer than 10 characters are cut to their first 10, shorter ones come back
        // whole; all bookings with a null date share one section titled with an empty string.
        return dateTime.length() > 10 ? dateTime.substring(0, 10) : dateTime;
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                // A year shows its months and loads the first of them: the current month of this
                // year, December of the previous one.
                case R.id.previousYearHistory:
                    showYear(years[1], binding.previousYearHistory);
                    break;
                case R.id.currentYearHistory:
                    showYear(years[0], binding.currentYearHistory);
                    break;
                case R.id.dateExpand_history_icon:
                    // Toggles the date index; the icon's selected state follows, so it can show
                    // which way the index will move.
                    boolean expand = binding.datesRecyclerview.getVisibility() != View.VISIBLE;
                    binding.datesRecyclerview.setVisibility(expand ? View.VISIBLE : View.GONE);
                    binding.dateExpandHistoryIcon.setSelected(expand);
                    break;
            }
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    /**
     * Swaps in the months of the chosen year, resets the highlight and scroll to the first month,
     * and reloads it.
     */
    private void showYear(Integer year, Button yearButton) {
        monthsList = DateUtils.getMonthForEarnings(String.valueOf(year));
        monthsRecyclerAdapter.swap(monthsList);
        monthsRecyclerAdapter.selectedItem = 0;
        binding.monthsRecyclerViewAccounts.scrollToPosition(0);
        highlightYear(yearButton);
        loadHistory(monthsList.get(0));
    }

    /**
     * Clears both year buttons first, so exactly one is highlighted afterwards.
     */
    private void highlightYear(Button yearButton) {
        binding.currentYearHistory.setBackgroundResource(R.color.transparent);
        binding.previousYearHistory.setBackgroundResource(R.color.transparent);
        yearButton.setBackgroundResource(R.drawable.year_month_background);
    }

    /**
     * Like the other tabs, the history tab shows only its title in the action bar.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        try {
            super.onActivityCreated(savedInstanceState);
            FragmentActivity activity = getActivity();
            TextView title = (TextView) activity.findViewById(R.id.toolbar_title);
            title.setText("History");
            activity.findViewById(R.id.chat_layout).setVisibility(View.GONE);
            activity.findViewById(R.id.btn_chat_tb).setVisibility(View.GONE);
            activity.findViewById(R.id.btn_dashboard_tb).setVisibility(View.GONE);
            activity.findViewById(R.id.filter_details).setVisibility(View.GONE);
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @Override
    public void onPause() {
        try {
            super.onPause();
            // Not left on screen while the tab is not visible.
            historyProgressLayout.dismiss();
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @Override
    public void onDestroyView() {
        try {
            super.onDestroyView();
            // Unregistering here pairs with the registration in onCreateView, so a recreated view
            // never subscribes twice.
            GreenBusProvider.unregister(this);
            if (retrofitHandler != null)
                retrofitHandler.unregisterFromBus();
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }
}
