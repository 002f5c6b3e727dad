// Part of the backend stand-in: the SignalR hub of the drivers' app at /hubs/driver (negotiate,
// then a WebSocket speaking the JSON hub protocol, each message ended by \u001e): the handshake,
// the hub method GetConnectionId, keep-alive pings, and the events the server sends to the
// connected drivers: NewBiddingBooking and BiddingBookingExpired (a booking id), NewMessage.
package com.renrania.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okio.ByteString;

public class DriverHub implements Routes {
    private static final String PATH = "/hubs/driver";
    private static final String RS = "\u001e";
    /** Clients close a connection that hears nothing for 30 s; pings keep it open. */
    private static final long PING_SECONDS = 15;

    /** Negotiated connection ids not yet connected, with their driver. */
    private final Map<String, String> negotiated = new ConcurrentHashMap<>();
    private final List<Client> clients = new CopyOnWriteArrayList<>();
    private final ScheduledExecutorService pinger = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "hub-ping");
        t.setDaemon(true);
        return t;
    });

    DriverHub() {
        pinger.scheduleAtFixedRate(() -> {
            for (Client c : clients) {
                c.send(ping());
            }
        }, PING_SECONDS, PING_SECONDS, TimeUnit.SECONDS);
    }

    @Override
    public MockResponse handle(Call call) {
        if (call.is("POST", PATH + "/negotiate")) {
            String connectionId = State.newId();
            negotiated.put(connectionId, State.str(call.driver(), "Id"));
            JsonObject transport = new JsonObject();
            transport.addProperty("transport", "WebSockets");
            JsonArray formats = new JsonArray();
            formats.add("Text");
            transport.add("transferFormats", formats);
            JsonArray transports = new JsonArray();
            transports.add(transport);
            JsonObject answer = new JsonObject();
            answer.addProperty("connectionId", connectionId);
            answer.add("availableTransports", transports);
            return Call.ok(answer);
        }
        if (call.is("GET", PATH)) {
            String connectionId = call.query("id");
            String driverId = connectionId == null ? null : negotiated.remove(connectionId);
            if (driverId == null || !driverId.equals(State.str(call.driver(), "Id"))) {
                return Call.message(404, "No Connection with that ID");
            }
            return new MockResponse().withWebSocketUpgrade(new Client(connectionId, driverId));
        }
        return null;
    }

    /** Sends a hub event to every connected driver. */
    public void sendToAll(String target, Object... arguments) {
        for (Client c : clients) {
            c.send(invocation(target, arguments));
        }
    }

    /** Sends a hub event to the connections of one driver. */
    public void sendTo(String driverId, String target, Object... arguments) {
        for (Client c : clients) {
            if (c.driverId.equalsIgnoreCase(driverId)) {
                c.send(invocation(target, arguments));
            }
        }
    }

    /**
     * Opens a booking of the "Bookings" table to bids (BookingStatus "Bidding"), or ends its bidding
     * window (one still "Bidding" goes back to "Unallocated"), and tells the drivers.
     */
    void setBidding(State state, String bookingId, boolean open) {
        synchronized (state) {
            JsonObject booking = state.find("Bookings", "Id", bookingId);
            if (booking == null) {
                throw new IllegalArgumentException("No booking " + bookingId);
            }
            if (open || "Bidding".equalsIgnoreCase(State.str(booking, "BookingStatus"))) {
                booking.addProperty("BookingStatus", open ? "Bidding" : "Unallocated");
            }
        }
        sendToAll(open ? "NewBiddingBooking" : "BiddingBookingExpired", bookingId);
    }

    void close() {
        pinger.shutdownNow();
        for (Client c : clients) {
            c.socket.close(1001, "Server stopping");
        }
    }

    private static JsonObject invocation(String target, Object... arguments) {
        JsonObject message = new JsonObject();
        message.addProperty("type", 1);
        message.addProperty("target", target);
        message.add("arguments", Call.GSON.toJsonTree(arguments));
        return message;
    }

    private static JsonObject ping() {
        JsonObject message = new JsonObject();
        message.addProperty("type", 6);
        return message;
    }

    /** One connected app: answers the handshake and hub method calls. */
    private class Client extends WebSocketListener {
        final String connectionId;
        final String driverId;
        WebSocket socket;
        boolean handshakeDone;

        Client(String connectionId, String driverId) {
            this.connectionId = connectionId;
            this.driverId = driverId;
        }

        void send(JsonObject message) {
            if (handshakeDone) {
                socket.send(message + RS);
            }
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            socket = webSocket;
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            for (String record : text.split(RS)) {
                if (!record.isEmpty()) {
                    receive(new JsonParser().parse(record).getAsJsonObject());
                }
            }
        }

        /** Newer clients send the same JSON records in binary frames. */
        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            onMessage(webSocket, bytes.utf8());
        }

        private void receive(JsonObject message) {
            if (!handshakeDone) {
                if ("json".equals(State.str(message, "protocol"))) {
                    socket.send("{}" + RS);
                    handshakeDone = true;
                    clients.add(this);
                } else {
                    socket.send("{\"error\":\"The protocol '" + State.str(message, "protocol") + "' is not supported.\"}" + RS);
                    socket.close(1002, null);
                }
                return;
            }
            JsonElement type = message.get("type");
            if (type.getAsInt() == 1 && message.has("invocationId")) {
                JsonObject completion = new JsonObject();
                completion.addProperty("type", 3);
                completion.add("invocationId", message.get("invocationId"));
                if ("GetConnectionId".equals(State.str(message, "target"))) {
                    completion.addProperty("result", connectionId);
                } else {
                    completion.addProperty("error", "Unknown hub method '" + State.str(message, "target") + "'");
                }
                send(completion);
            } else if (type.getAsInt() == 7) {
                clients.remove(this);
                socket.close(1000, null);
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            clients.remove(this);
            webSocket.close(1000, null);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            clients.remove(this);
        }
    }
}
