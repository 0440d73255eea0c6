/*
 * Covers an activity's content with tiled, rotated text. addWatermark builds a WatermarkDrawable
 * from the singleton's colour, size and angle plus the given text. It sets that drawable as the
 * background of a full-size FrameLayout added last to android.R.id.content, replacing any earlier
 * overlay with the same id. The drawable redraws rows of the text across the rotated canvas on
 * each draw.
 */
package com.ixvoro.android.commonlib.util;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixvoro.android.commonlib.R;
import com.ixvoro.android.hsint.device.util.DimensionsKt;

public class WatermarkHelper {
    private static WatermarkHelper instance;

    private String text;
    private int textColor;
    private float textSize;
    private float angle;

    private WatermarkHelper(){
        this.text = "";
        // Alpha 51 of 255 makes the grey about 20% opaque. textSize is in dp and is converted in
        // draw. The angle is in degrees, and a negative value tilts the text counterclockwise.
        this.textColor = Color.argb(51, 174, 174, 174);
        this.textSize = 12;
        this.angle = -25;
    }

    public static WatermarkHelper getInstance() {
        if (instance == null) {
            synchronized (WatermarkHelper.class) {
                instance = new WatermarkHelper();
            }
        }
        return instance;
    }


    public void addWatermark(Activity activity, String text) {
        WatermarkDrawable drawable = new WatermarkDrawable();
        drawable.text = text;
        drawable.color = this.textColor;
        drawable.textSize = this.textSize;
        drawable.angle = this.angle;

        ViewGroup contentView = activity.findViewById(android.R.id.content);
        // 移除原有的水印视图
        View watermark = contentView.findViewById(R.id.water_mark_1);
        // Removing the old overlay first stops repeated calls from stacking layers.
        if (watermark != null) {
            contentView.removeView(watermark);
        }

        FrameLayout frameLayout = new FrameLayout(activity);
        frameLayout.setId(R.id.water_mark_1);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        frameLayout.setLayoutParams(params);
        frameLayout.setBackground(drawable);

        contentView.addView(frameLayout);
    }

    private class WatermarkDrawable extends Drawable {

        private String text;
        private float textSize;
        private int color;
        private float angle;
        private Paint paint;

        public WatermarkDrawable() {
            this.paint = new Paint();
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        public void draw(Canvas canvas) {
            int xSize = getBounds().right;
            int ySize = getBounds().bottom;
            // max is the bounds' diagonal, used as the extent of the rows. Bounds of 1080×1920
            // give sqrt(1166400 + 3686400) ≈ 2202, so height is 220.
            int max = (int) Math.sqrt(xSize * xSize + ySize * ySize);
            paint.setColor(this.color);//水印颜色
            float dpTextSize = DimensionsKt.dpToPx(this.textSize);
            paint.setTextSize(dpTextSize);//水印大小
            paint.setAntiAlias(true);//是否抗锯齿
            float textLen = paint.measureText(this.text);//获取水印宽度
            int height = max / 10;//阶梯高度
            canvas.drawColor(0);//背景色透明
            canvas.rotate(this.angle);
            // Rows run from y = height to max in steps of height, which gives ten rows for the
            // example above (220 to 2200). k counts rows, and odd rows start one text width
            // further right so the texts stagger.
            for (int j = height, k = 0; j <= max; j += height, k++) {//从上往下画，每行，k单数向右偏移一个水印宽度
                // Each row starts at −xSize so that text also reaches the left area after
                // rotation. Stepping by two text widths leaves a one-text gap after each copy.
                for (float i = -xSize + textLen * (k % 2); i < xSize; i += textLen * 2) {//从左往右，每格
                    canvas.drawText(this.text, i, j, paint);//画出文字
                }
            }
            canvas.save();
            canvas.restore();
        }
    }
}
