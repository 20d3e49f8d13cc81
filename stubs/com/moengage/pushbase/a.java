/*
 * Stand-in for MoEngage's push module (not served here). A payload is MoEngage's when its
 * push_from is "moengage", and silent when such a payload has no gcm_title to show.
 */
package com.moengage.pushbase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import java.util.Map;

public class a {
    public static final String CHANNEL_ID = "moe_default_channel";
    private static final a INSTANCE = new a();

    /** Whether the app may show notifications, as last reported through k. */
    public boolean permissionGranted;

    public static a e() {
        return INSTANCE;
    }

    public void k(Context context, boolean granted) {
        permissionGranted = granted;
    }

    /** Creates the channel MoEngage's notifications are shown in. */
    public void o(Context context) {
        context.getSystemService(NotificationManager.class).createNotificationChannel(
                new NotificationChannel(CHANNEL_ID, "General", NotificationManager.IMPORTANCE_DEFAULT));
    }

    public boolean i(Map<String, String> payload) {
        return h(payload) && !payload.containsKey("gcm_title");
    }

    public boolean h(Map<String, String> payload) {
        return "moengage".equals(payload.get("push_from"));
    }
}
