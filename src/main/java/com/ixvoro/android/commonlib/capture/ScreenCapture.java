/*
 * Takes a screenshot through a MediaProjection. initScreenMetrics stores the activity and the
 * display's size and density. startProjection mirrors the screen into an ImageReader through a
 * virtual display, and each time that display resumes, startCapture reads one frame, turns it into
 * a Bitmap and saves it. Results come back as LiveData holding the saved file's absolute path.
 * Nothing is posted when the projection or reader is missing or the cache save fails.
 * initScreenMetrics must run before startProjection, since the reader and display are sized from
 * its fields and startCapture uses the stored activity.
 */
package com.ixvoro.android.commonlib.capture;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaActionSound;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.ixvoro.android.commonlib.CommondriverAppManager;
import com.ixvoro.android.commonlib.util.ImageSaver;
import com.ixvoro.android.commonlib.util.ToastHelper;

import java.io.File;
import java.nio.ByteBuffer;

public class ScreenCapture {
    // 原始画面的宽高
    private int screenWidth;
    private int screenHeight;
    // 屏幕密度
    private int screenDensity;
    /**
     * Reader and display are created by startProjection and cleared by the projection's onStop
     * callback. mediaProjection is cleared only by stopProjection.
     */
    private ImageReader imageReader;
    private MediaProjection mediaProjection;
    private VirtualDisplay virtualDisplay;

    private MediaActionSound shutterSound = new MediaActionSound();

    private Activity activity;

    /**
     * Returns at once. The frame is read 250 ms later on the UI thread, and the path is posted
     * only then.
     */
    public LiveData<String> startCapture() {

        MutableLiveData<String> result = new MutableLiveData<>();

        // Without a projection or reader no frame can be read, so the caller gets a LiveData that
        // nothing else holds and that never gets a value.
        if (mediaProjection == null) {
            Log.i("startCapture", "mediaProjection == null: ");
            return result;
        }

        if (imageReader == null) {
            Log.i("startCapture", "imageReader == null: ");
            return result;
        }

        // Hides any toast shown through ToastHelper before the frame is taken. The shared counter
        // stays raised until the frame has been acquired.
        ToastHelper.cancelToast(activity);
        ToastHelper.incrementCount();

        // The Handler is created inside runOnUiThread so that it binds to the main looper. A
        // no-argument Handler built on a thread without a looper throws.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 延迟250ms，保证ImageReader 获取到数据
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // acquireNextImage returns null when no new frame is waiting. The reader
                        // was created with room for a single image.
                        Image image = imageReader.acquireNextImage();
                        ToastHelper.decrementCount();
                        if (image == null) {
                            Log.e("startCapture", "image is null.");
                            return;
                        }
                        int width = image.getWidth();
                        int height = image.getHeight();
                        Image.Plane[] planes = image.getPlanes();
                        // 只有一个平面
                        ByteBuffer buffer = planes[0].getBuffer();
                        // 像素间距
                        int pixelStride = planes[0].getPixelStride();
                        // 像素行宽
                        int rowStride = planes[0].getRowStride();
                        // Rows may be padded. With width 1080 and 4 bytes per pixel, a rowStride
                        // of 4352 gives rowPadding 4352 − 4320 = 32 bytes, so the first bitmap is
                        // 1080 + 32/4 = 1088 pixels wide, which matches the buffer's layout
                        // exactly.
                        int rowPadding = rowStride - pixelStride * width;

                        // 创建一个与Image大小的位图（创建宽度比Image宽度要大）
                        Bitmap bitmap = Bitmap.createBitmap(width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888);
                        // 把Buffer写入到位图里面
                        bitmap.copyPixelsFromBuffer(buffer);
                        // 裁掉行尾填充，只留屏幕宽度
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height);

                        // Closing the image frees the reader's only slot for the next frame.
                        image.close();

                        CommondriverAppManager instance = CommondriverAppManager.INSTANCE;


                        // createImageFile may return null. In that case a failure toast is shown
                        // and no path is posted.
                        File file = instance.createImageFile();
                        if(file != null){
                            boolean success = instance.saveImageToCache(file.getPath(), bitmap);
                            // The bitmap is handed to ImageSaver whether or not the cache write
                            // succeeded. Only a successful cache write posts the path.
                            ImageSaver.INSTANCE.saveImage(activity, bitmap);
                            if(success){
                                result.postValue(file.getAbsolutePath());
                            }else {
                                instance.showToast("图片保存失败");
                            }
                        }else {
                            instance.showToast("图片保存失败");
                        }
                    }
                }, 250);
            }
        });

        return result;

    }

    //当申请好录屏权限后会来到这里
    public LiveData<String> startProjection(MediaProjection projection) {
        // MediatorLiveData lets each capture started by onResumed feed its path into the one
        // result returned here.
        MediatorLiveData<String> result = new MediatorLiveData<>();
        mediaProjection = projection;
        // Android 14 refuses a virtual display to a projection without a callback. When the
        // projection stops, its display and reader are released.
        mediaProjection.registerCallback(new MediaProjection.Callback() {
            @Override
            public void onStop() {
                if (virtualDisplay != null) {
                    virtualDisplay.release();
                    virtualDisplay = null;
                }
                if (imageReader != null) {
                    imageReader.close();
                    imageReader = null;
                }
            }
        }, null);
        // Sized from the fields set by initScreenMetrics, with room for one RGBA_8888 frame. That
        // matches the 4-byte pixels startCapture copies into an ARGB_8888 bitmap.
        imageReader = ImageReader.newInstance(screenWidth, screenHeight, PixelFormat.RGBA_8888, 1);
        virtualDisplay = mediaProjection.createVirtualDisplay(
                "ScreenShout",
                screenWidth, screenHeight, screenDensity, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                imageReader.getSurface(),
                new VirtualDisplay.Callback() {
                    @Override
                    public void onPaused() {
                    }

                    @Override
                    public void onResumed() {
                        // 需要延迟画面在刷新
                        result.addSource(startCapture(), new Observer<String>() {
                            @Override
                            public void onChanged(String s) {
                                result.postValue(s);
                            }
                        });

                    }

                    @Override
                    public void onStopped() {
                    }
                },
                null);
        return result;
    }


    public void initScreenMetrics(Activity activity) {
        this.activity = activity;
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        screenDensity = metrics.densityDpi;
    }


    /**
     * True from startProjection until stopProjection. onStop alone releases the display and reader
     * but leaves this field set.
     */
    public boolean isProjecting() {
        return mediaProjection != null;
    }

    /**
     * Stops the projection, which releases its display and reader. Afterwards isProjecting returns
     * false and startCapture returns an empty result.
     */
    public void stopProjection() {
        if (mediaProjection != null) {
            mediaProjection.stop();
        }
        mediaProjection = null;
    }
}
