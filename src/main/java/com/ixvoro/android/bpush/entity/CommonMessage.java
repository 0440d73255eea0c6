/*
 * Base type for push messages: it holds the message type, the BPush and platform message IDs, a
 * timestamp, parsed custom data and a string-valued extra map. The constructor sets type from the
 * runtime subclass, and isCustom, isNotification and the two to-methods test the same subclass
 * with instanceof. A converter in this package calls setExtra with a raw payload map. setExtra
 * pulls the BEST_EXTRA entry out, parses it through JSON into bestCustomData, copies its msgId
 * into messageId, then turns the remaining values into strings.
 */
package com.ixvoro.android.bpush.entity;

import android.text.TextUtils;

import com.ixvoro.android.bpush.util.JsonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 推送消息基类
 */
public class CommonMessage {
    public static final String BEST_EXTRA = "best.notification.extra";
    public static final String MESSAGE_TYPE_NOTIFICATION = "notification";
    public static final String MESSAGE_TYPE_CUSTOM = "custom";

    /**
     * 消息类型：[{@link #MESSAGE_TYPE_NOTIFICATION}, {@link #MESSAGE_TYPE_CUSTOM}]
     */
    public String type;

    /**
     * BPush消息ID
     */
    public String messageId;

    /**
     * 三方推送平台消息ID
     */
    public String platformMsgId;

    /**
     * 消息时间戳
     */
    public long timestamp;

    /**
     * 透传自定义消息体
     */
    public BestCustomData bestCustomData;

    /**
     * UMeng 自定义附加内容
     */
    public Map<String, String> extra;

    /**
     * 是否为自定义消息体
     */
    public boolean isCustom() {
        return this instanceof CustomMessage;
    }

    /**
     * 是否为通知消息体
     */
    public boolean isNotification() {
        return this instanceof NotificationMessage;
    }

    /**
     * 自定义推送消息
     */
    public CustomMessage toCustomMessage() {
        if (this instanceof CustomMessage) {
            return (CustomMessage) this;
        }
        return null;
    }

    /**
     * 通知推送消息
     */
    public NotificationMessage toNotificationMessage() {
        if (this instanceof NotificationMessage) {
            return (NotificationMessage) this;
        }
        return null;
    }

    /**
     * The subclass constructors call super(), so instanceof already sees the final subclass here;
     * a plain CommonMessage keeps type null.
     */
    public CommonMessage() {
        if (this instanceof NotificationMessage) {
            type = MESSAGE_TYPE_NOTIFICATION;
        }
        if (this instanceof CustomMessage) {
            type = MESSAGE_TYPE_CUSTOM;
        }
    }

    void setExtra(Map<String, Object> extra) {
        if (extra != null) {
            if (extra.containsKey(BEST_EXTRA)) {
                // remove() changes the caller's map, so the BEST_EXTRA entry is left out of
                // this.extra and is gone from the source map afterwards.
                Object bestExtra = extra.remove(BEST_EXTRA);
                if (bestExtra != null) {
                    setBestCustomData(bestExtra);
                }
            }
            this.extra = new HashMap<>();
            for (String key : extra.keySet()) {
                // String.valueOf turns each value into text, so Integer 3 becomes "3" and a null
                // value becomes the four-letter "null".
                this.extra.put(key, String.valueOf(extra.get(key)));
            }
        }
    }

    private void setBestCustomData(Object object) {
        String json;
        if (object instanceof String) {
            // A String is taken as JSON text as it is; any other object, such as a nested Map, is
            // first serialized to JSON and then parsed back into BestCustomData.
            json = String.valueOf(object);
        } else {
            json = JsonUtils.toJson(object);
        }
        if (!TextUtils.isEmpty(json)) {
            bestCustomData = JsonUtils.fromJson(json, BestCustomData.class);
        }
        // messageId is overwritten only when parsing produced an object, so an empty or
        // unparseable payload leaves the previous messageId in place.
        if (bestCustomData != null) {
            messageId = bestCustomData.msgId;
        }
    }

    @Override
    public String toString() {
        return "CommonMessage{" +
                "type='" + type + '\'' +
                ", messageId='" + messageId + '\'' +
                ", platformMsgId='" + platformMsgId + '\'' +
                ", timestamp=" + timestamp +
                ", bestCustomData=" + bestCustomData +
                ", extra=" + extra +
                '}';
    }
}
