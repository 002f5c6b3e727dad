/*
 * Binds a LoginDetails object to the login layout in both directions. The username and password
 * fields and the remember-me checkbox are filled from the user, and text typed into the two fields
 * is written back through inverse listeners. setUser sets flag 0x1 and invalidateAll sets flag
 * 0x2. executeBindings copies the values out on either flag but attaches the text watchers only on
 * 0x2. The user is never registered for change notices, so a later change inside the same
 * LoginDetails appears only after setUser or invalidateAll.
 */
package com.renrania.android.driverApp.databinding;

import android.databinding.InverseBindingListener;
import android.databinding.ViewDataBinding;
import android.view.View;

import com.renrania.android.driverApp.R;
import com.renrania.android.driverApp.models.LoginDetails;

public class ActivityLoginBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Slots 4 to 13 hold views that have ids but no bound value; slots 0 to 3 are the root,
        // the two fields and the checkbox.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.imageView, 4);
        sViewsWithIds.put(R.id.login_header, 5);
        sViewsWithIds.put(R.id.loginscreen_title, 6);
        sViewsWithIds.put(R.id.loginscreen_info_message, 7);
        sViewsWithIds.put(R.id.cardView, 8);
        sViewsWithIds.put(R.id.signin, 9);
        sViewsWithIds.put(R.id.ll_remember_me, 10);
        sViewsWithIds.put(R.id.register_as_a_driver, 11);
        sViewsWithIds.put(R.id.available_rentals, 12);
        sViewsWithIds.put(R.id.imageView2, 13);
    }

    @android.support.annotation.Nullable
    private LoginDetails mUser;
    public final android.widget.TextView availableRentals;
    public final android.support.v7.widget.CardView cardView;
    public final android.widget.ImageView imageView;
    public final android.widget.ImageView imageView2;
    public final android.widget.LinearLayout llRememberMe;
    public final android.widget.LinearLayout loginHeader;
    public final android.widget.TextView loginscreenInfoMessage;
    public final android.widget.TextView loginscreenTitle;
    public final android.widget.EditText passwordField;
    /**
     * Runs on each password edit once executeBindings has attached it, and copies the field's
     * current text into the user's password.
     */
    private InverseBindingListener passwordFieldandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of user.password
            //         is user.setPassword((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = android.databinding.adapters.TextViewBindingAdapter.getTextString(passwordField);
            // user != null
            boolean userJavaLangObjectNull = false;
            // user
            LoginDetails user = mUser;

            // With no user set, the edit is dropped and the text lives only in the view.
            userJavaLangObjectNull = (user) != (null);
            if (userJavaLangObjectNull) {
                user.setPassword(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    public final android.widget.TextView registerAsADriver;
    public final android.support.v7.widget.AppCompatCheckBox rememberPassword;
    public final android.widget.RelativeLayout rootLogin;
    public final android.widget.Button signin;
    public final android.widget.EditText usernameField;
    /**
     * Username counterpart of the password listener. It reads mUser on every edit, so it follows
     * whatever setUser stored last.
     */
    private InverseBindingListener usernameFieldandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of user.username
            //         is user.setUsername((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = android.databinding.adapters.TextViewBindingAdapter.getTextString(usernameField);
            // user != null
            boolean userJavaLangObjectNull = false;
            // user
            LoginDetails user = mUser;

            userJavaLangObjectNull = (user) != (null);
            if (userJavaLangObjectNull) {
                user.setUsername(((java.lang.String) (callbackArg_0)));
            }
        }
    };

    /**
     * Bit 0x1 marks a new user and bit 0x2 a full invalidation. The starting value -1 sets every
     * bit until the constructor replaces it with 0x2.
     */
    private long mDirtyFlags = -1;

    public ActivityLoginBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Zero observable slots: the user is never registered, so onFieldChange has nothing to
        // handle.
        super(bindingComponent, root, 0);

        // Fills 14 slots. The root, both fields and the checkbox have their tags cleared because
        // they are the views with bound values.
        final Object[] bindings = mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds);
        this.availableRentals = ((android.widget.TextView) bindings[12]);
        this.cardView = ((android.support.v7.widget.CardView) bindings[8]);
        this.imageView = ((android.widget.ImageView) bindings[4]);
        this.imageView2 = ((android.widget.ImageView) bindings[13]);
        this.llRememberMe = ((android.widget.LinearLayout) bindings[10]);
        this.loginHeader = ((android.widget.LinearLayout) bindings[5]);
        this.loginscreenInfoMessage = ((android.widget.TextView) bindings[7]);
        this.loginscreenTitle = ((android.widget.TextView) bindings[6]);
        this.passwordField = ((android.widget.EditText) bindings[2]);
        this.passwordField.setTag(null);
        this.registerAsADriver = ((android.widget.TextView) bindings[11]);
        this.rememberPassword = ((android.support.v7.widget.AppCompatCheckBox) bindings[3]);
        this.rememberPassword.setTag(null);
        this.rootLogin = ((android.widget.RelativeLayout) bindings[0]);
        this.rootLogin.setTag(null);
        this.signin = ((android.widget.Button) bindings[9]);
        this.usernameField = ((android.widget.EditText) bindings[1]);
        this.usernameField.setTag(null);
        setRootTag(root);
        // Queues the first pass, which also attaches both text watchers because it sets 0x2.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Assigns 0x2 instead of adding it, which drops a pending 0x1; the 0x3 mask in
                // executeBindings still rereads the user.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @android.support.annotation.Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 11 is the user; any other id leaves the binding unchanged and returns false.
        if (11 == variableId) {
            setUser((LoginDetails) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setUser(@android.support.annotation.Nullable LoginDetails User) {
        // The object is only stored and the user bit set; no change listener is registered on it.
        this.mUser = User;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }
    @android.support.annotation.Nullable
    public LoginDetails getUser() {
        return mUser;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false because no observable slot exists, so a field change never causes a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reads and clears the flags in one locked step, so changes that arrive during the pass
        // set fresh bits for a later one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String userPassword = null;
        boolean userRememberme = false;
        LoginDetails user = mUser;
        java.lang.String userUsername = null;

        // With a null user both texts are null and the checkbox ends unchecked, because
        // userRememberme keeps its false default.
        if ((dirtyFlags & 0x3L) != 0) {
                if (user != null) {
                    // read user.password
                    userPassword = user.getPassword();
                    // read user.rememberme
                    userRememberme = user.isRememberme();
                    // read user.username
                    userUsername = user.getUsername();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.passwordField, userPassword);
            // The checkbox is only written from the user; no inverse listener carries its state
            // back.
            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.rememberPassword, userRememberme);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.usernameField, userUsername);
        }
        // Only a full invalidation attaches the watchers, so setUser alone keeps the ones attached
        // earlier. Those listeners read mUser on each edit, so they still write to the new user.
        if ((dirtyFlags & 0x2L) != 0) {
            // No before, on or after callbacks are passed, only the inverse listener that reports
            // the changed text.
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.passwordField, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, passwordFieldandroidTextAttrChanged);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.usernameField, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, usernameFieldandroidTextAttrChanged);
        }
    }
    @android.support.annotation.NonNull
    public static ActivityLoginBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater, @android.support.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @android.support.annotation.NonNull
    public static ActivityLoginBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater, @android.support.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot, @android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<ActivityLoginBinding>inflate(inflater, com.renrania.android.driverApp.R.layout.activity_login, root, attachToRoot, bindingComponent);
    }
    @android.support.annotation.NonNull
    public static ActivityLoginBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @android.support.annotation.NonNull
    public static ActivityLoginBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater, @android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and hands the root to bind, which checks its tag.
        return bind(inflater.inflate(com.renrania.android.driverApp.R.layout.activity_login, null, false), bindingComponent);
    }
    @android.support.annotation.NonNull
    public static ActivityLoginBinding bind(@android.support.annotation.NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @android.support.annotation.NonNull
    public static ActivityLoginBinding bind(@android.support.annotation.NonNull View view, @android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Only a root tagged as this layout's data-binding root is accepted; any other tag,
        // including null, raises a RuntimeException.
        if (!"layout/activity_login_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityLoginBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): user
        flag 1 (0x2L): null
    flag mapping end*/
}
