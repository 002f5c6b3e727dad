// Backend stand-in: the app's ASP.NET-style server is not available here, so this small program
// answers every call the app makes, computing each answer from the request and an in-memory
// state seeded from backend-data.json. It runs on okhttp's MockWebServer with a routing Dispatcher.
package com.renrania.backend;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class Backend {
    /** The port of the app's api_base_url setting (res/values/config.xml). */
    public static final int DEFAULT_PORT = 18089;

    private final MockWebServer server = new MockWebServer();
    private final State state = State.load();
    private final Office office = new Office(state);
    private final DriverHub hub = new DriverHub();
    private final List<Routes> routes = new ArrayList<>(Arrays.<Routes>asList(
            new AuthRoutes(),
            new HomeRoutes(), hub,
            new BookingRoutes(),
            new HistoryRoutes(),
            new ProfileRoutes(),
            new ChatRoutes(),
            new BiddingRoutes(), new MapsRoutes()));

    public static Backend start(int port) throws IOException {
        Logger.getLogger(MockWebServer.class.getName()).setLevel(Level.WARNING);
        Backend backend = new Backend();
        backend.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return backend.dispatch(request);
            }
        });
        backend.server.start(InetAddress.getByName("localhost"), port);
        return backend;
    }

    public State state() {
        return state;
    }

    /** The office's actions that reach drivers, and the pushes kept for their devices. */
    public Office office() {
        return office;
    }

    public void shutdown() throws IOException {
        hub.close();
        server.shutdown();
    }

    /** Opens a booking of the "Bookings" table to bids (BookingStatus "Bidding") and tells the connected drivers (hub event NewBiddingBooking). */
    public void openForBidding(String bookingId) {
        hub.setBidding(state, bookingId, true);
    }

    /** Ends a booking's bidding window (a "Bidding" one goes back to "Unallocated") and tells the connected drivers (hub event BiddingBookingExpired). */
    public void closeBidding(String bookingId) {
        hub.setBidding(state, bookingId, false);
    }

    /** Tells a driver's app of a new chat message (hub event NewMessage with the message). */
    public void notifyNewMessage(String driverId, String message) {
        hub.sendTo(driverId, "NewMessage", message);
    }

    /**
     * The office writes to a driver in the chat: the message is stored in the driver's
     * conversation, then the app hears of it by push (NEW_MESSAGE) and on the hub (NewMessage).
     */
    public com.google.gson.JsonObject officeMessage(String driverId, String text) {
        com.google.gson.JsonObject message = ChatRoutes.officeMessage(state, driverId, text);
        office.push(driverId, "NEW_MESSAGE", java.util.Collections.singletonMap("TEXT", text));
        notifyNewMessage(driverId, text);
        return message;
    }

    MockResponse dispatch(RecordedRequest request) {
        Call call = new Call(request, state);
        synchronized (state) {
            try {
                for (Routes r : routes) {
                    MockResponse response = r.handle(call);
                    if (response != null) {
                        return response;
                    }
                }
                return Call.message(404, "No HTTP resource was found that matches the request URI '" + call.path + "'.");
            } catch (Call.Unauthorized e) {
                return Call.message(401, "Authorization has been denied for this request.");
            } catch (RuntimeException e) {
                return Call.message(400, "The request is invalid: " + e.getMessage());
            }
        }
    }

    /** Runs the stand-in on its own: java ... com.renrania.backend.Backend [port] */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("Backend stand-in listening on http://localhost:" + port + "/");
        Thread.currentThread().join();
    }
}
