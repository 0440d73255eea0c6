/*
 * Variant of BestFragment that inflates its layout with data binding and keeps the binding for
 * subclasses. It falls back to the plain inflation path when no layout id is set or binding fails.
 */
package com.ixvoro.android.kit.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * Fragment that inflates its layout through data binding.
 *
 * @param <T> the binding type
 */

@Deprecated
public class BestBindingFragment<T extends ViewDataBinding> extends BestFragment {

    protected T binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            if (getLayoutId()>0)
                binding=DataBindingUtil.inflate(inflater, getLayoutId(), container, false);
        } catch (Exception e) {
            logError(e);
        }
        // A failed inflate leaves binding null, so the parent's root view, layout or default view
        // is used instead.
        return binding!=null?binding.getRoot():super.onCreateView(inflater, container, savedInstanceState);
    }
}
