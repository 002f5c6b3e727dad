/*
 * Translates between the three kinds of id the binding library uses for this app's thirteen
 * binding layouts. getLayoutId turns a root view's tag into a layout id. getDataBinder turns that
 * layout id and the inflated root into the layout's binding object. convertBrIdToString turns a
 * binding variable id into its name. The class holds no state beyond the constant name table, so
 * its methods can be called in any order. The two switches list the same layouts; a layout added
 * to only one of them would give 0 for its tag or null for its binder.
 */
package android.databinding;

import android.view.View;

import com.renrania.android.driverApp.R;
import com.renrania.android.driverApp.databinding.ActivityBookingOfferBinding;
import com.renrania.android.driverApp.databinding.ActivityLoginBinding;
import com.renrania.android.driverApp.databinding.ActivityUpcomingBookingBinding;
import com.renrania.android.driverApp.databinding.AddressItemBinding;
import com.renrania.android.driverApp.databinding.FragmentBidDialogBinding;
import com.renrania.android.driverApp.databinding.FragmentBookingBidDetailsBinding;
import com.renrania.android.driverApp.databinding.FragmentDashboardBinding;
import com.renrania.android.driverApp.databinding.FragmentEarningDetailBinding;
import com.renrania.android.driverApp.databinding.FragmentExpenseTypeDialogBinding;
import com.renrania.android.driverApp.databinding.FragmentHistoryBinding;
import com.renrania.android.driverApp.databinding.FragmentHistoryBookingDetailBinding;
import com.renrania.android.driverApp.databinding.FragmentProfileBinding;
import com.renrania.android.driverApp.databinding.ItemExpenseTypeBinding;

/**
 * Maps the app's data-binding layouts to their committed binding classes, as the data-binding
 * compiler would generate it (data binding library 1.3.1 looks this class up by name).
 */
class DataBinderMapper {
    static final int TARGET_MIN_SDK = 16;

    /**
     * Names of the binding variables, indexed by variable id: position 0 is "_all", id 4 gives
     * "booking" and id 10 gives "stop". convertBrIdToString reads the array by position only, so
     * the order has to follow the ids the variables are given.
     */
    private static final String[] BR_NAMES = {"_all", "BookingDetails", "DashboardStats", "addressModel", "booking", "currentVehicleName", "driverProfile", "earningDetail", "item", "pax", "stop", "user", "viewModel"};

    public DataBinderMapper() {
    }

    /**
     * Picks the binding class from the layout id and lets its static bind attach to the view that
     * is already inflated, passing the binding component through. An id that is not one of the
     * thirteen layouts falls out of the switch.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        switch (layoutId) {
            case R.layout.activity_booking_offer:
                return ActivityBookingOfferBinding.bind(view, bindingComponent);
            case R.layout.activity_login:
                return ActivityLoginBinding.bind(view, bindingComponent);
            case R.layout.activity_upcoming_booking:
                return ActivityUpcomingBookingBinding.bind(view, bindingComponent);
            case R.layout.address_item:
                return AddressItemBinding.bind(view, bindingComponent);
            case R.layout.fragment_bid_dialog:
                return FragmentBidDialogBinding.bind(view, bindingComponent);
            case R.layout.fragment_booking_bid_details:
                return FragmentBookingBidDetailsBinding.bind(view, bindingComponent);
            case R.layout.fragment_dashboard:
                return FragmentDashboardBinding.bind(view, bindingComponent);
            case R.layout.fragment_earning_detail:
                return FragmentEarningDetailBinding.bind(view, bindingComponent);
            case R.layout.fragment_expense_type_dialog:
                return FragmentExpenseTypeDialogBinding.bind(view, bindingComponent);
            case R.layout.fragment_history:
                return FragmentHistoryBinding.bind(view, bindingComponent);
            case R.layout.fragment_history_booking_detail:
                return FragmentHistoryBookingDetailBinding.bind(view, bindingComponent);
            case R.layout.fragment_profile:
                return FragmentProfileBinding.bind(view, bindingComponent);
            case R.layout.item_expense_type:
                return ItemExpenseTypeBinding.bind(view, bindingComponent);
        }
        // An unknown layout id gives null rather than an exception, so a caller has to check the
        // result.
        return null;
    }

    /**
     * The variant for a layout inflated into several root views returns null for every layout id,
     * so none of these layouts can be bound that way.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }

    public int getLayoutId(String tag) {
        // A view without a tag gives 0, the same value as an unknown tag.
        if (tag == null) {
            return 0;
        }
        // Tags have the form "layout/" plus the layout name plus "_0"; for example
        // "layout/fragment_profile_0" gives R.layout.fragment_profile. Matching is exact, so any
        // other suffix or letter case gives 0.
        switch (tag) {
            case "layout/activity_booking_offer_0":
                return R.layout.activity_booking_offer;
            case "layout/activity_login_0":
                return R.layout.activity_login;
            case "layout/activity_upcoming_booking_0":
                return R.layout.activity_upcoming_booking;
            case "layout/address_item_0":
                return R.layout.address_item;
            case "layout/fragment_bid_dialog_0":
                return R.layout.fragment_bid_dialog;
            case "layout/fragment_booking_bid_details_0":
                return R.layout.fragment_booking_bid_details;
            case "layout/fragment_dashboard_0":
                return R.layout.fragment_dashboard;
            case "layout/fragment_earning_detail_0":
                return R.layout.fragment_earning_detail;
            case "layout/fragment_expense_type_dialog_0":
                return R.layout.fragment_expense_type_dialog;
            case "layout/fragment_history_0":
                return R.layout.fragment_history;
            case "layout/fragment_history_booking_detail_0":
                return R.layout.fragment_history_booking_detail;
            case "layout/fragment_profile_0":
                return R.layout.fragment_profile;
            case "layout/item_expense_type_0":
                return R.layout.item_expense_type;
        }
        return 0;
    }

    public String convertBrIdToString(int id) {
        // Ids below 0, or at or past the 13 names, give null instead of throwing an index
        // exception; for example -1 and 13 both give null, and 12 gives "viewModel".
        return id < 0 || id >= BR_NAMES.length ? null : BR_NAMES[id];
    }
}
