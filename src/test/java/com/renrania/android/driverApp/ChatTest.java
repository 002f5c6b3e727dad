/*
 * Robolectric tests for the chat with the office, which is opened from the home action bar or from
 * the profile tab. Each test opens the chat through openChat, which signs in and waits until the
 * adapter holds messages. Rows are then read through row, where position 0 is the newest. Sent
 * messages are stored in the host backend's Messages table. Office messages are added on the
 * backend and reach the app only through deliverPushes, either in the open chat or as a badge on
 * home.
 */
package com.renrania.android.driverApp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renrania.android.driverApp.activities.CustomMediaMessagesActivity;
import com.renrania.android.driverApp.activities.HomeActivity;
import com.roughike.bottombar.BottomBar;
import com.stfalcon.chatkit.messages.MessageInput;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The chat with the office; a sent message shows sending, then sent, or failed. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * JUnit makes a new test object for each test, so each test gets its own AppHost instance.
     */
    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void chatOpensWithTheConversationFromTheActionBarAndTheProfile() {
        CustomMediaMessagesActivity chat = openChat();
        // Three seeded messages, newest first: the office's reply, the driver's own message with
        // its tick, and the office's first message.
        assertEquals(3, count(chat));
        assertEquals("Yes, 45 minutes after landing, then waiting charges apply. | 09:31", row(chat, 0));
        assertEquals("Thanks, noted. Is the waiting time still 45 minutes? | 09:24 \u2713", row(chat, 1));
        assertEquals("Hi John, the airport pick-ups move to the north car park from Monday. | 09:10", row(chat, 2));

        // Up navigation returns to home. The profile tab's help option and its customer support
        // option must each open the same three-message chat, which is closed again before the next
        // option is tried.
        chat.onSupportNavigateUp();
        host.pump();
        HomeActivity home = host.current(HomeActivity.class);
        ((BottomBar) home.findViewById(R.id.bottomBar)).getTabWithId(R.id.tab_profile).performClick();
        host.pump();
        for (int option : new int[]{R.id.helpsupportView, R.id.customerSupport}) {
            home.findViewById(option).performClick();
            host.pumpUntil("the chat", () -> host.current() instanceof CustomMediaMessagesActivity
                    && count((CustomMediaMessagesActivity) host.current()) == 3);
            ((CustomMediaMessagesActivity) host.current()).onSupportNavigateUp();
            host.pump();
        }
    }

    @Test
    public void sentMessageShowsSendingUntilTheServerStoresIt() {
        CustomMediaMessagesActivity chat = openChat();
        // The send and the Sending check happen while the test holds the backend state's monitor.
        // A store that locks the same object therefore cannot finish before the row is read.
        synchronized (host.backend.state()) {
            send(chat, "Which terminal for the 14:20 pick-up?");
            assertEquals("Which terminal for the 14:20 pick-up? |  Sending \u25cc\u25cc\u25cc", row(chat, 0));
        }
        host.pumpUntil("the message to be sent", () -> row(chat, 0).endsWith("\u2713"));
        // The stored message is index 3, after the three seeded rows. Its time line is characters
        // 11 to 16 of CreatedAt; for an ISO value ending T14:05:33, that gives 14:05, followed by
        // the tick.
        JsonObject stored = host.backend.state().table("Messages").get(3).getAsJsonObject();
        assertEquals("Which terminal for the 14:20 pick-up?", stored.get("Text").getAsString());
        assertEquals("5b0f3c1e-6a51-4a0e-9a43-1f6a2d7c9e01", stored.getAsJsonObject("User").get("Id").getAsString());
        assertEquals("Which terminal for the 14:20 pick-up? | " + stored.get("CreatedAt").getAsString().substring(11, 16) + " \u2713", row(chat, 0));
        assertEquals(4, count(chat));
    }

    @Test
    public void messageTheServerRefusesShowsFailed() {
        CustomMediaMessagesActivity chat = openChat();
        // A string of 501 x characters, built by replacing the NUL characters of a new char array.
        // The server refuses it, so the row ends in Sending Failed in dark red and the table keeps
        // its three rows.
        String tooLong = new String(new char[501]).replace('\0', 'x');
        send(chat, tooLong);
        host.pumpUntil("the send to fail", () -> row(chat, 0).endsWith(" | Sending Failed"));
        TextView time = holder(chat, 0).itemView.findViewById(R.id.messageTime);
        assertEquals(chat.getResources().getColor(R.color.DarkRed), time.getCurrentTextColor());
        assertEquals(3, host.backend.state().table("Messages").size());
    }

    @Test
    public void officeMessagesReachTheOpenChatOrTheChatBadge() throws Exception {
        // Collects the text relayed by the local broadcast for new messages. This checks that an
        // office message reaches this receiver as well as the open chat.
        List<String> relayed = new ArrayList<>();
        LocalBroadcastManager.getInstance(host.app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                relayed.add(intent.getStringExtra(HomeActivity.RECEIVER_MESSAGE));
            }
        }, new IntentFilter(HomeActivity.NEW_BIDDING_MESSAGE_INTENT));
        CustomMediaMessagesActivity chat = openChat();
        // Waits for a hub connection id before the office sends anything.
        host.pumpUntil("the hub connection", () -> ApplicationClass.getInstance().getConnectionId() != null);

        JsonObject first = host.backend.officeMessage(AppHost.DRIVER_ID, "Please call the office when you are free.");
        assertEquals(1, host.deliverPushes());
        host.pumpUntil("the office message", () -> count(chat) == 4 && relayed.size() == 1);
        host.pump();
        // An office message's time line has no tick. The tick appears only on messages the driver
        // sent.
        assertEquals("Please call the office when you are free. | " + first.get("CreatedAt").getAsString().substring(11, 16), row(chat, 0));

        chat.onSupportNavigateUp();
        host.pump();
        HomeActivity home = host.current(HomeActivity.class);
        // The badge is hidden while nothing is unread. A message that arrives while home is
        // showing sets it to 1, and opening the chat shows the message and hides the badge again.
        TextView badge = home.findViewById(R.id.badge_textView);
        assertEquals(View.GONE, badge.getVisibility());
        host.backend.officeMessage(AppHost.DRIVER_ID, "Your badge renewal is due.");
        host.deliverPushes();
        host.pumpUntil("the chat badge", () -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());

        home.findViewById(R.id.btn_chat_tb).performClick();
        host.pumpUntil("the chat", () -> host.current() instanceof CustomMediaMessagesActivity
                && count((CustomMediaMessagesActivity) host.current()) == 5);
        assertTrue(row((CustomMediaMessagesActivity) host.current(), 0).startsWith("Your badge renewal is due. | "));
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void scrollingBackLoadsTheOlderMessages() {
        JsonArray messages = host.backend.state().table("Messages");
        // Adds 25 copies of the first seeded message, starting five days back and one minute
        // apart, which makes 28 messages in all.
        for (int i = 0; i < 25; i++) {
            JsonObject older = messages.get(0).getAsJsonObject().deepCopy();
            older.addProperty("Id", "older-" + i);
            older.addProperty("Text", "Older message " + i);
            older.addProperty("CreatedAt", LocalDateTime.now().minusDays(5).plusMinutes(i).withNano(0).toString());
            messages.add(older);
        }
        CustomMediaMessagesActivity chat = openChat();
        // The first page holds 20 messages. Scrolling far up loads the other 8, and the oldest
        // copy, message 0, ends up at position 27.
        assertEquals(20, count(chat));
        RecyclerView list = chat.findViewById(R.id.messagesList);
        list.scrollBy(0, -100000);
        host.pumpUntil("the older messages", () -> count(chat) == 28);
        list.scrollToPosition(27);
        host.pump();
        assertEquals("Older message 0", ((TextView) holder(chat, 27).itemView.findViewById(R.id.messageText)).getText());
    }

    private CustomMediaMessagesActivity openChat() {
        HomeActivity home = (HomeActivity) host.signIn(AppHost.DRIVER, AppHost.DRIVER_PASSWORD);
        home.findViewById(R.id.btn_chat_tb).performClick();
        host.pumpUntil("the conversation", () -> host.current() instanceof CustomMediaMessagesActivity
                && count((CustomMediaMessagesActivity) host.current()) > 0);
        return (CustomMediaMessagesActivity) host.current();
    }

    private void send(CustomMediaMessagesActivity chat, String text) {
        MessageInput input = chat.findViewById(R.id.input);
        input.getInputEditText().setText(text);
        input.getButton().performClick();
        // Idles the main looper once so the new row appears before the server answers.
        shadowOf(getMainLooper()).idle();
    }

    private static int count(CustomMediaMessagesActivity chat) {
        RecyclerView list = chat.findViewById(R.id.messagesList);
        // Returns 0 while the list has no adapter, so wait conditions can be checked before the
        // chat has loaded.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static RecyclerView.ViewHolder holder(CustomMediaMessagesActivity chat, int fromBottom) {
        RecyclerView list = chat.findViewById(R.id.messagesList);
        // Returns null for a position with no bound view, which is why the scrolling test scrolls
        // to 27 before reading that row.
        return list.findViewHolderForAdapterPosition(fromBottom);
    }

    /** The text and the time line of a row, counted from the newest at the bottom. */
    private static String row(CustomMediaMessagesActivity chat, int fromBottom) {
        RecyclerView.ViewHolder h = holder(chat, fromBottom);
        return ((TextView) h.itemView.findViewById(R.id.messageText)).getText() + " | "
                + ((TextView) h.itemView.findViewById(R.id.messageTime)).getText();
    }
}
