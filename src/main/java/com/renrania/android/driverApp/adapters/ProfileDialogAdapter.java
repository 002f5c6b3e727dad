/*
 * Supplies a fixed three-row list for a passenger communication dialog: Call Passenger, Message
 * Passenger and Cancel. getItem and getItemId both return the position, so a caller identifies the
 * chosen action by its index, 0 to 2. Rows are recycled through a ViewHolder stored as the view's
 * tag.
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

public class ProfileDialogAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;

    /**
     * Any failure in obtaining the inflater is passed to ApplicationClass.handleException instead
     * of being thrown to the caller.
     */
    public ProfileDialogAdapter(Context c)
    {
        try
        {
            layoutInflater = LayoutInflater.from(c);
        }
        catch (Exception e)
        {
            ApplicationClass.handleException(e);
        }
    }
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try
        {
            View view;
            ViewHolder holder;
            // A null convertView means a fresh row must be inflated and its holder attached as the
            // tag; otherwise the holder saved on the recycled view is reused.
            if (convertView == null)
            {
                view = layoutInflater.inflate(R.layout.profile_communication_dialog, parent, false);
                holder = new ViewHolder();
                holder.communication_name = view.findViewById(R.id.communication_name);

                view.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
                view = convertView;
            }
            // The label depends only on position; for example, position 1 shows "Message
            // Passenger".
            switch (position)
            {
                case 0:
                    holder.communication_name.setText("Call Passenger");
                    break;
                case 1:
                    holder.communication_name.setText("Message Passenger");
                    break;
                case 2:
                    holder.communication_name.setText("Cancel");
                    break;
                default:
                    break;
            }
            return view;
        }
        catch (Exception e)
        {
            ApplicationClass.handleException(e);
            return convertView;
        }
    }

    @Override
    public int getCount() {
        // Matches the three labelled cases in getView, so the default branch is not reached.
        return 3;
    }

    static class ViewHolder {
        TextView communication_name;
    }
}
