/*
 * Lists the scan kinds with the code each is stored under; create maps a code back to its
 * constant.
 */
package com.ixvoro.android.hsint.core.domain.model.scan

enum class ScanType(val code: String) {
    RECEIVE("01"), // 揽件
    SEND("02"), // 发件
    ARRIVE("03"), // 到件
    DISPATCH("04"), // 派件
    SIGN("SIGN"), // 签收
    PROBLEM("PROBLEM"), // 问题件上报
    BAGGING("05"), // 装包
    UNBAGGING("06"), // 解包
    STAY("08"), // 揽件滞留
    TRANSFER("14"), // 运单/包迁移
    SEAL("23"), // 封车
    UNSEAL("24"); // 解封车


    companion object {

        const val TAG = "ScanType"

        fun create(code: String?): ScanType {
            // Every constant's code has a branch here, so create(type.code) returns type for each
            // one; for example "03" gives ARRIVE. Null or any other string throws
            // IllegalArgumentException.
            return when (code) {
                "01" -> RECEIVE
                "02" -> SEND
                "03" -> ARRIVE
                "04" -> DISPATCH
                "05" -> BAGGING
                "06" -> UNBAGGING
                "08" -> STAY
                "14" -> TRANSFER
                "23" -> SEAL
                "24" -> UNSEAL
                "PROBLEM" -> PROBLEM
                "SIGN" -> SIGN
                else -> throw IllegalArgumentException("create from code error, illegal code:$code")
            }
        }
    }
}
