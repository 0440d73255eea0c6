/*
 * Image view for the slide check that turns a horizontal drag into a percentage of its width and
 * reports it to a ProgressListener. Example: x 100 on a 400-wide view gives 25; x 500 gives 125,
 * which is skipped and leaves the last value in place.
 */
package com.ixvoro.android.verify;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 滑动验证图片ImageView
 */
public class VerifySlideImageView extends AppCompatImageView {

    private int progress;

    public VerifySlideImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Always returns true, so the view keeps the whole gesture. DOWN does not reset progress, so a
     * gesture with no MOVE reports the previous value on release.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                float percent = x * 100.f / getWidth();
                if (percent <= 100) {
                    progress = (int) percent;
                    if (listener != null) {
                        listener.onProgressChanged((int) percent);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onProgressFinished(progress);
                }
                break;
        }
        return true;
    }

    private ProgressListener listener;

    public void setProgressListener(ProgressListener listener){
        this.listener = listener;
    }


    public interface ProgressListener{
        void onProgressChanged(int progress);

        void onProgressFinished(int progress);
    }
}
