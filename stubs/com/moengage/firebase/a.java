/*
 * Stand-in for MoEngage's FCM module (not served here): shows a MoEngage push handed on to it as a
 * notification titled from gcm_title, with the configured small icon.
 */
package com.moengage.firebase;

import android.content.Context;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.moengage.core.MoEngage;

import java.util.Map;

public class a {
    private static final a INSTANCE = new a();

    public static class a_4 {
        public static a a() {
            return INSTANCE;
        }
    }

    public void e(Context context, Map<String, String> payload) {
        if (!com.moengage.pushbase.a.e().permissionGranted) {
            return;
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, com.moengage.pushbase.a.CHANNEL_ID)
                .setSmallIcon(MoEngage.config.notification.smallIcon)
                .setContentTitle(payload.get("gcm_title"))
                .setAutoCancel(true);
        NotificationManagerCompat.from(context).notify(payload.hashCode(), builder.build());
    }
}
