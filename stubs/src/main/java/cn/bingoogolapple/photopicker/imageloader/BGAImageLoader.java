/*
 * Stand-in for the image-loader base of the BGA photo picker library (cn.bingoogolapple
 * photopicker), which the registry here does not serve. The app extends it (GlideImageLoader) and
 * registers its loader through BGAImage, which the picker's views use to show photos.
 */
package cn.bingoogolapple.photopicker.imageloader;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

public abstract class BGAImageLoader {

    /** Shows path in imageView, sized widthPx x heightPx, and tells delegate once it is shown. */
    public abstract void display(ImageView imageView, String path, int loadingResId, int failResId,
            int widthPx, int heightPx, DisplayDelegate delegate);

    /** Loads path as a bitmap and hands it to delegate. */
    public abstract void download(String path, DownloadDelegate delegate);

    /** Pauses the loads started for activity, as while a list flings. */
    public abstract void pause(Activity activity);

    /** Resumes the loads paused for activity. */
    public abstract void resume(Activity activity);

    /**
     * A path the loaders understand: a plain file path becomes a file:// URI, a URL or URI stays as
     * it is, null becomes "".
     */
    protected String getPath(String path) {
        if (path == null) {
            return "";
        }
        if (path.startsWith("/")) {
            return "file://" + path;
        }
        return path;
    }

    /** The activity that view is shown in, or null when its context holds none. */
    protected Activity getActivity(View view) {
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public interface DisplayDelegate {
        void onSuccess(View view, String path);
    }

    public interface DownloadDelegate {
        void onSuccess(String path, Bitmap bitmap);

        void onFailed(String path);
    }
}
