/*
 * Gives RecyclerView a base adapter for rows built from plain views. onCreateViewHolder inflates
 * the layout from getLayoutId into a ViewHolder via newViewHolder, and onBindViewHolder sets click
 * and long-click listeners before calling the subclass's onBindItem. Subclasses can override
 * inflateViewHolder or newViewHolder to build rows another way.
 */
package com.ixvoro.android.kit.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class ViewAdapter<T> extends RecyclerView.Adapter<ViewAdapter.ViewHolder> {

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View view) {
            super(view);
        }

    }

    private List<T> items = new ArrayList<>();
    private int layoutId;
    private boolean clickable = true;
    private boolean longClickable = true;

    public ViewAdapter(int layoutId) {
        this.layoutId = layoutId;
    }

    /**
     * Listeners are reset on every bind and keep that bind's position; onItemLongClick's return
     * value decides whether the long press is consumed.
     */
    private void bindClickListeners(final ViewHolder holder, final int position) {
        if (clickable) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(holder, position);
                }
            });
        }

        if (longClickable) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return onItemLongClick(holder, position);
                }
            });
        }
    }

    public List<T> getItems() {
        return items;
    }

    /**
     * Returns null for positions outside 0 to size-1 rather than throwing.
     */
    public T getItem(int position) {
        if (position < 0 || position >= getItemCount()) return null;
        return items.get(position);
    }

    public int getLayoutId() {
        return layoutId;
    }

    protected ViewHolder newViewHolder(View view) {
        return new ViewHolder(view);
    }

    protected ViewHolder inflateViewHolder(ViewGroup viewGroup, int viewType) {
        return newViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(viewType, viewGroup, false));
    }

    public abstract void onBindItem(ViewHolder holder, int position);

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        bindClickListeners(holder, position);
        onBindItem(holder, position);
    }

    public void onItemClick(ViewHolder holder, int position) {

    }

    public boolean onItemLongClick(ViewHolder holder, int position) {
        return false;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // getLayoutId stands in for the viewType, so one layout serves every row unless
        // inflateViewHolder is overridden.
        return inflateViewHolder(viewGroup, getLayoutId());
    }

    public void replaceItems(List<T> items) {
        // Counting before the clear lets the removal notice cover all old rows, e.g. 5 removed
        // from 0, before the new rows are inserted from 0; a null list leaves the adapter empty.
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
