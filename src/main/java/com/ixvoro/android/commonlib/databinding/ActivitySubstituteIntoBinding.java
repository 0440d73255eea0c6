/*
 * Declares the typed view holder for activity_substitute_into. The static inflate and bind methods
 * delegate to ViewDataBinding, which builds the concrete subclass for that layout, and the
 * protected constructor stores the eight views it is handed. The overloads without a component
 * fill in DataBindingUtil's default component and funnel into the deprecated overloads that take
 * one. Every path therefore ends at inflateInternal or ViewDataBinding.bind with
 * R.layout.activity_substitute_into.
 */
package com.ixvoro.android.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ixvoro.android.commonlib.R;

/**
 * Binding for the activity_substitute_into layout. Each public field holds the view with the
 * matching id and is non-null once the binding is built.
 */
public abstract class ActivitySubstituteIntoBinding extends ViewDataBinding {
    @NonNull
    public final Button btnRevert;

    @NonNull
    public final Button btnSearch;

    @NonNull
    public final Button btnSubstitute;

    @NonNull
    public final EditText etSearch;

    @NonNull
    public final LinearLayout llSearch;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final TextView tvCurrentName;

    @NonNull
    public final LinearLayout vSubstitute;

    /**
     * Parameters follow alphabetical field order, not layout order. btnRevert, btnSearch and
     * btnSubstitute share the Button type, and llSearch and vSubstitute share LinearLayout, so a
     * swapped argument compiles and binds the wrong view.
     */
    protected ActivitySubstituteIntoBinding(Object _bindingComponent, View _root, int _localFieldCount,
        Button btnRevert, Button btnSearch, Button btnSubstitute, EditText etSearch,
        LinearLayout llSearch, Toolbar toolbar, TextView tvCurrentName, LinearLayout vSubstitute) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnRevert = btnRevert;
        this.btnSearch = btnSearch;
        this.btnSubstitute = btnSubstitute;
        this.etSearch = etSearch;
        this.llSearch = llSearch;
        this.toolbar = toolbar;
        this.tvCurrentName = tvCurrentName;
        this.vSubstitute = vSubstitute;
    }

    @NonNull
    public static ActivitySubstituteIntoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Passes DataBindingUtil's default component, so callers without a component of their own
        // can use this.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivitySubstituteIntoBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and attaches nothing; the caller adds the returned root to a
        // hierarchy.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivitySubstituteIntoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The cast holds because the library creates the subclass registered for this layout id.
        return (ActivitySubstituteIntoBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_substitute_into, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static ActivitySubstituteIntoBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (ActivitySubstituteIntoBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_substitute_into, null, false, component);
    }

    /**
     * Wraps a view already inflated from this layout; the view passed must be that layout's root.
     */
    public static ActivitySubstituteIntoBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivitySubstituteIntoBinding bind(@NonNull View view, @Nullable Object component) {
        return (ActivitySubstituteIntoBinding)ViewDataBinding.bind(component, view, R.layout.activity_substitute_into);
    }
}
