/*
 * Gives RecyclerView a base adapter for data-binding rows. onCreateViewHolder inflates the
 * constructor's layout through DataBindingUtil and wraps the binding in a BindingViewHolder.
 * onBindViewHolder then attaches click listeners and passes the binding and position to the
 * subclass's onBindItem. The adapter owns one item list; appendItems, addItems and replaceItems
 * change it and send the matching range notices.
 */
package com.ixvoro.android.kit.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class BindingAdapter<T extends ViewDataBinding, V> extends RecyclerView.Adapter<BindingAdapter.BindingViewHolder<T>> {

    public static class BindingViewHolder<T extends ViewDataBinding> extends RecyclerView.ViewHolder {

        public final T binding;

        BindingViewHolder(T binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    private List<V> items = new ArrayList<>();
    private int layoutId;
    private boolean clickable = true;
    private boolean longClickable = true;

    public BindingAdapter(int layoutId) {
        this.layoutId = layoutId;
    }

    /**
     * The listeners capture the position given at this bind, and they are set again on every bind,
     * replacing those left from the holder's previous row.
     */
    private void setListeners(final BindingViewHolder<T> holder, final int position) {
        if (clickable) {
            holder.binding.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(holder.binding, position);
                }
            });
        }

        if (longClickable) {
            holder.binding.getRoot().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return onItemLongClick(holder.binding, position);
                }
            });
        }
    }

    public void addItems(V... items) {
        appendItems(Arrays.asList(items));
    }

    public void appendItems(List<V> items) {
        // The start is read before adding: with 3 items and 2 appended, this announces 2 rows
        // inserted at position 3. A null or empty list changes nothing and sends no notice.
        int positionStart = getItemCount();
        if (items != null && !items.isEmpty()) {
            this.items.addAll(items);
            notifyItemRangeInserted(positionStart, this.items.size() - positionStart);
        }
    }

    /**
     * Returns the adapter's own list, so edits made through it change the data without notifying
     * RecyclerView.
     */
    public List<V> getItems() {
        return items;
    }

    public V getItem(int position) {
        if (position < 0 || position >= getItemCount()) return null;
        return items.get(position);
    }

    protected BindingViewHolder<T> inflateViewHolder(ViewGroup viewGroup, int viewType) {
        return newViewHolder(DataBindingUtil.inflate(LayoutInflater.from(viewGroup.getContext()), viewType, viewGroup, false));
    }

    protected BindingViewHolder<T> newViewHolder(T binding) {
        return new BindingViewHolder<>(binding);
    }

    public abstract void onBindItem(T binding, int position);

    @Override
    public void onBindViewHolder(@NonNull BindingViewHolder<T> holder, int position) {
        setListeners(holder, position);
        onBindItem(holder.binding, position);
    }

    public void onItemClick(T binding, int position) {

    }

    public boolean onItemLongClick(T binding, int position) {
        return false;
    }

    @NonNull
    @Override
    public BindingViewHolder<T> onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // The constructor's layout id is passed in the viewType slot, so every row uses that
        // layout whatever viewType RecyclerView reports.
        return inflateViewHolder(viewGroup, layoutId);
    }

    public void replaceItems(List<V> items) {
        // The old count is taken before clearing so the removal notice covers every old row; with
        // a null list the adapter ends empty.
        int itemCount = this.items.size();
        this.items.clear();
        notifyItemRangeRemoved(0, itemCount);
        if (items != null) {
            this.items.addAll(items);
            notifyItemRangeInserted(0, this.items.size());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
