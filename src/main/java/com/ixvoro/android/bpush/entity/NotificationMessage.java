/*
 * Notification-type push message that adds a title, body text, custom text and sound, light and
 * vibrate flags to the common fields. toNotification turns it into an Android Notification through
 * NotificationCompat, using the context held by the BPushManager singleton.
 */
package com.ixvoro.android.bpush.entity;

import android.app.Notification;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.ixvoro.android.bpush.BPushManager;

/**
 * 通知消息体
 */
public class NotificationMessage extends CommonMessage {

    /**
     * 消息标题
     */
    public String title;

    /**
     * 消息正文
     */
    public String content;

    /**
     * 消息自定义内容
     */
    public String custom;

    /**
     * 消息播放铃声
     */
    public boolean sound;

    /**
     * 消息播放灯光
     */
    public boolean lights;

    /**
     * 消息播放震动
     */
    public boolean vibrate;

    public NotificationMessage() {
        super();
    }

    /**
     * 转换为消息通知栏
     *
     * @param channelId 通道 ID
     * @param iconId    图标资源 ID
     * @return 通知栏
     */
    public Notification toNotification(String channelId, int iconId) {
        // A null or empty title yields null instead of a Notification, so callers must check the
        // result before posting it.
        if (TextUtils.isEmpty(title)){
            return null;
        }

        // The builder reads its context from BPushManager, so that manager must already hold a
        // context when this runs.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(BPushManager.getInstance().getContext(), channelId);
        builder.setSmallIcon(iconId);
        builder.setContentTitle(title);
        builder.setContentText(content);
        // A timestamp of zero or less, for example an unset 0, is shown as the current time in
        // milliseconds.
        builder.setWhen(timestamp <= 0 ? System.currentTimeMillis() : timestamp);

        return builder.build();
    }

    @Override
    public String toString() {
        return "NotificationMessage{" +
                "title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", custom='" + custom + '\'' +
                ", sound=" + sound +
                ", lights=" + lights +
                ", vibrate=" + vibrate +
                ", type='" + type + '\'' +
                ", messageId='" + messageId + '\'' +
                ", platformMsgId='" + platformMsgId + '\'' +
                ", timestamp=" + timestamp +
                ", bestCustomData=" + bestCustomData +
                ", extra=" + extra +
                '}';
    }
}
