/*
 * Shows an outgoing chat message and rewrites its time caption from the message id, giving a
 * sending, failed or sent state.
 */
package com.renrania.android.driverApp.customViews.holders;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.renrania.android.driverApp.ApplicationClass;
import com.renrania.android.driverApp.R;
import com.renrania.android.driverApp.models.Message;
import com.stfalcon.chatkit.messages.MessageHolders;

public class CustomOutcomingTextMessageViewHolder extends MessageHolders.OutcomingTextMessageViewHolder<Message> {
    public CustomOutcomingTextMessageViewHolder(View itemView) {
        super(itemView);
       // If the lookup throws, the exception goes to ApplicationClass.handleException and does not
       // leave the constructor.
       try {
           TextView time = (TextView) itemView.findViewById(R.id.messageTime);
       }catch(Exception e){ApplicationClass.handleException(e);}
    }

    @Override
    public void onBind(Message message) {
        super.onBind(message);
        try {
            // This runs after super.onBind, so the last branch appends a marker to whatever text
            // the view holds then. An id with "error" always takes the failed branch and turns the
            // caption dark red.
            if (message.getId().contains("temp") && !message.getId().contains("error")) {
                time.setText(" Sending \u25cc\u25cc\u25cc");
            } else if(message.getId().contains("error")){
                time.setText("Sending Failed");
                time.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.DarkRed));
            }
            else{
                time.setText(time.getText()+ " \u2713");
            }
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

}
