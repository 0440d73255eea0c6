/*
 * Image view for the text-selection check that records up to maxPoints taps and draws each as a
 * numbered circle. Each ACTION_UP below the limit adds a point unless it lands inside an existing
 * one. The tap that fills the last slot fires the listener set through setOnClickListener.
 * getPoints reports positions as percentages of the view size, and clearPoints starts over.
 */
package com.ixvoro.android.verify;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字选择验证 图片View
 */
public class VerifyImageView extends AppCompatImageView {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * 勾选点半径
     */
    private int pointRadius = 36;

    /**
     * 勾选点存储
     */
    private ArrayList<ClickPoint> points = new ArrayList<>();

    /**
     * 最多可输入的点数量
     */
    private int maxPoints = 5;

    private View.OnClickListener clickListener;

    private int textColor = getResources().getColor(R.color.colorPrimary);

    public VerifyImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerifyImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextSize(pointRadius);
        paint.setTextAlign(Paint.Align.CENTER);// 居中

        setClickable(true);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Once the limit is reached, ACTION_UP goes to the base view, and no points are added
        // until clearPoints.
        if (event.getAction() == MotionEvent.ACTION_UP && points.size() < maxPoints) {
            float x = event.getX();
            float y = event.getY();

            ClickPoint point = new ClickPoint();
            point.setBounds(x, y, pointRadius);

            boolean overlaps = false;

            // A tap inside an existing point is not added, but it is still consumed by the return
            // below.
            for (ClickPoint clickPoint : points) {
                if (clickPoint.contains(x, y)) {
                    overlaps = true;
                }
            }

            if (!overlaps) {
                points.add(point);
                invalidate();
            }

            // This sits inside the below-limit branch, so the listener fires once, on the tap that
            // brings the count to maxPoints. A rejected overlapping tap never fires it.
            if (points.size() >= maxPoints && clickListener != null) {
                clickListener.onClick(VerifyImageView.this);
            }

            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Lowering the limit below the current count leaves the extra points in place until
     * clearPoints.
     */
    public void setPointSize(int pointSize) {
        this.maxPoints = pointSize;
    }

    /**
     * Returns new points in percent of the view, computing x and y separately. Example: a tap at
     * 150,60 in a 300 by 200 view gives 50 and 30. The view must be laid out, since a zero width
     * or height yields infinite or NaN values.
     */
    public List<ClickPoint> getPoints() {
        List<ClickPoint> result = new ArrayList<>();
        for (ClickPoint point : points) {
            ClickPoint percentPoint = new ClickPoint();
            percentPoint.centerX = point.centerX / getWidth() * 100.f;
            percentPoint.centerY = point.centerY / getHeight() * 100.f;
            result.add(percentPoint);
        }
        return result;
    }

    public void clearPoints() {
        points.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int size = points.size();
        for (int i = 0; i < size; i++) {
            ClickPoint point = points.get(i);

            float x = point.centerX;
            float y = point.centerY;

            paint.setColor(textColor);
            canvas.drawCircle(x, y, pointRadius, paint);

            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            // Offset from the circle centre to the text baseline, which centres the digits
            // vertically. Example: top -30 and bottom 8 give 38/2 - 8 = 11, so the text is drawn
            // 11 px below y.
            float baseline = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;

            paint.setColor(Color.WHITE);
            // Numbers start at 1 and follow tap order.
            canvas.drawText(String.valueOf(i + 1), x, y + baseline, paint);
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        if (bm != null) {
            // Sets the radius to a tenth of the bitmap width, clamped to 25..36. Example: 300 px
            // wide gives 30, 200 gives 25 and 500 gives 36. A null bitmap keeps the previous
            // radius.
            pointRadius = Math.min(36, Math.max(25, bm.getWidth() / 10));
        }
    }

    /**
     * The listener is kept here and not passed to the base view, so ordinary clicks never call it;
     * only the filling tap does.
     */
    @Override
    public void setOnClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
