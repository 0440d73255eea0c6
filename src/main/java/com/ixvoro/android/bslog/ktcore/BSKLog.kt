/*
 * Holds one log record: an optional user id and time plus string fields, with put returning itself
 * for chaining.
 */
package com.ixvoro.android.bslog.ktcore

import java.util.Date

class BSKLog {
    var userid:String?=null
    var logTime: Date? = null
    val data = mutableMapOf<String,String>()

    fun getValue(key:String):String?{
        return data[key]
    }

    fun put(key:String,value:String): BSKLog {
        data[key] =value
        return this
    }
}
