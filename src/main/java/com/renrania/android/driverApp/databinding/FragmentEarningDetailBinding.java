/*
 * Binds the earning-detail layout to an EarningDetail model. The constructor maps the inflated
 * view tree into fields, the static inflate and bind factories build instances, and
 * executeBindings copies the model's values into nine text views. Setting the model or calling
 * invalidateAll sets a bit in mDirtyFlags and asks for a rebind. executeBindings later takes and
 * clears those bits under the instance lock and, if either bit is set, recomputes every value. Six
 * amounts are wrapped in the positiveBalance string resource, the invoice total is read through
 * the nested invoice detail, and the two week-ending texts are set unformatted. No observable
 * fields are watched, so changes inside the model only show after setEarningDetail or
 * invalidateAll is called again.
 */
package com.renrania.android.driverApp.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrania.android.driverApp.R;
import com.renrania.android.driverApp.models.EarningDetail;

public class FragmentEarningDetailBinding extends ViewDataBinding {

  /**
   * The layout includes no other layouts, so mapBindings receives null for included layouts.
   */
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Maps layout ids of views that have an id but no binding expression to their slots in the array
   * mapBindings fills. Slots 0 to 9 hold the root and the views carrying expressions, so these
   * entries run from 10 to 26, which is why the constructor asks for 27 slots.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.earnings_root_layout, 10);
    sViewsWithIds.put(R.id.view8, 11);
    sViewsWithIds.put(R.id.view11, 12);
    sViewsWithIds.put(R.id.view6, 13);
    sViewsWithIds.put(R.id.view7, 14);
    sViewsWithIds.put(R.id.view9, 15);
    sViewsWithIds.put(R.id.view10, 16);
    sViewsWithIds.put(R.id.view12, 17);
    sViewsWithIds.put(R.id.receiveFromCompanyLabel, 18);
    sViewsWithIds.put(R.id.BookingCommisionLabel, 19);
    sViewsWithIds.put(R.id.BonusLabel, 20);
    sViewsWithIds.put(R.id.adjustmentsLabel, 21);
    sViewsWithIds.put(R.id.payToCompanyLabel, 22);
    sViewsWithIds.put(R.id.payToCompanyBookingComLabel, 23);
    sViewsWithIds.put(R.id.payToCompanyAdjustmentsLabel, 24);
    sViewsWithIds.put(R.id.earningDetailInfoText, 25);
    sViewsWithIds.put(R.id.downloadPDF, 26);
  }

  // views
  @NonNull
  public final android.widget.TextView BonusLabel;
  @NonNull
  public final android.widget.TextView BonusValue;
  @NonNull
  public final android.widget.TextView BookingCommisionLabel;
  @NonNull
  public final android.widget.TextView BookingCommisionValue;
  @NonNull
  public final android.widget.TextView adjustmentsLabel;
  @NonNull
  public final android.widget.TextView adjustmentsValue;
  @NonNull
  public final android.widget.Button downloadPDF;
  @NonNull
  public final android.widget.TextView earningDetailInfoText;
  @NonNull
  public final android.support.constraint.ConstraintLayout earningsRootLayout;
  @NonNull
  private final android.widget.ScrollView mboundView0;
  @NonNull
  public final android.widget.TextView payToCompanyAdjustmentsLabel;
  @NonNull
  public final android.widget.TextView payToCompanyAdjustmentsValue;
  @NonNull
  public final android.widget.TextView payToCompanyBookingComLabel;
  @NonNull
  public final android.widget.TextView payToCompanyBookingComValue;
  @NonNull
  public final android.widget.TextView payToCompanyLabel;
  @NonNull
  public final android.widget.TextView payToCompanyValue;
  @NonNull
  public final android.widget.TextView receiveFromCompanyLabel;
  @NonNull
  public final android.widget.TextView receiveFromCompanyValue;
  @NonNull
  public final android.view.View view10;
  @NonNull
  public final android.view.View view11;
  @NonNull
  public final android.view.View view12;
  @NonNull
  public final android.view.View view6;
  @NonNull
  public final android.view.View view7;
  @NonNull
  public final android.view.View view8;
  @NonNull
  public final android.view.View view9;
  @NonNull
  public final android.widget.TextView weekEndingLable;
  @NonNull
  public final android.widget.TextView weekEndingValue;
  // variables
  @Nullable
  private EarningDetail mEarningDetail;

  /**
   * The third argument to super is the number of observable fields this binding may listen to; it
   * is zero here, so onFieldChange never has work. Each view with an expression has its tag
   * cleared after lookup, the root tag is then set, and the closing invalidateAll schedules the
   * first full bind.
   */
  public FragmentEarningDetailBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0);
    // Fills a 27-element array indexed by slot number: slots 0 to 9 come from the root and the
    // expression views, slots 10 to 26 from sViewsWithIds.
    final Object[] bindings = mapBindings(bindingComponent, root, 27, sIncludes, sViewsWithIds);
    this.BonusLabel = (android.widget.TextView) bindings[20];
    this.BonusValue = (android.widget.TextView) bindings[5];
    this.BonusValue.setTag(null);
    this.BookingCommisionLabel = (android.widget.TextView) bindings[19];
    this.BookingCommisionValue = (android.widget.TextView) bindings[4];
    this.BookingCommisionValue.setTag(null);
    this.adjustmentsLabel = (android.widget.TextView) bindings[21];
    this.adjustmentsValue = (android.widget.TextView) bindings[6];
    this.adjustmentsValue.setTag(null);
    this.downloadPDF = (android.widget.Button) bindings[26];
    this.earningDetailInfoText = (android.widget.TextView) bindings[25];
    this.earningsRootLayout = (android.support.constraint.ConstraintLayout) bindings[10];
    this.mboundView0 = (android.widget.ScrollView) bindings[0];
    this.mboundView0.setTag(null);
    this.payToCompanyAdjustmentsLabel = (android.widget.TextView) bindings[24];
    this.payToCompanyAdjustmentsValue = (android.widget.TextView) bindings[9];
    this.payToCompanyAdjustmentsValue.setTag(null);
    this.payToCompanyBookingComLabel = (android.widget.TextView) bindings[23];
    this.payToCompanyBookingComValue = (android.widget.TextView) bindings[8];
    this.payToCompanyBookingComValue.setTag(null);
    this.payToCompanyLabel = (android.widget.TextView) bindings[22];
    this.payToCompanyValue = (android.widget.TextView) bindings[7];
    this.payToCompanyValue.setTag(null);
    this.receiveFromCompanyLabel = (android.widget.TextView) bindings[18];
    this.receiveFromCompanyValue = (android.widget.TextView) bindings[3];
    this.receiveFromCompanyValue.setTag(null);
    this.view10 = (android.view.View) bindings[16];
    this.view11 = (android.view.View) bindings[12];
    this.view12 = (android.view.View) bindings[17];
    this.view6 = (android.view.View) bindings[13];
    this.view7 = (android.view.View) bindings[14];
    this.view8 = (android.view.View) bindings[11];
    this.view9 = (android.view.View) bindings[15];
    this.weekEndingLable = (android.widget.TextView) bindings[1];
    this.weekEndingLable.setTag(null);
    this.weekEndingValue = (android.widget.TextView) bindings[2];
    this.weekEndingValue.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Sets only flag 1, the full-refresh bit, replacing any pending bits including the all-ones
      // start value. Because executeBindings tests the 0x3 mask, this alone makes it recompute and
      // set every text.
      mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Any nonzero bit means a change that executeBindings has not yet consumed; the lock is the
      // same one the writers take.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Only id 7 is accepted. A value of another type under that id fails the cast with
    // ClassCastException, and any other id returns false so the caller can tell the variable was
    // not used.
    boolean variableSet = true;
    // 7 is the binding id of the earningDetail variable
    if (7 == variableId) {
      setEarningDetail((EarningDetail) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  /**
   * Stores the model before marking flag 0, so a bind pass that sees the flag also sees the new
   * reference. Null is accepted and makes executeBindings format null values.
   * notifyPropertyChanged(7) informs observers of this binding, and requestRebind schedules
   * executeBindings rather than running it at once.
   */
  public void setEarningDetail(@Nullable EarningDetail EarningDetail) {
    this.mEarningDetail = EarningDetail;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(7);
    super.requestRebind();
  }
  @Nullable
  public EarningDetail getEarningDetail() {
    return mEarningDetail;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Always false: the constructor registered no observable fields, so no field change can mark
    // this binding dirty.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Copies and clears the flags in one locked step, so a setter that runs during this pass sets
    // fresh bits and triggers another pass instead of being lost.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // Reads the model once into a local so the whole pass works from one reference.
    EarningDetail earningDetail = mEarningDetail;
    java.lang.String earningDetailBonus = null;
    java.lang.String earningDetailReceiveFromCompany = null;
    java.lang.String earningDetailPaymentToWeek = null;
    com.renrania.android.driverApp.models.InvoiceDetail earningDetailInvoiceDetail = null;
    java.lang.String earningDetailBillBookingsCommission = null;
    java.lang.String earningDetailInvoiceTotalAmount = null;
    java.lang.String earningDetailWeekending = null;
    java.lang.String earningDetailBillAdjustments = null;
    java.lang.String earningDetailInvoiceBookingCommission = null;
    java.lang.String earningDetailInVoiceAdjustments = null;
    java.lang.String bonusValueAndroidStringPositiveBalanceEarningDetailBonus = null;
    java.lang.String bookingCommisionValueAndroidStringPositiveBalanceEarningDetailBillBookingsCommission = null;
    java.lang.String adjustmentsValueAndroidStringPositiveBalanceEarningDetailBillAdjustments = null;
    java.lang.String payToCompanyValueAndroidStringPositiveBalanceEarningDetailInvoiceTotalAmount = null;
    java.lang.String payToCompanyAdjustmentsValueAndroidStringPositiveBalanceEarningDetailInVoiceAdjustments = null;
    java.lang.String payToCompanyBookingComValueAndroidStringPositiveBalanceEarningDetailInvoiceBookingCommission = null;
    java.lang.String receiveFromCompanyValueAndroidStringPositiveBalanceEarningDetailReceiveFromCompany = null;

    // The mask 0x3 covers both the model bit and the full-refresh bit. For example, after
    // setEarningDetail the flags are 0x1, and 0x1 & 0x3 = 1, so every value is read and formatted
    // again.
    if ((dirtyFlags & 0x3L) != 0) {



                // With a null model every field stays null, yet the formatting below still runs
                // with null as the format argument.
                if (earningDetail != null) {
                    // read earningDetail.bonus
                    earningDetailBonus = earningDetail.getBonus();
                    // read earningDetail.paymentToWeek
                    earningDetailPaymentToWeek = earningDetail.getPaymentToWeek();
                    // read earningDetail.invoiceDetail
                    earningDetailInvoiceDetail = earningDetail.getInvoiceDetail();
                    // read earningDetail.billBookingsCommission
                    earningDetailBillBookingsCommission = earningDetail.getBillBookingsCommission();
                    // read earningDetail.weekending
                    earningDetailWeekending = earningDetail.getWeekending();
                    // read earningDetail.billAdjustments
                    earningDetailBillAdjustments = earningDetail.getBillAdjustments();
                    // read earningDetail.invoiceBookingCommission
                    earningDetailInvoiceBookingCommission = earningDetail.getInvoiceBookingCommission();
                    // read earningDetail.inVoiceAdjustments
                    earningDetailInVoiceAdjustments = earningDetail.getInVoiceAdjustments();
                    // read earningDetail.receiveFromCompany
                    earningDetailReceiveFromCompany = earningDetail.getReceiveFromCompany();
                }
                // read R.string.positiveBalance
                bonusValueAndroidStringPositiveBalanceEarningDetailBonus = BonusValue.getResources().getString(R.string.positiveBalance, earningDetailBonus);
                // read R.string.positiveBalance
                bookingCommisionValueAndroidStringPositiveBalanceEarningDetailBillBookingsCommission = BookingCommisionValue.getResources().getString(R.string.positiveBalance, earningDetailBillBookingsCommission);
                // read R.string.positiveBalance
                adjustmentsValueAndroidStringPositiveBalanceEarningDetailBillAdjustments = adjustmentsValue.getResources().getString(R.string.positiveBalance, earningDetailBillAdjustments);
                // read R.string.positiveBalance
                payToCompanyBookingComValueAndroidStringPositiveBalanceEarningDetailInvoiceBookingCommission = payToCompanyBookingComValue.getResources().getString(R.string.positiveBalance, earningDetailInvoiceBookingCommission);
                // read R.string.positiveBalance
                payToCompanyAdjustmentsValueAndroidStringPositiveBalanceEarningDetailInVoiceAdjustments = payToCompanyAdjustmentsValue.getResources().getString(R.string.positiveBalance, earningDetailInVoiceAdjustments);
                // read R.string.positiveBalance
                receiveFromCompanyValueAndroidStringPositiveBalanceEarningDetailReceiveFromCompany = receiveFromCompanyValue.getResources().getString(R.string.positiveBalance, earningDetailReceiveFromCompany);


                // The invoice total is read only through a non-null invoice detail; if either the
                // model or its invoice detail is null, the pay-to-company text is formatted with
                // null.
                if (earningDetailInvoiceDetail != null) {
                    // read earningDetail.invoiceDetail.totalAmount
                    earningDetailInvoiceTotalAmount = earningDetailInvoiceDetail.getTotalAmount();
                }
                // read R.string.positiveBalance
                payToCompanyValueAndroidStringPositiveBalanceEarningDetailInvoiceTotalAmount = payToCompanyValue.getResources().getString(R.string.positiveBalance, earningDetailInvoiceTotalAmount);
    }
    // Uses the same mask as above, so text is set only in a pass where the values were just
    // computed; otherwise the locals would still be null and would blank the views.
    if ((dirtyFlags & 0x3L) != 0) {

        // TextViewBindingAdapter.setText skips values equal to the current text, so passes that
        // produce the same strings leave the views untouched.
        android.databinding.adapters.TextViewBindingAdapter.setText(this.BonusValue, bonusValueAndroidStringPositiveBalanceEarningDetailBonus);
        android.databinding.adapters.TextViewBindingAdapter.setText(this.BookingCommisionValue, bookingCommisionValueAndroidStringPositiveBalanceEarningDetailBillBookingsCommission);
        android.databinding.adapters.TextViewBindingAdapter.setText(this.adjustmentsValue, adjustmentsValueAndroidStringPositiveBalanceEarningDetailBillAdjustments);
        android.databinding.adapters.TextViewBindingAdapter.setText(this.payToCompanyAdjustmentsValue, payToCompanyAdjustmentsValueAndroidStringPositiveBalanceEarningDetailInVoiceAdjustments);
        android.databinding.adapters.TextViewBindingAdapter.setText(this.payToCompanyBookingComValue, payToCompanyBookingComValueAndroidStringPositiveBalanceEarningDetailInvoiceBookingCommission);
        android.databinding.adapters.TextViewBindingAdapter.setText(this.payToCompanyValue, payToCompanyValueAndroidStringPositiveBalanceEarningDetailInvoiceTotalAmount);
        android.databinding.adapters.TextViewBindingAdapter.setText(this.receiveFromCompanyValue, receiveFromCompanyValueAndroidStringPositiveBalanceEarningDetailReceiveFromCompany);
        // The two week-ending views get the raw strings rather than the positiveBalance format,
        // and weekEndingLable shows paymentToWeek, not fixed label text.
        android.databinding.adapters.TextViewBindingAdapter.setText(this.weekEndingLable, earningDetailPaymentToWeek);
        android.databinding.adapters.TextViewBindingAdapter.setText(this.weekEndingValue, earningDetailWeekending);
    }
  }

  /**
   * Delegates to the four-argument overload with the default binding component.
   */
  @NonNull
  public static FragmentEarningDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates through DataBindingUtil, which attaches the view to root when attachToRoot is true,
   * and returns the binding for the layout's root view.
   */
  @NonNull
  public static FragmentEarningDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    return DataBindingUtil.<FragmentEarningDetailBinding>inflate(inflater, R.layout.fragment_earning_detail, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static FragmentEarningDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentEarningDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
    // Inflates with no parent and without attaching, then validates and wraps the result through
    // bind.
    return bind(inflater.inflate(R.layout.fragment_earning_detail, null, false), bindingComponent);
  }

  @NonNull
  public static FragmentEarningDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentEarningDetailBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
    // Rejects a view whose tag is not this layout's marker, such as a view from another layout,
    // with a RuntimeException naming the tag found, before the constructor casts any slots.
    if (!"layout/fragment_earning_detail_0".equals(view.getTag())) {
      throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    return new FragmentEarningDetailBinding(bindingComponent, view);
  }

  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): earningDetail
      flag 1 (0x2L): null
    flag mapping end
    */
}
