/*
 * Builds one notification step by step. initBuilder must run first, because every other instance
 * method except setProgress uses the builder it makes, and calling initBuilder again starts a
 * fresh builder. Callers set custom views, the small icon and decorated style, intents and
 * actions. They then either take the Notification from build or call setProgress, which also posts
 * it. Each setProgress posts under the same id, so the notification on screen is replaced in place
 * rather than added again.
 */
package in.foxy.foxynativemodules.utilities;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import in.foxy.R;

/**
 * Wraps a NotificationCompat.Builder for one notification, posted under NOTIFICATION_ID. The
 * channel is created when it does not exist yet.
 */
public class NotificationHelper {
    /**
     * One id for every post from setProgress. cancelNotification accepts any id, and passing this
     * one removes that notification; the cart tests read it back as 100.
     */
    public static final int NOTIFICATION_ID = 100;

    private Context context;
    private NotificationCompat.Builder builder;

    public void initBuilder(Context context, String title, String description, boolean onlyAlertOnce, String channelId) {
        this.context = context;
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        if (manager.getNotificationChannel(channelId) == null) {
            // The channel's visible name is its id, so a channel made here for
            // "in.foxy.bag_alerts" is named that as well.
            manager.createNotificationChannel(new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_HIGH));
        }
        builder = new NotificationCompat.Builder(context, channelId)
                .setContentTitle(title)
                .setContentText(description)
                .setOnlyAlertOnce(onlyAlertOnce)
                .setPriority(NotificationCompat.PRIORITY_HIGH);
    }

    public void setCollapsedView(RemoteViews views) {
        builder.setCustomContentView(views);
    }

    public void setExpandedView(RemoteViews views) {
        builder.setCustomBigContentView(views);
    }

    public void setHeadsUpView(RemoteViews views) {
        builder.setCustomHeadsUpContentView(views);
    }

    public void applyDefaults() {
        builder.setSmallIcon(R.drawable.notification_small_ic)
                .setStyle(new NotificationCompat.DecoratedCustomViewStyle());
    }

    public void setContentIntent(PendingIntent intent) {
        builder.setContentIntent(intent);
    }

    public void setOngoing(boolean ongoing) {
        builder.setOngoing(ongoing);
    }

    public void setAutoCancel(boolean autoCancel) {
        builder.setAutoCancel(autoCancel);
    }

    /**
     * Icon 0 adds the action with no icon of its own.
     */
    public void addAction(String title, PendingIntent intent) {
        builder.addAction(0, title, intent);
    }

    /**
     * Removes every action added so far, so the same builder can be given a different set of
     * buttons.
     */
    public void clearActions() {
        builder.clearActions();
    }

    /**
     * Sets the progress out of 100 and posts the notification as it now stands. Does nothing
     * before initBuilder.
     */
    public void setProgress(int progress) {
        if (builder == null) {
            return;
        }
        // The maximum is 100 and indeterminate is off, so progress reads as a percentage: 25 fills
        // a quarter of the bar.
        builder.setProgress(100, progress, false);
        // Posting relies on the context stored by initBuilder.
        NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, builder.build());
    }

    public Notification build() {
        return builder.build();
    }

    public static void cancelNotification(Context context, int id) {
        NotificationManagerCompat.from(context).cancel(id);
    }
}
