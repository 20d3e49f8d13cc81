/*
 * Stand-in for the WebEngage SDK (not served here): keeps the configuration and registration id,
 * and shows each payload it receives as a notification titled from its "title".
 */
package com.webengage.sdk.android;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.util.Map;

/**
 * One shared instance; WebEngageActivityLifeCycleCallbacks must set its context and config before
 * receive, which creates the channel on first use.
 */
public class WebEngage {
    public static final String CHANNEL_ID = "webengage_default";
    private static final WebEngage INSTANCE = new WebEngage();

    Context context;
    WebEngageConfig config;
    public String registrationId;

    public static WebEngage get() {
        return INSTANCE;
    }

    public void setRegistrationID(String registrationId) {
        this.registrationId = registrationId;
    }

    public void receive(Map<String, String> payload) {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        if (manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "General", NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(config.pushSmallIcon)
                .setContentTitle(payload.get("title"))
                .setAutoCancel(true);
        NotificationManagerCompat.from(context).notify(payload.hashCode(), builder.build());
    }
}
