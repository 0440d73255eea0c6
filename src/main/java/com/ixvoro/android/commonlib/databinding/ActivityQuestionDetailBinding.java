/*
 * Holds typed references to eleven views of activity_question_detail, among them a
 * BGANinePhotoLayout, an EditText, a RecyclerView and a Toolbar, and provides static factories.
 * Inflation goes through ViewDataBinding.inflateInternal, and attaching to an existing tree goes
 * through ViewDataBinding.bind, both with R.layout.activity_question_detail. The library returns
 * the concrete binding, which is cast to this type. Each overload without a component argument
 * forwards DataBindingUtil.getDefaultComponent(), so every public entry point ends in one of the
 * two deprecated calls.
 */
package com.ixvoro.android.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;
import com.ixvoro.android.commonlib.R;

/**
 * Binding for the activity_question_detail layout. Each public field holds the view with the
 * matching id and is non-null once the binding is built.
 */
public abstract class ActivityQuestionDetailBinding extends ViewDataBinding {
    @NonNull
    public final TextView btnComplete;

    @NonNull
    public final EditText etContent;

    /**
     * A custom view type from an external package. The concrete constructor's cast fails with a
     * ClassCastException if the layout declares a different class under this id.
     */
    @NonNull
    public final BGANinePhotoLayout images;

    @NonNull
    public final LinearLayout llCommit;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final TextView tvContent;

    @NonNull
    public final TextView tvTimes;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final FrameLayout vImage;

    @NonNull
    public final LinearLayout vReplay;

    /** Views must arrive in the order of the fields, which is alphabetical. */
    protected ActivityQuestionDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
        TextView btnComplete, EditText etContent, BGANinePhotoLayout images, LinearLayout llCommit,
        RecyclerView recyclerView, Toolbar toolbar, TextView tvContent, TextView tvTimes,
        TextView tvTitle, FrameLayout vImage, LinearLayout vReplay) {
        // All eleven fields are final, so the views are fixed for the life of the binding;
        // rebinding never swaps them.
        super(_bindingComponent, _root, _localFieldCount);
        this.btnComplete = btnComplete;
        this.etContent = etContent;
        this.images = images;
        this.llCommit = llCommit;
        this.recyclerView = recyclerView;
        this.toolbar = toolbar;
        this.tvContent = tvContent;
        this.tvTimes = tvTimes;
        this.tvTitle = tvTitle;
        this.vImage = vImage;
        this.vReplay = vReplay;
    }

    @NonNull
    public static ActivityQuestionDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot true, the new tree becomes a child of root. With false, root may be
        // null and only informs layout params.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityQuestionDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityQuestionDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (ActivityQuestionDetailBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_question_detail, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static ActivityQuestionDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Uses a null parent, so the layout params on the root element of activity_question_detail
        // are not applied until the caller adds the view somewhere.
        return (ActivityQuestionDetailBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_question_detail, null, false, component);
    }

    public static ActivityQuestionDetailBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityQuestionDetailBinding bind(@NonNull View view, @Nullable Object component) {
        // For a view tree inflated without data binding. view must be the root of
        // activity_question_detail.
        return (ActivityQuestionDetailBinding)ViewDataBinding.bind(component, view, R.layout.activity_question_detail);
    }
}
