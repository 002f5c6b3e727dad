/*
 * Edits the bidding pool filter and keeps it as strings in shared preferences, under the same keys
 * that the static getFilterParams reads back. onCreate fixes both bar ranges and then loads any
 * stored values into the controls. Picking a location goes out to the address search screen, and
 * its place id is geocoded over the event bus only after onResume has registered this screen and a
 * location handler again. Apply stays disabled from the pick until the geocode answers; on
 * failure, clearLocation is what enables it again. The location is stored as a whole: name, place
 * id and both coordinates together, or none of them.
 */
package com.renrania.android.driverApp.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrania.android.driverApp.ApplicationClass;
import com.renrania.android.driverApp.EventBus.GreenBusProvider;
import com.renrania.android.driverApp.R;
import com.renrania.android.driverApp.customViews.RangeSeekBar;
import com.renrania.android.driverApp.events.LocationNetworkEvent;
import com.renrania.android.driverApp.models.placesId.GooglePlacesGeocoding;
import com.renrania.android.driverApp.network.networkhandlers.RetrofitLocationHandler;
import com.renrania.android.driverApp.utils.NotificationUtils;
import com.renrania.android.driverApp.utils.SharedPrefUtils;

import java.util.HashMap;
import java.util.Map;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import org.greenrobot.eventbus.Subscribe;

/**
 * Filter of the bidding pool: a journey distance range, and optionally a location (picked on the
 * address search screen) with a range of distances from it to the pickup. Apply stores the filter
 * and returns RESULT_OK; the pool builds its query from the stored filter (getFilterParams).
 * Close and back leave the stored filter unchanged.
 */
public class BiddingFilterScreen extends AppCompatActivity {

    /**
     * Top of the journey distance bar in miles. The bar spans 0 to 200, and a range left at its
     * full extent is still stored and sent as MinDistance 0 and MaxDistance 200.
     */
    public static final int MAX_JOURNEY_DISTANCE = 200;
    /**
     * Top of the radius bar in miles; the bar spans 0 to 50.
     */
    public static final int MAX_LOCATION_RADIUS = 50;
    /**
     * Request code of the address search, matched in onActivityResult so that other results are
     * ignored.
     */
    static final int REQUEST_LOCATION = 301;

    /**
     * Each value is stored as a string. The min and max keys of a range are written together and
     * only read as a pair.
     */
    private static final String PREF_MIN_DISTANCE = "BiddingFilterMinDistance";
    private static final String PREF_MAX_DISTANCE = "BiddingFilterMaxDistance";
    private static final String PREF_MIN_RADIUS = "BiddingFilterMinRadius";
    private static final String PREF_MAX_RADIUS = "BiddingFilterMaxRadius";
    private static final String PREF_LOCATION_NAME = "BiddingFilterLocationName";
    private static final String PREF_PLACE_ID = "BiddingFilterPlaceId";
    private static final String PREF_LATITUDE = "BiddingFilterLatitude";
    private static final String PREF_LONGITUDE = "BiddingFilterLongitude";

    // Bound by BiddingFilterScreen_ViewBinding.
    ImageView ic_close_filter;
    RangeSeekBar seekbarEnterYourDistance;
    RangeSeekBar seekbarEnterYourLocation;
    Button btnReset;
    Button btnApply;
    LinearLayout svLocationFilter;
    TextView enterYourLocation;
    LinearLayout layoutButtons;

    private Unbinder unbinder;
    /**
     * Created and registered on every onResume and dropped on onPause, so this screen's handler
     * exists only while the screen is in front.
     */
    private RetrofitLocationHandler retrofitLocationHandler;

    /* the chosen location; latitude and longitude stay null until its place id is geocoded */
    private String mPlaceId;
    private String mLocationName;
    /**
     * Both coordinates null means either no location or one still being geocoded. Apply and
     * getFilterParams treat the location as set only when both are present.
     */
    private Double mLatitude;
    private Double mLongitude;
    /* a place id picked on the search screen, geocoded once the bus is registered again */
    private String mPlaceIdToGeocode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bidding_filter);
        unbinder = ButterKnife.bind(this);
        // The ranges are set before showStoredFilter so that the stored values land on bars whose
        // ends are already final.
        seekbarEnterYourDistance.setRangeValues(0, MAX_JOURNEY_DISTANCE);
        seekbarEnterYourDistance.setValueSuffix(" mi");
        seekbarEnterYourLocation.setRangeValues(0, MAX_LOCATION_RADIUS);
        seekbarEnterYourLocation.setValueSuffix(" mi");
        showStoredFilter();
    }

    private void showStoredFilter() {
        // A stored value that does not parse throws out of this block, which leaves every later
        // control at its default.
        try {
            Integer minDistance = readInt(PREF_MIN_DISTANCE);
            Integer maxDistance = readInt(PREF_MAX_DISTANCE);
            // With only one value of the pair stored, the bar keeps its whole range.
            if (minDistance != null && maxDistance != null) {
                seekbarEnterYourDistance.setSelectedMaxValue(maxDistance);
                seekbarEnterYourDistance.setSelectedMinValue(minDistance);
            }
            Integer minRadius = readInt(PREF_MIN_RADIUS);
            Integer maxRadius = readInt(PREF_MAX_RADIUS);
            if (minRadius != null && maxRadius != null) {
                seekbarEnterYourLocation.setSelectedMaxValue(maxRadius);
                seekbarEnterYourLocation.setSelectedMinValue(minRadius);
            }
            String latitude = SharedPrefUtils.getStringPref(this, PREF_LATITUDE);
            String longitude = SharedPrefUtils.getStringPref(this, PREF_LONGITUDE);
            // The coordinates decide whether a location is shown. The place id and name are read
            // without a check and may come back null, which leaves the field empty.
            if (latitude != null && longitude != null) {
                mPlaceId = SharedPrefUtils.getStringPref(this, PREF_PLACE_ID);
                mLocationName = SharedPrefUtils.getStringPref(this, PREF_LOCATION_NAME);
                mLatitude = Double.valueOf(latitude);
                mLongitude = Double.valueOf(longitude);
                enterYourLocation.setText(mLocationName);
            }
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    private Integer readInt(String key) {
        String value = SharedPrefUtils.getStringPref(this, key);
        // Null or empty gives null, meaning no stored value; "25" gives 25; a value such as "2.5"
        // throws NumberFormatException into the caller's catch.
        return (value == null || value.isEmpty()) ? null : Integer.valueOf(value);
    }

    void onCloseFinished() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Puts the controls back to no filter: whole ranges and no location. Nothing is stored until
     * Apply.
     */
    void onReset() {
        seekbarEnterYourDistance.resetSelectedValues();
        seekbarEnterYourLocation.resetSelectedValues();
        // clearLocation also enables Apply again, so resetting while a geocode is pending lets the
        // driver apply with no location.
        clearLocation();
    }

    void onBtnApply() {
        try {
            // Both ranges are written on every Apply, so afterwards getFilterParams sends a
            // distance pair even for an untouched bar, as 0 and 200.
            SharedPrefUtils.setStringPref(this, PREF_MIN_DISTANCE, String.valueOf(seekbarEnterYourDistance.getSelectedMinValue()));
            SharedPrefUtils.setStringPref(this, PREF_MAX_DISTANCE, String.valueOf(seekbarEnterYourDistance.getSelectedMaxValue()));
            SharedPrefUtils.setStringPref(this, PREF_MIN_RADIUS, String.valueOf(seekbarEnterYourLocation.getSelectedMinValue()));
            SharedPrefUtils.setStringPref(this, PREF_MAX_RADIUS, String.valueOf(seekbarEnterYourLocation.getSelectedMaxValue()));
            // Without both coordinates the four location keys are removed, so a location applied
            // earlier does not outlive a reset or a failed geocode.
            if (mLatitude != null && mLongitude != null) {
                SharedPrefUtils.setStringPref(this, PREF_LOCATION_NAME, mLocationName);
                SharedPrefUtils.setStringPref(this, PREF_PLACE_ID, mPlaceId);
                SharedPrefUtils.setStringPref(this, PREF_LATITUDE, String.valueOf(mLatitude));
                SharedPrefUtils.setStringPref(this, PREF_LONGITUDE, String.valueOf(mLongitude));
            } else {
                SharedPrefUtils.removePref(this, PREF_LOCATION_NAME);
                SharedPrefUtils.removePref(this, PREF_PLACE_ID);
                SharedPrefUtils.removePref(this, PREF_LATITUDE);
                SharedPrefUtils.removePref(this, PREF_LONGITUDE);
            }
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Opens the address search; it answers with result code 200 and the extras PlaceId and
     * LocationName.
     */
    void onClickLocationFilter() {
        startActivityForResult(new Intent(this, AddAddressActivity.class), REQUEST_LOCATION);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 200 with data counts. A cancelled search keeps the current location and
        // leaves Apply as it was.
        if (requestCode == REQUEST_LOCATION && resultCode == 200 && data != null) {
            mPlaceId = data.getStringExtra("PlaceId");
            mLocationName = data.getStringExtra("LocationName");
            // The coordinates of an earlier place are cleared so they can never be stored under
            // the new name.
            mLatitude = null;
            mLongitude = null;
            enterYourLocation.setText(mLocationName);
            // Apply waits for the position of the chosen place.
            btnApply.setEnabled(false);
            // The geocode is not posted here. onActivityResult runs before onResume, while this
            // screen and its handler are still unregistered from onPause, so the request is kept
            // for onResume.
            mPlaceIdToGeocode = mPlaceId;
        }
    }

    @Subscribe
    public void onGeoCodingDone(LocationNetworkEvent.OnGeoCodingWithPlaceIdDone event) {
        GooglePlacesGeocoding geocoding = event.getResponse();
        // Only the first result is used, and only when every level down to its location is
        // present; anything missing counts as not found.
        if (geocoding != null && geocoding.results != null && !geocoding.results.isEmpty()
                && geocoding.results.get(0).geometry != null && geocoding.results.get(0).geometry.location != null) {
            mLatitude = geocoding.results.get(0).geometry.location.lat;
            mLongitude = geocoding.results.get(0).geometry.location.lng;
            // With both coordinates known, Apply can store the location.
            btnApply.setEnabled(true);
        } else {
            onLocationNotFound();
        }
    }

    @Subscribe
    public void onGeoCodingError(LocationNetworkEvent.OnLocationNetworkEventError event) {
        // The error event carries no place id, so it is acted on only while a chosen place still
        // has no coordinates; otherwise it is ignored.
        if (mPlaceId != null && mLatitude == null) {
            onLocationNotFound();
        }
    }

    private void onLocationNotFound() {
        // Clearing enables Apply again, so the driver can still apply the distance range without a
        // location.
        clearLocation();
        NotificationUtils.showCustomToast(getApplicationContext(), this, "The location could not be found. Please choose another one.");
    }

    private void clearLocation() {
        mPlaceId = null;
        mLocationName = null;
        mLatitude = null;
        mLongitude = null;
        mPlaceIdToGeocode = null;
        enterYourLocation.setText("");
        btnApply.setEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only while shown, so that the address search screen's own handler is the
        // only one answering its prediction requests.
        GreenBusProvider.register(this);
        // A new handler on every resume pairs with its release in onPause, so registrations do not
        // pile up across pauses.
        retrofitLocationHandler = new RetrofitLocationHandler();
        retrofitLocationHandler.registerToBus();
        if (mPlaceIdToGeocode != null) {
            Map<String, String> params = new HashMap<>();
            params.put("place_id", mPlaceIdToGeocode);
            // Cleared before posting so that a later resume does not geocode the same place again.
            mPlaceIdToGeocode = null;
            // Posted only after both registrations, so the handler sees the start event and this
            // screen receives the answer.
            GreenBusProvider.post(new LocationNetworkEvent.OnGeoCodingWithPlaceIdStart(params));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        GreenBusProvider.unregister(this);
        if (retrofitLocationHandler != null) {
            retrofitLocationHandler.unregisterFromBus();
            retrofitLocationHandler = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * Query parameters of the stored filter for GET api/Bid/forDriver/tobebid: MinDistance and
     * MaxDistance (journey miles), and with a location Latitude, Longitude, MinRadius and
     * MaxRadius (miles from it to the pickup). Empty when no filter was applied.
     */
    public static Map<String, String> getFilterParams(Context context) {
        // Built fresh from preferences on each call. For example, stored distances 10 and 80 with
        // no coordinates give only MinDistance=10 and MaxDistance=80; nothing stored gives an
        // empty map.
        Map<String, String> params = new HashMap<>();
        String minDistance = SharedPrefUtils.getStringPref(context, PREF_MIN_DISTANCE);
        String maxDistance = SharedPrefUtils.getStringPref(context, PREF_MAX_DISTANCE);
        if (minDistance != null && maxDistance != null) {
            params.put("MinDistance", minDistance);
            params.put("MaxDistance", maxDistance);
        }
        String latitude = SharedPrefUtils.getStringPref(context, PREF_LATITUDE);
        String longitude = SharedPrefUtils.getStringPref(context, PREF_LONGITUDE);
        String minRadius = SharedPrefUtils.getStringPref(context, PREF_MIN_RADIUS);
        String maxRadius = SharedPrefUtils.getStringPref(context, PREF_MAX_RADIUS);
        // The radius keys are written on every Apply, so after an Apply the coordinates decide
        // whether the four location parameters are sent. The values go out exactly as stored, such
        // as "12.34" or "5".
        if (latitude != null && longitude != null && minRadius != null && maxRadius != null) {
            params.put("Latitude", latitude);
            params.put("Longitude", longitude);
            params.put("MinRadius", minRadius);
            params.put("MaxRadius", maxRadius);
        }
        return params;
    }
}
