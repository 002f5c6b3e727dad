/*
 * Lists the expenses of one booking and controls whether new ones may be added. onCreate reads the
 * booking id and job-cleared time, then registers the fragment and a RetrofitExpenseHandler with
 * the bus. onCreateView builds the list with an adapter over a shared ArrayList, sets up the add
 * button, shows a wheel and posts a loading-start event for the booking. The loaded and error
 * subscribers fill the list or show error text, and both stop the wheel. canAddExpense limits
 * adding to 30 minutes after the cleared time and is checked both when the button is set up and on
 * each tap.
 */
package com.renrania.android.driverApp.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.renrania.android.driverApp.ApplicationClass;
import com.renrania.android.driverApp.EventBus.GreenBusProvider;
import com.renrania.android.driverApp.R;
import com.renrania.android.driverApp.adapters.ExpenseAdapter;
import com.renrania.android.driverApp.events.ExpenseNetworkEvents;
import com.renrania.android.driverApp.libs.interfaces.Closure;
import com.renrania.android.driverApp.models.Expense;
import com.renrania.android.driverApp.network.networkhandlers.RetrofitExpenseHandler;
import com.renrania.android.driverApp.utils.CommonUtils;
import com.renrania.android.driverApp.utils.SweetAlertUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.temporal.ChronoUnit;

public class ExpenseDetailFragment extends Fragment implements View.OnClickListener {
    /**
     * Argument key for the cleared time; newInstance writes the same literal, so onCreate finds
     * the value.
     */
    public static String JOB_CLEARED_TIME = "jobClearedTime";
    Button mAddNewExpense;
    KProgressHUD progressLayout;
    public RetrofitExpenseHandler mRetrofitExpenseHandler;
    public ArrayList<Expense> mExpenseList;
    private String mBookingId;
    private View view;
    private ExpenseAdapter mExpenseAdapter;
    private TextView mExpenseErrorText;
    private ListView expense_listview;
    private String mJobClearedTime;

    public static ExpenseDetailFragment newInstance(String bookingId, String jobClearedTime) {
        ExpenseDetailFragment expenseDetailFragment = new ExpenseDetailFragment();
        try {
            Bundle args = new Bundle();
            args.putString("bookingId", bookingId);
            args.putString("jobClearedTime", jobClearedTime);
            expenseDetailFragment.setArguments(args);
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
        return expenseDetailFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mBookingId = getArguments().getString("bookingId");
            mJobClearedTime = getArguments().getString(JOB_CLEARED_TIME);
        }

        // initialize and register to green bus
        registerGreenbus();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {


        view = inflater.inflate(R.layout.fragment_expense_detail, container, false);


        progressLayout = SweetAlertUtils.showProgressWheel(getActivity(), false);
        // The same list object is handed to the adapter and is refilled by OnExpenseLoaded.
        mExpenseList = new ArrayList<>();
        expense_listview = (ListView) view.findViewById(R.id.expense_listview);
        mExpenseAdapter = new ExpenseAdapter(getActivity(), mExpenseList);
        expense_listview.setAdapter(mExpenseAdapter);
        mExpenseErrorText = (TextView) view.findViewById(R.id.expenses_error_text);
        // Runs after view is assigned, because setupViews looks the button up in it.
        setupViews();

        progressLayout.show();
        GreenBusProvider.post(new ExpenseNetworkEvents.OnExpenseLoadingStart(mBookingId));

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        TextView toolbar_title = (TextView) getActivity().findViewById(R.id.toolbar_title);
        if (toolbar_title != null) {
            toolbar_title.setText("Expense Details");
        }

    }

    private void setupViews() {

        mAddNewExpense = (Button) view.findViewById(R.id.add_new_expense);
        // Both branches attach the listener and differ only in opacity, so a dimmed button still
        // responds with the refusal alert.
        if (canAddExpense()) {
            mAddNewExpense.setAlpha(1);
            mAddNewExpense.setOnClickListener(this);
        } else {
            mAddNewExpense.setOnClickListener(this);
            mAddNewExpense.setAlpha(0.4f);
        }

    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.add_new_expense:

                // Checked again at tap time, because the 30-minute window may have closed since
                // the screen was built.
                if (canAddExpense()) {
                    String backStateName = "addExpenseFragment";
                    AddExpenseFrag addExpenseFragment = AddExpenseFrag.newInstance(mBookingId);
                    CommonUtils.showFragmentByAddingTOBS(addExpenseFragment, backStateName, getActivity());
                } else {
                    SweetAlertUtils.showAlert(
                            getActivity(),
                            "Not Allowed",
                            "Expense can only be added within 30 mins after completing journey. Please contact support",
                            "Close",
                            SweetAlertUtils.LightSwitch.WARN,
                            new Closure() {
                                @Override
                                public void exec() {
                                }
                            });
                }

                break;
        }

    }

    @Subscribe
    public void OnExpenseLoaded(ExpenseNetworkEvents.OnExpenseLoaded response) {
        // Clearing before addAll replaces any earlier result instead of appending to it; the list
        // stays visible when empty, with the message shown alongside.
        mExpenseList.clear();
        expense_listview.setVisibility(View.VISIBLE);
        mExpenseList.addAll(response.getResponse());
        if (mExpenseList.isEmpty()) {
            mExpenseErrorText.setVisibility(View.VISIBLE);
            mExpenseErrorText.setText("No Expenses Found ");
        } else {
            mExpenseErrorText.setVisibility(View.GONE);
            mExpenseAdapter.addData(mExpenseList);
        }

        // Recomputed after each load, so the ListView's height fits the new row count.
        setListViewHeightBasedOnChildren(expense_listview);

        progressLayout.dismiss();
    }

    @Subscribe
    public void OnExpenseLoadingError(ExpenseNetworkEvents.OnExpenseLoadingError response) {
        // On failure the list is hidden and only the message remains.
        mExpenseErrorText.setVisibility(View.VISIBLE);
        expense_listview.setVisibility(View.GONE);
        mExpenseErrorText.setText("Something went wrong while fetching expenses.");
        progressLayout.dismiss();
    }


    /**
     * The handler is created only if absent and is registered to the bus before the fragment.
     */
    private void registerGreenbus() {

        if (mRetrofitExpenseHandler == null) {
            mRetrofitExpenseHandler = new RetrofitExpenseHandler();
        }
        mRetrofitExpenseHandler.registerToBus();
        GreenBusProvider.register(this);
    }

    /**
     * Dropping the handler reference means a later registerGreenbus call builds a new one.
     */
    private void unregisterGreenbus() {
        mRetrofitExpenseHandler.unregisterFromBus();
        GreenBusProvider.unregister(this);
        if (mRetrofitExpenseHandler != null) {
            mRetrofitExpenseHandler = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterGreenbus();
    }

    public boolean canAddExpense() {
        // Starts at 0, so a missing or empty cleared time counts as within the window and adding
        // is allowed.
        int mMinutes = 0;
        if (!(mJobClearedTime == null || mJobClearedTime.equals(""))) {
            // Keeps the 19 characters of the yyyy-MM-ddTHH:mm:ss form and drops anything after
            // them, such as fractions or an offset; a shorter string makes substring throw.
            String mDateTime = mJobClearedTime.substring(0, 19);
            DateTimeFormatter format = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

            // Put date in UTC format
            LocalDateTime date = LocalDateTime.parse(mDateTime, format);
            // The cleared time is read as GMT, then shifted to London wall-clock time and compared
            // with the London time now, whatever the device's zone. For example, 12:00 GMT in
            // summer becomes 13:00. At 13:25 London time that gives 25 minutes and adding is
            // allowed; at 13:31 it gives 31 and adding is refused.
            ZonedDateTime mdateZoneDateTime = ZonedDateTime.of(date, ZoneId.of("GMT"));

            // Convert to London time
            LocalDateTime mLocalDateTime = mdateZoneDateTime.withZoneSameInstant(ZoneId.of("Europe/London")).toLocalDateTime();

            // MINUTES.between counts whole minutes and drops any remainder; a cleared time in the
            // future gives a negative count, which also passes.
            mMinutes = (int) ChronoUnit.MINUTES.between(mLocalDateTime, LocalDateTime.now(ZoneId.of("Europe/London")));
        }

        // The limit is inclusive: 30 minutes 59 seconds counts as 30 and is allowed.
        return mMinutes <= 30;
    }

    /**** Sets the height of the ListView to the total height of its children. ****/
    public void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int count = listAdapter.getCount();
        int totalHeight = 0;
        for (int i = 0; i < count; i++) {
            // Each row is built fresh, with no recycled view, and measured with unspecified
            // constraints, so its natural height is used.
            View view = listAdapter.getView(i, null, listView);
            view.measure(0, 0);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Each gap between rows adds one divider. For example, 3 rows of 100 px with a 2 px
        // divider give 304; no rows give 0.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }
}
