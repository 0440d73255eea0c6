/*
 * Checked exception for an error response, carrying a server error code and request id next to the
 * message; canceled and responseCode are public and start at false and -1111 until a caller
 * changes them.
 */
package com.ixvoro.android.aliyun.sls;

/**
 * LOG数据访问，表示返回异常.
 */
public class LogException extends Exception {
    private static final long serialVersionUID = -3451945810203597732L;
    private String errorCode;
    private String requestId;
    public Boolean canceled = false;
    public int responseCode = -1111;

    public LogException(String errorCode, String errorMessage, String requestID) {
        super(errorMessage);
        this.errorCode = errorCode;
        this.requestId = requestID;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        // Returns the errorMessage passed to the constructor unchanged.
        return super.getMessage();
    }

    public String getRequestId() {
        return this.requestId;
    }

    public LogException(String errorCode, String errorMessage, Throwable ce, String requestId) {
        super(errorMessage, ce);
        this.errorCode = errorCode;
        this.requestId = requestId;
    }
}
