/*
 * Holds the project settings given to BPushManager.init; the one-argument constructor leaves
 * alias, device id and tags null, and a null deviceId lets the SDK create and store one.
 */
package com.ixvoro.android.bpush;

public class PushConfig {

    public String projectId;
    /**
     * 别名
     */
    public String projectAlias;
    /**
     * 程序中特定id，建议获取设备唯一id
     */
    public String deviceId;

    public String[] tags;

    public PushConfig(String projectId) {
        this(projectId, null, null, null);
    }

    public PushConfig(String projectId, String projectAlias, String deviceId, String[] tags) {
        this.projectId = projectId;
        this.projectAlias = projectAlias;
        this.deviceId = deviceId;
        this.tags = tags;
    }
}
