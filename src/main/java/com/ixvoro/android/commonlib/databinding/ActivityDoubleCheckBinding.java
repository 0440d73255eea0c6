/*
 * Gives typed access to the five views of activity_double_check: a Button, an EditText, a Toolbar
 * and two TextViews. The constructor only stores what the concrete binding hands it. The static
 * inflate and bind overloads build that binding through ViewDataBinding, and the short forms add
 * DataBindingUtil's default component.
 */
package com.ixvoro.android.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ixvoro.android.commonlib.R;

/**
 * Binding for the activity_double_check layout. Each public field holds the view with the matching
 * id and is non-null once the binding is built.
 */
public abstract class ActivityDoubleCheckBinding extends ViewDataBinding {
    @NonNull
    public final Button btnLogin;

    @NonNull
    public final EditText etCode;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final TextView tvSend;

    @NonNull
    public final TextView tvTip;

    /**
     * Views arrive in name order, not layout order. ActivityDoubleCheckBindingImpl passes 0 as
     * _localFieldCount, since it observes nothing.
     */
    protected ActivityDoubleCheckBinding(Object _bindingComponent, View _root, int _localFieldCount,
        Button btnLogin, EditText etCode, Toolbar toolbar, TextView tvSend, TextView tvTip) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnLogin = btnLogin;
        this.etCode = etCode;
        this.toolbar = toolbar;
        this.tvSend = tvSend;
        this.tvTip = tvTip;
    }

    /**
     * When attachToRoot is false, root only lends layout params and the inflated view stays
     * unattached.
     */
    @NonNull
    public static ActivityDoubleCheckBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates with no parent, so the root's layout_ attributes are not turned into layout params.
     */
    @NonNull
    public static ActivityDoubleCheckBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityDoubleCheckBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (ActivityDoubleCheckBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_double_check, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static ActivityDoubleCheckBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (ActivityDoubleCheckBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_double_check, null, false, component);
    }

    /**
     * Takes a view already inflated from activity_double_check, such as one shown with
     * setContentView, and inflates nothing new.
     */
    public static ActivityDoubleCheckBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityDoubleCheckBinding bind(@NonNull View view, @Nullable Object component) {
        return (ActivityDoubleCheckBinding)ViewDataBinding.bind(component, view, R.layout.activity_double_check);
    }
}
