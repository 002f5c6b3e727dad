/*
 * Shows EarningMonthModel month names in month_list_item rows. The row at selectedItem gets the
 * year_month_background drawable and every other row a transparent background. selectedItem is a
 * public field that is read only while binding, so changing it moves the highlight only after the
 * adapter is notified. swap replaces the list and rebinds every row.
 */
package com.renrania.android.driverApp.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrania.android.driverApp.ApplicationClass;
import com.renrania.android.driverApp.R;
import com.renrania.android.driverApp.models.EarningMonthModel;

import java.util.ArrayList;

/**
 * The horizontal month strip of the earnings screen. The month at selectedItem is drawn
 * highlighted; callers set selectedItem and redraw.
 */
public class MonthsRecyclerAdapter extends RecyclerView.Adapter<MonthsRecyclerAdapter.MonthViewHolder> {

    /**
     * An index into the current list that starts at the first month. swap does not reset it, so
     * the same index stays highlighted in the new list.
     */
    public int selectedItem = 0;
    private ArrayList<EarningMonthModel> mMonths;
    private Context mContext;

    public MonthsRecyclerAdapter(ArrayList<EarningMonthModel> months, Context context) {
        mMonths = months;
        mContext = context;
    }

    /**
     * Shows another year's months and redraws the strip.
     */
    public void swap(ArrayList<EarningMonthModel> months) {
        mMonths = months;
        notifyDataSetChanged();
    }

    @Override
    public MonthViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.month_list_item, parent, false);
        return new MonthViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MonthViewHolder holder, int position) {
        try {
            holder.monthName.setText(mMonths.get(position).getMonthName());
            // Both branches set a background because rows are recycled; without the else branch, a
            // reused row would keep an earlier position's highlight.
            if (position == selectedItem) {
                holder.monthName.setBackground(ContextCompat.getDrawable(mContext, R.drawable.year_month_background));
            } else {
                // A color resource loaded through getDrawable gives a plain drawable of that
                // color.
                holder.monthName.setBackground(ContextCompat.getDrawable(mContext, R.color.transparent));
            }
        } catch (Exception e) {
            // The row's background and name stay as they were before the failure.
            ApplicationClass.handleException(e);
        }
    }

    @Override
    public int getItemCount() {
        return mMonths == null ? 0 : mMonths.size();
    }

    public class MonthViewHolder extends RecyclerView.ViewHolder {
        protected TextView monthName;

        public MonthViewHolder(View v) {
            super(v);
            monthName = v.findViewById(R.id.monthName);
        }
    }
}
