package com.renrania.android.driverApp.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.microsoft.signalr.Action1;
import com.microsoft.signalr.HubConnection;
import com.microsoft.signalr.HubConnectionBuilder;
import com.microsoft.signalr.HubConnectionState;
import com.microsoft.signalr.OnClosedCallback;
import com.renrania.android.driverApp.ApplicationClass;
import com.renrania.android.driverApp.R;
import com.renrania.android.driverApp.activities.HomeActivity;

import java.util.concurrent.Callable;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;
import timber.log.Timber;

/**
 * Keeps a SignalR connection to the backend's driver hub (api_base_url + HUB_PATH) while the app
 * runs, and relays what the hub says as local broadcasts for HomeActivity and the chat screen:
 * - "NewBiddingBooking"(bookingId): NEW_BIDDING_BOOKING_INTENT while the bidding pool is shown,
 *   otherwise one more on the bidding tab badge;
 * - "BiddingBookingExpired"(bookingId): RECEIVER_INTENT with the id in RECEIVER_MESSAGE while the
 *   bidding pool is shown (a pool loaded later no longer lists it);
 * - "NewMessage"(message): NEW_BIDDING_MESSAGE_INTENT with the message in RECEIVER_MESSAGE, plus
 *   one more on the chat badge while the home screen is in front.
 * Once connected it asks the hub for its connection id ("GetConnectionId") and stores it in
 * ApplicationClass, which sends it with each chat message. A lost connection is tried again
 * after RETRY_DELAY_MS.
 */
public class SignalRService extends Service {

    static final String HUB_PATH = "hubs/driver";
    private static final long RETRY_DELAY_MS = 10000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private HubConnection mHubConnection;
    private boolean mDestroyed = false;

    private final Runnable mConnectRunnable = new Runnable() {
        @Override
        public void run() {
            connect();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // The SignalR client hands a socket failing after its connection was closed to RxJava's
        // global handler, which would end the process: such errors are only logged.
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                Timber.e(throwable, "SignalR connection error after close");
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (mHubConnection == null || mHubConnection.getConnectionState() == HubConnectionState.DISCONNECTED) {
            mHandler.removeCallbacks(mConnectRunnable);
            connect();
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        mDestroyed = true;
        mHandler.removeCallbacks(mConnectRunnable);
        try {
            if (mHubConnection != null) {
                mHubConnection.stop();
            }
        } catch (Exception e) {
            Timber.e(e);
        }
        super.onDestroy();
    }

    private void connect() {
        try {
            if (mDestroyed) {
                return;
            }
            final HubConnection hubConnection = HubConnectionBuilder.create(getString(R.string.api_base_url) + HUB_PATH)
                    .withAccessTokenProvider(Single.defer(new Callable<SingleSource<String>>() {
                        @Override
                        public SingleSource<String> call() {
                            String token = ApplicationClass.getInstance().getAccessToken();
                            return Single.just(token == null ? "" : token);
                        }
                    }))
                    .build();

            hubConnection.on("NewBiddingBooking", new Action1<String>() {
                @Override
                public void invoke(String bookingId) {
                    onNewBiddingBooking();
                }
            }, String.class);
            hubConnection.on("BiddingBookingExpired", new Action1<String>() {
                @Override
                public void invoke(String bookingId) {
                    onBiddingBookingExpired(bookingId);
                }
            }, String.class);
            hubConnection.on("NewMessage", new Action1<String>() {
                @Override
                public void invoke(String message) {
                    onNewMessage(message);
                }
            }, String.class);
            hubConnection.onClosed(new OnClosedCallback() {
                @Override
                public void invoke(Exception exception) {
                    ApplicationClass.getInstance().setConnectionId(null);
                    if (exception != null) {
                        Timber.e(exception, "SignalR connection lost");
                        retryLater();
                    }
                }
            });
            mHubConnection = hubConnection;

            hubConnection.start().subscribe(new Action() {
                @Override
                public void run() {
                    requestConnectionId(hubConnection);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {
                    Timber.e(throwable, "SignalR connection failed");
                    retryLater();
                }
            });
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    private void retryLater() {
        if (!mDestroyed) {
            mHandler.removeCallbacks(mConnectRunnable);
            mHandler.postDelayed(mConnectRunnable, RETRY_DELAY_MS);
        }
    }

    private void requestConnectionId(HubConnection hubConnection) {
        hubConnection.invoke(String.class, "GetConnectionId").subscribe(new Consumer<String>() {
            @Override
            public void accept(String connectionId) {
                ApplicationClass.getInstance().setConnectionId(connectionId);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                Timber.e(throwable, "No SignalR connection id");
            }
        });
    }

    private void onNewBiddingBooking() {
        if (HomeActivity.isBiddingFragmentActive) {
            LocalBroadcastManager.getInstance(getApplicationContext())
                    .sendBroadcast(new Intent(HomeActivity.NEW_BIDDING_BOOKING_INTENT));
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    HomeActivity.setBiddingBadgeCount();
                }
            });
        }
    }

    private void onBiddingBookingExpired(String bookingId) {
        if (HomeActivity.isBiddingFragmentActive) {
            Intent intent = new Intent(HomeActivity.RECEIVER_INTENT);
            intent.putExtra(HomeActivity.RECEIVER_MESSAGE, bookingId);
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        }
    }

    private void onNewMessage(String message) {
        Intent intent = new Intent(HomeActivity.NEW_BIDDING_MESSAGE_INTENT);
        intent.putExtra(HomeActivity.RECEIVER_MESSAGE, message);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (HomeActivity.isActive) {
                    HomeActivity.setAcBadgeCount();
                }
            }
        });
    }
}
