package deviceid.best.uuid.core.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers for the device id files kept under the external storage root.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * The external storage root, or null when the app may not write there (no storage permission
     * or no storage).
     */
    public static String getStorageRoot() {
        File root = Environment.getExternalStorageDirectory();
        return root != null && root.canWrite() ? root.getAbsolutePath() : null;
    }

    /**
     * Makes the directory and an empty file in it when they are missing; a failure is logged and
     * the file is returned all the same, so writing to it reports the error.
     */
    public static File createFile(String dirPath, String fileName) {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, fileName);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * Copies src over dst (or appends to it), making dst's directory when missing.
     */
    public static void copyFile(File src, File dst, boolean append) throws IOException {
        File parent = dst.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(dst, append);
            try {
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                out.flush();
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
