package com.ixvoro.android.kit.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

public class BitmapKit extends CoreKit {
    BitmapKit() {
    }

    public Bitmap loadBitmap(final String base64String) {
        return callSafely(new Callable<Bitmap>() {
            @Override
            public Bitmap call() {
                // If the decoded bytes are not an image, decodeByteArray returns null.
                byte[] bytes = getCodecKit().decodeBase64(base64String);

                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }
        });
    }

    /**
     * Jpeg algorithm to compress bitmap, save the compressed data to the specified file.
     *
     * @param filepath the file full path
     * @param bitmap   the bitmap data to compress
     * @param quality  the compress quality
     * @return true表示成功, false表示失败
     */
    public boolean saveJpeg(String filepath, Bitmap bitmap, int quality) {
        return save(filepath, bitmap, Bitmap.CompressFormat.JPEG, quality);
    }

    /**
     * 将bitmap数据保存为指定大小.
     *
     * @param bitmap  the bitmap data to save
     * @param maxSize 指定的大小
     * @return true表示成功, false表示失败
     */
    public boolean saveJpegWithMaxSize(String filepath, Bitmap bitmap, long maxSize) {
        int quality = 100;
        // A maxSize of zero or less means no limit. The file is saved once at quality 100 through
        // save, which also creates parent directories; compressToFile does not.
        if (maxSize <= 0) {
            return saveJpeg(filepath, bitmap, 100);
        }

        // 文件过大时每次降低5的质量重新压缩, 直到质量不高于25
        while (true) {
            // Tries quality 100, 95, ..., 30, which is 15 attempts at most. The file from the last
            // attempt stays even if it is still over maxSize. True only means that something
            // non-empty was written.
            long resultSize = compressToFile(filepath, bitmap, quality);
            if (resultSize > maxSize) {
                quality -= 5;
                if (quality > 25) {
                    continue;
                }
            }
            return resultSize > 0;
        }
    }

    /**
     * Returns the written file length in bytes, or 0 for a null bitmap or any failure.
     */
    private long compressToFile(String path, Bitmap bitmap, int maxQuality) {
        if (bitmap == null) {
            return 0;
        }

        FileOutputStream fileOutputStream = null;
        long resultSize = 0;
        try {
            File file = new File(path);
            fileOutputStream = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.JPEG,
                maxQuality, fileOutputStream);

            if (file.exists()) {
                resultSize = file.length();
            }
        } catch (Throwable e) {
            logError(e);
        } finally {
            getIoKit().closeQuietly(fileOutputStream);
        }

        return resultSize;
    }

    /**
     * 按照指定质量标准压缩bitmap数据，并保存到指定的文件中.
     *
     * @param bitmap  the bitmap data to save
     * @param format  wanted format
     * @param quality the compress quality
     * @return true表示成功, false表示失败
     */
    public boolean save(String filename, Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        // An empty name or a null bitmap returns false before anything is written to disk.
        if (isEmpty(filename) || bitmap == null) {
            return false;
        }

        FileOutputStream outputStream = null;
        try {
            File file = new File(filename);
            // makeDirs on a file path creates only its parent directories.
            getFileKit().makeDirs(file);
            outputStream = new FileOutputStream(file);

            bitmap.compress(format, quality, outputStream);
            outputStream.flush();

            return true;
        } catch (Exception e) {
            logError(e);
        } finally {
            getIoKit().closeQuietly(outputStream);
        }

        return false;
    }
}
