/*
 * Builds the image_preview binding by having mapBindings place the root and the ImageView in a
 * two-slot array, then casting them for the parent and itself. A single dirty flag, read and
 * written under this object's lock, is set by invalidateAll, cleared by executeBindings and
 * reported by hasPendingBindings.
 */
package com.ixvoro.android.commonlib.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ixvoro.android.commonlib.R;

/**
 * Concrete binding for image_preview. It has no variables and no observed fields, so a rebind only
 * clears the dirty flag.
 */
public class ImagePreviewBindingImpl extends ImagePreviewBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    @NonNull
    private final FrameLayout rootLayout;

    /**
     * Starts with all bits set, so a pass is pending from construction.
     */
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        // The only id takes slot 1, since slot 0 is kept for the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ivImage, 1);
    }

    public ImagePreviewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 2 is the array size: the root in slot 0 plus 1 ids in slots 1 to 1.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ImagePreviewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The single view is read from slot 1, the slot the static map gave ivImage.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            );
        // The root of this layout is a FrameLayout, read from slot 0.
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // The flag stays set until the requested executeBindings runs.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }


    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for any id; nothing is stored.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With nothing observed, a change never calls for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Resetting the flag is the whole pass.
            mDirtyFlags = 0;
        }
    }
}
