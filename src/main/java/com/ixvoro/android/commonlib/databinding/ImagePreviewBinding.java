/*
 * Exposes the single ImageView of the image_preview layout as a typed field and offers static
 * factories that inflate the layout or bind a view already inflated from it. The overloads without
 * a component pass DataBindingUtil.getDefaultComponent() to the deprecated ones, which call
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with R.layout.image_preview and cast the
 * result to this type.
 */
package com.ixvoro.android.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ixvoro.android.commonlib.R;

/**
 * Binding for the image_preview layout. Each public field holds the view with the matching id and
 * is non-null once the binding is built.
 */
public abstract class ImagePreviewBinding extends ViewDataBinding {
    @NonNull
    public final ImageView ivImage;

    /** Views must arrive in the order of the fields, which is alphabetical. */
    protected ImagePreviewBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ImageView ivImage) {
        // Passes the component and local field count up before the view is stored.
        super(_bindingComponent, _root, _localFieldCount);
        this.ivImage = ivImage;
    }

    @NonNull
    public static ImagePreviewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // root supplies layout params for the inflated view; attachToRoot decides whether it is
        // also added to root.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ImagePreviewBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching, so the caller must add the root view.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ImagePreviewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The cast holds only if the binding built for image_preview is a subclass of this type.
        return (ImagePreviewBinding)ViewDataBinding.inflateInternal(inflater, R.layout.image_preview, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static ImagePreviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Same as the four-argument overload with a null root and attachToRoot false.
        return (ImagePreviewBinding)ViewDataBinding.inflateInternal(inflater, R.layout.image_preview, null, false, component);
    }

    public static ImagePreviewBinding bind(@NonNull View view) {
        // Binds an existing view using the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ImagePreviewBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id is fixed, so view is expected to be the root of an image_preview
        // inflation.
        return (ImagePreviewBinding)ViewDataBinding.bind(component, view, R.layout.image_preview);
    }
}
