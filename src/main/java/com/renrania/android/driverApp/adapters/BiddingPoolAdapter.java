/*
 * Binds Booking objects to item_bidding_booking rows and reports row taps to an
 * OnBookingClickListener, passing the booking and its current adapter position. The list is kept
 * by reference and never copied or replaced, so getItemCount and the click handler read the
 * caller's live list. Each bind sets a fresh click listener on the row. The listener reads the
 * position when tapped rather than the bound position, so a row that moved without being rebound
 * still reports the right booking.
 */
package com.renrania.android.driverApp.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrania.android.driverApp.R;
import com.renrania.android.driverApp.models.Booking;

import java.util.List;

/**
 * Rows of the bidding pool: booking number, time, pickup and drop-off, vehicle, booking type and
 * price. Shows the list it is given; the owner notifies it of changes.
 */
public class BiddingPoolAdapter extends RecyclerView.Adapter<BiddingPoolAdapter.BiddingViewHolder> {

    /**
     * Final and not null-checked; getItemCount calls size on it directly.
     */
    private final List<Booking> mBookings;
    /**
     * May be null, in which case taps are ignored.
     */
    private final OnBookingClickListener mListener;

    public BiddingPoolAdapter(List<Booking> bookings, OnBookingClickListener listener) {
        this.mBookings = bookings;
        this.mListener = listener;
    }

    @Override
    public BiddingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bidding_booking, parent, false);
        return new BiddingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final BiddingViewHolder holder, int position) {
        Booking booking = mBookings.get(position);
        holder.localId.setText("Booking: #" + booking.getLocalId());
        holder.dateTime.setText(booking.getDateTime());
        holder.pickup.setText("From: " + booking.getPickup());
        // A null drop-off is shown as "To: As directed".
        holder.dropOff.setText("To: " + (booking.getDropOff() != null ? booking.getDropOff() : "As directed"));
        holder.vehicle.setText(booking.getVehicleNameForBidding());
        // AsDirected is tested first, so an as-directed auction booking is labelled "As directed",
        // not "Auction".
        holder.bookingType.setText(booking.AsDirected ? "As directed" : (booking.IsAuctionBooking ? "Auction" : "Fixed price"));
        // An as-directed booking shows the to-be-confirmed label whatever Amount holds. Otherwise
        // a null Amount sets empty text, so a recycled row drops the old price, and any other
        // value gets the pound sign before getBiddingAmount.
        if (booking.AsDirected) {
            holder.amount.setText("As Directed - TBC");
        } else if (booking.Amount == null) {
            holder.amount.setText("");
        } else {
            holder.amount.setText("\u00A3" + booking.getBiddingAmount());
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                // NO_POSITION means the row is no longer tied to a list position, so the tap is
                // dropped instead of indexing the list.
                if (mListener != null && pos != RecyclerView.NO_POSITION) {
                    mListener.onBookingClicked(mBookings.get(pos), pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mBookings.size();
    }

    public interface OnBookingClickListener {
        void onBookingClicked(Booking booking, int position);
    }

    static class BiddingViewHolder extends RecyclerView.ViewHolder {
        final TextView localId;
        final TextView dateTime;
        final TextView pickup;
        final TextView dropOff;
        final TextView vehicle;
        final TextView bookingType;
        final TextView amount;

        BiddingViewHolder(View v) {
            super(v);
            localId = (TextView) v.findViewById(R.id.bid_row_localid);
            dateTime = (TextView) v.findViewById(R.id.bid_row_datetime);
            pickup = (TextView) v.findViewById(R.id.bid_row_pickup);
            dropOff = (TextView) v.findViewById(R.id.bid_row_dropoff);
            vehicle = (TextView) v.findViewById(R.id.bid_row_vehicle);
            bookingType = (TextView) v.findViewById(R.id.bid_row_type);
            amount = (TextView) v.findViewById(R.id.bid_row_amount);
        }
    }
}
