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

import cn.bingoogolapple.photopicker.b.c_2;

/**
 * 描述：使用 Glide 作为图片加载类
 */
public class GlideImageLoader extends c_2 {
    /**
     * Paths that start with "http" (including https) are loaded with login headers once login info
     * arrives. All other paths go through d first. path must not be null.
     */
    @Override
    public void a(ImageView imageView, String path, int loadingResId, int loadErrorResId, int widthPx, int heightPx, a aCallback) {
        if(path.startsWith("http")){
            // observeForever has no lifecycle owner, so the observer stays registered. Each login
            // info value it receives starts another load into imageView.
            CoreKit.getInstance().callAsLiveData(() -> UserRepositoryImpl.INSTANCE.getLoginInfo()).observeForever(new LoginInfoObserver(this,path,imageView, loadingResId, loadErrorResId, widthPx, heightPx, aCallback));
        }else {
            path = d(path);
            Glide.with(c(imageView)).load(path)
                    .apply(new RequestOptions()
                            .W(loadingResId)
                            .i(loadErrorResId)
                            .override(widthPx, heightPx)
                            .g())
                    .A0(new ImageLoadListener(path, imageView, aCallback)).into(imageView);
        }
    }

    class LoginInfoObserver implements Observer<LoginInfo>{
        private String url;
        private ImageView imageView;
        private int loadingResId;
        private int loadErrorResId;
        private int widthPx;
        private int heightPx;
        private a aCallback;

        private GlideImageLoader loader;

        public LoginInfoObserver(GlideImageLoader loader, String url, ImageView imageView, int loadingResId, int loadErrorResId, int widthPx, int heightPx, a aCallback) {
            this.loader = loader;
            this.url = url;
            this.imageView = imageView;
            this.loadingResId = loadingResId;
            this.loadErrorResId = loadErrorResId;
            this.widthPx = widthPx;
            this.heightPx = heightPx;
            this.aCallback = aCallback;
        }

        @Override
        public void onChanged(LoginInfo loginInfo) {

            // These headers are sent with the image request, so the network load cannot start
            // until a LoginInfo is delivered.
            LazyHeaders headers = new LazyHeaders.Builder()
                    .b("user",loginInfo.getCode())
                    .b("authorityToken",loginInfo.getToken())
                    .build();
            GlideUrl glideUrl =  new GlideUrl(url,headers);
            // The value from c must be an Activity here, or the cast throws ClassCastException.
            Glide.with(((Activity)loader.c(imageView))).load(glideUrl)
                    .apply(new RequestOptions()
                            .W(loadingResId)
                            .i(loadErrorResId)
                            .override(widthPx, heightPx)
                            .g())
                    .A0(new UrlImageLoadListener(this)).into(imageView);
        }

        class UrlImageLoadListener implements  RequestListener<Drawable>{
            LoginInfoObserver observer;

            public UrlImageLoadListener(LoginInfoObserver observer){
                this.observer = observer;
            }


            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // The callback receives the plain URL string, not the GlideUrl that was loaded.
                if (observer.aCallback != null) {
                    observer.aCallback.a(observer.imageView, observer.url);
                }
                // Returning false lets Glide go on to set the resource on the target.
                return false;
            }

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // Returning false lets Glide apply its normal error handling to the target.
                return false;
            }
        }
    }

    class ImageLoadListener implements RequestListener<Drawable> {

        private String path;
        private ImageView imageView;
        private a aCallback;

        public ImageLoadListener(String path, ImageView imageView, a aCallback) {
            this.path = path;
            this.imageView = imageView;
            this.aCallback = aCallback;
        }

        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            // Returning false keeps Glide's default failure handling.
            return false;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            if (aCallback != null) {
                aCallback.a(imageView, path);
            }
            // Returning false lets Glide still put the drawable into imageView.
            return false;
        }
    }

    @Override
    public void b(String path, b_2 bCallback) {
        path = d(path);
        Glide.with(cn.bingoogolapple.baseadapter.c_2.b())
                .asBitmap()
                .load(path)
                .into(new ImageSimpleTarget(path, bCallback));
    }

    /**
     * Hands results to bCallback along with the path: e calls b(path), onResourceReady calls
     * a(path, bitmap), and j does nothing. Every call is skipped when bCallback is null.
     */
    class ImageSimpleTarget extends CustomTarget<Bitmap> {
        private String path;
        private b_2 bCallback;

        public ImageSimpleTarget(String path, b_2 bCallback) {
            this.path = path;
            this.bCallback = bCallback;
        }

        @Override
        public void e(Drawable drawable) {
            if (bCallback != null) {
                bCallback.b(path);
            }
        }

        @Override
        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
            if (bCallback != null) {
                bCallback.a(path, resource);
            }
        }

        @Override
        public void j(Drawable drawable) {
        }
    }

    @Override
    public void e(Activity activity) {
        Glide.with(activity)
                .v();
    }

    @Override
    public void f(Activity activity) {
        Glide.with(activity)
                .x();
    }
}
