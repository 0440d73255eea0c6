/*
 * Fluent settings for a captcha session, read by VerifyLauncher and the verify fragments; each
 * setter returns this for chaining. Only four fields have setters, so timeout, placeholderRes and
 * closeable keep their defaults.
 */
package com.ixvoro.android.verify;

import android.text.TextUtils;

public final class VerifyConfig {

    /**
     * These four strings are the only types VerifyLauncher recognizes; any other value shows
     * nothing.
     */
    static final String VERIFY_TYPE_ROTATE_PIC = "rotate_pic";

    static final String VERIFY_TYPE_SLIDE_PIC = "slide_pic";

    static final String VERIFY_TYPE_TEXT_PIC = "textSel_pic";

    static final String VERIFY_TYPE_INFERENCE_PIC = "inference_pic";

    /**
     * Empty by default, so launch throws until setAppKey supplies a non-empty key.
     */
    private String appKey = "";
    private String customUrl;
    private int timeout = 10;

    private boolean debug = false;
    private int placeholderRes = R.drawable.verify_lib_placeholder;

    private boolean closeable = false;
    /* 验证码类型，包括：
       rotate_pic:旋转验证
       slide_pic:滑块验证
       textSel_pic:文字验证
       inference_pic: 图标排序验证
     */
    private String verifyType = VERIFY_TYPE_ROTATE_PIC;

    /**
     * A non-empty customUrl always wins. Otherwise debug selects the test host and non-debug
     * selects the production host. Example: setDebug(true) without setCustomUrl returns the test
     * URL, and setCustomUrl("") falls back the same way because TextUtils.isEmpty treats an empty
     * string as unset.
     */
    public String getBaseUrl() {
        return TextUtils.isEmpty(customUrl) ? isDebug() ?
                "http://captchatest.example/" :
                "https://captcha.example/" : customUrl;
    }

    public String getAppKey() {
        return appKey;
    }

    public int getTimeout() {
        return timeout;
    }

    public boolean isDebug() {
        return debug;
    }

    public String getVerifyType() {
        return verifyType;
    }

    public int getPlaceholderRes() {
        return placeholderRes;
    }

    public boolean isCloseable() {
        return closeable;
    }

    public VerifyConfig setCustomUrl(String customUrl) {
        this.customUrl = customUrl;
        return this;
    }

    public VerifyConfig setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }


    public VerifyConfig setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public VerifyConfig setVerifyType(String verifyType) {
        this.verifyType = verifyType;
        return this;
    }
}
