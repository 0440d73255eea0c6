/*
 * FileProvider subclass that starts AppUpdater's background load when the provider is created and
 * turns a file into a Uri other apps can open.
 */
package com.ixvoro.android.appupdate;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * fileprovider convenient utils
 */
public class FileProviderUtil extends FileProvider {

    public static Uri getFileUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            final String authority = context.getPackageName() + ".fileprovider";
            return FileProvider.getUriForFile(context.getApplicationContext(), authority, file);
        }
        return Uri.fromFile(file);
    }

    @Override
    public boolean onCreate() {
        AppUpdater.initAsync(getContext());
        return super.onCreate();
    }
}
