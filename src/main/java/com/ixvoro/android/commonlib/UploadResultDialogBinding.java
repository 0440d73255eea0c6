/*
 * Gives typed access to three views of the dialog_upload_result layout: the buttons LinearLayout
 * and the message and time TextViews. Every inflate and bind variant resolves to
 * R.layout.dialog_upload_result and casts the result. The cast holds because DataBinderMapperImpl
 * returns an UploadResultDialogBindingImpl for that layout's root tag. The variants without a
 * component argument pass DataBindingUtil's default component.
 */
package com.ixvoro.android.commonlib;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class UploadResultDialogBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout buttons;

  @NonNull
  public final TextView message;

  @NonNull
  public final TextView time;

  /**
   * Only subclasses construct it, and they must already have found the three views in the inflated
   * tree, as UploadResultDialogBindingImpl does from its bindings array.
   */
  protected UploadResultDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout buttons, TextView message, TextView time) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttons = buttons;
    this.message = message;
    this.time = time;
  }

  @NonNull
  public static UploadResultDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static UploadResultDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated layout is added to root; with false, root only supplies
    // layout parameters.
    return (UploadResultDialogBinding)ViewDataBinding.inflateInternal(inflater, R.layout.dialog_upload_result, root, attachToRoot, component);
  }

  @NonNull
  public static UploadResultDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static UploadResultDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (UploadResultDialogBinding)ViewDataBinding.inflateInternal(inflater, R.layout.dialog_upload_result, null, false, component);
  }

  public static UploadResultDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static UploadResultDialogBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be this layout's root tagged layout/dialog_upload_result_0, which is what
    // getDataBinder checks before it builds the binding.
    return (UploadResultDialogBinding)bind(component, view, R.layout.dialog_upload_result);
  }
}
