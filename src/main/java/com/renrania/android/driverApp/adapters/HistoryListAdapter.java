/*
 * Binds a mixed list of UpcomingAdapterItem entries to a RecyclerView. Entries whose isSection()
 * is true become advance_date_view headers showing the DateSectionItem title; the rest are cast to
 * Booking and drawn with history_list_view. getItemViewType and onBindViewHolder both test
 * isSection, so a row's layout and its cast stay paired. Holders carry no fields, so each bind
 * looks up its views on the row by id.
 */
package com.renrania.android.driverApp.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.renrania.android.driverApp.ApplicationClass;
import com.renrania.android.driverApp.R;
import com.renrania.android.driverApp.models.Booking;
import com.renrania.android.driverApp.models.DateSectionItem;
import com.renrania.android.driverApp.models.UpcomingAdapterItem;

import java.util.ArrayList;

/**
 * Rows of the booking history: date headers and past bookings, the same rows as the upcoming
 * list shows. isSection decides which cast and layout each row gets.
 */
public class HistoryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_SECTION = 0;
    private static final int TYPE_BOOKING = 1;

    private final LayoutInflater layoutInflater;
    /**
     * Final and without a setter, so content changes can only come through this same list object.
     */
    private final ArrayList<UpcomingAdapterItem> items;

    public HistoryListAdapter(Context context, ArrayList<UpcomingAdapterItem> items) {
        this.layoutInflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        // Section rows get type 0 and bookings type 1, which pick the layout in
        // onCreateViewHolder.
        return items.get(position).isSection() ? TYPE_SECTION : TYPE_BOOKING;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_SECTION ? R.layout.advance_date_view : R.layout.history_list_view;
        // The empty anonymous subclass is needed because RecyclerView.ViewHolder is abstract; it
        // adds nothing.
        return new RecyclerView.ViewHolder(layoutInflater.inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            View row = holder.itemView;
            UpcomingAdapterItem item = items.get(position);
            if (item.isSection()) {
                TextView header = (TextView) row.findViewById(R.id.date_header);
                header.setText(((DateSectionItem) item).title);
                // Returning early keeps header rows away from the Booking cast below.
                return;
            }
            Booking bk = (Booking) item;
            String pickup = bk.getPickup();
            // Line breaks of any style (CRLF, CR or LF) in the pickup are replaced with spaces, so
            // the address runs on as one line. A null pickup is shown as empty text.
            if (pickup != null)
                pickup = pickup.replaceAll("\\r\\n|\\r|\\n", " ");
            else
                pickup = "";
            ((TextView) row.findViewById(R.id.booking_pickup)).setText(pickup);
            ((Button) row.findViewById(R.id.booking_localid)).setText(bk.getLocalId());
            // The booking's date is the section header, so the row shows the rest: the time.
            String dateTime = bk.getDateTime();
            ((TextView) row.findViewById(R.id.booking_time)).setText(dateTime != null && dateTime.length() > 10 ? dateTime.substring(10).trim() : dateTime);
            // Only null or exactly empty notes count as absent; a note of spaces still shows the
            // notes marker.
            boolean hasNotes = bk.getDriverNotes() != null && !bk.getDriverNotes().equals("");
            row.findViewById(R.id.notes).setVisibility(hasNotes ? View.VISIBLE : View.GONE);
            TextView flightId = (TextView) row.findViewById(R.id.flight_id);
            // The flight number is shown only when the booking has both a flight info id and a
            // flight number. Otherwise the view is hidden, so a recycled row does not keep another
            // booking's flight.
            if (bk.getFlightInfoId() != null && bk.getFlightNumber() != null) {
                flightId.setText(bk.getFlightNumber());
                flightId.setVisibility(View.VISIBLE);
            } else {
                flightId.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // The row keeps whatever it showed before the failing step.
            ApplicationClass.handleException(e);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
