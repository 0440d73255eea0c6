/*
 * Stand-in for the Umeng push SDK's UMessage (com.umeng.message.entity): one received push
 * message, kept as the JSON it arrived in ({display_type, body: {title, text, ...}}).
 */
package com.umeng.message.entity;

import org.json.JSONObject;

public class UMessage {
    private final JSONObject raw;

    public UMessage(JSONObject raw) {
        this.raw = raw;
    }

    /** The message as it arrived. */
    public JSONObject getRaw() {
        return raw;
    }
}
