/*
 * FileProvider whose authority is the package name plus .BestProvider. getFileUri returns a
 * content URI from API 24 on and a plain file URI below that. onCreate initializes CoreKit from
 * the provider's context.
 */
package com.ixvoro.android.kit.view;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.ixvoro.android.kit.core.CoreKit;

import java.io.File;

public class BestProvider extends FileProvider {

    public static String getAuthority(Context context) {
        return context.getPackageName().concat(".BestProvider");
    }

    public static Uri getFileUri(Context context, File file) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? getUriForFile(context, getAuthority(context), file) : Uri.fromFile(file);
    }

    @Override
    public boolean onCreate() {
        CoreKit.init(getContext());
        return super.onCreate();
    }
}
