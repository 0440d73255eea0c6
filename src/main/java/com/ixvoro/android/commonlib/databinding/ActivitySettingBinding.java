/*
 * Declares typed fields for eleven views of activity_setting, including four RelativeLayouts, a
 * ToggleButton, a Button and a Toolbar, along with static factories for the binding. Every inflate
 * overload ends in ViewDataBinding.inflateInternal with R.layout.activity_setting. Every bind
 * overload ends in ViewDataBinding.bind with the same id. The library constructs the concrete
 * subclass, which is returned here by cast. Overloads without a component use
 * DataBindingUtil.getDefaultComponent().
 */
package com.ixvoro.android.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ixvoro.android.commonlib.R;

/**
 * Binding for the activity_setting layout. Each public field holds the view with the matching id
 * and is non-null once the binding is built.
 */
public abstract class ActivitySettingBinding extends ViewDataBinding {
    @NonNull
    public final ImageView ivAvatar;

    @NonNull
    public final Button logout;

    @NonNull
    public final RelativeLayout rlCheckUpdate;

    @NonNull
    public final RelativeLayout rlMessage;

    @NonNull
    public final RelativeLayout rlSpecialConcern;

    @NonNull
    public final RelativeLayout rlSubstitute;

    @NonNull
    public final ToggleButton tbWebView;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final TextView tvChange;

    @NonNull
    public final TextView tvCurrentName;

    @NonNull
    public final TextView tvCurrentVersion;

    /**
     * Views must be passed in the alphabetical order of their ids, ivAvatar through
     * tvCurrentVersion, matching the field order; the subclass picks each one from its mapped
     * slot.
     */
    protected ActivitySettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ImageView ivAvatar, Button logout, RelativeLayout rlCheckUpdate, RelativeLayout rlMessage,
        RelativeLayout rlSpecialConcern, RelativeLayout rlSubstitute, ToggleButton tbWebView,
        Toolbar toolbar, TextView tvChange, TextView tvCurrentName, TextView tvCurrentVersion) {
        // _localFieldCount is how many observable fields the base class tracks; the concrete
        // subclass passes 0.
        super(_bindingComponent, _root, _localFieldCount);
        this.ivAvatar = ivAvatar;
        this.logout = logout;
        this.rlCheckUpdate = rlCheckUpdate;
        this.rlMessage = rlMessage;
        this.rlSpecialConcern = rlSpecialConcern;
        this.rlSubstitute = rlSubstitute;
        this.tbWebView = tbWebView;
        this.toolbar = toolbar;
        this.tvChange = tvChange;
        this.tvCurrentName = tvCurrentName;
        this.tvCurrentVersion = tvCurrentVersion;
    }

    @NonNull
    public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // When attachToRoot is true, the inflated tree is added to root. When it is false, root
        // may be null and only supplies layout params.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (ActivitySettingBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_setting, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // A null parent and a false attach, so the caller is responsible for placing the returned
        // root in a hierarchy.
        return (ActivitySettingBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_setting, null, false, component);
    }

    public static ActivitySettingBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivitySettingBinding bind(@NonNull View view, @Nullable Object component) {
        // Wraps an existing tree rather than inflating one. view must be the root of an
        // activity_setting tree.
        return (ActivitySettingBinding)ViewDataBinding.bind(component, view, R.layout.activity_setting);
    }
}
