package com.ixvoro.android.kit.core;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class DateKit extends CoreKit {
    DateKit() {
    }

    public synchronized String format(Date date, String format) {
        try {
            SimpleDateFormat dateFormat = getFormat(format);

            return dateFormat.format(date);
        } catch (Exception e) {
            // An invalid pattern or a failing format is logged and gives null.
            logError(e, format, date);
        }
        return null;
    }

    /**
     * One formatter per pattern. The map and the cached formatters are used under this kit's lock,
     * so threads formatting at once take turns.
     */
    private final HashMap<String, SimpleDateFormat> formatCache = new HashMap<>();

    public synchronized SimpleDateFormat getFormat(String format) {
        SimpleDateFormat dateFormat = formatCache.get(format);

        if (dateFormat == null) {
            // The locale is fixed when a pattern is first used; later changes to the default
            // locale do not affect it.
            dateFormat = new SimpleDateFormat(format, Locale.getDefault());

            formatCache.put(format, dateFormat);
        }
        return dateFormat;
    }
}
