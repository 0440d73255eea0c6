/*
 * Rotate-check payload. Gson fills the two image strings and skips the transient bitmaps, which
 * are set afterwards. isIncomplete stays true until both bitmaps exist.
 */
package com.ixvoro.android.verify;

import android.graphics.Bitmap;

import com.google.gson.annotations.SerializedName;

/**
 * @description 旋转验证接口返回数据格式
 */
public class RotateData {

    @SerializedName("image")
    public String image;

    @SerializedName("cropImage")
    public String cropImage;

    public transient Bitmap bitmap;

    public transient Bitmap cropBitmap;

    boolean isIncomplete() {
        return bitmap == null || cropBitmap == null;
    }
}
