/*
 * Exposes the two views of the fragment_web layout, a TextView and a WebView, as typed fields, and
 * offers static factories that inflate the layout or bind a view already inflated from it. The
 * WebView is the imported com.tencent.smtt.sdk class, not android.webkit.WebView, so code that
 * uses the field must call that class's API. The overloads without a component pass
 * DataBindingUtil.getDefaultComponent() on to the deprecated ones.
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

import com.ixvoro.android.commonlib.R;
import com.tencent.smtt.sdk.WebView;

/**
 * Binding for the fragment_web layout. Each public field holds the view with the matching id and
 * is non-null once the binding is built.
 */
public abstract class FragmentWebBinding extends ViewDataBinding {
    @NonNull
    public final TextView error;

    @NonNull
    public final WebView webview;

    /**
     * Parameters follow the alphabetical field order, error before webview, and _localFieldCount
     * is the number of observed fields the subclass tracks.
     */
    protected FragmentWebBinding(Object _bindingComponent, View _root, int _localFieldCount,
        TextView error, WebView webview) {
        super(_bindingComponent, _root, _localFieldCount);
        this.error = error;
        this.webview = webview;
    }

    @NonNull
    public static FragmentWebBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // root supplies layout params for the inflated view; attachToRoot decides whether it is
        // also added to root.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentWebBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching, leaving the caller to add the root view.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentWebBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The cast holds only if the binding built for fragment_web is a subclass of this type.
        return (FragmentWebBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_web, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static FragmentWebBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Same as the four-argument overload with a null root and attachToRoot false.
        return (FragmentWebBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_web, null, false, component);
    }

    public static FragmentWebBinding bind(@NonNull View view) {
        // Binds an existing view using the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentWebBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast assumes view is the root of a fragment_web inflation.
        return (FragmentWebBinding)ViewDataBinding.bind(component, view, R.layout.fragment_web);
    }
}
