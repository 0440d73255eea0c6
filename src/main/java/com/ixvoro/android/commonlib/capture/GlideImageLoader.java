/*
 * Loads images for the photo picker through Glide. display splits on the path: paths starting with
 * "http" wait for login info from the user repository, then are fetched as a GlideUrl that carries
 * the user code and token as headers. Other paths go to Glide directly after getPath. Both display
 * routes report success to the DisplayDelegate with the path, and neither reports failures, so
 * Glide shows the error resource. download fetches a Bitmap through the application context and
 * reports to a DownloadDelegate, and pause and resume forward to Glide's request manager for an
 * activity.
 */
package com.ixvoro.android.commonlib.capture;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.lifecycle.Observer;

import com.ixvoro.android.commonlib.repository.UserRepositoryImpl;
import com.ixvoro.android.hsint.core.domain.model.LoginInfo;
import com.ixvoro.android.kit.core.CoreKit;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import cn.bingoogolapple.baseadapter.BGABaseAdapterUtil;
import cn.bingoogolapple.photopicker.imageloader.BGAImageLoader;

/**
 * 描述：使用 Glide 作为图片加载类
 */
public class GlideImageLoader extends BGAImageLoader {
    /**
     * Paths that start with "http" (including https) are loaded with login headers once login info
     * arrives. All other paths go through getPath first. path must not be null.
     */
    @Override
    public void display(ImageView imageView, String path, int loadingResId, int loadErrorResId, int widthPx, int heightPx, DisplayDelegate displayDelegate) {
        if(path.startsWith("http")){
            // The observer is registered with observeForever, so it runs on every LoginInfo value
            // this LiveData emits, and each run starts a new Glide load of the same url into the
            // same view.
            CoreKit.getInstance().callAsLiveData(() -> UserRepositoryImpl.INSTANCE.getLoginInfo()).observeForever(new LoginInfoObserver(this,path,imageView, loadingResId, loadErrorResId, widthPx, heightPx, displayDelegate));
        }else {
            path = getPath(path);
            // Uses the same placeholder, error, size override and no-animation options as the
            // login route. The listener reports the path as returned by getPath, not the path that
            // was passed in.
            Glide.with(getActivity(imageView)).load(path)
                    .apply(new RequestOptions()
                            .placeholder(loadingResId)
                            .error(loadErrorResId)
                            .override(widthPx, heightPx)
                            .dontAnimate())
                    .listener(new ImageLoadListener(path, imageView, displayDelegate)).into(imageView);
        }
    }

    /**
     * Holds every display argument so that the load can be built later, once login info arrives.
     * The loader reference is used to reach getActivity for the view.
     */
    class LoginInfoObserver implements Observer<LoginInfo>{
        private String url;
        private ImageView imageView;
        private int loadingResId;
        private int loadErrorResId;
        private int widthPx;
        private int heightPx;
        private DisplayDelegate displayDelegate;

        private GlideImageLoader loader;

        public LoginInfoObserver(GlideImageLoader loader, String url, ImageView imageView, int loadingResId, int loadErrorResId, int widthPx, int heightPx, DisplayDelegate displayDelegate) {
            this.loader = loader;
            this.url = url;
            this.imageView = imageView;
            this.loadingResId = loadingResId;
            this.loadErrorResId = loadErrorResId;
            this.widthPx = widthPx;
            this.heightPx = heightPx;
            this.displayDelegate = displayDelegate;
        }

        @Override
        public void onChanged(LoginInfo loginInfo) {

            // loginInfo must not be null here, because its getters are called directly. The user
            // code goes into the "user" header and the token goes into "authorityToken".
            LazyHeaders headers = new LazyHeaders.Builder()
                    .addHeader("user",loginInfo.getCode())
                    .addHeader("authorityToken",loginInfo.getToken())
                    .build();
            GlideUrl glideUrl =  new GlideUrl(url,headers);
            Glide.with(loader.getActivity(imageView)).load(glideUrl)
                    .apply(new RequestOptions()
                            .placeholder(loadingResId)
                            .error(loadErrorResId)
                            .override(widthPx, heightPx)
                            .dontAnimate())
                    .listener(new UrlImageLoadListener(this)).into(imageView);
        }

        /**
         * Reads the view, url and delegate from the enclosing observer instead of holding its own
         * copies.
         */
        class UrlImageLoadListener implements  RequestListener<Drawable>{
            LoginInfoObserver observer;

            public UrlImageLoadListener(LoginInfoObserver observer){
                this.observer = observer;
            }


            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if (observer.displayDelegate != null) {
                    observer.displayDelegate.onSuccess(observer.imageView, observer.url);
                }
                // Returning false lets Glide still put the drawable into the ImageView. The
                // delegate is told only after that success.
                return false;
            }

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // Failures are not passed on to the delegate, and returning false leaves Glide to
                // show the error resource.
                return false;
            }
        }
    }

    /**
     * Listener for the route without login. It reports success with the path as rewritten by
     * getPath.
     */
    class ImageLoadListener implements RequestListener<Drawable> {

        private String path;
        private ImageView imageView;
        private DisplayDelegate displayDelegate;

        public ImageLoadListener(String path, ImageView imageView, DisplayDelegate displayDelegate) {
            this.path = path;
            this.imageView = imageView;
            this.displayDelegate = displayDelegate;
        }

        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            return false;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            if (displayDelegate != null) {
                displayDelegate.onSuccess(imageView, path);
            }
            // false keeps Glide's normal handling, so the drawable is still set on the view.
            return false;
        }
    }

    @Override
    public void download(String path, DownloadDelegate downloadDelegate) {
        // download has no http branch: every path goes through getPath and is loaded with no extra
        // headers.
        path = getPath(path);
        // The application context ties this load to the application's lifecycle rather than to any
        // one activity's.
        Glide.with(BGABaseAdapterUtil.getApp())
                .asBitmap()
                .load(path)
                .into(new ImageSimpleTarget(path, downloadDelegate));
    }

    /**
     * Hands results to downloadDelegate along with the path: onLoadFailed calls onFailed(path),
     * onResourceReady calls onSuccess(path, bitmap), and onLoadCleared does nothing. Every call is skipped when downloadDelegate is null.
     */
    class ImageSimpleTarget extends CustomTarget<Bitmap> {
        private String path;
        private DownloadDelegate downloadDelegate;

        public ImageSimpleTarget(String path, DownloadDelegate downloadDelegate) {
            this.path = path;
            this.downloadDelegate = downloadDelegate;
        }

        @Override
        public void onLoadFailed(Drawable drawable) {
            if (downloadDelegate != null) {
                downloadDelegate.onFailed(path);
            }
        }

        @Override
        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
            if (downloadDelegate != null) {
                downloadDelegate.onSuccess(path, resource);
            }
        }

        @Override
        public void onLoadCleared(Drawable drawable) {
        }
    }

    @Override
    public void pause(Activity activity) {
        // Stops Glide from starting requests for this activity until resume is called.
        Glide.with(activity)
                .pauseRequests();
    }

    @Override
    public void resume(Activity activity) {
        Glide.with(activity)
                .resumeRequests();
    }
}
