/*
 * Makes a view draggable within the screen and snaps it to the nearer side edge when released.
 * enableDrag reads the screen size once and installs a touch listener. On down it records the
 * touch point and the view position; on move it shifts the view by the finger's travel, clamped to
 * the screen; on up it snaps horizontally. The down state lives in static fields shared by every
 * view using this helper.
 */
package com.ixvoro.android.commonlib.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

public class DragTouchHelper {
    /**
     * Static, so all enabled views share them. They hold the most recent down of any view.
     */
    static float downViewX, downViewY;
    private static float lastTouchX;
    private static float lastTouchY;

    public static void enableDrag(Activity context, final View view){
        WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        lastTouchX = event.getX();
                        lastTouchY = event.getY();
                        downViewX = view.getX();
                        downViewY = view.getY();
                    }
                    // Returning false passes the down to the view's own onTouchEvent. Later moves
                    // reach this listener only if that handler takes the gesture, for example when
                    // the view is clickable.
                    return false;
                    case MotionEvent.ACTION_MOVE: {
                        // event.getX is relative to the view and lastTouch is not updated on move,
                        // so dx is the step since the last move. Example: down at 20 in the view,
                        // the finger moves 5 px, getX is 25 and dx is 5. The view shifts 5, then a
                        // further 2 px gives getX 22 and dx 2.
                        float dx = event.getX() - lastTouchX;
                        float dy = event.getY() - lastTouchY;

                        if (dx == 0 && dy == 0) {
                            return false;
                        }

                        float x = view.getX();
                        float y = view.getY();
                        int width = view.getWidth();
                        int height = view.getHeight();

                        // Clamped to 0 on the left and screenWidth − width on the right. Example:
                        // screenWidth 1080, width 200, x 900, dx 30 gives left 930. Since 930 +
                        // 200 > 1080, x becomes 880.
                        float left = x + dx;
                        if (left + width > screenWidth){
                            view.setX(screenWidth - width);
                        }else if (left <= 0){
                            view.setX(0);
                        }else {
                            view.setX(left);
                        }

                        float top = y + dy;
                        if (top + height > screenHeight){
                            view.setY(screenHeight - height);
                        }else if (top <= 0){
                            view.setY(0);
                        }else {
                            view.setY(top);
                        }

                        return true;
                    }
                    case MotionEvent.ACTION_UP:{
                        float x = view.getX();
                        float y = view.getY();

                        // An unmoved view counts as a tap, so returning false leaves the up to the
                        // view's own handling.
                        if (downViewX == x && downViewY == y){
                            return false;
                        }


                        // The view's centre is compared with half the screen width to pick the
                        // side to snap to.
                        int half = screenWidth / 2;

                        // Only x snaps; y stays where it was dropped. Example: screenWidth 1080
                        // gives half 540. A view at x 300 with width 200 has its centre at 400,
                        // which is not above 540, so x becomes 0.
                        if (view.getX() + view.getWidth() / 2f > half){
                            view.setX(screenWidth - view.getWidth());
                        }else {
                            view.setX(0);
                        }

                        // The view moved by this point, so this is true. That consumes the up, and
                        // the view's onTouchEvent does not see it.
                        return downViewX != x || downViewY != y;
                    }
                }
                return false;
            }
        });
    }
}
