/*
 * Text-selection payload. Gson fills image and textList and skips the transient bitmap.
 * isIncomplete is true while the bitmap or the list is missing; an empty list counts as present.
 */
package com.ixvoro.android.verify;

import android.graphics.Bitmap;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * @description 文字选择验证码
 */
public class TextSelectData {

    @SerializedName("image")
    public String image;

    @SerializedName("textList")
    public List<String> textList;

    public transient Bitmap bitmap;

    boolean isIncomplete() {
        return bitmap == null || textList == null;
    }

}
