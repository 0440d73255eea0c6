/*
 * Stand-in for the Umeng push SDK's UmengMessageHandler (com.umeng.message): the app's handler of
 * the messages PushAgent receives. Only the member the app overrides.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

    /** A custom (pass-through) message arrived; nothing is shown for it unless the app handles it. */
    public void dealWithCustomMessage(Context context, UMessage msg) {
    }
}
