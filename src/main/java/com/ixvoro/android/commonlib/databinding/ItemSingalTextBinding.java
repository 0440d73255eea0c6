/*
 * Abstract binding for the item_singal_text layout that exposes its ImageView and TextView. Every
 * inflate and bind overload ends in ViewDataBinding.inflateInternal or ViewDataBinding.bind with
 * R.layout.item_singal_text. The overloads without a component argument fill in
 * DataBindingUtil.getDefaultComponent().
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
 * Binding for the item_singal_text layout. Each public field holds the view with the matching id
 * and is non-null once the binding is built.
 */
public abstract class ItemSingalTextBinding extends ViewDataBinding {
    @NonNull
    public final ImageView ivState;

    @NonNull
    public final TextView tv;

    /**
     * Views must come in parameter order, ImageView before TextView; ItemSingalTextBindingImpl
     * passes slots 2 and 1 to match.
     */
    protected ItemSingalTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ImageView ivState, TextView tv) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivState = ivState;
        this.tv = tv;
    }

    @NonNull
    public static ItemSingalTextBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemSingalTextBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ItemSingalTextBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The cast throws ClassCastException if the binding built for this layout id is of another
        // type.
        return (ItemSingalTextBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_singal_text, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static ItemSingalTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With no parent and no attach, the XML layout params of the root are not applied, so the
        // caller adds the root to a parent itself.
        return (ItemSingalTextBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_singal_text, null, false, component);
    }

    public static ItemSingalTextBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ItemSingalTextBinding bind(@NonNull View view, @Nullable Object component) {
        // Binds a view already inflated from item_singal_text instead of inflating a new one.
        return (ItemSingalTextBinding)ViewDataBinding.bind(component, view, R.layout.item_singal_text);
    }
}
