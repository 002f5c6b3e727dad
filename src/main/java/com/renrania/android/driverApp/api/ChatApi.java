/*
 * Retrofit endpoints for driver chat: paging through messages, marking a message read, posting a
 * new message and fetching ForDriver data from the chat forDriver route. Every call needs the
 * Authorization header value.
 */
package com.renrania.android.driverApp.api;

import com.renrania.android.driverApp.models.ForDriver;
import com.renrania.android.driverApp.models.Message;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ChatApi {
    @GET("/api/chat/messages")
    Call<List<Message>> getMessagesByParams(@Header("Authorization") String authToken,
                                      @QueryMap Map<String, String> parameters);

    /**
     * This sends the same request as getMessagesByParams, so only the parameters the caller builds
     * set the two apart.
     */
    @GET("/api/chat/messages")
    Call<List<Message>> getPreviousMessages(@Header("Authorization") String authToken,
                                   @QueryMap Map<String, String> parameters);

    @POST("/api/chat/readMessage")
    Call<Void> sendMsgReadStatus(@Header("Authorization") String authToken,
                            @Query("messageId") String messageId);
    /**
     * The message goes out as a JSON body and ConnectionId as a query parameter. The Message the
     * server returns is parsed back.
     */
    @POST("/api/chat/addMessage")
    Call<Message> updateNewMessage(@Header("Authorization") String authToken,
                                   @Body Message message,
                                   @Query("ConnectionId") String ConnectionId);
    @GET("/api/chat/forDriver")
    Call<ForDriver> getForDriver(@Header("Authorization") String authToken,
                              @QueryMap Map<String, String> parameters);
}
