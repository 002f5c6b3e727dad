package com.renrania.android.driverApp.models;

import android.databinding.ObservableArrayList;
import android.databinding.ObservableList;

import com.renrania.android.driverApp.BR;
import com.renrania.android.driverApp.R;

import me.tatarka.bindingcollectionadapter2.ItemBinding;

/**
 * Items of the expense type dialog; each is shown with the item_expense_type row.
 */
public class ExpenseTypeViewModel {
    public final ObservableList<ExpenseType> items = new ObservableArrayList<>();
    public final ItemBinding<ExpenseType> itemBinding = ItemBinding.of(BR.item, R.layout.item_expense_type);
}
