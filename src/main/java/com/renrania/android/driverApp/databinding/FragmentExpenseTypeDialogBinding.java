/*
 * Binds the expense type dialog layout to an ExpenseTypeViewModel, feeding its items list and
 * itemBinding to a RecyclerView through the BindingRecyclerViewAdapters helpers. Three flag bits
 * drive executeBindings: bit 0 when the watched items list reports a change with field id 0, bit 1
 * when setViewModel is called, and bit 2 from invalidateAll. Any of these makes it re-read the
 * view model, move the list listener with updateRegistration and set the adapter again. Only bit 2
 * also installs the linear layout manager.
 */
package com.renrania.android.driverApp.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableList;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrania.android.driverApp.R;
import com.renrania.android.driverApp.models.ExpenseType;
import com.renrania.android.driverApp.models.ExpenseTypeViewModel;

import me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter;
import me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapters;
import me.tatarka.bindingcollectionadapter2.LayoutManagers;

public class FragmentExpenseTypeDialogBinding extends ViewDataBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.expense_dialog_root, 2);
    sViewsWithIds.put(R.id.journey_details_title, 3);
    sViewsWithIds.put(R.id.close, 4);
  }

  // views
  @NonNull
  public final android.widget.ImageButton close;
  @NonNull
  public final android.support.v7.widget.RecyclerView countryCodeRecyclerview;
  @NonNull
  public final android.widget.RelativeLayout expenseDialogRoot;
  @NonNull
  public final android.widget.TextView journeyDetailsTitle;
  @NonNull
  private final android.widget.RelativeLayout mboundView0;
  // variables
  @Nullable
  private ExpenseTypeViewModel mViewModel;

  public FragmentExpenseTypeDialogBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // Reserves one observable slot, local field 0, which updateRegistration later points at
    // viewModel.items.
    super(bindingComponent, root, 1);
    // Slots 2 to 4 come from sViewsWithIds, while 0 (the root) and 1 (the RecyclerView) are the
    // views whose tags are cleared below.
    final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
    this.close = (android.widget.ImageButton) bindings[4];
    this.countryCodeRecyclerview = (android.support.v7.widget.RecyclerView) bindings[1];
    this.countryCodeRecyclerview.setTag(null);
    this.expenseDialogRoot = (android.widget.RelativeLayout) bindings[2];
    this.journeyDetailsTitle = (android.widget.TextView) bindings[3];
    this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Sets only bit 2, so the next pass both rebinds the adapter and resets the layout manager.
      mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // 12 is the binding id of the viewModel variable
    if (12 == variableId) {
      setViewModel((ExpenseTypeViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setViewModel(@Nullable ExpenseTypeViewModel ViewModel) {
    this.mViewModel = ViewModel;
    synchronized(this) {
      // Marks bit 1, which falls inside 0x7 but not 0x4. For example, flags of 0x2 rebind the
      // adapter with the new model's list but keep the existing layout manager.
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(12);
    super.requestRebind();
  }
  @Nullable
  public ExpenseTypeViewModel getViewModel() {
    return mViewModel;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Local field 0 is the items list registered in executeBindings; any other id falls through to
    // false.
    switch (localFieldId) {
      case 0 :
        return onChangeViewModelItems((ObservableList<ExpenseType>) object, fieldId);
    }
    return false;
  }
  private boolean onChangeViewModelItems(ObservableList<ExpenseType> ViewModelItems, int fieldId) {
    // Only field id 0 marks bit 0 and returns true, which tells the binding to schedule a rebind;
    // any other id is ignored.
    switch (fieldId) {
      // 0 is the id for a change of the whole list
      case 0: {
        synchronized(this) {
          mDirtyFlags |= 0x1L;
        }
        return true;
      }
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    com.renrania.android.driverApp.models.ExpenseTypeViewModel viewModel = mViewModel;
    ObservableList<ExpenseType> viewModelItems = null;
    me.tatarka.bindingcollectionadapter2.ItemBinding viewModelItemBinding = null;

    if ((dirtyFlags & 0x7L) != 0) {



                // With a null view model, items and itemBinding stay null, so
                // updateRegistration(0, null) drops the listener and the adapter is set with a
                // null list and binding.
                if (viewModel != null) {
                    // read viewModel.items
                    viewModelItems = viewModel.items;
                    // read viewModel.itemBinding
                    viewModelItemBinding = viewModel.itemBinding;
                }
        // Moves the slot-0 listener to the current list, so a replaced list is watched and the old
        // one no longer marks this binding dirty.
        updateRegistration(0, viewModelItems);
    }
    // Only a full invalidation, such as the one in the constructor, sets the layout manager.
    if ((dirtyFlags & 0x4L) != 0) {

        BindingRecyclerViewAdapters.setLayoutManager(this.countryCodeRecyclerview, LayoutManagers.linear());
    }
    if ((dirtyFlags & 0x7L) != 0) {

        // The three trailing nulls supply no custom adapter, item ids or view holder factory,
        // leaving those to BindingRecyclerViewAdapters.
        BindingRecyclerViewAdapters.setAdapter(this.countryCodeRecyclerview, viewModelItemBinding, viewModelItems, (BindingRecyclerViewAdapter) null, (BindingRecyclerViewAdapter.ItemIds) null, (BindingRecyclerViewAdapter.ViewHolderFactory) null);
    }
  }

  @NonNull
  public static FragmentExpenseTypeDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentExpenseTypeDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    return DataBindingUtil.<FragmentExpenseTypeDialogBinding>inflate(inflater, R.layout.fragment_expense_type_dialog, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static FragmentExpenseTypeDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentExpenseTypeDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
    return bind(inflater.inflate(R.layout.fragment_expense_type_dialog, null, false), bindingComponent);
  }

  @NonNull
  public static FragmentExpenseTypeDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentExpenseTypeDialogBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
    // A view not tagged as this layout's root fails with a RuntimeException before any slot is
    // cast.
    if (!"layout/fragment_expense_type_dialog_0".equals(view.getTag())) {
      throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    return new FragmentExpenseTypeDialogBinding(bindingComponent, view);
  }

  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): viewModel.items
      flag 1 (0x2L): viewModel
      flag 2 (0x4L): null
    flag mapping end*/
}
