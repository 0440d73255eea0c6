/*
 * Exposes the three TextViews of the image_pick layout as typed fields and offers static factories
 * that inflate the layout or bind an already inflated view. Each factory ends in
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with R.layout.image_pick and casts the
 * result to this type, and the overloads without a component pass
 * DataBindingUtil.getDefaultComponent(). No field can be reassigned after the constructor.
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
 * Binding for the image_pick layout. Each public field holds the view with the matching id and is
 * non-null once the binding is built.
 */
public abstract class ImagePickBinding extends ViewDataBinding {
    @NonNull
    public final TextView tvCancel;

    @NonNull
    public final TextView tvImagePick;

    @NonNull
    public final TextView tvTakePhoto;

    /** Views must arrive in the order of the fields, which is alphabetical. */
    protected ImagePickBinding(Object _bindingComponent, View _root, int _localFieldCount,
        TextView tvCancel, TextView tvImagePick, TextView tvTakePhoto) {
        // Passes the component and local field count to ViewDataBinding before the views are
        // stored.
        super(_bindingComponent, _root, _localFieldCount);
        this.tvCancel = tvCancel;
        this.tvImagePick = tvImagePick;
        this.tvTakePhoto = tvTakePhoto;
    }

    @NonNull
    public static ImagePickBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // root supplies layout params for the inflated view; with attachToRoot true it also
        // becomes its parent.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ImagePickBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching, so the root view must be added by the
        // caller.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ImagePickBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The cast holds only if the binding built for image_pick is a subclass of this type.
        return (ImagePickBinding)ViewDataBinding.inflateInternal(inflater, R.layout.image_pick, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static ImagePickBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Same as the four-argument overload with root null and attachToRoot false.
        return (ImagePickBinding)ViewDataBinding.inflateInternal(inflater, R.layout.image_pick, null, false, component);
    }

    public static ImagePickBinding bind(@NonNull View view) {
        // For a view already inflated from image_pick, bound with the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ImagePickBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id is fixed, so view is expected to be the root of an image_pick inflation.
        return (ImagePickBinding)ViewDataBinding.bind(component, view, R.layout.image_pick);
    }
}
