/*
 * Binds the dashboard layout to a DashboardStats value. The constructor captures 23 views.
 * setDashboardStats sets bit 1 in mDirtyFlags and requests a rebind, and executeBindings later
 * copies the week number, date range, booking count, shift time and formatted earnings into six
 * text views. Nothing is observed, so edits inside a DashboardStats that is already set show only
 * after it is set again or invalidateAll runs. Bit 2 marks a full invalidation, and either bit
 * selects the same single update path.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.renrania.android.driverApp.R;
import com.renrania.android.driverApp.models.DashboardStats;
import com.renrania.android.driverApp.models.Totals;

public class FragmentDashboardBinding extends ViewDataBinding {
	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes;
	/**
	 * Maps the ids of views without binding expressions to their slots 7 to 22.
	 */
	@Nullable
	private static final android.util.SparseIntArray sViewsWithIds;
	@NonNull
	public final TextView bookings;
	@NonNull
	public final TextView bookingsValue;
	@NonNull
	public final ImageButton dashNext;
	@NonNull
	public final ImageButton dashPrev;
	@NonNull
	public final ImageView dashboardBrandImgBg;
	@NonNull
	public final ListView dashboardListview;
	@NonNull
	public final ConstraintLayout dashboardRootLayout;
	@NonNull
	public final TextView dayBreakdown;
	@NonNull
	public final TextView earnings;
	@NonNull
	public final TextView earningsGraph;
	@NonNull
	public final TextView earningsValue;
	@NonNull
	public final TextView emptyViewText;
	@NonNull
	public final LinearLayout emptylinearLayout;
	@NonNull
	public final TextView fromDate;
	@NonNull
	public final TextView hifun;
	@NonNull
	public final RelativeLayout listviewHeading;
	@NonNull
	public final BarChart mpcharts;
	@NonNull
	public final TextView timeOnline;
	@NonNull
	public final TextView timeOnlineValue;
	@NonNull
	public final TextView toDate;
	@NonNull
	public final View view2;
	@NonNull
	public final TextView weekInfo;
	@NonNull
	private final ScrollView rootScrollView;
	@Nullable
	private DashboardStats mDashboardStats;
	/**
	 * Pending-work bits, read and written only inside synchronized (this): 1 for new stats and 2
	 * for a full invalidation.
	 */
	private long mDirtyFlags;

	public FragmentDashboardBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
		// Zero observed slots, so change callbacks never arrive and onFieldChange has nothing to
		// handle.
		super(bindingComponent, root, 0);
		this.mDirtyFlags = -1L;
		// Collects 23 views. Slots 0 to 6 are the tagged root and six bound text views, and slots
		// 7 to 22 come from sViewsWithIds.
		Object[] bindings = mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds);
		this.bookings = ((TextView) bindings[15]);
		this.bookingsValue = ((TextView) bindings[4]);
		this.bookingsValue.setTag(null);
		this.dashNext = ((ImageButton) bindings[13]);
		this.dashPrev = ((ImageButton) bindings[12]);
		this.dashboardBrandImgBg = ((ImageView) bindings[10]);
		this.dashboardListview = ((ListView) bindings[22]);
		this.dashboardRootLayout = ((ConstraintLayout) bindings[9]);
		this.dayBreakdown = ((TextView) bindings[20]);
		this.earnings = ((TextView) bindings[17]);
		this.earningsGraph = ((TextView) bindings[19]);
		this.earningsValue = ((TextView) bindings[6]);
		this.earningsValue.setTag(null);
		this.emptyViewText = ((TextView) bindings[8]);
		this.emptylinearLayout = ((LinearLayout) bindings[7]);
		this.fromDate = ((TextView) bindings[2]);
		this.fromDate.setTag(null);
		this.hifun = ((TextView) bindings[14]);
		this.listviewHeading = ((RelativeLayout) bindings[21]);
		this.rootScrollView = ((ScrollView) bindings[0]);
		this.rootScrollView.setTag(null);
		this.mpcharts = ((BarChart) bindings[18]);
		this.timeOnline = ((TextView) bindings[16]);
		this.timeOnlineValue = ((TextView) bindings[5]);
		this.timeOnlineValue.setTag(null);
		this.toDate = ((TextView) bindings[3]);
		this.toDate.setTag(null);
		this.view2 = ((View) bindings[11]);
		this.weekInfo = ((TextView) bindings[1]);
		this.weekInfo.setTag(null);
		// Stores this binding on the root view so it can be retrieved from that view later.
		setRootTag(root);
		invalidateAll();
	}

	@NonNull
	public static FragmentDashboardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
		return (FragmentDashboardBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_dashboard, root, attachToRoot, bindingComponent);
	}

	@NonNull
	public static FragmentDashboardBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
		return bind(inflater.inflate(R.layout.fragment_dashboard, null, false), bindingComponent);
	}

	@NonNull
	public static FragmentDashboardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
		return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
	}

	@NonNull
	public static FragmentDashboardBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, DataBindingUtil.getDefaultComponent());
	}

	@NonNull
	public static FragmentDashboardBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
		// Only views inflated from this layout pass; any other root throws RuntimeException before
		// the constructor casts its views.
		if (!("layout/fragment_dashboard_0".equals(view.getTag()))) {
			throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
		}
		return new FragmentDashboardBinding(bindingComponent, view);
	}

	@NonNull
	public static FragmentDashboardBinding bind(@NonNull View view) {
		return bind(view, DataBindingUtil.getDefaultComponent());
	}

	public void invalidateAll() {
		synchronized (this) {
			// Bit 2 lies inside mask 3, so the next pass rewrites all six text views even if no
			// stats were set.
			this.mDirtyFlags = 2L;
		}
		requestRebind();
	}

	public boolean hasPendingBindings() {
		synchronized (this) {
			return (this.mDirtyFlags != 0L);
		}
	}

	public boolean setVariable(int variableId, @Nullable Object variable) {
		// Id 2 is the only variable; any other id returns false and leaves the binding unchanged.
		if (2 == variableId) {
			setDashboardStats((DashboardStats) variable);
			return true;
		}
		return false;
	}

	public void setDashboardStats(@Nullable DashboardStats DashboardStats) {
		// Storing the value and setting bit 1 only marks work; the text views update on the next
		// executeBindings pass.
		this.mDashboardStats = DashboardStats;
		synchronized (this) {
			this.mDirtyFlags |= 1L;
		}
		notifyPropertyChanged(2);
		super.requestRebind();
	}

	@Nullable
	public DashboardStats getDashboardStats() {
		return this.mDashboardStats;
	}

	/**
	 * Always false, because no observable fields are registered to report changes.
	 */
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		return false;
	}

	protected void executeBindings() {
		long dirtyFlags;
		// Taking and zeroing the bits under the lock lets a setter that runs mid-pass schedule
		// another pass instead of being lost.
		synchronized (this) {
			dirtyFlags = this.mDirtyFlags;
			this.mDirtyFlags = 0L;
		}
		String formattedShiftTime = null;
		String formattedEndDate = null;
		DashboardStats dashboardStats = this.mDashboardStats;
		String weekNumber = null;
		String formattedStartDate = null;
		String earningsText = null;
		String countText = null;
		Object commissionString = null;
		boolean commissionStringIsNotNull = false;
		// Mask 3 covers bit 1 (new stats) and bit 2 (full invalidation).
		if ((dirtyFlags & 3L) != 0L) {
			Totals totals = null;
			// With null stats, totals stays null, so every derived text remains null and the views
			// are cleared.
			if (dashboardStats != null) {
				totals = dashboardStats.getTotals();
				formattedStartDate = dashboardStats.getFormattedStartDate();
				formattedEndDate = dashboardStats.getFormattedEndDate();
				weekNumber = dashboardStats.getWeekNumber();
			}
			Integer count = null;
			if (totals != null) {
				formattedShiftTime = totals.getFormattedShiftTime();
				commissionString = totals.getCommissionString();
				count = totals.getCount();
			}
			commissionStringIsNotNull = commissionString != null;
			if ((dirtyFlags & 3L) != 0) {
				if (commissionStringIsNotNull) {
					dirtyFlags |= 8L;
				} else {
					dirtyFlags |= 4L;
				}
			}
			// A count of 7 becomes "7"; a missing count leaves the text null.
			if (count != null) {
				countText = count.toString();
			}
		}
		if ((dirtyFlags & 3L) != 0L) {
			// earnings fall back to zero when no commission is available
			Object earningsAmount = !commissionStringIsNotNull ? Double.valueOf(0.0) : commissionString;
			// The chosen amount is passed as the format argument of R.string.positiveBalance,
			// using resources taken from the earningsValue view.
			earningsText = this.earningsValue.getResources().getString(R.string.positiveBalance, earningsAmount);
		}
		if ((dirtyFlags & 3L) != 0L) {
			// Null values clear the corresponding text instead of leaving stale data from an
			// earlier DashboardStats.
			TextViewBindingAdapter.setText(this.bookingsValue, countText);
			TextViewBindingAdapter.setText(this.earningsValue, earningsText);
			TextViewBindingAdapter.setText(this.fromDate, formattedStartDate);
			TextViewBindingAdapter.setText(this.timeOnlineValue, formattedShiftTime);
			TextViewBindingAdapter.setText(this.toDate, formattedEndDate);
			TextViewBindingAdapter.setText(this.weekInfo, weekNumber);
		}
	}

	static {
		// No included layouts, so sIncludes ends up null.
		ViewDataBinding.IncludedLayouts includes = null;

		android.util.SparseIntArray viewsWithIdsArray = new android.util.SparseIntArray();
		// Slots start at 7 because slots 0 to 6 belong to views found through binding tags; the
		// count of 23 in the constructor depends on this numbering.
		viewsWithIdsArray.put(R.id.emptylinearLayout, 7);
		viewsWithIdsArray.put(R.id.emptyViewText, 8);
		viewsWithIdsArray.put(R.id.dashboard_root_layout, 9);
		viewsWithIdsArray.put(R.id.dashboard_brand_img_bg, 10);
		viewsWithIdsArray.put(R.id.view2, 11);
		viewsWithIdsArray.put(R.id.dash_prev, 12);
		viewsWithIdsArray.put(R.id.dash_next, 13);
		viewsWithIdsArray.put(R.id.hifun, 14);
		viewsWithIdsArray.put(R.id.bookings, 15);
		viewsWithIdsArray.put(R.id.time_online, 16);
		viewsWithIdsArray.put(R.id.earnings, 17);
		viewsWithIdsArray.put(R.id.mpcharts, 18);
		viewsWithIdsArray.put(R.id.earnings_graph, 19);
		viewsWithIdsArray.put(R.id.day_breakdown, 20);
		viewsWithIdsArray.put(R.id.listview_heading, 21);
		viewsWithIdsArray.put(R.id.dashboard_listview, 22);
		sIncludes = includes;
		sViewsWithIds = viewsWithIdsArray;
	}
}
