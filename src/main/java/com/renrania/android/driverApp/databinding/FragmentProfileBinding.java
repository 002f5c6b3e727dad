/*
 * Binds the profile screen layout to a Driver and a vehicle-name string, and exposes the layout's
 * child views as public fields. The constructor maps the inflated view tree into a 32-slot array
 * and takes each field from a fixed slot. It then invalidates everything, so the first bind writes
 * all text. Setters and observed Driver changes OR bits into mDirtyFlags (1 for the driver, 2 for
 * the vehicle name, 4 for a full refresh) and request a rebind. executeBindings later takes and
 * clears those bits and updates only the text views whose source changed, and the static inflate
 * and bind methods create instances.
 */
package com.renrania.android.driverApp.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renrania.android.driverApp.R;
import com.renrania.android.driverApp.models.Driver;

public class FragmentProfileBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps layout ids to slots 6–31 of the bindings array for the views found by id alone; slots
     * 0–5 are left for the root and the text-bound views, which are found by their layout tags.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final ImageButton ChangeEmailBtn;
    @NonNull
    public final ImageButton aboutBtn;
    @NonNull
    public final ConstraintLayout aboutView;
    @NonNull
    public final ConstraintLayout accountsView;
    @NonNull
    public final TextView addressLabel;
    @NonNull
    public final TextView appVersionName;
    @NonNull
    public final TextView carRegLabel;
    @NonNull
    public final ImageButton changePasswordBtn;
    @NonNull
    public final ConstraintLayout changePasswordView;
    @NonNull
    public final Button customerSupport;
    @NonNull
    public final TextView driverName;
    @NonNull
    public final ConstraintLayout editNotificationMailView;
    @NonNull
    public final TextView emailLabel;
    @NonNull
    public final ImageButton helpsupportBtn;
    @NonNull
    public final ConstraintLayout helpsupportView;
    @NonNull
    public final ImageButton manageBtn;
    @NonNull
    public final ConstraintLayout manageVehicleView;
    @Nullable
    private String mCurrentVehicleName;
    /**
     * Pending-work bits: 1 means the driver changed, 2 the vehicle name, 4 a full refresh. After
     * construction it is read and written only inside synchronized(this).
     */
    private long mDirtyFlags;
    @Nullable
    private Driver mDriverProfile;
    @NonNull
    private final ScrollView mboundView0;
    @NonNull
    public final TextView newVehicleNameReg;
    @NonNull
    public final ConstraintLayout profileFragmentRoot;
    @NonNull
    public final de.hdodenhof.circleimageview.CircleImageView profileUserAvatar;
    @NonNull
    public final Button signout;
    @NonNull
    public final TextView textView10;
    @NonNull
    public final TextView textView11;
    @NonNull
    public final TextView textView12;
    @NonNull
    public final TextView textView13;
    @NonNull
    public final TextView textView14;
    @NonNull
    public final TextView textView2;
    @NonNull
    public final TextView textView3;
    @NonNull
    public final TextView vehicleNameLabel;
    @NonNull
    public final ImageView view13;
    @NonNull
    public final View view19;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.profile_fragment_root, 6);
        sViewsWithIds.put(R.id.view13, 7);
        sViewsWithIds.put(R.id.editNotificationMailView, 8);
        sViewsWithIds.put(R.id.emailLabel, 9);
        sViewsWithIds.put(R.id.ChangeEmailBtn, 10);
        sViewsWithIds.put(R.id.changePasswordView, 11);
        sViewsWithIds.put(R.id.addressLabel, 12);
        sViewsWithIds.put(R.id.changePasswordBtn, 13);
        sViewsWithIds.put(R.id.profileUserAvatar, 14);
        sViewsWithIds.put(R.id.customerSupport, 15);
        sViewsWithIds.put(R.id.manageVehicleView, 16);
        sViewsWithIds.put(R.id.manageBtn, 17);
        sViewsWithIds.put(R.id.helpsupportView, 18);
        sViewsWithIds.put(R.id.vehicleNameLabel, 19);
        sViewsWithIds.put(R.id.helpsupportBtn, 20);
        sViewsWithIds.put(R.id.aboutView, 21);
        sViewsWithIds.put(R.id.carRegLabel, 22);
        sViewsWithIds.put(R.id.aboutBtn, 23);
        sViewsWithIds.put(R.id.textView10, 24);
        sViewsWithIds.put(R.id.view19, 25);
        sViewsWithIds.put(R.id.signout, 26);
        sViewsWithIds.put(R.id.textView13, 27);
        sViewsWithIds.put(R.id.textView14, 28);
        sViewsWithIds.put(R.id.app_version_name, 29);
        sViewsWithIds.put(R.id.textView3, 30);
        sViewsWithIds.put(R.id.accountsView, 31);
    }

    public FragmentProfileBinding(@NonNull DataBindingComponent component, @NonNull View root) {
        // The 1 reserves one observer slot, used as local field id 0 for the Driver by
        // setDriverProfile and onFieldChange.
        super(component, root, 1);
        this.mDirtyFlags = -1;
        // Fills a 32-element array (slots 0–31) with views from root, using sViewsWithIds for the
        // id-located ones; each field below is cast from its fixed slot, so the slot numbers here
        // and in sViewsWithIds must agree.
        Object[] bindings = mapBindings(component, root, 32, sIncludes, sViewsWithIds);
        this.ChangeEmailBtn = (ImageButton) bindings[10];
        this.aboutBtn = (ImageButton) bindings[23];
        this.aboutView = (ConstraintLayout) bindings[21];
        this.accountsView = (ConstraintLayout) bindings[31];
        this.addressLabel = (TextView) bindings[12];
        this.appVersionName = (TextView) bindings[29];
        this.carRegLabel = (TextView) bindings[22];
        this.changePasswordBtn = (ImageButton) bindings[13];
        this.changePasswordView = (ConstraintLayout) bindings[11];
        this.customerSupport = (Button) bindings[15];
        this.driverName = (TextView) bindings[1];
        // The tags on the bound views are cleared once those views have been located.
        this.driverName.setTag(null);
        this.editNotificationMailView = (ConstraintLayout) bindings[8];
        this.emailLabel = (TextView) bindings[9];
        this.helpsupportBtn = (ImageButton) bindings[20];
        this.helpsupportView = (ConstraintLayout) bindings[18];
        this.manageBtn = (ImageButton) bindings[17];
        this.manageVehicleView = (ConstraintLayout) bindings[16];
        this.mboundView0 = (ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.newVehicleNameReg = (TextView) bindings[2];
        this.newVehicleNameReg.setTag(null);
        this.profileFragmentRoot = (ConstraintLayout) bindings[6];
        this.profileUserAvatar = (de.hdodenhof.circleimageview.CircleImageView) bindings[14];
        this.signout = (Button) bindings[26];
        this.textView10 = (TextView) bindings[24];
        this.textView11 = (TextView) bindings[4];
        this.textView11.setTag(null);
        this.textView12 = (TextView) bindings[5];
        this.textView12.setTag(null);
        this.textView13 = (TextView) bindings[27];
        this.textView14 = (TextView) bindings[28];
        this.textView2 = (TextView) bindings[3];
        this.textView2.setTag(null);
        this.textView3 = (TextView) bindings[30];
        this.vehicleNameLabel = (TextView) bindings[19];
        this.view13 = (ImageView) bindings[7];
        this.view19 = (View) bindings[25];
        setRootTag(root);
        // Starts with a full refresh so the driver and vehicle texts are written by the first
        // executeBindings.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, so any pending bits are replaced by 4, which passes both
            // masks in executeBindings (5 and 6).
            this.mDirtyFlags = 4;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    // Variable ids: 6 = DriverProfile, 5 = currentVehicleName
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // A value of the wrong type fails the cast with ClassCastException; any id other than 5 or
        // 6 returns false and changes nothing.
        if (6 == variableId) {
            setDriverProfile((Driver) variable);
        } else if (5 != variableId) {
            return false;
        } else {
            setCurrentVehicleName((String) variable);
        }
        return true;
    }

    public void setDriverProfile(@Nullable Driver DriverProfile) {
        // Re-points observer slot 0 at the new Driver, so changes that object reports later arrive
        // in onFieldChange case 0.
        updateRegistration(0, DriverProfile);
        this.mDriverProfile = DriverProfile;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        // Notifies listeners on this binding under variable id 6, then schedules executeBindings
        // instead of updating the views at once.
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Nullable
    public Driver getDriverProfile() {
        return this.mDriverProfile;
    }

    public void setCurrentVehicleName(@Nullable String currentVehicleName) {
        this.mCurrentVehicleName = currentVehicleName;
        synchronized (this) {
            // Bit 2 alone refreshes only newVehicleNameReg, since 2 & 5 is 0 in executeBindings.
            this.mDirtyFlags |= 2;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Nullable
    public String getCurrentVehicleName() {
        return this.mCurrentVehicleName;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                // Only slot 0 is registered, so any other id returns false and triggers no rebind.
                return onChangeDriverProfile((Driver) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeDriverProfile(Driver DriverProfile, int fieldId) {
        // Field id 0 marks a change to the whole object; a change reported under any other field
        // id returns false, so the driver texts are not refreshed for it.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }

    /**
     * Runs when a requested rebind is carried out, writing the current variable values into the
     * text views selected by the dirty bits.
     */
    protected void executeBindings() {
        long dirtyFlags = 0;
        String DriverProfileFullAddress = null;
        String DriverProfileMobile = null;
        String DriverProfileName = null;
        // Takes the pending bits and clears them in one locked step, so a setter called during
        // this pass sets fresh bits and requests another rebind rather than being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        Driver driverProfile = this.mDriverProfile;
        String currentVehicleName = this.mCurrentVehicleName;
        String email = null;
        // The getters are read only when bit 1 or 4 is set and a driver exists; with a null driver
        // the four strings stay null and are still written below, so the views receive null.
        if (!((5 & dirtyFlags) == 0 || driverProfile == null)) {
            DriverProfileName = driverProfile.getName();
            DriverProfileFullAddress = driverProfile.getFullAddress();
            DriverProfileMobile = driverProfile.getMobile();
            email = driverProfile.getEmail();
        }
        // Example: after only setCurrentVehicleName, dirtyFlags is 2, so 2 & 5 is 0 and these four
        // views are left alone, while 2 & 6 is 2 and the vehicle name is written; after
        // invalidateAll, 4 passes both masks.
        if ((dirtyFlags & 5) != 0) {
            TextViewBindingAdapter.setText(this.driverName, DriverProfileName);
            TextViewBindingAdapter.setText(this.textView11, DriverProfileMobile);
            TextViewBindingAdapter.setText(this.textView12, DriverProfileFullAddress);
            TextViewBindingAdapter.setText(this.textView2, email);
        }
        if ((dirtyFlags & 6) != 0) {
            TextViewBindingAdapter.setText(this.newVehicleNameReg, currentVehicleName);
        }
    }

    @NonNull
    public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component set on DataBindingUtil.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout under root, attaching it only if attachToRoot is
        // true, and returns the binding it creates for this layout, cast here to this class.
        return (FragmentProfileBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_profile, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent, then goes through bind so the root tag is checked.
        return bind(inflater.inflate(R.layout.fragment_profile, null, false), bindingComponent);
    }

    @NonNull
    public static FragmentProfileBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentProfileBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root tag must equal this layout's tag string; a view from any other layout, or one
        // with no tag, throws instead of being mapped into the wrong slots.
        if ("layout/fragment_profile_0".equals(view.getTag())) {
            return new FragmentProfileBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
