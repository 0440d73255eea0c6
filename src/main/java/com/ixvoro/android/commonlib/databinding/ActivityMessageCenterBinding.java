/*
 * Exposes one ImageView and three TextViews of activity_message_center as typed fields, along with
 * static factories that create or attach the binding. Each inflate overload ends in
 * ViewDataBinding.inflateInternal with R.layout.activity_message_center, and each bind overload
 * ends in ViewDataBinding.bind with the same id. The library picks the concrete class, which
 * reaches the caller by cast to this type. The overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent(), which is null if no default was ever set.
 */
package com.ixvoro.android.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ixvoro.android.commonlib.R;

/**
 * Binding for the activity_message_center layout. Each public field holds the view with the
 * matching id and is non-null once the binding is built.
 */
public abstract class ActivityMessageCenterBinding extends ViewDataBinding {
    @NonNull
    public final ImageView ivUnread;

    @NonNull
    public final TextView tvContent;

    @NonNull
    public final TextView tvTime;

    @NonNull
    public final TextView tvType;

    /** Views must arrive in the order of the fields, which is alphabetical. */
    protected ActivityMessageCenterBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ImageView ivUnread, TextView tvContent, TextView tvTime, TextView tvType) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivUnread = ivUnread;
        this.tvContent = tvContent;
        this.tvTime = tvTime;
        this.tvType = tvType;
    }

    @NonNull
    public static ActivityMessageCenterBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // root only supplies layout params unless attachToRoot is true, in which case the new view
        // is also added to it.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityMessageCenterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityMessageCenterBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (ActivityMessageCenterBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_message_center, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static ActivityMessageCenterBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Passes a null parent and false, so the returned root has no parent and the layout params
        // on its root element are not applied.
        return (ActivityMessageCenterBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_message_center, null, false, component);
    }

    public static ActivityMessageCenterBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityMessageCenterBinding bind(@NonNull View view, @Nullable Object component) {
        // Unlike inflate, this reuses views already in the hierarchy. view should be the root of
        // an activity_message_center layout.
        return (ActivityMessageCenterBinding)ViewDataBinding.bind(component, view, R.layout.activity_message_center);
    }
}
