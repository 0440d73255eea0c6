/*
 * Owner entry whose equality and hash use only the login name and user name, so the mutable
 * checked flag can change without affecting lookups in sets or maps.
 */
package com.ixvoro.android.hsint.core.domain.model

class OwnerInfo(val userLoginName: String?, val userName: String?) {

    var checked = false

    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true
        // Uses the exact runtime class, so a subclass instance never equals an OwnerInfo.
        if (other == null || other::class.java != OwnerInfo::class.java)
            return false
        // The do-while(false) loop runs once; each break jumps to the final return false.
        do {
            val otherInfo = other as OwnerInfo
            if (userLoginName != otherInfo.userLoginName)
                break
            if (userName != otherInfo.userName)
                break
            return true
        } while (false)
        return false
    }

    override fun hashCode(): Int {
        // Nulls hash as 0, for example login null and name null give 0 + 0 * 31 = 0.
        val hashCode = userLoginName?.hashCode() ?: 0
        return (userName?.hashCode() ?: 0) + hashCode * 31
    }

}
