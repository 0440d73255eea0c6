/*
 * Stand-in for the load-more view base of BaseRecyclerViewAdapterHelper
 * (com.github.CymChad:BaseRecyclerViewAdapterHelper), which the registry here does not serve.
 * Only the members the app calls: the row's state (common.viewstate.ViewStateController), whether
 * the end row is dropped, and showing the view of the current state in a bound row.
 */
package com.chad.library.adapter.base.loadmore;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import common.viewstate.ViewStateController;

public abstract class LoadMoreView {
    private int state = ViewStateController.stateNone;
    private boolean endGone = false;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /** True drops the end row once there is no more data, instead of showing the end view. */
    public final void setOverrideVisible(boolean gone) {
        endGone = gone;
    }

    public final boolean isDefaultVisible() {
        return endGone;
    }

    /** Shows the view of the current state in the bound row and hides the others. */
    public void applyState(RecyclerView.ViewHolder holder) {
        show(holder, getLoadingViewId(), state == ViewStateController.stateLeft);
        show(holder, getLoadFailViewId(), state == ViewStateController.stateMiddle);
        show(holder, getLoadEndViewId(), state == ViewStateController.stateRight);
    }

    private static void show(RecyclerView.ViewHolder holder, int id, boolean visible) {
        View view = holder.itemView.findViewById(id);
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public int getLayoutResId() {
        return getLayoutId();
    }

    public abstract int getLayoutId();

    protected abstract int getLoadingViewId();

    protected abstract int getLoadFailViewId();

    protected abstract int getLoadEndViewId();
}
