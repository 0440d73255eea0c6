/*
 * Phone captcha request whose activationType defaults to 1 and whose phone number is required.
 */
package com.ixvoro.android.hsint.core.domain.model

class PhoneCaptchaReq(val activationType: Int = 1, val phoneNumber: String)
