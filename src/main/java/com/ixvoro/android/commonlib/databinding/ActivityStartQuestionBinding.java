/*
 * Provides typed references to ten views of activity_start_question, among them two EditTexts, two
 * RecyclerViews and a CardView, along with static factories for the binding. inflate builds a new
 * tree through ViewDataBinding.inflateInternal, and bind wraps an existing one through
 * ViewDataBinding.bind. Both are keyed by R.layout.activity_start_question, and the library's
 * concrete subclass is returned cast to this type. The shorter overloads add
 * DataBindingUtil.getDefaultComponent() and delegate to the deprecated ones.
 */
package com.ixvoro.android.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvoro.android.commonlib.R;

/**
 * Binding for the activity_start_question layout. Each public field holds the view with the
 * matching id and is non-null once the binding is built.
 */
public abstract class ActivityStartQuestionBinding extends ViewDataBinding {
    @NonNull
    public final TextView btnSend;

    @NonNull
    public final CardView cardView;

    @NonNull
    public final EditText etContent;

    @NonNull
    public final EditText etSearch;

    @NonNull
    public final ImageView ivSearch;

    @NonNull
    public final RecyclerView recyclerView;

    /**
     * Distinct from recyclerView: the two are separate views with separate ids, so code must pick
     * the right one.
     */
    @NonNull
    public final RecyclerView rvSend;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final TextView tvTopic;

    @NonNull
    public final FrameLayout vImage;

    /** Views must arrive in the order of the fields, which is alphabetical. */
    protected ActivityStartQuestionBinding(Object _bindingComponent, View _root, int _localFieldCount,
        TextView btnSend, CardView cardView, EditText etContent, EditText etSearch,
        ImageView ivSearch, RecyclerView recyclerView, RecyclerView rvSend, Toolbar toolbar,
        TextView tvTopic, FrameLayout vImage) {
        // The base constructor stores the root and component before these final fields are set,
        // and the fields never change afterwards.
        super(_bindingComponent, _root, _localFieldCount);
        this.btnSend = btnSend;
        this.cardView = cardView;
        this.etContent = etContent;
        this.etSearch = etSearch;
        this.ivSearch = ivSearch;
        this.recyclerView = recyclerView;
        this.rvSend = rvSend;
        this.toolbar = toolbar;
        this.tvTopic = tvTopic;
        this.vImage = vImage;
    }

    @NonNull
    public static ActivityStartQuestionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // attachToRoot true adds the new tree to root. With false, the tree stays detached and
        // root only shapes the layout params.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityStartQuestionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityStartQuestionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (ActivityStartQuestionBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_start_question, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static ActivityStartQuestionBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // The one-argument inflate calls this with a null parent, so nothing is attached and the
        // root's own layout params are not applied.
        return (ActivityStartQuestionBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_start_question, null, false, component);
    }

    public static ActivityStartQuestionBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityStartQuestionBinding bind(@NonNull View view, @Nullable Object component) {
        // view must be the root of an activity_start_question tree; no views are created here.
        return (ActivityStartQuestionBinding)ViewDataBinding.bind(component, view, R.layout.activity_start_question);
    }
}
