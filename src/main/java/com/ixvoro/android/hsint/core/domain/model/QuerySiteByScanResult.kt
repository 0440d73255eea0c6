/*
 * Site code result with a shared EMPTY instance; equality is by reference.
 */
package com.ixvoro.android.hsint.core.domain.model

class QuerySiteByScanResult(val siteCode: String?) : Cloneable {

    companion object {
        val EMPTY = QuerySiteByScanResult("")
    }

    /**
     * Returns a new instance with the same siteCode, so a clone of EMPTY is not EMPTY.
     */
    public override fun clone(): QuerySiteByScanResult {
        return QuerySiteByScanResult(siteCode)
    }

}
