/*
 * Result handed to the caller's callback: success reports code 0 with instance id, token and
 * extra, while each failure kind has its own code and a message.
 */
package com.ixvoro.android.verify;

public class VerifyResult {
    public final boolean success;
    public final String message;
    public int code;
    public String instanceId;
    public String token;
    public String extra;

    VerifyResult(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    /**
     * Codes used: -1 for a failed verify reply, 1 for a failed instance fetch, 2 for too many
     * attempts.
     */
    private static VerifyResult failure(int code, String message) {
        VerifyResult result = new VerifyResult(false, message);
        result.code = code;
        return result;
    }

    static VerifyResult fromResponse(BaseResponse<?> response) {
        // A null response gets a fixed message; otherwise the server's message is passed on.
        return failure(-1, response == null ? "Service returned data error" : response.message);
    }

    static VerifyResult instanceFailed() {
        return failure(1, "实例获取失败");
    }

    static VerifyResult tooManyAttempts() {
        return failure(2, "验证过于频繁，请刷新后重试");
    }

    static VerifyResult success(String instanceId, String token, String extra) {
        VerifyResult result = new VerifyResult(true, "验证成功");
        result.code = 0;
        result.instanceId = instanceId;
        result.token = token;
        result.extra = extra;
        return result;
    }
}
