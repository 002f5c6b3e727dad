/*
 * Feeds Expense rows from expense_list_item to an AdapterView, showing the expense name,
 * DriverAmount after a pound sign, and the trimmed note only when it has text. addData replaces
 * the list reference and notifies. getView reuses the inflated row but looks up its three
 * TextViews on every call.
 */
package com.renrania.android.driverApp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrania.android.driverApp.ApplicationClass;
import com.renrania.android.driverApp.R;
import com.renrania.android.driverApp.models.Expense;

import java.util.ArrayList;

/**
 * Rows of the expense list of a booking: type name, amount and note.
 */
public class ExpenseAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    /**
     * A null list reads as zero rows in getCount.
     */
    private ArrayList<Expense> items;

    public ExpenseAdapter(Context context, ArrayList<Expense> data) {
        this.items = data;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Shows the given list. The caller may pass the very list the adapter was built on, so it is
     * taken as it is, not cleared and copied.
     */
    public void addData(ArrayList<Expense> data) {
        items = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Expense getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflation sits outside the try, so only binding errors are caught, and the row is
        // returned either way.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.expense_list_item, parent, false);
        }
        try {
            Expense expense = items.get(position);
            TextView name = (TextView) convertView.findViewById(R.id.expense_item_name);
            TextView amount = (TextView) convertView.findViewById(R.id.expense_item_amount);
            TextView note = (TextView) convertView.findViewById(R.id.expense_item_note);
            name.setText(expense.ExpenseName);
            // DriverAmount is joined as it is, with no rounding or fixed number of decimals.
            amount.setText("£" + expense.DriverAmount);
            // The note is hidden when it is null, empty or only whitespace. It is made visible
            // again explicitly because a recycled row may have been hidden for an earlier expense.
            if (expense.Note != null && !expense.Note.trim().isEmpty()) {
                note.setText(expense.Note.trim());
                note.setVisibility(View.VISIBLE);
            } else {
                note.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
        return convertView;
    }
}
