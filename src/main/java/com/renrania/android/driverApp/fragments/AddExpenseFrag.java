/*
 * Lets a driver record an expense against one booking: the booking id comes in through the
 * fragment arguments, the type is chosen in an ExpenseTypeDialog, and the amount and note are
 * typed into the form. All network work goes through the GreenBus event bus. onResume registers
 * this fragment and a RetrofitAddExpenseHandler, then posts a request for expense types.
 * Submitting posts an add-expense request, and its done or error event comes back to the
 * @Subscribe methods. A progress wheel built in onActivityCreated is shown while a request runs
 * and hidden by each result handler, and onPause and onDestroy unregister both from the bus.
 */
package com.renrania.android.driverApp.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.renrania.android.driverApp.ApplicationClass;
import com.renrania.android.driverApp.EventBus.GreenBusProvider;
import com.renrania.android.driverApp.R;
import com.renrania.android.driverApp.events.ExpenseNetworkEvents;
import com.renrania.android.driverApp.libs.interfaces.Closure;
import com.renrania.android.driverApp.models.Expense;
import com.renrania.android.driverApp.models.ExpenseType;
import com.renrania.android.driverApp.network.networkhandlers.RetrofitAddExpenseHandler;
import com.renrania.android.driverApp.utils.NotificationUtils;
import com.renrania.android.driverApp.utils.SweetAlertUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

public class AddExpenseFrag extends Fragment implements View.OnClickListener, ExpenseTypeDialog.ExpenseDialogListener {

    /**
     * Argument key that newInstance writes the booking id under and onCreate reads it back from.
     */
    public static String BOOKING_ID = "bookingId";
    private EditText mDriverAmount;
    private EditText mExpenseNote;
    /**
     * Built once, on the first types-loaded event; it stays null if loading failed, and a tap on
     * the type row then does nothing.
     */
    private ExpenseTypeDialog mExpenseTypeDialog;
    View view;
    private RetrofitAddExpenseHandler mRetrofitHandler;
    public String mBookingId;
    /**
     * Progress wheel created in onActivityCreated; the show and hide helpers skip it while it is
     * null.
     */
    KProgressHUD loadingalert;
    private Button mAddExpenseBtn;
    /**
     * Expense being assembled: onExpenseTypeSelected sets ExpenseId, buildExpenseObject sets
     * amount and note, and the whole object goes into the request body.
     */
    private Expense mNewExpense;
    public RelativeLayout mAddExpense;
    private TextView mExpenseType;
    private Context mContext;
    private FragmentManager mFragmentManager;

    /**
     * Passing the id through the arguments bundle lets it survive re-creation of the fragment by
     * the framework.
     */
    public static AddExpenseFrag newInstance(String bookingId) {
        AddExpenseFrag fragment = new AddExpenseFrag();
        Bundle args = new Bundle();
        args.putString(BOOKING_ID, bookingId);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mBookingId =  getArguments().getString(BOOKING_ID);
        }
        // Registration happens here and again in onResume; registerGreenBus reuses
        // mRetrofitHandler when it is already set.
        registerGreenBus();
        mNewExpense = new Expense();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_add_expense, container, false);
        setupViews();
        // On first creation loadingalert is still null because it is built later in
        // onActivityCreated, so this shows the wheel only when the view is re-created for an
        // existing instance.
        showloadingAlert();
        return view;

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.expense_type_root:
                // The dialog exists only once the types have loaded.
                if (mExpenseTypeDialog != null) {
                    mExpenseTypeDialog.show(mFragmentManager,"expenseTypeDialog");
                }
                break;

            case R.id.add_new_expense:
                validateExpenseForm();
                break;

        }
    }

    @Override
    public void onExpenseTypeSelected(ExpenseType expense) {
        //Update the UI views to show the selected expense values.
        mExpenseType.setText(expense.ExpenseName);
        // Only the id is stored on the expense; a null ExpenseId is what validation treats as no
        // type chosen.
        mNewExpense.ExpenseId = expense.ExpenseId;
    }

    /**
     * Checks run in order and only the first failing one shows a message. Missing both fields
     * gives the generic message, a missing type the type message, and an empty or zero amount the
     * amount message; an amount that is not a number counts as zero. The request is posted only
     * when all checks pass.
     */
    private void validateExpenseForm() {
        double amount;
        try {
            amount = Double.parseDouble(mDriverAmount.getText().toString());
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if((mNewExpense.ExpenseId == null) && (mDriverAmount.getText().toString().isEmpty())) {
            NotificationUtils.showCautionToast(ApplicationClass.mContext,getActivity(),"Please fill all details");
        } else if ((mNewExpense.ExpenseId == null) && (mDriverAmount.getText() != null)){
                NotificationUtils.showCautionToast(ApplicationClass.mContext,getActivity(),"Select a valid Expense Type");
        } else if ((mDriverAmount.getText().toString().isEmpty()) || (amount == 0)) {
            NotificationUtils.showCautionToast(ApplicationClass.mContext,getActivity(),"Enter a valid amount.");
        } else {
            // The expense must be filled before the body is built, since the body holds
            // mNewExpense itself.
            buildExpenseObject();
            showloadingAlert();
            // The answer arrives as OnAddExpenseDone or OnAddExpenseError, and each one hides the
            // wheel shown just above.
            GreenBusProvider.post(new ExpenseNetworkEvents.OnAddExpenseStart(buildExpenseRequestBody()));
        }
    }

    private Map<Object,Object> buildExpenseRequestBody(){
        Map<Object,Object> body = new HashMap<>();
        body.put("bookingId",mBookingId);
        body.put("expenseObject",mNewExpense);
        return body;
    }

    private void buildExpenseObject() {
        // Rounds half up to two decimals and stores the result as text, e.g. "12.345" becomes
        // "12.35" and "7" becomes "7.00".
        BigDecimal value = new BigDecimal(mDriverAmount.getText().toString());
        value = value.setScale(2, BigDecimal.ROUND_HALF_UP);
        mNewExpense.DriverAmount = String.valueOf(value);
        mNewExpense.Note = mExpenseNote.getText().toString();
    }

    /**
     * Needs view to be inflated first; the type row and the submit button both route their taps to
     * onClick.
     */
    private void setupViews() {
        mAddExpense = (RelativeLayout) view.findViewById(R.id.expense_type_root);
        mAddExpense.setOnClickListener(this);
        mExpenseType = (TextView) view.findViewById(R.id.expense_type);
        mDriverAmount = (EditText) view.findViewById(R.id.driver_amount);
        mExpenseNote = (EditText) view.findViewById(R.id.expense_notes);
        mAddExpenseBtn = (Button) view.findViewById(R.id.add_new_expense);
        mAddExpenseBtn.setOnClickListener(this);
    }

    @Subscribe
    public void OnExpenseTypeLoaded(final ExpenseNetworkEvents.OnExpenseTypeLoaded event) {
         // Only the first types-loaded event builds the dialog; the reloads posted on each later
         // resume keep the existing dialog and its first list.
         if (mExpenseTypeDialog == null) {
            mExpenseTypeDialog = ExpenseTypeDialog.newInstance(event.getResponse());
            // Sets this fragment as the dialog's target with request code 600; the class
            // implements ExpenseDialogListener for the selection callback.
            mExpenseTypeDialog.setTargetFragment(this,600);
        }
        hideLoadingAlert();
    }

    @Subscribe
    public void onAddExpenseDone(ExpenseNetworkEvents.OnAddExpenseDone event) {
        hideLoadingAlert();
        // Closing the success alert triggers a back press, which leaves this screen.
        SweetAlertUtils.showAlert(getActivity(),"Expense Added","Expense has been added sucessfully.","Close", SweetAlertUtils.LightSwitch.SUCCESS, new Closure() {
            @Override
            public void exec() {
                getActivity().onBackPressed();
            }
        });
    }

    @Subscribe
    public void OnAddExpenseError(ExpenseNetworkEvents.OnAddExpenseError event){
        hideLoadingAlert();
        // An empty error message from the event falls back to a generic text.
        if(event.getErrorMessage().isEmpty()) {
            SweetAlertUtils.showAlert(getActivity(),"Error","Unable to add expense.Please try again.","OK", SweetAlertUtils.LightSwitch.FAIL,null);
        } else {
            SweetAlertUtils.showAlert(getActivity(),"Error",event.getErrorMessage(),"OK", SweetAlertUtils.LightSwitch.FAIL,null);
        }
    }

    @Subscribe
    public void OnExpenseTypeLoadingError(ExpenseNetworkEvents.OnExpenseTypeLoadingError event) {
        hideLoadingAlert();
        SweetAlertUtils.showAlert(getActivity(),"Error","Unable to load the expense types.Please try again.","OK", SweetAlertUtils.LightSwitch.FAIL,null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();
        // Stored for onClick, which needs it to show the type dialog.
        mFragmentManager = getActivity().getSupportFragmentManager();
        // The wheel is kept across view re-creation, so one wheel exists per fragment instance.
        if (loadingalert == null) {
            loadingalert = SweetAlertUtils.showProgressWheel(mContext, false);
        }
        // The toolbar title belongs to the hosting activity's layout; the null check covers
        // activities without one.
        TextView title = (TextView) getActivity().findViewById(R.id.toolbar_title);
        if(title != null ) {
            title.setText("Add Expense");
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        registerGreenBus();
        // Types are requested on every resume; the reply lands in OnExpenseTypeLoaded or
        // OnExpenseTypeLoadingError.
        GreenBusProvider.post(new ExpenseNetworkEvents.OnExpenseTypeLoadingStart(null));
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterGreenBus();
    }

    private void registerGreenBus() {
        // The handler is created lazily because unregisterGreenBus nulls it, so a later resume
        // builds a fresh one.
        if(mRetrofitHandler == null){
            mRetrofitHandler = new RetrofitAddExpenseHandler();
        }
        mRetrofitHandler.registerToBus();
        GreenBusProvider.register(this);

    }

    private void unregisterGreenBus() {
        // Guarded by the handler reference, so the second call, from onDestroy after onPause, does
        // nothing.
        if(mRetrofitHandler != null) {
            mRetrofitHandler.unregisterFromBus();
            GreenBusProvider.unregister(this);
            mRetrofitHandler = null;
        }
    }

    private void hideLoadingAlert() {
        if (loadingalert != null) {
            loadingalert.dismiss();
        }
    }

    private void showloadingAlert() {
        if (loadingalert != null) {
            loadingalert.show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterGreenBus();
        clearMemory();
    }

    /**
     * hideLoadingAlert must run before loadingalert is nulled, or a visible wheel could no longer
     * be dismissed.
     */
    private void clearMemory() {
        mRetrofitHandler =null;
        hideLoadingAlert();
        loadingalert = null;
        mBookingId = null;
        mNewExpense = null;
        view  = null;
        mExpenseTypeDialog = null;
        mContext = null;
        mAddExpenseBtn = null;
        mAddExpense = null;
        mExpenseType = null;
        mDriverAmount = null;
        mExpenseNote = null;

    }
}
