/*
 * Pass-through push message that adds a custom string to the fields of CommonMessage.
 */
package com.ixvoro.android.bpush.entity;

/**
 * 透传自定义消息体
 */
public class CustomMessage extends CommonMessage {

    /**
     * 消息自定义内容
     */
    public String custom;

    public CustomMessage() {
        super();
    }

    @Override
    public String toString() {
        // Fields other than custom are not declared here; they come from CommonMessage.
        return "CustomMessage{" +
                "custom='" + custom + '\'' +
                ", type='" + type + '\'' +
                ", messageId='" + messageId + '\'' +
                ", platformMsgId='" + platformMsgId + '\'' +
                ", timestamp=" + timestamp +
                ", bestCustomData=" + bestCustomData +
                ", extra=" + extra +
                '}';
    }
}
