/*
 * Stand-in for the image editor of the "Imaging" library (me.minetsh.imaging), which the registry
 * here does not serve. It offers no editing: it writes the given image (extra IMAGE_URI) unchanged
 * to the given save path (extra IMAGE_SAVE_PATH) and returns RESULT_OK, or RESULT_CANCELED when
 * either is missing or the copy fails.
 */
package me.minetsh.imaging;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IMGEditActivity extends Activity {
    private static final String EXTRA_IMAGE_URI = "IMAGE_URI";
    private static final String EXTRA_IMAGE_SAVE_PATH = "IMAGE_SAVE_PATH";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getParcelableExtra(EXTRA_IMAGE_URI);
        String savePath = getIntent().getStringExtra(EXTRA_IMAGE_SAVE_PATH);
        int result = RESULT_CANCELED;
        if (uri != null && savePath != null) {
            try (InputStream in = getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(savePath)) {
                if (in == null) {
                    throw new IOException("Nothing to read");
                }
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                result = RESULT_OK;
            } catch (IOException e) {
                Log.e("IMGEditActivity", "Cannot save " + uri + " to " + savePath, e);
            }
        }
        setResult(result);
        finish();
    }
}
