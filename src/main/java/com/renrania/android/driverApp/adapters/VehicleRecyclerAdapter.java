/*
 * Lists the driver's vehicles in a RecyclerView, showing each one's name and registration. The row
 * of the vehicle whose id equals the driver's current vehicle id in ApplicationClass.mobileState
 * gets an active marker. The list is copied in at construction and replaced wholesale by add.
 * Exceptions in each step are routed to ApplicationClass.handleException.
 */
package com.renrania.android.driverApp.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrania.android.driverApp.ApplicationClass;
import com.renrania.android.driverApp.R;
import com.renrania.android.driverApp.models.Vehicle;

import java.util.ArrayList;

public class VehicleRecyclerAdapter extends RecyclerView.Adapter<VehicleRecyclerAdapter.VehicleDetailViewHolder>
{
    /**
     * The adapter's own copy of the vehicles, used for both counting and binding.
     */
    ArrayList<Vehicle> mVehicles = new ArrayList<>();

    public VehicleRecyclerAdapter(ArrayList<Vehicle> vehicles, Context context){
        try
        {
            mVehicles.clear();
            mVehicles.addAll(vehicles);
        }
        catch (Exception e)
        {
            ApplicationClass.handleException(e);
        }
    }

    /**
     * Despite its name, this replaces the whole list with the given vehicles rather than
     * appending, then redraws every row.
     */
    public void add(ArrayList<Vehicle> vehicles){
        mVehicles.clear();
        mVehicles.addAll(vehicles);
        notifyDataSetChanged();
    }

    @Override
    public VehicleDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        try
        {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vehicle_list_item, parent, false);
            return new VehicleDetailViewHolder(view);
        }
        catch (Exception e)
        {
            ApplicationClass.handleException(e);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(VehicleDetailViewHolder holder, int position) {
        try
        {
            holder.mVehicleName.setText(mVehicles.get(position).getNameForRecycler());
            holder.mVehicleRegistration.setText(mVehicles.get(position).getVehicleRegForRecycler());
            // Compares the driver's current vehicle id with this row's id through equals;
            // visibility is set in both cases because holders are recycled between rows.
            if(ApplicationClass.mobileState.driver.getCurrentVehicleId().equals(mVehicles.get(position).getId()))
            {
                holder.mVehicleActivated.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.mVehicleActivated.setVisibility(View.GONE);
            }
        }
        catch (Exception e)
        {
            ApplicationClass.handleException(e);
        }
    }

    /**
     * Returns 0 if reading the size fails, so the list then shows no rows.
     */
    @Override
    public int getItemCount() {
        try
        {
            return mVehicles.size();
        }
        catch (Exception e)
        {
            ApplicationClass.handleException(e);
        }
        return 0;
    }

    /**
     * Holds the name, registration and active-marker views from vehicle_list_item so binding only
     * sets text and visibility.
     */
    public class VehicleDetailViewHolder extends RecyclerView.ViewHolder {
        protected TextView mVehicleName;
        protected TextView mVehicleRegistration;
        protected ImageView mVehicleActivated;

        public VehicleDetailViewHolder(View v) {
            super(v);
            try
            {
                mVehicleName = v.findViewById(R.id.vehicleNameItem);
                mVehicleRegistration = v.findViewById(R.id.vehicleRegItem);
                mVehicleActivated = v.findViewById(R.id.vehicleItemActive);
            }
            catch (Exception e)
            {
                ApplicationClass.handleException(e);
            }
        }
    }
}
