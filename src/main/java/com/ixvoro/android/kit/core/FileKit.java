package com.ixvoro.android.kit.core;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.ixvoro.android.kit.view.BestProvider;

import java.io.File;

/**
 * 文件对象操作封装类.
 */
public class FileKit extends CoreKit {
    FileKit() {
    }

    /**
     * 递归删除文件/目录.
     *
     * @param file the path of file/directory deleted
     *             被删除的文件路径
     * @return true->目录或文件被删除 false->未删除目录或文件
     * 文件不存在也返回false
     */
    public boolean deleteRecursive(File file) {
        // A null or missing file returns false without touching anything.
        if (!fileExists(file)) {
            return false;
        }

        if (file.isDirectory()) {
            File[] files = file.listFiles();
            // listFiles can return null, for example on an I/O error. The children's results are
            // not checked, so a child left behind makes the final delete return false.
            if (files != null) {
                for (File f : files) {
                    deleteRecursive(f);
                }
            }
        }
        return file.delete();
    }

    /**
     * 判断文件是否存在.
     *
     * @param file 判断的文件
     * @return true文件或文件夹存在, false表示文件或文件夹不存在.
     */
    public boolean fileExists(File file) {
        return isNotNull(file) && file.exists();
    }

    /**
     * 创建文件夹及其父目录集合.
     *
     * @return true 表示创建文件夹成功或者该文件夹已经存在， false 表示不能创建该文件夹.
     */
    public boolean makeDirs(File file) {
        if (isNull(file)) {
            return false;
        }

        if (file.exists()) {
            return true;
        }

        if (file.getPath().endsWith(File.separator)) {
            return file.mkdirs();
        } else {
            // For a file path only the parent directories are made, so true means the parent
            // exists, not that the file was created. A bare name lies in the current directory.
            return file.getParentFile() == null || file.getParentFile().exists() || file.getParentFile().mkdirs();
        }
    }

    public Uri toUri(Context context, File file) {
        return BestProvider.getFileUri(context, file);
    }

    public Uri toUri(File file) {
        // Uses the application context.
        return toUri(getAppContext(), file);
    }

    /**
     * 将图片文件加入系统相册(媒体库扫描该文件).
     */
    public void addToGallery(final File file) {
        if (fileExists(file)) {
            MediaScannerConnection.scanFile(getAppContext(), new String[]{file.getAbsolutePath()}, null, null);
        }
    }
}
