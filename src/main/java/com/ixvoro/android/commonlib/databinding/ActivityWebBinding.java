package com.ixvoro.android.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ixvoro.android.commonlib.R;

/**
 * Binding for the activity_web layout. Each public field holds the view with the matching id and
 * is non-null once the binding is built.
 */
public abstract class ActivityWebBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout container;

    @NonNull
    public final ImageView ivButton;

    @NonNull
    public final ImageView refreshIcon;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final TextView tvUserOnline;

    /**
     * Views must arrive in exactly this order; ivButton and refreshIcon share a type, so a swap
     * would compile but bind the wrong view.
     */
    protected ActivityWebBinding(Object _bindingComponent, View _root, int _localFieldCount,
        FrameLayout container, ImageView ivButton, ImageView refreshIcon, Toolbar toolbar,
        TextView tvUserOnline) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
        this.ivButton = ivButton;
        this.refreshIcon = refreshIcon;
        this.toolbar = toolbar;
        this.tvUserOnline = tvUserOnline;
    }

    @NonNull
    public static ActivityWebBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityWebBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityWebBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (ActivityWebBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_web, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static ActivityWebBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (ActivityWebBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_web, null, false, component);
    }

    public static ActivityWebBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityWebBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast assumes view is the root of an activity_web inflation.
        return (ActivityWebBinding)ViewDataBinding.bind(component, view, R.layout.activity_web);
    }
}
