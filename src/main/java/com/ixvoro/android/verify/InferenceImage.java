/*
 * Holds the images for the icon-sorting check. hasNoImages looks only at the list, treating null
 * and empty alike, and ignores the single image field.
 */
package com.ixvoro.android.verify;

import android.graphics.Bitmap;

import java.util.List;

public class InferenceImage {

    public Bitmap image;

    public List<Bitmap> images;

    boolean hasNoImages() {
        return images == null || images.isEmpty();
    }
}
