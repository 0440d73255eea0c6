/*
 * Holds a user's login state; password, token, online and mfaCheck can be changed after creation.
 */
package com.ixvoro.android.hsint.core.domain.model

class LoginInfo constructor(
    val id: Long? = null,
    val code: String,
    val name: String = "",
    val siteId: Long? = null,
    val siteCode: String = "",
    var password: String = "",
    var token: String = "",
    var online: Boolean = true,
    val graphicVerifyCodeGuid: String? = null,
    val graphicVerifyCodeStream: String? = null,
    val needGraphicVerifycode: Boolean = false,
    var mfaCheck: Boolean? = null,
    val message: String? = null
) : Cloneable {

    /**
     * Copies only id, code, name, siteId, siteCode, password, token and online; the graphic verify
     * code fields, needGraphicVerifycode, mfaCheck and message fall back to their defaults of null
     * or false.
     */
    override fun clone(): LoginInfo {
        return LoginInfo(
            id = id,
            code = code,
            name = name,
            siteId = siteId,
            siteCode = siteCode,
            password = password,
            token = token,
            online = online,
        )
    }

    val isCenterSite: Boolean
        get() {
            // Returns true for every instance, whatever its site values are.
            return true
        }

    companion object {
        /**
         * A single shared instance. isNotEmpty compares against this object by identity, since
         * LoginInfo does not override equals, so another LoginInfo with the same values, including
         * clone() of EMPTY, still counts as not empty.
         */
        val EMPTY = LoginInfo(
            id = 0L,
            code = "",
            name = "",
            siteId = 0L,
            siteCode = "",
            password = "",
            token = "",
            online = false
        )
    }

}
