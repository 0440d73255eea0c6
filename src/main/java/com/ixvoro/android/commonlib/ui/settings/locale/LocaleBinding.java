/*
 * Holds typed references to the toolbar and language radio group of the activity_locale layout.
 * The static inflate and bind overloads without a component argument use DataBindingUtil's default
 * component and delegate to the deprecated overloads. Those overloads pass
 * R.layout.activity_locale to the ViewDataBinding helpers and cast the result, while a subclass
 * supplies the located views through the constructor.
 */
package com.ixvoro.android.commonlib.ui.settings.locale;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ixvoro.android.commonlib.R;

public abstract class LocaleBinding extends ViewDataBinding {
    @NonNull
    public final RadioGroup languageGroup;

    @NonNull
    public final Toolbar toolbar;

    /**
     * Both views are stored unchanged; _localFieldCount is forwarded to ViewDataBinding as the
     * number of observable fields to track.
     */
    protected LocaleBinding(Object _bindingComponent, View _root, int _localFieldCount,
        RadioGroup languageGroup, Toolbar toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.languageGroup = languageGroup;
        this.toolbar = toolbar;
    }

    @NonNull
    public static LocaleBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot false, root only provides layout parameters and the inflated view is
        // not added to it.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LocaleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static LocaleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return (LocaleBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_locale, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static LocaleBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // With a null parent the view comes back detached and its root layout attributes are not
        // resolved against a container.
        return (LocaleBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_locale, null, false, component);
    }

    public static LocaleBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static LocaleBinding bind(@NonNull View view, @Nullable Object component) {
        // view should be the root of an inflated activity_locale layout, and the binding found for
        // it is cast to LocaleBinding.
        return (LocaleBinding)ViewDataBinding.bind(component, view, R.layout.activity_locale);
    }
}
