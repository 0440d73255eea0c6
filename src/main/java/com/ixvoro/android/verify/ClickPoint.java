/*
 * Carries a tap position that Gson writes as centerX and centerY, plus a transient hit square it
 * skips.
 */
package com.ixvoro.android.verify;

import android.graphics.RectF;

import com.google.gson.annotations.SerializedName;

class ClickPoint {
    @SerializedName("centerX")
    public float centerX;

    @SerializedName("centerY")
    public float centerY;

    private transient RectF bounds;

    boolean contains(float x, float y) {
        return bounds.contains(x, y);
    }

    /**
     * Builds a square of side 2*radius: (50, 50, 10) covers 40..60 on both axes; contains reads
     * this square, so it needs a prior call.
     */
    void setBounds(float x, float y, float radius) {
        centerX = x;
        centerY = y;
        bounds = new RectF(x - radius, y - radius, x + radius, y + radius);
    }
}
