/*
 * Typed view holder for activity_task_manage. Every inflate and bind overload that lacks a
 * component passes DataBindingUtil's default one to its deprecated counterpart. That counterpart
 * calls ViewDataBinding with R.layout.activity_task_manage and casts the result. The protected
 * constructor, reached through the library-built subclass, stores the six views it is given.
 */
package com.ixvoro.android.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixvoro.android.commonlib.R;

/**
 * Binding for the activity_task_manage layout. Each public field holds the view with the matching
 * id and is non-null once the binding is built.
 */
public abstract class ActivityTaskManageBinding extends ViewDataBinding {
    @NonNull
    public final TextView emptyView;

    @NonNull
    public final TextView myTaskText;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final SwipeRefreshLayout refreshLayout;

    @NonNull
    public final TextView taskBoardText;

    @NonNull
    public final Toolbar toolbar;

    /** Views must arrive in the order of the fields, which is alphabetical. */
    protected ActivityTaskManageBinding(Object _bindingComponent, View _root, int _localFieldCount,
        TextView emptyView, TextView myTaskText, RecyclerView recyclerView,
        SwipeRefreshLayout refreshLayout, TextView taskBoardText, Toolbar toolbar) {
        // The base class keeps the root and the count of observable fields, which is zero for this
        // layout's subclass.
        super(_bindingComponent, _root, _localFieldCount);
        this.emptyView = emptyView;
        this.myTaskText = myTaskText;
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
        this.taskBoardText = taskBoardText;
        this.toolbar = toolbar;
    }

    @NonNull
    public static ActivityTaskManageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Adds the default component; with attachToRoot true the inflated layout becomes a child
        // of root.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityTaskManageBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as the overload above with no parent, so nothing is attached.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityTaskManageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The cast assumes the library returns the subclass registered for this layout.
        return (ActivityTaskManageBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_task_manage, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static ActivityTaskManageBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (ActivityTaskManageBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_task_manage, null, false, component);
    }

    public static ActivityTaskManageBinding bind(@NonNull View view) {
        // Wraps an existing view with the default component; the view has to be the root of an
        // activity_task_manage inflation.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityTaskManageBinding bind(@NonNull View view, @Nullable Object component) {
        return (ActivityTaskManageBinding)ViewDataBinding.bind(component, view, R.layout.activity_task_manage);
    }
}
