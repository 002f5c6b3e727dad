/*
 * Binds MileageBreakdown entries to mileage_breakdown_item rows in a RecyclerView, each showing
 * its Description and its Amount rounded to two decimals after a pound sign. The list is held by
 * reference and has no setter. Rows are inflated from the constructor's Context rather than the
 * parent's.
 */
package com.renrania.android.driverApp.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrania.android.driverApp.R;
import com.renrania.android.driverApp.models.MileageBreakdown;

import java.math.BigDecimal;
import java.util.List;

/**
 * Rows of a payment breakdown's workings: what each amount is for and the amount.
 */
public class MileageBreakdownAdapter extends RecyclerView.Adapter<MileageBreakdownAdapter.ViewHolder> {
    private final Context context;
    private final List<MileageBreakdown> items;

    public MileageBreakdownAdapter(Context context, List<MileageBreakdown> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.mileage_breakdown_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MileageBreakdown item = items.get(position);
        holder.label.setText(item.Description);
        // Rounded like the commission figures of the same screen, e.g. 12.5 shows as £12.50.
        BigDecimal amount = new BigDecimal(item.Amount).setScale(2, BigDecimal.ROUND_HALF_UP);
        holder.amount.setText("£" + amount);
    }

    @Override
    public int getItemCount() {
        // A null list reads as zero rows.
        return items == null ? 0 : items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView label;
        final TextView amount;

        ViewHolder(View itemView) {
            super(itemView);
            label = (TextView) itemView.findViewById(R.id.mileage_item_label);
            amount = (TextView) itemView.findViewById(R.id.mileage_item_amount);
        }
    }
}
