/*
 * Shows one booking to the driver and runs the bidding flow for it. The booking and an already-bid
 * flag come in as fragment arguments. onCreateView binds the booking and its labelled stops to the
 * layout, starts a background check that the booking is still open and, for a priced booking with
 * no amount yet, a background fetch of the amount. A button tap opens BidDialogFragment with this
 * fragment as its target, and the dialog's callbacks post a validity-check event on the shared
 * bus. That check's result leads to a bid-start event, and the bid's Done or Error event shows a
 * dialog whose Close button goes back; the subscriptions only hold between onStart and onStop.
 */
package com.renrania.android.driverApp.fragments;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.renrania.android.driverApp.ApplicationClass;
import com.renrania.android.driverApp.BR;
import com.renrania.android.driverApp.EventBus.GreenBusProvider;
import com.renrania.android.driverApp.R;
import com.renrania.android.driverApp.databinding.FragmentBookingBidDetailsBinding;
import com.renrania.android.driverApp.events.BiddingNetworkEvents;
import com.renrania.android.driverApp.libs.interfaces.Closure;
import com.renrania.android.driverApp.models.AddressViewModel;
import com.renrania.android.driverApp.models.Booking;
import com.renrania.android.driverApp.models.BookingStop;
import com.renrania.android.driverApp.network.BiddingCommissionAsyncTask;
import com.renrania.android.driverApp.network.CheckBookingAysncTask;
import com.renrania.android.driverApp.network.networkhandlers.RetrofitDriverBidHandler;
import com.renrania.android.driverApp.utils.AwesomeDialogUtils;
import com.renrania.android.driverApp.utils.SweetAlertUtils;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.tatarka.bindingcollectionadapter2.ItemBinding;

import org.greenrobot.eventbus.Subscribe;

/**
 * Implementing the dialog's listener interface lets BidDialogFragment call back here through its
 * target fragment.
 */
public class BookingBidDetails extends Fragment implements BidDialogFragment.BidDialogListners {

    /**
     * Filled from the arguments in onCreate, then changed in place: stop titles are written into
     * it and a fetched Amount is stored on it. clearMemory sets it to null in onDestroy.
     */
    Booking mBookingDetails;
    /**
     * Bundle keys shared by newInstance and onCreate, so both sides read and write the same
     * entries.
     */
    private static String BOOKING_DATA = "BookingData";
    private static String ISALREADYBIDDED = "isAlreadyBidded";
    private TextView toolbar_title;
    TextView mAmountTv;
    private ImageView mapImageView;
    KProgressHUD progressLayout;
    /**
     * When false the action button is hidden, so this screen cannot start a bid.
     */
    private boolean isAlreadyBidded;
    Button mBiddingActionBtn;
    private BidDialogFragment mBookingBidDialogFragment;
    private View view;
    RetrofitDriverBidHandler mRetrofitDriverBidHandler;
    FragmentBookingBidDetailsBinding mBookingBidDetailsBinding;
    AddressViewModel adv;
    private CheckBookingAysncTask mCsheckBookingAysncTask;
    private BiddingCommissionAsyncTask mBiddingCommissonAsyncTask;
    private ProgressBar mProgressBar;
    private String mFetchedCommission;

    /**
     * Putting the values in the arguments bundle rather than in fields lets onCreate read them
     * again when the system recreates the fragment.
     */
    public static BookingBidDetails newInstance(Booking booking, boolean isAlreadyBidded) {
        BookingBidDetails fragment = new BookingBidDetails();
        Bundle args = new Bundle();
        args.putParcelable(BOOKING_DATA, booking);
        args.putBoolean(ISALREADYBIDDED, isAlreadyBidded);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // onCreateView reads mBookingDetails.id without a null check, so the fragment must be
            // built through newInstance.
            mBookingDetails = getArguments().getParcelable(BOOKING_DATA);
            isAlreadyBidded = getArguments().getBoolean(ISALREADYBIDDED);
        }
        // Registered on the bus in onCreateView and unregistered in onDestroy.
        mRetrofitDriverBidHandler = new RetrofitDriverBidHandler();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mBookingBidDetailsBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_booking_bid_details, container, false);
        view = mBookingBidDetailsBinding.getRoot();
        // Registration lets the handler receive the check and bid events this fragment posts
        // later.
        mRetrofitDriverBidHandler.registerToBus();
        getActivity().findViewById(R.id.filter_details).setVisibility(View.GONE);
        mapImageView = (ImageView) view.findViewById(R.id.mapBookingDetail);

        // Square map image sized to the screen width
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int width = display.getWidth();

        // Width is used for both sides, so on a 1080 px wide screen the map is 1080 by 1080.
        android.widget.LinearLayout.LayoutParams parms = new android.widget.LinearLayout.LayoutParams(width, width);
        mapImageView.setLayoutParams(parms);

        // One HUD is built per view and then shown and hidden through showProgress and
        // dismissProgress.
        progressLayout = SweetAlertUtils.showProgressWheel(getActivity(), false);
        adv = new AddressViewModel();
        // Each stop row inflates address_item and is bound through the stop variable.
        adv.itemBinding = ItemBinding.of(BR.stop, R.layout.address_item);
        mAmountTv = (TextView) view.findViewById(R.id.amount_value);

        mBookingBidDetailsBinding.setAddressModel(adv);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);

        // This must run before the amount branch below, because it assigns mBiddingActionBtn,
        // which that branch then relabels and disables.
        setupBiddingAuctionBtn();
        // The check runs at once; if it says bidding is closed, a dialog appears over the screen
        // and its Close button goes back.
        mCsheckBookingAysncTask = getCheckBookingAysncTask(mBookingDetails.id);


        // As-directed bookings never fetch an amount. A priced booking with a null Amount keeps
        // the button disabled until the fetch succeeds.
        if (!mBookingDetails.getAsDirected()) {
            if (mBookingDetails.Amount == null) {
                mProgressBar.setVisibility(View.VISIBLE);
                mBiddingCommissonAsyncTask = getBiddingCommissionTask(mBookingDetails.id);
                mBiddingActionBtn.setText("Fetching amount ...");
                mBiddingActionBtn.setEnabled(false);
            } else {
                mAmountTv.setText("\u00A3" + mBookingDetails.getBiddingAmount());
            }
        } else if (mBookingDetails.getAsDirected()) {
            mBiddingActionBtn.setText("As Directed - TBC");
            mAmountTv.setText("As Directed - TBC");

        }

        // Runs last because it needs mapImageView and adv, which are set up above.
        bindBookingDetailsData(mBookingDetails);
        return view;
    }

    /**
     * On success, the amount is written into the booking so that getBiddingAmount reflects it in
     * both the amount label and the button. On failure, the spinner hides and the button stays
     * disabled with its "Fetching amount ..." text.
     */
    private BiddingCommissionAsyncTask getBiddingCommissionTask(String bookingId) {
        BiddingCommissionAsyncTask fetchBiddingAmount = new BiddingCommissionAsyncTask(new BiddingCommissionAsyncTask.OnBiddingAmountFetched() {
            @Override
            public void onBiddingAmountSuccess(Double amount) {
                mProgressBar.setVisibility(View.GONE);
                System.out.println(amount);
                mBookingDetails.Amount = amount;
                mAmountTv.setText("\u00A3" + mBookingDetails.getBiddingAmount());
                mBiddingActionBtn.setText("Choose for \u00A3" + mBookingDetails.getBiddingAmount());
                mBiddingActionBtn.setEnabled(true);
            }

            @Override
            public void onBiddingAmountFailed() {
                mProgressBar.setVisibility(View.GONE);
                mBiddingActionBtn.setEnabled(false);
            }
        }, buildAmountQueryParams(bookingId));

        // AsyncTask.execute returns the task itself, so the cast gives back the same object.
        return (BiddingCommissionAsyncTask) fetchBiddingAmount.execute(null, null, null);
    }

    private CheckBookingAysncTask getCheckBookingAysncTask(String bookingId) {

        // The check sends only the BookingId, the same map the amount fetch uses.
        CheckBookingAysncTask mCsheckBookingAysncTask = new CheckBookingAysncTask(buildAmountQueryParams(bookingId), new CheckBookingAysncTask.CheckBookingListner() {
            @Override
            public void isBookingAllowed(boolean isAllowed) {
                // The answer may come after the driver has left the screen.
                if (!isAllowed && isAdded()) {
                    // Closing this dialog pops the screen, so the driver cannot stay on a closed
                    // booking.
                    AwesomeDialogUtils.showAwesomeDialog(getActivity(), "Bidding Expired",
                            "You cannot bid for this booking", "Close",
                            new Closure() {
                                @Override
                                public void exec() {
                                    emulateBackPress();
                                }
                            }, AwesomeDialogUtils.LightSwitch.WARN);
                }
            }


            @Override
            public void setBiddingCheckedFailed() {

            }
        });

        return (CheckBookingAysncTask) mCsheckBookingAysncTask.execute(null, null, null);
    }


    /**
     * With the already-bid flag set, the label depends on the booking type. Auction bookings ask
     * for a lower bid, and others show either a fetch prompt, when getBiddingAmount returns the
     * text "null", or the price. Otherwise the button is hidden, but the click listener is still
     * attached.
     */
    private void setupBiddingAuctionBtn() {

        if (isAlreadyBidded) {
            mBiddingActionBtn = (Button) view.findViewById(R.id.bidding_action_btn);
            if (mBookingDetails.IsAuctionBooking) {
                mBiddingActionBtn.setText("Bid for less than \u00A3" + mBookingDetails.getBiddingAmount());
            } else {
                if (mBookingDetails.getBiddingAmount().equals("null")) {
                    mBiddingActionBtn.setText("Fetch the commission amount.");
                } else {
                    mBiddingActionBtn.setText("Choose for  \u00A3" + mBookingDetails.getBiddingAmount());
                }
            }

        } else {
            mBiddingActionBtn = (Button) view.findViewById(R.id.bidding_action_btn);
            mBiddingActionBtn.setVisibility(View.GONE);
        }


        // Each tap builds a new dialog. Request code 690 and the target fragment route the
        // dialog's callbacks to onDriverShownInterest or onDriverBiddedAmount here.
        mBiddingActionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    FragmentManager mFragmentManager = getFragmentManager();

                    BidDialogFragment mBookingBidDialogFragment = BidDialogFragment.newInstance(mBookingDetails, "");
                    mBookingBidDialogFragment.setTargetFragment(BookingBidDetails.this, 690);
                    mBookingBidDialogFragment.show(mFragmentManager, "biddialogFragment");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    private void bindBookingDetailsData(Booking booking) {

        // An empty URL shows the blur_map drawable, and it is also the placeholder while Picasso
        // loads. fit() scales to the square size set in onCreateView.
        if (!booking.getImageUrl().isEmpty()) {
            Picasso.with(getActivity()).load(booking.getImageUrl()).fit().placeholder(R.drawable.blur_map).into(mapImageView);
        } else {
            mapImageView.setImageResource(R.drawable.blur_map);
        }
        mBookingBidDetailsBinding.setBookingDetails(booking);

        // Titles are written before the stops enter the adapter list, so each row first renders
        // with its label.
        processBookingStopData(booking.bookingStops);
        adv.items.addAll(booking.bookingStops);
    }


    /**
     * Labels stops by position. Three stops become Pickup, Via, Dropoff, two become Pickup,
     * Dropoff, and a single stop is Pickup because the index 0 test comes first; an empty list is
     * left as is.
     */
    private void processBookingStopData(List<BookingStop> bookingStops) {
        for (int i = 0; i < bookingStops.size(); i++) {
            if (i == 0) {
                bookingStops.get(i).title = "Pickup";
            } else if (i == bookingStops.size() - 1) {
                bookingStops.get(i).title = "Dropoff";
            } else {
                bookingStops.get(i).title = "Via";
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        try {
            super.onActivityCreated(savedInstanceState);
            FragmentActivity activity = getActivity();
            toolbar_title = (TextView) activity.findViewById(R.id.toolbar_title);
            // The toolbar belongs to the host activity, so it can only be reached once the
            // activity exists.
            toolbar_title.setText("Booking: #" + mBookingDetails.getLocalId());
            Button btnChat = (Button) activity.findViewById(R.id.btn_chat_tb);
            View chatLayout = activity.findViewById(R.id.chat_layout);
            Button btnDashboard = (Button) activity.findViewById(R.id.btn_dashboard_tb);
            getActivity().findViewById(R.id.filter_details).setVisibility(View.GONE);

            // The chat layout, dashboard button and chat button are hidden only when the chat
            // layout and dashboard button are both visible.
            if (chatLayout.getVisibility() == View.VISIBLE
                    && btnDashboard.getVisibility() == View.VISIBLE) {
                chatLayout.setVisibility(View.GONE);
                btnDashboard.setVisibility(View.GONE);
                btnChat.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }

    }


    public void showProgress() {
        if (progressLayout != null) {
            progressLayout.show();
        }
    }

    public void dismissProgress() {
        if (progressLayout != null) {
            progressLayout.dismiss();
        }
    }

    @Override
    public void onStart() {
        try {
            super.onStart();
            // The @Subscribe methods below only receive events while the fragment is started, so
            // results posted after onStop do not reach them.
            GreenBusProvider.register(this);
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }

    }

    @Override
    public void onStop() {
        try {
            super.onStop();
            GreenBusProvider.unregister(this);
            // Dismissing here keeps the HUD from staying over whatever screen comes next.
            dismissProgress();
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mRetrofitDriverBidHandler != null) {
            mRetrofitDriverBidHandler.unregisterFromBus();
        }

        clearMemory();
    }

    /**
     * Drops references to the view, toolbar and booking once the fragment is destroyed.
     */
    private void clearMemory() {
        mapImageView = null;
        toolbar_title = null;
        mBookingDetails = null;
    }

    /**
     * Interest at the listed price sends the booking's own amount in the query. The dialog's
     * position travels separately in the event.
     */
    @Override
    public void onDriverShownInterest(Booking booking, String pos) {
        // The HUD stays up until a bid Done or Error event, or a negative validity result,
        // dismisses it.
        showProgress();
        GreenBusProvider.post(new BiddingNetworkEvents.OnCheckBookingValidaityStart(booking, buildBidQueryParams(booking.id, String.valueOf(booking.getBiddingAmount())), pos));

    }

    @Override
    public void onDriverBiddedAmount(Booking booking, String pos, String changedValue) {
        showProgress();

        // The amount the driver typed is sent as Amount. String.valueOf turns a null value into
        // the text "null", so the key is always present.
        GreenBusProvider.post(new BiddingNetworkEvents.OnCheckBookingValidaityStart(booking, buildBidQueryParams(booking.id, String.valueOf(changedValue)), pos));

    }

    /**
     * Amount is left out only for a null argument, and both callers pass String.valueOf output,
     * which is never null.
     */
    private Map<String, String> buildBidQueryParams(String bookingId, String biddedamount) {
        Map<String, String> queryParams = new HashMap<String, String>();
        queryParams.put("BookingId", bookingId);
        if (biddedamount != null) {
            queryParams.put("Amount", biddedamount);
        }
        return queryParams;
    }

    /**
     * Only BookingId is sent; both the amount fetch and the open check use this map.
     */
    private Map<String, String> buildAmountQueryParams(String bookingId) {
        Map<String, String> queryParams = new HashMap<String, String>();
        queryParams.put("BookingId", bookingId);
        return queryParams;
    }

/*
*
* Bidding Calls
* */

    @Subscribe
    public void OnDriverBidDone(BiddingNetworkEvents.OnDriverBidDone onDriverBidDone) {
        // End of a successful bid: the HUD closes, and the confirmation's Close button leaves the
        // screen.
        dismissProgress();
        AwesomeDialogUtils.showAwesomeDialog(getActivity(), "Request Submitted",
                "If you win the job you will be notified, once it gets allocated you can view booking under Upcomings", "Close",
                new Closure() {
                    @Override
                    public void exec() {
                        emulateBackPress();
                    }
                }, AwesomeDialogUtils.LightSwitch.SUCCESS);
    }

    @Subscribe
    public void OnDriverBidError(BiddingNetworkEvents.OnDriverBidError onDriverBidError) {
        // A failed bid also leaves the screen when its dialog closes, so a retry starts from the
        // previous screen.
        dismissProgress();

        AwesomeDialogUtils.showAwesomeDialog(getActivity(), "Error Occured",
                "Please try bidding again", "Close",
                new Closure() {
                    @Override
                    public void exec() {
                        emulateBackPress();
                    }
                }, AwesomeDialogUtils.LightSwitch.WARN);
    }

    @Subscribe
    public void OnCheckBookingValidaityDone(BiddingNetworkEvents.OnCheckBookingValidaityDone onCheckBookingValidaityDone) {
        // A true response carries the check's two payload values into OnDriverBidStart with an
        // empty third value, and the HUD stays up for the bid. A false response ends the flow with
        // the expired dialog.
        if (onCheckBookingValidaityDone.getResponse()) {
            GreenBusProvider.post(new BiddingNetworkEvents.OnDriverBidStart(onCheckBookingValidaityDone.getmResponse2(), onCheckBookingValidaityDone.getResponse1(), ""));

        } else {

            dismissProgress();
            AwesomeDialogUtils.showAwesomeDialog(getActivity(), "Bidding Expired",
                    "You cannot bid for this booking", "Close",
                    new Closure() {
                        @Override
                        public void exec() {
                            emulateBackPress();
                        }
                    }, AwesomeDialogUtils.LightSwitch.WARN);


        }
    }

    @Subscribe
    public void OnCheckBookingValidaityError(BiddingNetworkEvents.OnCheckBookingValidaityError onCheckBookingValidaityError) {

        // A failed check does not stop the bid: the payload goes on to OnDriverBidStart just as on
        // success, and the bid's own Done or Error event closes the HUD.
        GreenBusProvider.post(new BiddingNetworkEvents.OnDriverBidStart(onCheckBookingValidaityError.getResponse1(),
                onCheckBookingValidaityError.getResponse(), ""));

    }

    /**
     * The null check covers dialogs closed after the fragment has left its activity.
     */
    private void emulateBackPress() {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }

    }

}
