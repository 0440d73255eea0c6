/*
 * Writes lines to the Android log under the tag LogKit, but only after setEnabled(true), since
 * logging starts switched off. logError and logMessage pass the current stack to logCaller, which
 * picks the first frame that belongs to the caller and prefixes the message with its class,
 * method, file and line. It prints at ERROR level when a throwable is given and at INFO otherwise.
 */
package com.ixvoro.android.kit.core;

import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Locale;

/**
 * 日记输出封装类.
 *
 * @see Log
 */
public class LogKit extends CoreKit {
    private boolean enabled = false;
    private static LogKit instance;

    static {
        // Created eagerly in the static initializer, so getLogInstance needs no lock.
        instance = new LogKit();
    }

    LogKit() {
    }

    static LogKit getLogInstance() {
        return instance;
    }

    /**
     * Renders the throwable's stack trace into a string; any failure while doing so prints to
     * standard error and yields an empty string.
     */
    public String getStackTraceString(Throwable tr) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try {
                tr.printStackTrace(new PrintStream(bos));
                return bos.toString();
            } finally {
                getIoKit().closeQuietly(bos);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return "";
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public LogKit setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    /**
     * 输出异常的堆栈跟踪详细信息.
     *
     * @param throwable the exceptionInfo information
     */
    @Override
    public String logError(Throwable throwable, Object... msg) {
        // When logging is disabled nothing is logged and an empty string is returned.
        return enabled ? logCaller(Thread.currentThread().getStackTrace(), throwable, msg) : "";
    }

    @Override
    public String logMessage(Object... msg) {
        return enabled ? logCaller(Thread.currentThread().getStackTrace(), null, msg) : "";
    }

    private String logCaller(StackTraceElement[] stackTrace, Throwable tr, Object[] msg) {
        // Skips native frames, Thread frames such as getStackTrace, LogKit's own frames, and any
        // method whose name contains log or access$, so a caller method with log in its name is
        // passed over too; if no frame qualifies, nothing is printed.
        for (StackTraceElement stackTraceElement : stackTrace) {
            if (!stackTraceElement.isNativeMethod()
                && !stackTraceElement.getClassName().equals(Thread.class.getName())
                && !stackTraceElement.getClassName().equals(LogKit.class.getName())
                && !stackTraceElement.getMethodName().contains("log")
                && !stackTraceElement.getMethodName().contains("access$")) {

                String details = buildMessage(tr, msg);

                if (TextUtils.isEmpty(details)) {
                    details = " ";
                }

                String message = String.format(Locale.US, "%s.%s(%s:%s) %s",
                    stackTraceElement.getClassName().substring(stackTraceElement.getClassName().lastIndexOf(".") + 1),
                    stackTraceElement.getMethodName(),
                    stackTraceElement.getFileName(),
                    stackTraceElement.getLineNumber(),
                    details);

                int logLength = 4000;
                if (message.length() > logLength) {
                    // Splits a long message into pieces of at most 4000 characters that also break
                    // at newlines; a 9000-character message with no newline prints 0-4000,
                    // 4000-8000 and 8000-9000, and after each line the loop's i++ steps over the
                    // newline itself.
                    for (int i = 0, length = message.length(); i < length; i++) {
                        int newline = message.indexOf('\n', i);
                        newline = newline != -1 ? newline : length;
                        do {
                            int end = Math.min(newline, i + logLength);
                            Log.println(tr != null ? Log.ERROR : Log.INFO, "LogKit", message.substring(i, end));
                            i = end;
                        } while (i < newline);
                    }

                    return message;
                } else {
                    Log.println(tr != null ? Log.ERROR : Log.INFO, "LogKit", message);
                    return message;
                }
            }
        }
        return "";
    }

    private String buildMessage(Throwable tr, Object[] msg) {
        String ret = "";

        // Arrays.toString wraps the arguments in brackets, e.g. [a, 5]; with no arguments only the
        // stack trace, if there is one, is used.
        if (msg.length > 0) {
            ret = Arrays.toString(msg);
        }

        if (tr != null) {
            ret += "\n" + getStackTraceString(tr);
        }

        return ret;
    }
}
