/*
 * Holds a deserialized UMeng payload and converts it into the BPush message types. display_type
 * picks the target. toCommonMessage returns a CustomMessage for "custom", a NotificationMessage
 * for "notification" and null for any other value, including null. Both converters copy msg_id
 * into platformMsgId, copy the fields they need from body, and pass extra through setExtra.
 */
package com.ixvoro.android.bpush.entity;

import android.text.TextUtils;

import java.util.Map;

public class UMengMessageData {
    public static final String MESSAGE_TYPE_CUSTOM = "custom";
    public static final String MESSAGE_TYPE_NOTIFICATION = "notification";
    public static final String MESSAGE_BODY = "body";

    public String display_type;
    public String msg_id;
    public Body body;
    public Map<String, Object> extra;

    public boolean isCustom() {
        return TextUtils.equals(MESSAGE_TYPE_CUSTOM, display_type);
    }

    public boolean isNotification() {
        return TextUtils.equals(MESSAGE_TYPE_NOTIFICATION, display_type);
    }

    public CommonMessage toCommonMessage(){
        if (isCustom()){
            return toCustomMessage();
        } else if (isNotification()){
            return toNotificationMessage();
        } else {
            return null;
        }
    }

    /**
     * body is read without a check, so it must be set before either converter runs.
     */
    public CustomMessage toCustomMessage() {
        CustomMessage message = new CustomMessage();
        message.platformMsgId = msg_id;
        message.custom = body.custom;
        // setExtra removes the BEST_EXTRA entry from this object's extra map, so converting the
        // same instance a second time yields no bestCustomData and no messageId.
        message.setExtra(extra);
        return message;
    }

    public NotificationMessage toNotificationMessage() {
        NotificationMessage message = new NotificationMessage();
        message.platformMsgId = msg_id;
        message.title = body.title;
        message.content = body.text;
        message.sound = body.play_sound;
        message.lights = body.play_lights;
        message.vibrate = body.play_vibrate;
        message.setExtra(extra);
        return message;
    }

    public static class Body {
        public String ticker;
        public String title;
        public String text;
        public String after_open;
        public String custom;
        public boolean play_sound;
        public boolean play_lights;
        public boolean play_vibrate;
    }
}
