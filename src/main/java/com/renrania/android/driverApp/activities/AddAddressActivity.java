/*
 * Lets the user type an address and pick one of the place predictions that come back over the
 * event bus. Each edit restarts a 700 ms timer. When it fires on the timer thread, the current
 * text filters the held predictions and an OnLocationNetworkEventStart carrying the query
 * parameters is posted. OnLocationNetworkEventDone results are pushed into the adapter. Clicking
 * an item returns its place id and description to the caller with result code 200. Bus
 * registration for the activity and its RetrofitLocationHandler follows onResume and onPause.
 */
package com.renrania.android.driverApp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.renrania.android.driverApp.EventBus.GreenBusProvider;
import com.renrania.android.driverApp.R;
import com.renrania.android.driverApp.adapters.PredictionsAdapter;
import com.renrania.android.driverApp.customViews.ClearableEditText;
import com.renrania.android.driverApp.events.LocationNetworkEvent;
import com.renrania.android.driverApp.models.locationparsing.AddressPredictions;
import com.renrania.android.driverApp.models.locationparsing.GoogleAddressPredictions;
import com.renrania.android.driverApp.network.networkhandlers.RetrofitLocationHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AddAddressActivity extends AppCompatActivity {


    /*UI elements*/
    private TextView mAddressInfoLabel;

    private RecyclerView mAddressPredictionrecyclerview;
    private TextView mAddress_type;
    private TextView mAddress_summary;
    private Toolbar mToolbar;
    private ClearableEditText mSearchEditTextView;

    /*Adapter*/
    private PredictionsAdapter mPredicationsAdapter;

    /*Variables*/
    private ArrayList<AddressPredictions> mAddressPredictions;
    /**
     * Reused buffer that filterPredictions refills on each search; this same list object is then
     * passed to the adapter.
     */
    private ArrayList<AddressPredictions> mfilteredPredictions;


    private TextView mResultsInfoTextview;
    private TextView toolbar_title;


    /*networking*/

    private RetrofitLocationHandler retrofitLocationHandler;
    private String mAddressName;
    private Boolean addAddress = false;
    /* the pending search of the last edit; cancelled when the screen goes */
    private Timer timer = new Timer();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both lists must exist before setUpPredictionsView runs, because the adapter is built
        // around mAddressPredictions.
        mAddressPredictions = new ArrayList<>();
        mfilteredPredictions = new ArrayList<>();
        setContentView(R.layout.activity_address);
        setupToolbar();
        setUpPredictionsView();
    }

    private void setUpPredictionsView() {

        mAddressInfoLabel = findViewById(R.id.address_results_primary_info);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mAddressPredictionrecyclerview = findViewById(R.id.address_predictions_recyclerview);
        // The adapter is handed the mAddressPredictions list object itself, the same list that
        // filterPredictions reads and the clear button restores.
        mPredicationsAdapter = new PredictionsAdapter(mAddressPredictions,this);
        mAddressPredictionrecyclerview.setLayoutManager(layoutManager);
        mAddressPredictionrecyclerview.setAdapter(mPredicationsAdapter);
        mAddressPredictionrecyclerview.setItemAnimator(new DefaultItemAnimator());

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        mAddressPredictionrecyclerview.addItemDecoration(dividerItemDecoration);

        mSearchEditTextView = findViewById(R.id.search_edit_text);
        // Clearing the search restores the adapter to the full mAddressPredictions list instead of
        // the last filtered one.
        mSearchEditTextView.getClearBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mAddressPredictions!=null && mPredicationsAdapter!=null){
                    mPredicationsAdapter.addFilteredPredictions(mAddressPredictions);
                }
            }
        });

        mSearchEditTextView.getEditText().addTextChangedListener(new TextWatcher() {
            // Quiet period after the last keystroke before a search runs; typing 'lon' quickly
            // posts one search for 'lon', not three.
            private final long DELAY = 700; // milliseconds
            // Only drives the 'started typing' log. It is set on the first edit of a burst and
            // cleared when the timer fires.
            boolean isTyping = false;

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(final Editable editable) {
                if(!isTyping){
                    Log.d(EventBus.TAG,"started typing");
                    isTyping = true;
                }
                // A cancelled java.util.Timer cannot schedule again, so each edit discards the old
                // timer with its pending task and makes a new one; only the last edit's task
                // survives.
                timer.cancel();
                timer = new Timer();
                timer.schedule(
                        new TimerTask() {
                            @Override
                            public void run() {

                                // This runs on the Timer's own background thread, not the UI
                                // thread, which is why filterPredictions hands adapter updates to
                                // runOnUiThread.
                                isTyping = false;
                                // Reads the field's current text rather than the editable captured
                                // at edit time, so the search uses whatever is in the box when the
                                // delay ends.
                                final String value = mSearchEditTextView.getText().toString();
                                // Empty text, for example after clearing, triggers neither a
                                // filter nor a network request.
                                if(!value.isEmpty()){
                                    filterPredictions(value);
                                    // Posts the start event with the query parameters; results
                                    // arriving as OnLocationNetworkEventDone are handled by
                                    // OnGooglePredictionDone.
                                    GreenBusProvider.post(new LocationNetworkEvent.OnLocationNetworkEventStart(googlePredictionParams(value)));
                                }
                            }
                        },
                        DELAY
                );

            }
        });

    }

    private void setupToolbar() {
        mToolbar = (Toolbar)findViewById(R.id.toolbar);
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
            // The built-in title is hidden so that the custom toolbar_title view carries the
            // heading text.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar_title = findViewById(R.id.toolbar_title);
            toolbar_title.setText("Enter Address");
            toolbar_title.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Receives events only while registered, between onResume and onPause. With no threadMode
     * given, greenrobot delivers it on the posting thread. The response is cast to
     * GoogleAddressPredictions, so any other response type throws ClassCastException.
     */
    @Subscribe
    public void OnGooglePredictionDone(LocationNetworkEvent.OnLocationNetworkEventDone event){
        if(mAddressPredictionrecyclerview.getVisibility()==View.GONE){
            mAddressPredictionrecyclerview.setVisibility(View.VISIBLE);
        }

        GoogleAddressPredictions googleAddressPredictions = (GoogleAddressPredictions)event.getResponse();

        Log.i("predictions:",String.valueOf(googleAddressPredictions.predictions));
        /*Update the adapter with predictions*/
        mPredicationsAdapter.addPredictions(googleAddressPredictions.predictions);
        /*show the info label*/
        showInfoLabel();

    }

   /**
    * Error events are received but change nothing on screen.
    */
   @Subscribe
    public void OnGetSavedLocationError(LocationNetworkEvent.OnLocationNetworkEventError
                                                locationNetworkEventError){

    }


    private void showInfoLabel() {
        if(mAddressInfoLabel!=null) {
            mAddressInfoLabel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back finishes without setting a result, so the caller sees any earlier result or, by
        // default, RESULT_CANCELED.
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves like back; returning true marks the navigation as
        // handled.
        onBackPressed();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerGreenBus();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterGreenBus();
    }

    private void registerGreenBus() {
        // Guards against double registration. The handler is non-null only between a registration
        // and the next unregisterGreenBus.
        if (retrofitLocationHandler == null) {
            GreenBusProvider.register(this);
            retrofitLocationHandler = new RetrofitLocationHandler();
            // The handler joins the same default bus through GreenBusHandler.registerToBus.
            retrofitLocationHandler.registerToBus();
        }
    }


    private void unregisterGreenBus() {
        // The activity is unregistered first. The handler is then dropped, so the next onResume
        // creates a fresh one.
        GreenBusProvider.unregister(this);
        if (retrofitLocationHandler != null) {
            retrofitLocationHandler.unregisterFromBus();
            retrofitLocationHandler = null;
        }
    }

    /**
     * For input 'Oxford St' the map holds input=Oxford St, sensor=true and components=country:UK,
     * the last restricting place predictions to the UK.
     */
    private Map<String,String> googlePredictionParams(String input){
        Map<String,String> params = new HashMap<>();
        params.put("input",input);
        params.put("sensor","true");
        params.put("components","country:UK");
        return params;
    }

    public void onAddressItemClicked(AddressPredictions item){
        // Hands the choice back through the activity's own launch intent, in extras PlaceId and
        // LocationName, with result code 200 rather than RESULT_OK. A null item is ignored and the
        // screen stays open.
        if(item!=null){
            Intent intent = getIntent();
            intent.putExtra("PlaceId",item.placeId);
            intent.putExtra("LocationName",item.description);
            setResult(200,intent);
            finish();
        }

    }

    /**
     * Keeps a prediction when its lower-cased PredictionName or stop summary contains value, in
     * any case. A null name means only the summary is checked. Called from the Timer thread.
     */
    public void filterPredictions(final String value) {
        // The query is lower-cased once and each name and summary before contains, so 'LON'
        // matches 'London Road'.
        final String query = value.toLowerCase();

        // Cleared before each pass so matches from an earlier query do not linger.
        mfilteredPredictions.clear();
        if (mAddressPredictions != null) {
            for (AddressPredictions predictions : mAddressPredictions) {

                // Together the branches keep an item when either the name or the summary contains
                // the query. getStopSummary() is dereferenced in every path, so it has to be
                // non-null.
                if (predictions.PredictionName != null) {
                    if (predictions.PredictionName.toLowerCase().contains(query) && predictions.getStopSummary().toLowerCase().contains(query)) {
                        mfilteredPredictions.add(predictions);
                    } else if (!predictions.PredictionName.toLowerCase().contains(query) && predictions.getStopSummary().toLowerCase().contains(query)) {
                        mfilteredPredictions.add(predictions);
                    } else if (predictions.PredictionName.toLowerCase().contains(query)) {
                        mfilteredPredictions.add(predictions);
                    }
                } else {
                    if (predictions.getStopSummary().toLowerCase().contains(query)) {
                        mfilteredPredictions.add(predictions);
                    }
                }
            }
        }

        // Adapter updates go through runOnUiThread because this method runs on the Timer thread.
        // When nothing matches, the adapter keeps its previous items.
        if (!mfilteredPredictions.isEmpty()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    mPredicationsAdapter.addFilteredPredictions(mfilteredPredictions);
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });

        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A search still pending would filter the lists cleared below.
        timer.cancel();
        // Nulled only after the timer is cancelled; readers such as the clear button and
        // filterPredictions check for null.
        mfilteredPredictions = null;
        mAddressPredictions = null;
    }

}
