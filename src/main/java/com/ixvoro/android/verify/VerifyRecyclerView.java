/*
 * Four-column grid for the icon-sorting check, in which one item is dragged onto another to swap
 * them. onMove only records the source and target positions and highlights the target; the swap
 * happens when the drag ends. The swap reorders the adapter list, rebinds every item and reports
 * both positions as codes through the view callback.
 */
package com.ixvoro.android.verify;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvoro.android.kit.view.BestFragment;
import com.ixvoro.android.kit.view.adapter.ViewAdapter;

import java.util.Collections;

/**
 * 图标排序验证 RecyclerView
 */
public class VerifyRecyclerView extends RecyclerView {

    /**
     * codes[i] is the row digit followed by the column digit of position i in the four-column
     * grid; for example, position 6 is "12". Positions must stay below 8.
     */
    private final String[] codes = {"00", "01", "02", "03", "10", "11", "12", "13"};
    private BestFragment.Callback<String[]> viewCallback;

    private ViewAdapter<Bitmap> adapter = new ViewAdapter<Bitmap>(R.layout.verify_inference_item) {
        @Override
        public void onBindItem(ViewHolder holder, int position) {
            // Clears the drag highlight, so the rebind after a swap also removes it from the
            // target.
            holder.itemView.setSelected(false);
            ((ImageView) holder.itemView.findViewById(R.id.ivImage)).setImageBitmap(getItem(position));
        }
    };

    public VerifyRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerifyRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        GridLayoutManager layoutManager = new GridLayoutManager(context, 4);
        setLayoutManager(layoutManager);
        setAdapter(adapter);

        // Drag is allowed in all four directions and the swipe directions are 0, so items can only
        // be dragged.
        ItemTouchHelper.SimpleCallback callback = new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0) {
            private int fromPosition = -1;
            private int toPosition = -1;

            @Override
            public void onSwiped(ViewHolder viewHolder, int actionState) {

            }

            @Override
            public void onSelectedChanged(ViewHolder viewHolder, int actionState) {
                super.onSelectedChanged(viewHolder, actionState);
                // 拖动结束且发生过移动时才交换
                if (actionState == ItemTouchHelper.ACTION_STATE_IDLE && fromPosition >= 0 && toPosition >= 0) {
                    Collections.swap(adapter.getItems(), fromPosition, toPosition);
                    adapter.notifyDataSetChanged();
                    if (viewCallback != null)
                        viewCallback.onResult(new String[]{codes[fromPosition], codes[toPosition]});
                    fromPosition = -1;
                    toPosition = -1;
                }
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, ViewHolder source, ViewHolder target) {
                // Removes the highlight from the previous target when the drag moves over a new
                // one, so only the latest target is marked.
                if (toPosition >= 0) {
                    View previousTarget = layoutManager.findViewByPosition(toPosition);
                    if (previousTarget != null)
                        previousTarget.setSelected(false);
                }
                // The adapter is not notified here, so the source keeps its starting position
                // throughout the drag. Only the last target seen is kept.
                fromPosition = source.getAdapterPosition();
                toPosition = target.getAdapterPosition();
                target.itemView.setSelected(true);
                return true;
            }

            @Override
            public boolean isItemViewSwipeEnabled() {
                return false;
            }
        };

        new ItemTouchHelper(callback).attachToRecyclerView(this);
    }

    /**
     * Uses only the images list; the single image field is not read.
     */
    void setInferenceImage(InferenceImage image) {
        adapter.replaceItems(image.images);
    }

    void setViewCallback(BestFragment.Callback<String[]> callback) {
        this.viewCallback = callback;
    }

}
