/*
 * Runs the office chat over the event bus. onStart registers a chat handler and this screen and
 * posts the first request. Each answer arrives at a @Subscribe method that may post the next
 * request. onStop undoes every registration, so answers that arrive while the screen is stopped
 * are not handled here. The conversation id from the first answer gates the rest: loading, paging
 * and sending all return early until it is set. Sent messages are held in a map by temporary id,
 * so a full reload, which clears the adapter, can put them back under the server's messages.
 */
package com.renrania.android.driverApp.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.renrania.android.driverApp.ApplicationClass;
import com.renrania.android.driverApp.EventBus.GreenBusProvider;
import com.renrania.android.driverApp.R;
import com.renrania.android.driverApp.customViews.holders.CustomOutcomingTextMessageViewHolder;
import com.renrania.android.driverApp.events.ChatNetworkEvents;
import com.renrania.android.driverApp.models.ForDriver;
import com.renrania.android.driverApp.models.Message;
import com.renrania.android.driverApp.network.networkhandlers.RetrofitChatHandler;
import com.stfalcon.chatkit.messages.MessageHolders;
import com.stfalcon.chatkit.messages.MessageInput;
import com.stfalcon.chatkit.messages.MessagesList;
import com.stfalcon.chatkit.messages.MessagesListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

/**
 * Chat with the office. Loads the driver's conversation, then its messages; a sent message shows
 * "Sending" until the server's copy replaces it (then a check mark) or "Sending Failed". A
 * NEW_MESSAGE push reloads the messages.
 */
public class CustomMediaMessagesActivity extends AppCompatActivity implements MessageInput.InputListener {

    private MessagesList messagesList;
    private MessageInput messageInput;
    private TextView mStateText;
    private MessagesListAdapter<Message> messagesAdapter;
    private RetrofitChatHandler retrofitChatHandler;
    private String mConversationId;
    /**
     * Author id of the driver, taken from the first conversation answer. The adapter uses it to
     * tell the driver's own messages, shown with the custom outgoing holder, from the office's
     * messages.
     */
    private String mSenderId;
    /**
     * Id of the first message of the latest page, which is the oldest one shown. It becomes
     * BeforeId of the next older-page request, and null stops paging.
     */
    private String mOldestMessageId;
    /**
     * True while an older-page request is out. Both kinds of message request answer with the same
     * event, so this flag tells onMessagesLoaded which one came back.
     */
    private boolean mLoadingOlder;
    /**
     * Messages sent but not yet answered, by their temporary id, kept across a reload of the list.
     */
    private final Map<String, Message> mPendingMessages = new LinkedHashMap<>();

    /**
     * A local NEW_MESSAGE broadcast triggers a full reload; before the conversation is known,
     * loadMessages returns at once.
     */
    private final BroadcastReceiver newMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadMessages();
        }
    };

    public static void open(Context context) {
        context.startActivity(new Intent(context, CustomMediaMessagesActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Help & Support");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        messagesList = (MessagesList) findViewById(R.id.messagesList);
        messageInput = (MessageInput) findViewById(R.id.input);
        mStateText = (TextView) findViewById(R.id.chat_state_text);
        messageInput.setInputListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            retrofitChatHandler = new RetrofitChatHandler();
            // The handler is registered before the first post so that the request has a receiver.
            retrofitChatHandler.registerToBus();
            GreenBusProvider.register(this);
            LocalBroadcastManager.getInstance(this).registerReceiver(newMessageReceiver, new IntentFilter("NEW_MESSAGE"));
            showState("Loading messages...");
            GreenBusProvider.post(new ChatNetworkEvents.OnForDriverLoadingStart(new HashMap<String, String>()));
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Undoes onStart in full; a later onStart registers everything again and reloads the
            // conversation.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(newMessageReceiver);
            GreenBusProvider.unregister(this);
            if (retrofitChatHandler != null) {
                retrofitChatHandler.unregisterFromBus();
                retrofitChatHandler = null;
            }
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * The conversation is known: the list is set up for its author id and the messages are
     * loaded.
     */
    @Subscribe
    public void onForDriverLoaded(ChatNetworkEvents.OnForDriverLoaded event) {
        try {
            ForDriver forDriver = event.getResponse();
            // Without a conversation id nothing else can be requested, so the screen stops at the
            // error text.
            if (forDriver == null || forDriver.conversationId == null) {
                showState("Messages could not be loaded. Please try again later.");
                return;
            }
            mConversationId = forDriver.conversationId;
            ApplicationClass.getInstance().setConversationID(mConversationId);
            // The adapter is built only once. Later answers, such as after a stop and start, reuse
            // it and keep the first sender id.
            if (messagesAdapter == null) {
                mSenderId = forDriver.userId;
                MessageHolders holders = new MessageHolders()
                        .setIncomingTextConfig(MessageHolders.IncomingTextMessageViewHolder.class, R.layout.item_incoming_text_message)
                        .setOutcomingTextConfig(CustomOutcomingTextMessageViewHolder.class, R.layout.item_outcoming_text_message);
                // No image loader is passed, so no avatars are loaded.
                messagesAdapter = new MessagesListAdapter<>(mSenderId, holders, null);
                messagesAdapter.setLoadMoreListener(new MessagesListAdapter.OnLoadMoreListener() {
                    @Override
                    public void onLoadMore(int page, int totalItemsCount) {
                        loadOlderMessages();
                    }
                });
                messagesList.setAdapter(messagesAdapter);
            }
            loadMessages();
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @Subscribe
    public void onForDriverError(ChatNetworkEvents.OnForDriverLoadingError event) {
        showState("Messages could not be loaded. Please check your internet connection and try again.");
    }

    private void loadMessages() {
        if (mConversationId == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("ConversationId", mConversationId);
        GreenBusProvider.post(new ChatNetworkEvents.OnGetMessageByParamsLoadingStart(params));
    }

    /**
     * Scrolled back to the oldest message shown: asks for the messages written before it.
     */
    private void loadOlderMessages() {
        // Skips when paging has no anchor or a request is already out, so repeated scroll
        // callbacks send only one request at a time.
        if (mConversationId == null || mOldestMessageId == null || mLoadingOlder) {
            return;
        }
        mLoadingOlder = true;
        Map<String, String> params = new HashMap<>();
        params.put("ConversationId", mConversationId);
        params.put("BeforeId", mOldestMessageId);
        GreenBusProvider.post(new ChatNetworkEvents.OnGetMessageByParamsLoadingStart(params));
    }

    /**
     * The server lists a page of messages from oldest to newest: the newest ones, or those before
     * the oldest shown, which go above it. Messages still being sent stay below them.
     */
    @Subscribe
    public void onMessagesLoaded(ChatNetworkEvents.OnGetMessageByParamsLoaded event) {
        try {
            List<Message> messages = event.getResponse() != null ? event.getResponse() : new ArrayList<Message>();
            if (mLoadingOlder) {
                mLoadingOlder = false;
                if (!messages.isEmpty()) {
                    // The first message of an older page is its oldest and anchors the next
                    // request; an empty page keeps the old anchor.
                    mOldestMessageId = messages.get(0).getId();
                    // addToEnd places the page at the older end of the list, and true reverses the
                    // oldest-first page to fit the adapter's newest-first order.
                    messagesAdapter.addToEnd(messages, true);
                }
                return;
            }
            // A full reload resets the anchor to its own oldest message, or clears it when the
            // conversation is empty.
            mOldestMessageId = messages.isEmpty() ? null : messages.get(0).getId();
            messagesAdapter.clear();
            messagesAdapter.addToEnd(messages, true);
            // Pending messages go back at the newest end without scrolling. The map keeps send
            // order, so the message sent last ends up at the bottom.
            for (Message pending : mPendingMessages.values()) {
                messagesAdapter.addToStart(pending, false);
            }
            if (messages.isEmpty() && mPendingMessages.isEmpty()) {
                showState("No messages yet. Write to the office below.");
            } else {
                showState(null);
            }
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @Subscribe
    public void onMessagesError(ChatNetworkEvents.OnGetMessageByParamsError event) {
        // Clearing the flag lets the next scroll ask for the older page again.
        mLoadingOlder = false;
        showState("Messages could not be loaded. Please check your internet connection and try again.");
    }

    /**
     * Shows the message at once with a temporary id ("Sending"), then sends it. Nothing is sent
     * before the conversation is known.
     */
    @Override
    public boolean onSubmit(CharSequence input) {
        try {
            // Returning false leaves the typed text in the input, since nothing was sent.
            if (messagesAdapter == null || mConversationId == null) {
                return false;
            }
            String name = null;
            // Without mobile state the author gets the sender id but no name.
            if (ApplicationClass.mobileState != null && ApplicationClass.mobileState.driver != null) {
                name = ApplicationClass.mobileState.driver.getName();
            }
            // The temporary id is "temp-" plus the current time in milliseconds, such as
            // "temp-12345"; onMessageSent later swaps this prefix.
            Message message = new Message("temp-" + System.currentTimeMillis(), input.toString(),
                    new Message.Author(mSenderId, name), mConversationId);
            // Recorded before it is shown and sent, so a reload that comes in while the send is
            // still out keeps the message on screen.
            mPendingMessages.put(message.getId(), message);
            messagesAdapter.addToStart(message, true);
            showState(null);

            Map<String, Object> request = new HashMap<>();
            request.put("newMsg", message);
            request.put("ConnectionId", ApplicationClass.getInstance().getConnectionId());
            GreenBusProvider.post(new ChatNetworkEvents.OnAddMessageLoadingStart(request));
            return true;
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
        return false;
    }

    /**
     * Replaces the sending message by the server's copy; without a copy the message keeps its
     * text and gets a sent id.
     */
    @Subscribe
    public void onMessageSent(ChatNetworkEvents.OnAddMessageLoaded event) {
        try {
            // The answer list holds the server's copy at index 0, which may be null, and the
            // temporary id that was sent at index 1.
            Message serverMessage = (Message) event.getResponse().get(0);
            String sentId = (String) event.getResponse().get(1);
            // Removed from pending in every case, so later reloads rely on the server's messages.
            Message pending = mPendingMessages.remove(sentId);
            if (serverMessage == null) {
                if (pending == null) {
                    return;
                }
                serverMessage = pending;
                // A temporary id such as "temp-12345" becomes "sent-12345".
                serverMessage.setId(sentId.replace("temp", "sent"));
            }
            // Replaces the list item that still carries the temporary id with the new message.
            messagesAdapter.update(sentId, serverMessage);
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    /**
     * Marks the message as failed ("Sending Failed").
     */
    @Subscribe
    public void onMessageFailed(ChatNetworkEvents.OnAddMessageByParamsError event) {
        try {
            Message message = event.getNewMsg();
            String sendingId = message.getId();
            // Dropped from pending, so a later full reload no longer shows the failed message.
            mPendingMessages.remove(sendingId);
            // The id gains a suffix: "temp-12345" becomes "temp-12345-error".
            message.setId(sendingId + "-error");
            messagesAdapter.update(message);
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    private void showState(String text) {
        // Null hides the state line; any text shows it.
        if (text == null) {
            mStateText.setVisibility(View.GONE);
        } else {
            mStateText.setText(text);
            mStateText.setVisibility(View.VISIBLE);
        }
    }
}
