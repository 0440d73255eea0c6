/*
 * Gives typed access to the three views of activity_daily_list. The constructor stores the views
 * handed in by the concrete binding. The static inflate and bind methods create that binding
 * through ViewDataBinding. The forms without a component fill in DataBindingUtil's default one,
 * and every form casts the result to this type.
 */
package com.ixvoro.android.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.ixvoro.android.commonlib.R;
import com.google.android.material.tabs.TabLayout;

/**
 * Binding for the activity_daily_list layout. Each public field holds the view with the matching
 * id and is non-null once the binding is built.
 */
public abstract class ActivityDailyListBinding extends ViewDataBinding {
    @NonNull
    public final TabLayout tabs;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final ViewPager viewPager;

    /**
     * _localFieldCount is how many observed fields the subclass tracks;
     * ActivityDailyListBindingImpl passes 0.
     */
    protected ActivityDailyListBinding(Object _bindingComponent, View _root, int _localFieldCount,
        TabLayout tabs, Toolbar toolbar, ViewPager viewPager) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tabs = tabs;
        this.toolbar = toolbar;
        this.viewPager = viewPager;
    }

    /**
     * root only supplies layout params unless attachToRoot is true, in which case the new view is
     * also added to root.
     */
    @NonNull
    public static ActivityDailyListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityDailyListBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the view comes back detached.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityDailyListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (ActivityDailyListBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_daily_list, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static ActivityDailyListBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (ActivityDailyListBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_daily_list, null, false, component);
    }

    /**
     * Wraps a view already inflated from activity_daily_list, such as an activity's content,
     * instead of inflating a new one.
     */
    public static ActivityDailyListBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityDailyListBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast assumes view is the root of an activity_daily_list inflation.
        return (ActivityDailyListBinding)ViewDataBinding.bind(component, view, R.layout.activity_daily_list);
    }
}
