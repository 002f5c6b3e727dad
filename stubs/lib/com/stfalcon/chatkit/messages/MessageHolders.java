// Stand-in for ChatKit (com.stfalcon.chatkit, not served from Maven Central): the view holder
// configuration of the message list and the text message holders, only the members the app uses.
// Row layouts come from the app and name their views with the ids messageText and messageTime
// (looked up by name, as the library's own ids end up in the app's merged resources).
package com.stfalcon.chatkit.messages;

import android.content.res.ColorStateList;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.stfalcon.chatkit.commons.models.IMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Which holder class and row layout the list uses for incoming and for outgoing text messages.
 * Holder classes need a public constructor taking the row View.
 */
public class MessageHolders {

    private Class<? extends BaseMessageViewHolder> incomingTextHolder = IncomingTextMessageViewHolder.class;
    private int incomingTextLayout;
    private Class<? extends BaseMessageViewHolder> outcomingTextHolder = OutcomingTextMessageViewHolder.class;
    private int outcomingTextLayout;

    public MessageHolders setIncomingTextConfig(Class<? extends BaseMessageViewHolder> holder, @LayoutRes int layout) {
        this.incomingTextHolder = holder;
        this.incomingTextLayout = layout;
        return this;
    }

    public MessageHolders setOutcomingTextConfig(Class<? extends BaseMessageViewHolder> holder, @LayoutRes int layout) {
        this.outcomingTextHolder = holder;
        this.outcomingTextLayout = layout;
        return this;
    }

    /**
     * Inflates the configured row layout and builds the configured holder around it.
     */
    BaseMessageViewHolder createHolder(ViewGroup parent, boolean outgoing) {
        Class<? extends BaseMessageViewHolder> holderClass = outgoing ? outcomingTextHolder : incomingTextHolder;
        int layout = outgoing ? outcomingTextLayout : incomingTextLayout;
        if (layout == 0) {
            throw new IllegalStateException("No row layout set for " + (outgoing ? "outgoing" : "incoming") + " text messages");
        }
        View row = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        try {
            return holderClass.getConstructor(View.class).newInstance(row);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot create holder " + holderClass.getName(), e);
        }
    }

    static TextView findText(View itemView, String idName) {
        int id = itemView.getResources().getIdentifier(idName, "id", itemView.getContext().getPackageName());
        return id == 0 ? null : (TextView) itemView.findViewById(id);
    }

    static String formatTime(Date date) {
        return date == null ? "" : new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
    }

    /**
     * Base of every message holder: binds one message to its row.
     */
    public abstract static class BaseMessageViewHolder<MESSAGE extends IMessage> extends RecyclerView.ViewHolder {
        public BaseMessageViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void onBind(MESSAGE message);
    }

    /**
     * Base of outgoing holders: shows the creation time (HH:mm) in the messageTime view, in the
     * colour the row layout gives it.
     */
    public abstract static class BaseOutcomingMessageViewHolder<MESSAGE extends IMessage> extends BaseMessageViewHolder<MESSAGE> {
        protected TextView time;
        private final ColorStateList timeColors;

        public BaseOutcomingMessageViewHolder(View itemView) {
            super(itemView);
            time = findText(itemView, "messageTime");
            timeColors = time != null ? time.getTextColors() : null;
        }

        @Override
        public void onBind(MESSAGE message) {
            if (time != null) {
                time.setText(formatTime(message.getCreatedAt()));
                time.setTextColor(timeColors);
            }
        }
    }

    /**
     * Outgoing text message: the text in messageText, the time in messageTime.
     */
    public static class OutcomingTextMessageViewHolder<MESSAGE extends IMessage> extends BaseOutcomingMessageViewHolder<MESSAGE> {
        protected TextView text;

        public OutcomingTextMessageViewHolder(View itemView) {
            super(itemView);
            text = findText(itemView, "messageText");
        }

        @Override
        public void onBind(MESSAGE message) {
            super.onBind(message);
            if (text != null) {
                text.setText(message.getText());
            }
        }
    }

    /**
     * Incoming text message: the text in messageText, the time in messageTime.
     */
    public static class IncomingTextMessageViewHolder<MESSAGE extends IMessage> extends BaseMessageViewHolder<MESSAGE> {
        protected TextView text;
        protected TextView time;

        public IncomingTextMessageViewHolder(View itemView) {
            super(itemView);
            text = findText(itemView, "messageText");
            time = findText(itemView, "messageTime");
        }

        @Override
        public void onBind(MESSAGE message) {
            if (text != null) {
                text.setText(message.getText());
            }
            if (time != null) {
                time.setText(formatTime(message.getCreatedAt()));
            }
        }
    }
}
