/*
 * Holds typed references to the views of the activity_login layout, obtained either by inflating
 * that layout or by binding a root view that is already inflated. The static inflate and bind
 * overloads without a component argument fetch DataBindingUtil's default component and delegate to
 * the deprecated overloads. Those overloads pass R.layout.activity_login to the ViewDataBinding
 * helpers and cast the result to this class. The final view fields are the only state, set once in
 * the constructor by a subclass that has already located each view.
 */
package com.ixvoro.android.commonlib.ui.login;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ixvoro.android.commonlib.R;
import com.google.android.material.textfield.TextInputLayout;

public abstract class LoginBinding extends ViewDataBinding {
    @NonNull
    public final CheckBox cbProtocol;

    @NonNull
    public final Button checkUpdate;

    @NonNull
    public final ConstraintLayout clVerify;

    @NonNull
    public final EditText etPassword;

    @NonNull
    public final LinearLayout llServer;

    @NonNull
    public final LinearLayout llVersionInfo;

    @NonNull
    public final Button login;

    @NonNull
    public final TextInputLayout loginPhoneTil;

    @NonNull
    public final TextInputLayout loginVerifyTil;

    @NonNull
    public final Spinner servers;

    @NonNull
    public final TextView tvProtocol;

    @NonNull
    public final EditText userCode;

    @NonNull
    public final TextView versionName;

    /**
     * Each view argument is stored as-is in the matching final field; _localFieldCount goes to
     * ViewDataBinding, which uses it for the number of observable fields it tracks.
     */
    protected LoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
        CheckBox cbProtocol, Button checkUpdate, ConstraintLayout clVerify, EditText etPassword,
        LinearLayout llServer, LinearLayout llVersionInfo, Button login,
        TextInputLayout loginPhoneTil, TextInputLayout loginVerifyTil, Spinner servers,
        TextView tvProtocol, EditText userCode, TextView versionName) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cbProtocol = cbProtocol;
        this.checkUpdate = checkUpdate;
        this.clVerify = clVerify;
        this.etPassword = etPassword;
        this.llServer = llServer;
        this.llVersionInfo = llVersionInfo;
        this.login = login;
        this.loginPhoneTil = loginPhoneTil;
        this.loginVerifyTil = loginVerifyTil;
        this.servers = servers;
        this.tvProtocol = tvProtocol;
        this.userCode = userCode;
        this.versionName = versionName;
    }

    @NonNull
    public static LoginBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot true the inflated view is added to root; with false, root only
        // supplies layout parameters for the new view.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LoginBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static LoginBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates R.layout.activity_login and returns the binding built for it,
        // and the cast expects that binding to be a LoginBinding.
        return (LoginBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_login, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static LoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // No parent is given, so the root view's layout attributes are not resolved against any
        // container and the view is returned detached.
        return (LoginBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_login, null, false, component);
    }

    public static LoginBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static LoginBinding bind(@NonNull View view, @Nullable Object component) {
        // view is expected to be the root of an inflated activity_login layout, and the binding
        // found for it is cast to LoginBinding.
        return (LoginBinding)ViewDataBinding.bind(component, view, R.layout.activity_login);
    }
}
