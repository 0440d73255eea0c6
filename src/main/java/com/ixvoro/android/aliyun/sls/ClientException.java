/*
 * Checked exception for client-side failures that tags detail messages and can carry a cancel
 * flag; getMessage puts the cause's message on the line above its own.
 */
package com.ixvoro.android.aliyun.sls;

/**
 * LOG SDK中发生的客户端异常.
 */
public class ClientException extends Exception {
    private Boolean canceled = false;

    public ClientException() {
        super();
    }

    @Override
    public String getMessage() {
        String message = super.getMessage();
        if (this.getCause() != null) {
            // Example: detail "x" with a cause whose message is "timeout" gives
            // "timeout\n[ErrorMessage]: x".
            message = this.getCause().getMessage() + "\n" + message;
        }
        return message;
    }

    public Boolean isCanceledException() {
        return canceled;
    }

    public ClientException(Throwable throwable) {
        super(throwable);
    }

    public ClientException(String detailMessage) {
        super("[ErrorMessage]: " + detailMessage);
    }

    public ClientException(String detailMessage, Throwable throwable) {
        this(detailMessage, throwable, false);
    }

    public ClientException(String detailMessage, Throwable throwable, Boolean canceled) {
        super("[ErrorMessage]: " + detailMessage, throwable);
        this.canceled = canceled;
    }
}
