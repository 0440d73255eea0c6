package com.ixvoro.android.bpush.entity;

/**
 * BPush 附加数据（extra 中 best.notification.extra 的 JSON）
 */
public class BestCustomData {
    /**
     * BPush消息ID
     */
    public String msgId;

    @Override
    public String toString() {
        return "BestCustomData{" +
                "msgId='" + msgId + '\'' +
                '}';
    }
}
