/*
 * Exposes the views of the item_question_detail layout as typed fields: a BGANinePhotoLayout from
 * the photopicker library, a RelativeLayout and two TextViews. Static factories either inflate the
 * layout or bind a view already inflated from it; those without a component pass
 * DataBindingUtil.getDefaultComponent() on to the deprecated overloads. Those call
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with R.layout.item_question_detail and
 * cast the result to this type, so the cast holds only if that layout's binding is a subclass of
 * this class.
 */
package com.ixvoro.android.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;
import com.ixvoro.android.commonlib.R;

/**
 * Binding for the item_question_detail layout. Each public field holds the view with the matching
 * id and is non-null once the binding is built.
 */
public abstract class ItemQuestionDetailBinding extends ViewDataBinding {
    @NonNull
    public final BGANinePhotoLayout images;

    @NonNull
    public final RelativeLayout rlContent;

    @NonNull
    public final TextView tvContent;

    @NonNull
    public final TextView tvTitle;

    /** Views must arrive in the order of the fields, which is alphabetical. */
    protected ItemQuestionDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
        BGANinePhotoLayout images, RelativeLayout rlContent, TextView tvContent, TextView tvTitle) {
        // Passes the component and local field count to ViewDataBinding before the views are
        // stored.
        super(_bindingComponent, _root, _localFieldCount);
        this.images = images;
        this.rlContent = rlContent;
        this.tvContent = tvContent;
        this.tvTitle = tvTitle;
    }

    @NonNull
    public static ItemQuestionDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // With a parent and attachToRoot false, the view gets layout params from root but is not
        // added to it.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemQuestionDetailBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching, so no layout params come from a parent.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ItemQuestionDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The layout id is fixed to item_question_detail here.
        return (ItemQuestionDetailBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_question_detail, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static ItemQuestionDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Same as the four-argument overload with root null and attachToRoot false.
        return (ItemQuestionDetailBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_question_detail, null, false, component);
    }

    public static ItemQuestionDetailBinding bind(@NonNull View view) {
        // For a view already inflated from item_question_detail, bound with the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ItemQuestionDetailBinding bind(@NonNull View view, @Nullable Object component) {
        // view is expected to be the root of an item_question_detail inflation.
        return (ItemQuestionDetailBinding)ViewDataBinding.bind(component, view, R.layout.item_question_detail);
    }
}
