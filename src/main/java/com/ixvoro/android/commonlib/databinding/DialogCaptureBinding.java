/*
 * Typed holder for the two TextViews of dialog_capture. inflate and bind create or wrap the view
 * tree through ViewDataBinding with R.layout.dialog_capture, and the protected constructor stores
 * the views the library-built subclass passes in. Overloads without a component supply
 * DataBindingUtil's default and delegate to the deprecated ones.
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

/**
 * Binding for the dialog_capture layout. Each public field holds the view with the matching id and
 * is non-null once the binding is built.
 */
public abstract class DialogCaptureBinding extends ViewDataBinding {
    @NonNull
    public final TextView cancelText;

    @NonNull
    public final TextView captureText;

    /** Views must arrive in the order of the fields, which is alphabetical. */
    protected DialogCaptureBinding(Object _bindingComponent, View _root, int _localFieldCount,
        TextView cancelText, TextView captureText) {
        // The subclass passes zero observable fields here.
        super(_bindingComponent, _root, _localFieldCount);
        this.cancelText = cancelText;
        this.captureText = captureText;
    }

    @NonNull
    public static DialogCaptureBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the default component; root and attachToRoot go to the inflater
        // unchanged.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DialogCaptureBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attach; placing the returned root is left to the caller.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static DialogCaptureBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The cast relies on the library building the subclass registered for dialog_capture.
        return (DialogCaptureBinding)ViewDataBinding.inflateInternal(inflater, R.layout.dialog_capture, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static DialogCaptureBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (DialogCaptureBinding)ViewDataBinding.inflateInternal(inflater, R.layout.dialog_capture, null, false, component);
    }

    public static DialogCaptureBinding bind(@NonNull View view) {
        // The view must be the root of a dialog_capture inflation for the cast in the overload
        // below to hold.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static DialogCaptureBinding bind(@NonNull View view, @Nullable Object component) {
        return (DialogCaptureBinding)ViewDataBinding.bind(component, view, R.layout.dialog_capture);
    }
}
