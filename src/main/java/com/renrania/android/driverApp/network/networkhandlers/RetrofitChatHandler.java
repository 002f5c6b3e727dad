/*
 * Serves chat over the event bus. One subscriber loads the ForDriver data, one sends a new message
 * and one fetches earlier messages; each calls ChatApi with the current access token and posts a
 * loaded or an error event. The API client lives in a static field, so all instances share the one
 * created by the first constructor call. textOf lets the two message subscribers post an error
 * event with its status code even when the body cannot be read.
 */
package com.renrania.android.driverApp.network.networkhandlers;

import com.renrania.android.driverApp.ApplicationClass;
import com.renrania.android.driverApp.EventBus.GreenBusHandler;
import com.renrania.android.driverApp.EventBus.GreenBusProvider;
import com.renrania.android.driverApp.api.ChatApi;
import com.renrania.android.driverApp.events.ChatNetworkEvents;
import com.renrania.android.driverApp.models.ForDriver;
import com.renrania.android.driverApp.models.Message;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RetrofitChatHandler extends GreenBusHandler {

    /**
     * Static, so the null check in the constructor fetches the API only once for all instances.
     */
    private static ChatApi mChatApi;

    public RetrofitChatHandler() {
        if (mChatApi == null) {
            mChatApi = ApplicationClass.getApi(ChatApi.class);
        }
    }

    @Subscribe
    public void OnForDriverLoadingStart(ChatNetworkEvents.OnForDriverLoadingStart event) {
        // The request map is sent as query parameters.
        mChatApi.getForDriver("Bearer " + ApplicationClass.getInstance().getAccessToken(), event.getRequest()).enqueue(new Callback<ForDriver>() {
            @Override
            public void onResponse(Call<ForDriver> call, Response<ForDriver> response) {
                if (response.isSuccessful()) {
                    GreenBusProvider.post(new ChatNetworkEvents.OnForDriverLoaded(response.body()));
                } else {
                    int statusCode = response.code();
                    ResponseBody error = response.errorBody();
                    try {
                        GreenBusProvider.post(new ChatNetworkEvents.OnForDriverLoadingError(error.string(), statusCode));
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Here an unreadable error body ends in the generic FAILED event, unlike
                        // the message subscribers, which use textOf.
                        GreenBusProvider.post(ChatNetworkEvents.FAILED);
                    }
                }
            }

            @Override
            public void onFailure(Call<ForDriver> call, Throwable t) {
                if (t != null && t.getMessage() != null) {
                    GreenBusProvider.post(new ChatNetworkEvents.OnForDriverLoadingError(t.getMessage(), -1));
                } else {
                    GreenBusProvider.post(ChatNetworkEvents.FAILED);
                }
            }
        });
    }

    /**
     * Sends a new message to the server and posts the result together with
     * the id of the sent message.
     */
    @Subscribe
    public void OnAddMessageLoadingStart(ChatNetworkEvents.OnAddMessageLoadingStart event) {
        String accessToken = ApplicationClass.getInstance().getAccessToken();
        // Kept as a final local so the callbacks can name the message a response or error belongs
        // to. The request map must hold a Message under "newMsg" and a String under
        // "ConnectionId".
        final Message newMsg = (Message) event.getRequest().get("newMsg");
        mChatApi.updateNewMessage("Bearer " + accessToken, (Message) event.getRequest().get("newMsg"),(String)event.getRequest().get("ConnectionId")).enqueue(new Callback<Message>() {


            @Override
            public void onResponse(Call<Message> call, Response<Message> response) {

                if (response.isSuccessful()) {
                    Message message = response.body();
                    ArrayList<Object> objects = new ArrayList<>();
                    objects.add(message);
                    // The loaded event carries a two-item list in fixed order: the server's
                    // Message at index 0 and the sent message's id at index 1. Readers must index
                    // it the same way.
                    objects.add(newMsg.getId());
                    GreenBusProvider.post(new ChatNetworkEvents.OnAddMessageLoaded(objects));
                } else {
                    int statusCode = response.code();
                    ResponseBody error = response.errorBody();
                    // The sent message is attached to the error event, and the status code is
                    // posted even when the body text comes back empty.
                    GreenBusProvider.post(new ChatNetworkEvents.OnAddMessageByParamsError(textOf(error), statusCode, newMsg));
                }
            }

            @Override
            public void onFailure(Call<Message> call, Throwable t) {
                if (t != null && t.getMessage() != null) {
                    GreenBusProvider.post(new ChatNetworkEvents.OnAddMessageByParamsError(t.getMessage(), -1, newMsg));
                } else {
                    // With no message text, the shared FAILED event is posted and the sent message
                    // is not attached.
                    GreenBusProvider.post(ChatNetworkEvents.FAILED);
                }
            }
        });
    }


    /**
     * To get the messages by passing the parameters for it.
     */
    @Subscribe
    public void OnGetMessageByParamsLoadingStart(ChatNetworkEvents.OnGetMessageByParamsLoadingStart event) {
        String accessToken = ApplicationClass.getInstance().getAccessToken();
        // The request map's query parameters select the earlier messages.
        mChatApi.getPreviousMessages("Bearer " + accessToken, event.getRequest()).enqueue(new Callback<List<Message>>() {
            @Override
            public void onResponse(Call<List<Message>> call, Response<List<Message>> response) {

                if (response.isSuccessful()) {
                    GreenBusProvider.post(new ChatNetworkEvents.OnGetMessageByParamsLoaded(response.body()));
                } else {
                    int statusCode = response.code();
                    ResponseBody error = response.errorBody();
                    GreenBusProvider.post(new ChatNetworkEvents.OnGetMessageByParamsError(textOf(error), statusCode));
                }
            }

            @Override
            public void onFailure(Call<List<Message>> call, Throwable t) {
                // -1 marks a failure with no HTTP response.
                if (t != null && t.getMessage() != null) {
                    GreenBusProvider.post(new ChatNetworkEvents.OnGetMessageByParamsError(t.getMessage(), -1));
                } else {
                    GreenBusProvider.post(ChatNetworkEvents.FAILED);
                }
            }
        });
    }

    /** The error body's text, or "" when it cannot be read. */
    private static String textOf(ResponseBody error) {
        try {
            // ResponseBody.string reads the whole body. Any failure, including a null body,
            // becomes an empty string.
            return error.string();
        } catch (Exception e) {
            return "";
        }
    }
}
