package com.ixvoro.android.bsdiff;

import io.sigpipe.jbsdiff.Patch;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * bspatch (BSDIFF40 patches), done by the pure-Java jbsdiff.
 */
public class BsDiffJNI {

    /**
     * @param oldApk path of the installed apk
     * @param newApk path the patched apk is written to
     * @param patch  path of the patch file
     * @return 0 on success, 1 on failure
     */
    public int bspatch(String oldApk, String newApk, String patch) {
        try (OutputStream out = new FileOutputStream(newApk)) {
            Patch.patch(readFile(oldApk), readFile(patch), out);
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
    }

    private static byte[] readFile(String path) throws IOException {
        File file = new File(path);
        byte[] data = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(data);
        }
        return data;
    }
}
