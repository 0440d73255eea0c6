/*
 * Stand-in for the image entry point of the BGA photo picker library (cn.bingoogolapple
 * photopicker), which the registry here does not serve: holds the loader the app registers and
 * hands the picker's display and download calls to it.
 */
package cn.bingoogolapple.photopicker.imageloader;

import android.util.Log;
import android.widget.ImageView;

public class BGAImage {
    private static BGAImageLoader sImageLoader;

    private BGAImage() {
    }

    /** Registers the loader every later display and download goes through. */
    public static void setImageLoader(BGAImageLoader imageLoader) {
        sImageLoader = imageLoader;
    }

    public static BGAImageLoader getImageLoader() {
        return sImageLoader;
    }

    /** Shows path in imageView as a size x size image, with loadingResId while it loads. */
    public static void display(ImageView imageView, int loadingResId, String path, int size) {
        display(imageView, loadingResId, loadingResId, path, size, size, null);
    }

    public static void display(ImageView imageView, int loadingResId, int failResId, String path,
            int widthPx, int heightPx, BGAImageLoader.DisplayDelegate delegate) {
        if (sImageLoader == null) {
            // Nothing registered: only the placeholder can be shown.
            Log.w("BGAImage", "No image loader registered; cannot show " + path);
            if (loadingResId != 0) {
                imageView.setImageResource(loadingResId);
            }
            return;
        }
        sImageLoader.display(imageView, path, loadingResId, failResId, widthPx, heightPx, delegate);
    }

    public static void download(String path, BGAImageLoader.DownloadDelegate delegate) {
        if (sImageLoader == null) {
            if (delegate != null) {
                delegate.onFailed(path);
            }
            return;
        }
        sImageLoader.download(path, delegate);
    }
}
