/*
 * Typed view holder for dialog_change_identity, which mixes platform widgets, a RecyclerView and a
 * WheelView from the com.contrarywind library. Every inflate and bind overload without a component
 * adds DataBindingUtil's default and reaches a deprecated overload. That overload calls
 * ViewDataBinding with R.layout.dialog_change_identity and casts the result. The protected
 * constructor stores the nine views the library-built subclass passes.
 */
package com.ixvoro.android.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvoro.android.commonlib.R;

import com.contrarywind.view.WheelView;

/**
 * Binding for the dialog_change_identity layout. Each public field holds the view with the
 * matching id and is non-null once the binding is built.
 */
public abstract class DialogChangeIdentityBinding extends ViewDataBinding {
    @NonNull
    public final Button btnRevert;

    @NonNull
    public final ImageView closeIcon;

    @NonNull
    public final Button confirmButton;

    @NonNull
    public final EditText etSearch;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final ImageView searchIcon;

    @NonNull
    public final Button substituteButton;

    @NonNull
    public final LinearLayout vSubstitute;

    @NonNull
    public final WheelView wheelview;

    /**
     * Nine views arrive in alphabetical field order. Three Buttons (btnRevert, confirmButton,
     * substituteButton) and two ImageViews (closeIcon, searchIcon) share types, so a swapped
     * argument compiles and binds the wrong view.
     */
    protected DialogChangeIdentityBinding(Object _bindingComponent, View _root, int _localFieldCount,
        Button btnRevert, ImageView closeIcon, Button confirmButton, EditText etSearch,
        RecyclerView recyclerView, ImageView searchIcon, Button substituteButton,
        LinearLayout vSubstitute, WheelView wheelview) {
        // Gives the base class the root and the count of observable fields before the view fields
        // are set.
        super(_bindingComponent, _root, _localFieldCount);
        this.btnRevert = btnRevert;
        this.closeIcon = closeIcon;
        this.confirmButton = confirmButton;
        this.etSearch = etSearch;
        this.recyclerView = recyclerView;
        this.searchIcon = searchIcon;
        this.substituteButton = substituteButton;
        this.vSubstitute = vSubstitute;
        this.wheelview = wheelview;
    }

    @NonNull
    public static DialogChangeIdentityBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Adds the default component; attachToRoot decides whether the inflated tree is added to
        // root.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DialogChangeIdentityBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent or attachment.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static DialogChangeIdentityBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The cast relies on the library creating the subclass mapped to dialog_change_identity.
        return (DialogChangeIdentityBinding)ViewDataBinding.inflateInternal(inflater, R.layout.dialog_change_identity, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static DialogChangeIdentityBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // No parent, and nothing is attached.
        return (DialogChangeIdentityBinding)ViewDataBinding.inflateInternal(inflater, R.layout.dialog_change_identity, null, false, component);
    }

    public static DialogChangeIdentityBinding bind(@NonNull View view) {
        // The view must be the root of a dialog_change_identity inflation.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static DialogChangeIdentityBinding bind(@NonNull View view, @Nullable Object component) {
        return (DialogChangeIdentityBinding)ViewDataBinding.bind(component, view, R.layout.dialog_change_identity);
    }
}
