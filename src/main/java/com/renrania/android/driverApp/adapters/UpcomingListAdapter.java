/*
 * Lists upcoming work as a mixed sequence of date section headers and bookings in an ArrayAdapter.
 * getView chooses a layout per item: a date header for sections, a short history row for bookings
 * that are not "now", and a fuller booking_now card otherwise. Booking rows store their position
 * as the view tag and use the adapter itself as click listener. onClick reads that tag back to
 * find the booking and opens UpcomingBookingActivity with its id. The items field is the same list
 * handed to the ArrayAdapter superclass.
 */
package com.renrania.android.driverApp.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrania.android.driverApp.ApplicationClass;
import com.renrania.android.driverApp.R;
import com.renrania.android.driverApp.activities.UpcomingBookingActivity;
import com.renrania.android.driverApp.models.Booking;
import com.renrania.android.driverApp.models.DateSectionItem;
import com.renrania.android.driverApp.models.UpcomingAdapterItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class UpcomingListAdapter extends ArrayAdapter<UpcomingAdapterItem> implements View.OnClickListener {
    private LayoutInflater layoutInflater;
    /**
     * Refers to the list passed to the constructor, so getView and onClick read the same entries
     * that the superclass counts.
     */
    private ArrayList<UpcomingAdapterItem> items;
    int index = 0;
    private Context context;
    public UpcomingListAdapter(Context context, ArrayList<UpcomingAdapterItem> data) {
        super(context,0, data);
        try {
            this.context = context;
            items = data;
            layoutInflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        catch (Exception e){
            ApplicationClass.handleException(e);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            // A null entry returns convertView unchanged, without inflating or binding anything.
            final UpcomingAdapterItem item = items.get(position);
            if (item == null)
            {
                return convertView;
            }
            // Items that report themselves as sections are cast to DateSectionItem, and all others
            // are cast to Booking, so every non-section item must be a Booking.
            if (item.isSection()) {
                DateSectionItem si = (DateSectionItem) item;
                // A new layout is inflated on every call instead of reusing convertView, so the
                // optional notes, flight and COA views always start from the layout's default
                // visibility.
                convertView = layoutInflater.inflate(R.layout.advance_date_view, null);
                TextView header = (TextView)convertView.findViewById(R.id.date_header);
                header.setText(si.title);
                return convertView;
            }
            else {
                Booking bk = (Booking) item;
                if (!bk.getNow())
                {
                    convertView = layoutInflater.inflate(R.layout.history_list_view, null);
                }
                else
                {
                    // Only current bookings show the map image, drop-off, passenger and vehicle details
                    convertView = layoutInflater.inflate(R.layout.booking_now, null);
                    ImageView background = convertView.findViewById(R.id.booking_bg_image);
                    // An empty image URL falls back to the bundled dummy_map drawable.
                    if(!"".equals(bk.getImageUrl()))
                    {
                        Picasso.with(this.context).load(bk.getImageUrl()).into(background);
                    }
                    else
                    {
                        Picasso.with(this.context).load(R.drawable.dummy_map).into(background);
                    }
                    String drop_off = bk.getDropOff();
                    // The pattern tries \r\n before single characters, so a CRLF pair becomes one
                    // space; for example, "12 High St\r\nLondon" becomes "12 High St London". A
                    // null address shows as empty text.
                    if(drop_off != null)
                        drop_off = drop_off.replaceAll("\\r\\n|\\r|\\n"," ");
                    else
                        drop_off = "";
                    TextView dropoff = (TextView)convertView.findViewById(R.id.booking_drop);
                    dropoff.setText(drop_off);
                    TextView passenger_name = (TextView)convertView.findViewById(R.id.passenger_name);
                    passenger_name.setText(bk.getPassengerName());
                    TextView vehicle_type = (TextView)convertView.findViewById(R.id.vehicle_type);
                    vehicle_type.setText(bk.getVehicleTypeName());
                    // A booking status of "COA" reveals the coa marker view on the card.
                    if(bk.bookingStatus.equals("COA"))
                    {
                        convertView.findViewById(R.id.coa).setVisibility(View.VISIBLE);
                    }
                }
                // Pickup, local id, time, notes and flight apply to both booking layouts, so both
                // must contain these ids.
                String pickup = bk.getPickup();
                if(pickup != null)
                    pickup = pickup.replaceAll("\\r\\n|\\r|\\n"," ");
                else
                    pickup = "";
                TextView pickUp = (TextView)convertView.findViewById(R.id.booking_pickup);
                pickUp.setText(pickup);
                Button localId = (Button)convertView.findViewById(R.id.booking_localid);
                localId.setText(bk.getLocalId().toString());
                TextView time = (TextView)convertView.findViewById(R.id.booking_time);
                // Drops the first ten characters of the date-time string; for example, a
                // 16-character value shows only its last six characters.
                time.setText(bk.getDateTime().substring(10,bk.getDateTime().length()));
                // Only the presence of notes is shown, by making the notes view visible; the note
                // text is not set here.
                if(bk.getDriverNotes()!= null && !bk.getDriverNotes().equals(""))
                {
                    TextView notes = (TextView)convertView.findViewById(R.id.notes);
                    notes.setVisibility(View.VISIBLE);
                }
                // The flight number is shown only when both a flight info id and a flight number
                // are present.
                if(bk.getFlightInfoId() != null && bk.getFlightNumber() !=null)
                {
                    TextView flight_id = (TextView)convertView.findViewById(R.id.flight_id);
                    flight_id.setText(bk.getFlightNumber());
                    flight_id.setVisibility(View.VISIBLE);
                }
                // The position tag is what onClick uses to find the booking again.
                convertView.setTag(position);
                convertView.setFocusable(false);
                convertView.setClickable(true);
                convertView.setOnClickListener(this);
            }
        }
        catch (Exception e){
            ApplicationClass.handleException(e);
        }
        return convertView;
    }

    public void onClick(View v)
    {
        try
        {
            // The tag holds the boxed position set in getView, so it is unboxed back to int.
            int position = (int) v.getTag();
            UpcomingAdapterItem item = items.get(position);
            if(item == null || item.isSection())
                return;
            Intent nextActivity = new Intent(this.context, UpcomingBookingActivity.class);
            Booking bk = (Booking)item;
            // Only the booking id is passed; the opened activity receives it under the "BookingId"
            // extra key.
            nextActivity.putExtra("BookingId", bk.id);
            this.context.startActivity(nextActivity);
        }
        catch (Exception e)
        {
            ApplicationClass.handleException(e);
        }
    }
}
