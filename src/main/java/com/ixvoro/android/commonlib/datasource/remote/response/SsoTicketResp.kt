/*
 * Parses the single-sign-on ticket string from a response and wraps it in the domain SsoTicket,
 * passing a null ticket through unchanged.
 */
package com.ixvoro.android.commonlib.datasource.remote.response

import com.ixvoro.android.hsint.core.domain.model.SsoTicket
import com.google.gson.annotations.SerializedName

class SsoTicketResp {
    /**
     * 用户Token
     */
    @SerializedName("ticket")
    val ticket: String? = null
}

fun SsoTicketResp.toSsoTicket(): SsoTicket {
    return SsoTicket(
        ticket = ticket
    )
}
