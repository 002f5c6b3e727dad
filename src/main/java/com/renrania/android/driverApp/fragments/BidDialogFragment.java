/*
 * Shows a dialog where a driver either states interest in a booking or, for auction bookings not
 * marked AsDirected, enters a bid. The booking and its list position arrive as arguments, and the
 * target fragment, cast to BidDialogListners, receives the outcome. When the booking has no Amount
 * and is not AsDirected, a BiddingCommissionAsyncTask fetches one, and the continue button stays
 * disabled until that fetch succeeds. Continue then passes either the bid, rounded to two
 * decimals, or plain interest to the listener and dismisses.
 */
package com.renrania.android.driverApp.fragments;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renrania.android.driverApp.ApplicationClass;
import com.renrania.android.driverApp.R;
import com.renrania.android.driverApp.common.NumberTextWatcher;
import com.renrania.android.driverApp.databinding.FragmentBidDialogBinding;
import com.renrania.android.driverApp.models.AddressViewModel;
import com.renrania.android.driverApp.models.Booking;
import com.renrania.android.driverApp.network.BiddingCommissionAsyncTask;
import com.renrania.android.driverApp.utils.NotificationUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class BidDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    public static String BOOKING = "booking";
    public static String BOOKING_POS = "pos";
    public Booking mBooking;
    Button mCancelBtn;
    Button mContinueBtn;
    EditText mBiddingAmountET;
    ProgressBar mProgressBar;
    private BiddingCommissionAsyncTask mBiddingCommissonAsyncTask;
    TextView mInfoText;
    View view;
    AddressViewModel adv;
    /**
     * List position, passed through unchanged to both listener callbacks.
     */
    String postion;
    BidDialogListners listener;
    /**
     * Bid parsed from the field; null when the text cannot be parsed.
     */
    Double mBiddingAmount;

    public static BidDialogFragment newInstance(Booking bk,String pos) {


        Bundle args = new Bundle();
        args.putParcelable(BOOKING, bk);
        args.putString(BOOKING_POS,pos);
        BidDialogFragment instance = new BidDialogFragment();
        instance.setArguments(args);

        // Return the instance
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogStyle);
        // Back and outside touches do not close the dialog, so the close button is the way out
        // without acting.
        setCancelable(false);
        // The position is read only together with a booking.
        if (getArguments().getParcelable(BOOKING) != null) {
            mBooking = getArguments().getParcelable(BOOKING);
            postion = getArguments().getString(BOOKING_POS);
        } else {
            mBooking = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        FragmentBidDialogBinding mBinding = DataBindingUtil.inflate(inflater,R.layout.fragment_bid_dialog,container,false);

        mBinding.setBooking(mBooking);
        view = mBinding.getRoot();

        // The listener is the fragment the caller set as target; it is null when none was set.
        listener = (BidDialogListners) getTargetFragment();
        setUpBtns(view);
        return  view;
    }

    private void setUpBtns(View view){
        mCancelBtn = (Button) view.findViewById(R.id.bidding_close);
        mCancelBtn.setOnClickListener(this);
        mContinueBtn = (Button) view.findViewById(R.id.bidding_ok);
        mContinueBtn.setOnClickListener(this);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        mInfoText = (TextView) view.findViewById(R.id.info_text);
        // A missing Amount must be fetched before continuing, unless the booking is AsDirected, in
        // which case continue is enabled at once.
        if(mBooking.Amount == null) {
            if(mBooking.AsDirected) {
                mContinueBtn.setEnabled(true);
            } else {
                mProgressBar.setVisibility(View.VISIBLE);
                mContinueBtn.setEnabled(false);
                // The task starts straight away, because getBiddingCommissionTask calls execute
                // before returning.
                mBiddingCommissonAsyncTask =  getBiddingCommissionTask(mBooking.id);
            }
        }

        if((mBooking.IsAuctionBooking) && (!mBooking.AsDirected)) {
            mBiddingAmountET = (EditText) view.findViewById(R.id.bid_amount_edit_text);
            mBiddingAmountET.addTextChangedListener(new NumberTextWatcher(mBiddingAmountET,"##"));
            // Pre-fills the field with the value getIntegerBiddingAmount returns.
            mBiddingAmountET.setText(String.valueOf(mBooking.getIntegerBiddingAmount()));
            // Focus, keyboard and cursor setup are wrapped so that a failure here, such as
            // getDialog returning null, goes to handleException and the dialog still opens.
            try {
                mBiddingAmountET.requestFocus();
                getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                // Puts the cursor after the pre-filled text so that editing continues at the end.
                mBiddingAmountET.setSelection(mBiddingAmountET.getText().length());
            } catch (Exception e) {
                ApplicationClass.handleException(e);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.bidding_ok:
                respondForDriverAction();
                break;

            case R.id.bidding_close:
                this.dismiss();
                break;

        }
    }


    private void respondForDriverAction(){


        // With no listener the tap does nothing and the dialog stays open.
        if(listener != null) {
            // Only auction bookings that are not AsDirected take a bid; every other case reports
            // interest and dismisses.
            if(mBooking.IsAuctionBooking) {
                if(!mBooking.AsDirected) {
                    // The first character of the formatted field text is dropped and the rest is
                    // parsed; an empty field, or only the pound sign, is no amount.
                    try {
                        mBiddingAmount = Double.valueOf(mBiddingAmountET.getText().toString().substring(1,mBiddingAmountET.getText().toString().length()));
                    } catch (RuntimeException e) {
                        mBiddingAmount = null;
                    }
                    // A bid above the booking Amount is rejected, while an equal or lower one
                    // passes: with Amount 50.0, bids of 50 or 45 go through and 50.5 shakes the
                    // field.
                    if(mBiddingAmount != null && validateAmount(mBiddingAmount)) {
                        // Rounds half up to two places before passing the bid as text, e.g. 45.5
                        // becomes "45.50".
                        listener.onDriverBiddedAmount(mBooking,postion, String.valueOf(new BigDecimal(mBiddingAmount).setScale(2, BigDecimal.ROUND_HALF_UP)));
                        this.dismiss();
                    } else {
                        Animation animShake = AnimationUtils.loadAnimation(getActivity(),R.anim.shake);
                        mBiddingAmountET.startAnimation(animShake);
                        try {
                            // The toast quotes getBiddingAmount as the limit; it is guarded so
                            // that a null activity is handled by handleException.
                            NotificationUtils.showCustomToast(getActivity().getApplicationContext(),getActivity(),"Enter an amount less than £"+mBooking.getBiddingAmount());
                        } catch (Exception e) {
                            ApplicationClass.handleException(e);
                        }
                    }
                } else {
                    listener.onDriverShownInterest(mBooking,postion);
                    this.dismiss();
                }
            } else {
                listener.onDriverShownInterest(mBooking,postion);
                this.dismiss();
            }
        }
    }

    /**
     * True when the stored bid is at most the booking Amount.
     */
    private boolean validateAmount(Double amount) {
        boolean isIncorrect = AmountIsGreaterOrEqual();
        return (!isIncorrect);
    }

    /**
     * Returns true only when the bid is strictly greater than Amount; the equal and lower branches
     * both return false.
     */
    private boolean AmountIsGreaterOrEqual() {

        if(mBiddingAmount.compareTo(mBooking.Amount) > 0)
            return true;
         else if (mBiddingAmount.compareTo(mBooking.Amount) == 0 )
            return false;
         else
            return false;
    }

    private BiddingCommissionAsyncTask getBiddingCommissionTask(String id) {
        // On success the callback stores the fetched Amount on the booking, hides the progress
        // bar, enables continue and refreshes the info text. On failure it keeps continue disabled
        // and leaves the progress bar visible.
        return (BiddingCommissionAsyncTask) new BiddingCommissionAsyncTask(new BiddingCommissionAsyncTask.OnBiddingAmountFetched() {
            @Override
            public void onBiddingAmountSuccess(Double amount) {
                mProgressBar.setVisibility(View.GONE);
                mBooking.Amount  =(amount);
                mContinueBtn.setEnabled(true);
                mInfoText.setText(mBooking.getBookingTypeText());
                System.out.println(amount);
            }

            @Override
            public void onBiddingAmountFailed() {
               mContinueBtn.setEnabled(false);
            }
        },buildAmountQueryParams(id)).execute(null,null,null);

    }

    /**
     * The query carries only the booking id, under the key BookingId.
     */
    private Map<String,String> buildAmountQueryParams(String id) {
        Map<String,String> body = new HashMap<>();
        body.put("BookingId",id);
        return body;
    }

    /**
     * Implemented by the target fragment: onDriverShownInterest covers the non-bid cases, and
     * onDriverBiddedAmount receives the bid as a two-decimal string.
     */
    public interface BidDialogListners {
        public void onDriverShownInterest(Booking bk, String pos);
        public void onDriverBiddedAmount(Booking bk, String pos, String amount);
    }
}
