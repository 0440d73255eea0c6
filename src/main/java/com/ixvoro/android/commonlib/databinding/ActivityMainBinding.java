/*
 * Gives typed access to the eight views of activity_main: a SwipeRefreshLayout, a FrameLayout, a
 * LinearLayout, two ImageViews and three TextViews. The concrete binding passes the views to the
 * constructor. The static inflate and bind overloads create that binding through ViewDataBinding,
 * fill in DataBindingUtil's default component where none is given, and cast the result to this
 * type.
 */
package com.ixvoro.android.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixvoro.android.commonlib.R;

/**
 * Binding for the activity_main layout. Each public field holds the view with the matching id and
 * is non-null once the binding is built.
 */
public abstract class ActivityMainBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout flContainer;

    @NonNull
    public final ImageView ivButton;

    @NonNull
    public final ImageView ivSetting;

    @NonNull
    public final LinearLayout llMessage;

    @NonNull
    public final SwipeRefreshLayout srl;

    @NonNull
    public final TextView tvChange;

    @NonNull
    public final TextView tvCurrentName;

    @NonNull
    public final TextView tvMessageCount;

    /**
     * Parameters are in name order; ActivityMainBindingImpl reads its slots to match and passes 0
     * observed fields.
     */
    protected ActivityMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
        FrameLayout flContainer, ImageView ivButton, ImageView ivSetting, LinearLayout llMessage,
        SwipeRefreshLayout srl, TextView tvChange, TextView tvCurrentName,
        TextView tvMessageCount) {
        super(_bindingComponent, _root, _localFieldCount);
        this.flContainer = flContainer;
        this.ivButton = ivButton;
        this.ivSetting = ivSetting;
        this.llMessage = llMessage;
        this.srl = srl;
        this.tvChange = tvChange;
        this.tvCurrentName = tvCurrentName;
        this.tvMessageCount = tvMessageCount;
    }

    /**
     * attachToRoot decides whether the new tree is added to root; either way root supplies the
     * layout params.
     */
    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * With no parent, the root's layout_ attributes give no layout params and the tree comes back
     * detached.
     */
    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (ActivityMainBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_main, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (ActivityMainBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_main, null, false, component);
    }

    /**
     * Wraps a view already inflated from activity_main rather than building a new tree.
     */
    public static ActivityMainBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component, possibly null, is passed on to ViewDataBinding.bind unchanged.
     */
    @Deprecated
    public static ActivityMainBinding bind(@NonNull View view, @Nullable Object component) {
        return (ActivityMainBinding)ViewDataBinding.bind(component, view, R.layout.activity_main);
    }
}
