/*
 * Backs an AdapterView with Breakdown rows from dashboard_list_item, showing each entry's day
 * label, count, formatted shift time and commission in the positiveBalance format. swapDataSource
 * replaces the whole list and notifies, so the view reads getCount and getView again. getView
 * keeps a ViewHolder in each row's tag, so findViewById runs only when a row is first inflated.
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
import com.renrania.android.driverApp.models.Breakdown;

import java.util.ArrayList;

/**
 * The day list of the weekly dashboard: one row per day with its bookings, time online and
 * commission.
 */
public class DashboardAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private Context mContext;
    /**
     * A null list reads as zero rows in getCount.
     */
    private ArrayList<Breakdown> mBreakdowns;

    public DashboardAdapter(Context context, ArrayList<Breakdown> breakdowns) {
        mContext = context;
        layoutInflater = LayoutInflater.from(context);
        mBreakdowns = breakdowns;
    }

    /**
     * Shows another week's days.
     */
    public void swapDataSource(ArrayList<Breakdown> breakdowns) {
        mBreakdowns = breakdowns;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mBreakdowns == null ? 0 : mBreakdowns.size();
    }

    @Override
    public Breakdown getItem(int position) {
        return mBreakdowns.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id refers to a different day once the list is
        // swapped.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            View view;
            ViewHolder holder;
            // With no view to recycle, the row is inflated and its four TextViews are cached in
            // the tag. A recycled row's tag is taken to be the ViewHolder set in this branch.
            if (convertView == null) {
                view = layoutInflater.inflate(R.layout.dashboard_list_item, parent, false);
                holder = new ViewHolder();
                holder.day = view.findViewById(R.id.dashboardDay);
                holder.bookings = view.findViewById(R.id.dashboardDayBookings);
                holder.timeOnline = view.findViewById(R.id.dashboardDayOnline);
                holder.earnings = view.findViewById(R.id.dashboardDayEarnings);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                view = convertView;
            }
            Breakdown breakdown = getItem(position);
            holder.day.setText(breakdown.getDayForList());
            // The count is turned into a String first; passing a bare int to setText would be read
            // as a string resource id.
            holder.bookings.setText(String.valueOf(breakdown.getCount()));
            holder.timeOnline.setText(breakdown.getFormattedShiftTime());
            holder.earnings.setText(mContext.getString(R.string.positiveBalance, breakdown.getCommissionString()));
            return view;
        } catch (Exception e) {
            // The error goes to ApplicationClass.handleException, and the recycled view is
            // returned unchanged, which is null when there was none.
            ApplicationClass.handleException(e);
            return convertView;
        }
    }

    static class ViewHolder {
        TextView day;
        TextView bookings;
        TextView timeOnline;
        TextView earnings;
    }
}
