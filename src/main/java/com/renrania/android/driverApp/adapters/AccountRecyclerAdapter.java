/*
 * Binds a list of DriverPayment objects to account_list_item rows in a RecyclerView, one row per
 * payment, showing its period and two totals formatted through the positiveBalance string. The
 * list and Context are kept as given, and there is no method to replace the list. Any exception
 * while binding is passed to ApplicationClass.handleException.
 */
package com.renrania.android.driverApp.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrania.android.driverApp.ApplicationClass;
import com.renrania.android.driverApp.R;
import com.renrania.android.driverApp.models.DriverPayment;

import java.util.ArrayList;

/**
 * Lists the driver's payments of a period: the days covered, what the company pays the driver and
 * what the driver pays the company.
 */
public class AccountRecyclerAdapter extends RecyclerView.Adapter<AccountRecyclerAdapter.AccountViewHolder> {

    /**
     * Held by reference, not copied; a null list yields zero rows through getItemCount.
     */
    private ArrayList<DriverPayment> mPayments;
    private Context mContext;

    public AccountRecyclerAdapter(ArrayList<DriverPayment> payments, Context context) {
        mPayments = payments;
        mContext = context;
    }

    @Override
    public AccountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.account_list_item, parent, false);
        return new AccountViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AccountViewHolder holder, int position) {
        // If a getter throws, the exception is handled here, so a recycled row can keep the text
        // of the payment it showed before.
        try {
            DriverPayment payment = mPayments.get(position);
            holder.period.setText(payment.getPeriod());
            // receiveValue takes the bill total and payValue the invoice total, both through the
            // same positiveBalance format.
            holder.receiveValue.setText(mContext.getString(R.string.positiveBalance, payment.getBillTotal()));
            holder.payValue.setText(mContext.getString(R.string.positiveBalance, payment.getInvoiceTotal()));
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @Override
    public int getItemCount() {
        return mPayments == null ? 0 : mPayments.size();
    }

    public class AccountViewHolder extends RecyclerView.ViewHolder {
        protected TextView period;
        protected TextView receiveValue;
        protected TextView payValue;

        public AccountViewHolder(View v) {
            super(v);
            period = v.findViewById(R.id.accountPeriod);
            receiveValue = v.findViewById(R.id.accountReceiveValue);
            payValue = v.findViewById(R.id.accountPayValue);
        }
    }
}
