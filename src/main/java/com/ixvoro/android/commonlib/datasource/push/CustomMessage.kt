/*
 * Gson model of a push message: a display type plus a body holding a title and text. Every field
 * is nullable and has a private setter, so values are filled only through Gson's reflective
 * deserialisation.
 */
package com.ixvoro.android.commonlib.datasource.push

import com.google.gson.annotations.SerializedName

/**
 * 自定义消息
 */
class CustomMessage {
    /**
     * 展示类型
     */
    @SerializedName("display_type")
    var displayType: String? = null
        private set


    /**
     * 消息正文
     */
    @SerializedName("body")
    var body: Body? = null
        private set

    /**
     * 消息详情
     */
    class Body {
        /**
         * 消息标题
         */
        @SerializedName("title")
        var title: String? = null
            private set
        /**
         * 消息内容
         */
        @SerializedName("text")
        var text: String? = null
            private set
    }

}
