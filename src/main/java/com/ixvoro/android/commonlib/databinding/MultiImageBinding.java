/*
 * Abstract binding for the multi_image layout, exposing a flex layout and a TextView. The static
 * inflate and bind overloads all resolve to ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind with R.layout.multi_image, and the shorter ones supply
 * DataBindingUtil.getDefaultComponent() as the component. The returned object is cast to
 * MultiImageBinding, and its two fields are set once in the constructor.
 */
package com.ixvoro.android.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.flexbox.FlexboxLayout;
import com.ixvoro.android.commonlib.R;

/**
 * Binding for the multi_image layout. Each public field holds the view with the matching id and is
 * non-null once the binding is built.
 */
public abstract class MultiImageBinding extends ViewDataBinding {
    @NonNull
    public final FlexboxLayout flexLayout;

    @NonNull
    public final TextView multiImageAdd;

    /** Views must arrive in the order of the fields, which is alphabetical. */
    protected MultiImageBinding(Object _bindingComponent, View _root, int _localFieldCount,
        FlexboxLayout flexLayout, TextView multiImageAdd) {
        // _localFieldCount is the number of observed fields the base class tracks;
        // MultiImageBindingImpl passes 0.
        super(_bindingComponent, _root, _localFieldCount);
        this.flexLayout = flexLayout;
        this.multiImageAdd = multiImageAdd;
    }

    @NonNull
    public static MultiImageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot true the inflated view is added to root, but the result is still this
        // binding, not the parent.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static MultiImageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static MultiImageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (MultiImageBinding)ViewDataBinding.inflateInternal(inflater, R.layout.multi_image, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static MultiImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // No parent is given, so the caller must add the binding's root to a view group itself.
        return (MultiImageBinding)ViewDataBinding.inflateInternal(inflater, R.layout.multi_image, null, false, component);
    }

    public static MultiImageBinding bind(@NonNull View view) {
        // For a view already inflated from multi_image, for example one made by a plain
        // LayoutInflater.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static MultiImageBinding bind(@NonNull View view, @Nullable Object component) {
        return (MultiImageBinding)ViewDataBinding.bind(component, view, R.layout.multi_image);
    }
}
