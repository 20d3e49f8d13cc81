/*
 * Stand-in for the Xiaomi MiPush SDK (not served here). The push service's broadcast
 * (action com.xiaomi.mipush.RECEIVE_MESSAGE) names its callback in the extra "type":
 * "notification_arrived", "notification_clicked" and "pass_through" carry the message in
 * "content"; "register_result" carries "command", "token" and "region".
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String type = String.valueOf(intent.getStringExtra("type"));
        MiPushMessage message = new MiPushMessage(intent.getStringExtra("content"));
        switch (type) {
            case "notification_arrived":
                onNotificationMessageArrived(context, message);
                break;
            case "notification_clicked":
                onNotificationMessageClicked(context, message);
                break;
            case "pass_through":
                onReceivePassThroughMessage(context, message);
                break;
            case "register_result":
                MiPushClient.token = intent.getStringExtra("token");
                MiPushClient.region = intent.getStringExtra("region");
                onReceiveRegisterResult(context, new MiPushCommandMessage(intent.getStringExtra("command")));
                break;
        }
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {}

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {}

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {}

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage command) {}
}
