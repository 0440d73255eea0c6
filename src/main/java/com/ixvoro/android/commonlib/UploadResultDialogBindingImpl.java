/*
 * Concrete binding for dialog_upload_result, built by DataBinderMapperImpl once the root tag
 * matches. mapBindings walks the view tree into a four-slot array, with the root at 0 and the
 * views listed in viewsWithIds at 1 to 3. The constructor passes those views on to
 * UploadResultDialogBinding. No variables are bound, so a rebind only clears dirtyFlags.
 */
package com.ixvoro.android.commonlib;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class UploadResultDialogBindingImpl extends UploadResultDialogBinding {
  private static final ViewDataBinding.IncludedLayouts includes;

  private static final SparseIntArray viewsWithIds;

  /**
   * Starts at -1, with all bits set, so the binding counts as pending until the constructor's
   * invalidateAll sets it to 1.
   */
  private long dirtyFlags = -1;

  @NonNull
  private final LinearLayout root;

  public UploadResultDialogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View view) {
    // The 4 is one slot for the root plus one for each entry in viewsWithIds.
    this(bindingComponent, view, mapBindings(bindingComponent, view, 4, includes, viewsWithIds));
  }

  static {
    includes = null;

    viewsWithIds = new SparseIntArray();
    // These slot numbers fix the indexes the private constructor reads: message at 1, time at 2,
    // buttons at 3.
    viewsWithIds.put(R.id.message, 1);
    viewsWithIds.put(R.id.time, 2);
    viewsWithIds.put(R.id.buttons, 3);
  }

  private UploadResultDialogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.LinearLayout) bindings[3]
        , (android.widget.TextView) bindings[1]
        , (android.widget.TextView) bindings[2]
        );
    this.root = (android.widget.LinearLayout) bindings[0];
    // Clears the layout tag that the mapper matched, then setRootTag links this binding to the
    // root view.
    this.root.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    // invalidateAll, hasPendingBindings and executeBindings all read or write dirtyFlags under
    // this same lock.
    synchronized(this) {
        dirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (dirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Ignores the value and returns true for every id.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        this.dirtyFlags = 0;
    }
  }
}
