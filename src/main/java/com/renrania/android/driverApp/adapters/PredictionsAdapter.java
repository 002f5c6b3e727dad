/*
 * Shows address predictions in a RecyclerView, where mAddressPredictions is the list that is drawn
 * and counted, and mFilteredPredictions is a saved set that addPredictions puts in front of new
 * results. Callers fill the adapter through several add and swap methods, each of which rebuilds
 * or extends the drawn list and then calls notifyDataSetChanged. Each row's layout holds two
 * variants, a plain row and a header row with an icon and two lines of text. onBindViewHolder
 * chooses the variant from which prediction fields are null. A tap on either variant hands the
 * prediction to AddAddressActivity through the stored context.
 */
package com.renrania.android.driverApp.adapters;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrania.android.driverApp.ApplicationClass;
import com.renrania.android.driverApp.R;
import com.renrania.android.driverApp.activities.AddAddressActivity;
import com.renrania.android.driverApp.models.locationparsing.AddressPredictions;

import java.util.ArrayList;

public class PredictionsAdapter extends RecyclerView.Adapter<PredictionsAdapter.PredictionsViewHolder> {

    /**
     * Used for drawables and for the click callback, so it must be an AddAddressActivity or a tap
     * throws ClassCastException.
     */
    private Context mContext;
    private ArrayList<AddressPredictions> mAddressPredictions = new ArrayList<>();
    private ArrayList<AddressPredictions> mFilteredPredictions = new ArrayList<>();

    /**
     * Copies the caller's entries into the adapter's own list, so later changes to the passed list
     * do not reach the rows.
     */
    public PredictionsAdapter(ArrayList<AddressPredictions> addressPredictions, Context context){
        this.mContext = context;
        this.mAddressPredictions.clear();
        this.mAddressPredictions.addAll(addressPredictions);
    }

    /**
     * Saves the results as the filtered set and also makes them the whole drawn list, so later
     * addPredictions calls keep them at the top.
     */
    public void addFilteredPredictions(ArrayList<AddressPredictions> results){
        this.mFilteredPredictions.clear();
        this.mAddressPredictions.clear();
        this.mFilteredPredictions.addAll(results);
        this.mAddressPredictions.addAll(results);
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the drawn list as the saved filtered set followed by the results; for example,
     * filtered [A, B] and results [C] give [A, B, C], while an empty filtered set gives just [C].
     */
    public void addPredictions(ArrayList<AddressPredictions> results){
        this.mAddressPredictions.clear();
        if (!this.mFilteredPredictions.isEmpty()) {
            this.mAddressPredictions.addAll(this.mFilteredPredictions);
        }else {
            this.mFilteredPredictions.clear();
        }
        this.mAddressPredictions.addAll(results);
        notifyDataSetChanged();
    }

    /**
     * Inserting at index size appends the results after the rows already drawn; for example, with
     * 3 rows they land at positions 3 and on.
     */
    public void addLocalPredictions(ArrayList<AddressPredictions> results){
        int size = this.mAddressPredictions.size();
        this.mAddressPredictions.addAll(size,results);
        notifyDataSetChanged();
    }

    /**
     * Appends after the current rows in the same way as addLocalPredictions, leaving the filtered
     * set untouched.
     */
    public void addPostPredictions(ArrayList<AddressPredictions> results){
        int size = this.mAddressPredictions.size();
        this.mAddressPredictions.addAll(size,results);
        notifyDataSetChanged();
    }

    /**
     * Replaces the drawn list outright and leaves mFilteredPredictions as it was.
     */
    public void swapPredictions(ArrayList<AddressPredictions> results){
        this.mAddressPredictions.clear();
        this.mAddressPredictions.addAll(results);
        notifyDataSetChanged();
    }

    @Override
    public PredictionsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        try {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_row_address, parent, false);
            return new PredictionsViewHolder(view);
        }
        catch (Exception e)
        {
            ApplicationClass.handleException(e);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(PredictionsViewHolder holder, final int position) {
        // The branches are tested in order, so each later test only sees predictions that failed
        // the earlier ones; every branch sets both roots' visibility because recycled holders may
        // carry the other variant.
        if (this.mAddressPredictions.get(position).Type != null){
            // The Type match ignores case; PostCode entries use the header variant with the
            // location icon, and any other non-null Type gets the plain row.
            if (this.mAddressPredictions.get(position).Type.equalsIgnoreCase("PostCode")){
                holder.mAddressItemRoot.setVisibility(View.GONE);
                holder.mAddressHeaderItemRoot.setVisibility(View.VISIBLE);
                holder.itemAddressTypeiconHeader.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_location));
                holder.itemAddressMainTextHeader.setText(this.mAddressPredictions.get(position).PredictionName);
                holder.itemAddressSecondaryText.setText(this.mAddressPredictions.get(position).PredictionSecondary);
            }else {
                holder.mAddressHeaderItemRoot.setVisibility(View.GONE);
                holder.mAddressItemRoot.setVisibility(View.VISIBLE);
                holder.itemAddressMainTextNormal.setText(this.mAddressPredictions.get(position).PredictionName);
            }
        }else if (this.mAddressPredictions.get(position).description == null &&
                this.mAddressPredictions.get(position).StopSummary == null &&
                this.mAddressPredictions.get(position).PredictionName == null){
            holder.mAddressHeaderItemRoot.setVisibility(View.GONE);
            holder.mAddressItemRoot.setVisibility(View.VISIBLE);
            holder.itemAddressMainTextNormal.setText(this.mAddressPredictions.get(position).PredictionName);
        }else if (this.mAddressPredictions.get(position).Type == null &&
                this.mAddressPredictions.get(position).PredictionName == null &&
                this.mAddressPredictions.get(position).StopSummary == null) {
            holder.mAddressItemRoot.setVisibility(View.GONE);
            holder.mAddressHeaderItemRoot.setVisibility(View.VISIBLE);
            holder.itemAddressTypeiconHeader.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_location));
            holder.itemAddressMainTextHeader.setText(this.mAddressPredictions.get(position).structuredFormatting.mainText);
            holder.itemAddressSecondaryText.setText(this.mAddressPredictions.get(position).structuredFormatting.secondaryText);
        } else if (this.mAddressPredictions.get(position).StopSummary == null &&
                this.mAddressPredictions.get(position).PredictionName != null) {
            holder.mAddressHeaderItemRoot.setVisibility(View.VISIBLE);
            holder.mAddressItemRoot.setVisibility(View.GONE);
            holder.itemAddressTypeiconHeader.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_location));
            holder.itemAddressMainTextHeader.setText(this.mAddressPredictions.get(position).PredictionName);
            holder.itemAddressSecondaryText.setText(this.mAddressPredictions.get(position).getAdStopSummary());
        }else if (this.mAddressPredictions.get(position).StopSummary != null) {
            holder.mAddressHeaderItemRoot.setVisibility(View.VISIBLE);
            holder.mAddressItemRoot.setVisibility(View.GONE);
            holder.itemAddressTypeiconHeader.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_history));
            // With a non-empty name, the name and the raw StopSummary are shown; otherwise both
            // lines come from the split stop-summary getters.
            if (this.mAddressPredictions.get(position).PredictionName != null
                    && !this.mAddressPredictions.get(position).PredictionName.isEmpty()) {
                holder.itemAddressMainTextHeader.setText(this.mAddressPredictions.get(position).PredictionName);
                holder.itemAddressSecondaryText.setText(this.mAddressPredictions.get(position).StopSummary);
            }else {
                holder.itemAddressMainTextHeader.setText(this.mAddressPredictions.get(position).getAd1StopSummary());
                holder.itemAddressSecondaryText.setText(this.mAddressPredictions.get(position).getAd2StopSummary());
            }
        }
        // Both roots report the same item, but only the visible one can be tapped; position is
        // captured as it was at bind time.
        holder.mAddressItemRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AddAddressActivity)mContext).onAddressItemClicked(mAddressPredictions.get(position));
            }
        });
        holder.mAddressHeaderItemRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AddAddressActivity)mContext).onAddressItemClicked(mAddressPredictions.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mAddressPredictions.size();
    }

    /**
     * Looks up the views of both row variants once per inflated row so binding does not search the
     * view tree again.
     */
    public class PredictionsViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout mAddressItemRoot;
        private ConstraintLayout mAddressHeaderItemRoot;
        private ImageView itemAddressTypeiconHeader;
        private ImageView itemAddressTypeIconNormal;
        private TextView itemAddressMainTextHeader;
        private TextView itemAddressMainTextNormal;
        private TextView itemAddressSecondaryText;
        public PredictionsViewHolder(View v) {
            super(v);
            mAddressItemRoot = (ConstraintLayout) v.findViewById(R.id.item_address_root);
            mAddressHeaderItemRoot = (ConstraintLayout) v.findViewById(R.id.item_address_root_header);
            itemAddressTypeiconHeader = (ImageView) v.findViewById(R.id.item_address_type_icon);
            itemAddressMainTextNormal = (TextView) v.findViewById(R.id.item_address_main_text_normal);
            itemAddressMainTextHeader = (TextView) v.findViewById(R.id.item_address_main_text);
            itemAddressSecondaryText = (TextView) v.findViewById(R.id.item_address_secondary_text);
            itemAddressTypeIconNormal = (ImageView) v.findViewById(R.id.item_address_type_icon_normal);
        }
    }

    /**
     * Empties both lists and the rows shown.
     */
    public void noFilteredPredictions(){
        this.mAddressPredictions.clear();
        this.mFilteredPredictions.clear();
        notifyDataSetChanged();
    }


}
