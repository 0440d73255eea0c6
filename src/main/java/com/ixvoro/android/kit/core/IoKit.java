package com.ixvoro.android.kit.core;

import java.io.Closeable;
import java.io.IOException;
import java.util.concurrent.Callable;

public class IoKit extends CoreKit {
    IoKit() {
    }

    /**
     * 关闭IO流.
     *
     * @param closeables The closeable inputStream or outputStream need to close.
     */
    public void closeQuietly(final Closeable... closeables) {
        // Nothing is done for an empty array.
        if (isNotEmptyArray(closeables)) {
            for (final Closeable closeable : closeables) {
                // Each stream is closed in its own callSafely call, so the loop still reaches the
                // rest after one close fails.
                callSafely(new Callable<Object>() {
                    @Override
                    public Object call() throws IOException {
                        closeable.close();
                        return null;
                    }
                });
            }
        }
    }

    /**
     * 将String转换byte[].
     *
     * @param str the string input.
     * @return the {@code byte[]}。
     */
    public byte[] toBytes(String str) {
        // Uses the platform default charset.
        return isNull(str) ? null : str.getBytes();
    }

}
