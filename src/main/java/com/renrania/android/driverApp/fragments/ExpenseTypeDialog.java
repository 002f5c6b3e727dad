/*
 * Shows the expense types in a dialog so one can be picked. newInstance stores the list as
 * parcelables in the arguments. onCreate reads it back, using an empty list if it is absent, and
 * copies it into a new ExpenseTypeViewModel, which data binding attaches to the layout in
 * onCreateView. Tapping a row reports the type at that position to the target fragment, cast to
 * ExpenseDialogListener, and closes the dialog; the close button only closes it. The caller must
 * set a target fragment that implements the interface.
 */
package com.renrania.android.driverApp.fragments;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.chootdev.recycleclick.RecycleClick;
import com.renrania.android.driverApp.R;
import com.renrania.android.driverApp.databinding.FragmentExpenseTypeDialogBinding;
import com.renrania.android.driverApp.models.ExpenseType;
import com.renrania.android.driverApp.models.ExpenseTypeViewModel;

import java.util.ArrayList;

public class ExpenseTypeDialog extends DialogFragment {
    /**
     * Argument key shared by newInstance and onCreate.
     */
    public static String EXPENSE_LIST = "expenseList";
    RecyclerView recyclerview;
    ImageButton mclose;
    ExpenseTypeViewModel expenseTypeViewModel;
    RelativeLayout mExpenseType;
    public ArrayList<ExpenseType> mExpenseTypesList;
    View view;

    public static ExpenseTypeDialog newInstance(ArrayList<ExpenseType> mExpenseTypesList) {
        ExpenseTypeDialog expenseTypeDialog = new ExpenseTypeDialog();
        Bundle args = new Bundle();
        args.putParcelableArrayList(EXPENSE_LIST, mExpenseTypesList);
        expenseTypeDialog.setArguments(args);

        return expenseTypeDialog;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            ArrayList<ExpenseType> mExpenseTypes = getArguments().getParcelableArrayList(EXPENSE_LIST);
            if (mExpenseTypes != null) {
                this.mExpenseTypesList = getArguments().getParcelableArrayList(EXPENSE_LIST);
            } else {
                this.mExpenseTypesList = new ArrayList<ExpenseType>();
            }

        }

        expenseTypeViewModel = new ExpenseTypeViewModel();

        // Clearing first makes items hold exactly the argument list, in its order.
        expenseTypeViewModel.items.clear();
        expenseTypeViewModel.items.addAll(mExpenseTypesList);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        FragmentExpenseTypeDialogBinding fragmentExpenseTypeDialogBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_expense_type_dialog, container, false);

        fragmentExpenseTypeDialogBinding.setViewModel(expenseTypeViewModel);

        view = fragmentExpenseTypeDialogBinding.getRoot();

        setupsViews();

        return view;
    }


    private void setupsViews() {
        // The target fragment is cast once here; a target that does not implement
        // ExpenseDialogListener makes this throw ClassCastException.
        final ExpenseDialogListener listener = (ExpenseDialogListener) getTargetFragment();
        mclose = (ImageButton) view.findViewById(R.id.close);
        recyclerview = (RecyclerView) view.findViewById(R.id.country_code_recyclerview);
        recyclerview.setItemAnimator(new DefaultItemAnimator());

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        recyclerview.addItemDecoration(dividerItemDecoration);

        RecycleClick.addTo(recyclerview).setOnItemClickListener(new RecycleClick.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                // The position indexes mExpenseTypesList, the same list copied into the view model
                // in the same order, so the tapped row maps to its type.
                listener.onExpenseTypeSelected(mExpenseTypesList.get(position));
                dismiss();


            }
        });

        mclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


    /**
     * Implemented by the target fragment to receive the chosen type before the dialog closes.
     */
    public interface ExpenseDialogListener {

        void onExpenseTypeSelected(ExpenseType expenseType);
    }

}
