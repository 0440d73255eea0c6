/*
 * Stand-in for the nine-photo grid of the BGA photo picker library (cn.bingoogolapple
 * photopicker), which the registry here does not serve. Shows the photos three to a row through
 * the registered image loader and tells its delegate which photo was tapped.
 */
package cn.bingoogolapple.photopicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import cn.bingoogolapple.photopicker.imageloader.BGAImage;

public class BGANinePhotoLayout extends GridLayout {
    private static final int COLUMNS = 3;
    private static final int ITEM_SIZE_DP = 80;
    private static final int ITEM_SPACE_DP = 4;

    private ArrayList<String> data = new ArrayList<>();
    private Delegate delegate;
    private int currentClickItemPosition;

    public BGANinePhotoLayout(Context context) {
        this(context, null);
    }

    public BGANinePhotoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(COLUMNS);
    }

    /** Shows these photos (paths or URLs); null or empty hides the grid. */
    public void setData(ArrayList<String> photos) {
        data = photos == null ? new ArrayList<String>() : photos;
        removeAllViews();
        int size = dp(ITEM_SIZE_DP);
        int space = dp(ITEM_SPACE_DP);
        for (int i = 0; i < data.size(); i++) {
            final int position = i;
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LayoutParams params = new LayoutParams();
            params.width = size;
            params.height = size;
            params.setMargins(0, 0, space, space);
            addView(imageView, params);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    currentClickItemPosition = position;
                    if (delegate != null) {
                        delegate.onClickNinePhotoItem(BGANinePhotoLayout.this, view, position,
                                data.get(position), data);
                    }
                }
            });
            BGAImage.display(imageView, 0, data.get(i), size);
        }
        setVisibility(data.isEmpty() ? GONE : VISIBLE);
    }

    public ArrayList<String> getData() {
        return data;
    }

    public int getItemCount() {
        return data.size();
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /** The photo last tapped. */
    public String getCurrentClickItem() {
        return data.get(currentClickItemPosition);
    }

    public int getCurrentClickItemPosition() {
        return currentClickItemPosition;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    public interface Delegate {
        /** A photo was tapped. */
        void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position,
                String model, List<String> models);

        /** Part of the delegate the app implements; this grid shows every photo, so never called. */
        void onClickExpand(BGANinePhotoLayout ninePhotoLayout, View view, int position,
                String model, List<String> models);
    }
}
