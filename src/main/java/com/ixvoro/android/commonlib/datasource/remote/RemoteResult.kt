/*
 * Holds one parsed reply: a single object, or a list with its count, plus the business success
 * flag and message.
 */
package com.ixvoro.android.commonlib.datasource.remote

class RemoteResult<out T>(
    val data: T?,                   // 业务单对象
    val dataList: List<T>?,         // 业务多对象
    val dataSize: Int?,             // 业务多对象数量
    private val success: Boolean = false,              // 业务是否成功
    private val message:String? =null
) {
}
