/*
 * A mutable request holder for a phone, code, validate value and instance id, all null until set.
 */
package com.ixvoro.android.hsint.core.domain.model

class LoginCaptchaReq {
    var phone: String? = null
    var code: String? = null
    var validate: String? = null
    var instanceId: String? = null
}
