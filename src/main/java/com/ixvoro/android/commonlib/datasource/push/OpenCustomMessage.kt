/*
 * Gson model of an opened push message. It has the same shape as CustomMessage, with an extra
 * custom block inside the body. Fields are nullable with private setters, so only deserialisation
 * fills them, and JSON keys that are absent stay null.
 */
package com.ixvoro.android.commonlib.datasource.push

import com.ixvoro.android.hsint.core.domain.model.message.MessageCenterInfo
import com.google.gson.annotations.SerializedName

/**
 * 自定义打开消息
 */

class OpenCustomMessage {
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

        @SerializedName("custom")
        var custom: Custom? = null
            private set



        class Custom {
            /**
             * This is held as a plain string rather than as an ExtData. Nothing here converts it,
             * so messageType can only be reached by parsing this string into ExtData separately.
             */
            @SerializedName("extData")
            var extData: String? = null
                private set

            class ExtData {
                @SerializedName("messageType")
                var messageType: MessageCenterInfo.MessageType? = null
                    private set
            }
        }
    }




}
