/*
 * Stand-in for MoEngage's Xiaomi push handling (not served here). A message is MoEngage's when its
 * JSON content's push_from is "moengage"; a click on one opens the app.
 */
package com.moengage.push.amp.plus;

import android.content.Context;
import android.content.Intent;

import com.xiaomi.mipush.sdk.MiPushMessage;

import org.json.JSONObject;

public class a {
    public static class a_4 {
        public static boolean a(MiPushMessage message) {
            try {
                return "moengage".equals(new JSONObject(message.getContent()).optString("push_from"));
            } catch (Exception e) {
                return false;
            }
        }

        public static void b(Context context, MiPushMessage message) {
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launch);
        }
    }
}
