/*
 * Seek bar for the slide check that accepts touches only within 10 px of the thumb's horizontal
 * bounds. Example: a thumb spanning 100 to 140 accepts x from 90 to 150. Cancel events always pass
 * through.
 */
package com.ixvoro.android.verify;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * 滑块验证seekBar
 */
public class VerifySeekBar extends AppCompatSeekBar {

    private OnSeekBarChangeListener listener;

    public VerifySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int left, right;
        left = getThumb().getBounds().left;
        right = getThumb().getBounds().right;
        int x = (int) event.getX();
        if (event.getAction() != MotionEvent.ACTION_CANCEL) {
            if (x >= (left - 10) && x <= (right + 10)) {
                return super.dispatchTouchEvent(event);
            } else {
                // Returning false on an off-thumb DOWN keeps the rest of that gesture from this
                // view. So this UP arrives only when a drag that began on the thumb ends beyond
                // it, and onStopTrackingTouch still ends the slide if the progress has moved off
                // 0.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (listener != null && getProgress() > 0) {
                        listener.onStopTrackingTouch(this);
                    }
                }
            }
        } else {
            return super.dispatchTouchEvent(event);
        }
        return false;
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        // Kept so that the off-thumb release above can call the listener directly.
        super.setOnSeekBarChangeListener(l);
        this.listener = l;
    }
}
