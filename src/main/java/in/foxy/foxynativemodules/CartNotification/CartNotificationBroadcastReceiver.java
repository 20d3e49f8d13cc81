/*
 * Handles the broadcast from the cart notification's "Remind later" button, which
 * CartNotificationForegroundService sends with the extra action set to "delete". On that action it
 * records a dismiss analytics event, stops the service and cancels the shared notification id.
 */
package in.foxy.foxynativemodules.CartNotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import in.foxy.foxynativemodules.AnalyticsManager.AnalyticsEventSender;
import in.foxy.foxynativemodules.enums.AnalyticsEvent;
import in.foxy.foxynativemodules.utilities.NotificationHelper;

public class CartNotificationBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getStringExtra("action");
        // Any other value, including a missing extra, is ignored; comparing from the literal keeps
        // a null extra from throwing.
        if("delete".equals(action)) {
            if (context != null) {
                Bundle b = new Bundle();
                b.putString("action", "dismiss");
                AnalyticsEventSender.sendEvent(context,AnalyticsEvent.notification_action.name(), b);

                // Stopping the service runs its onDestroy, which ends the countdown thread.
                Intent foregroundServiceIntent = new Intent(context, CartNotificationForegroundService.class);
                context.stopService(foregroundServiceIntent);

                try {
                    NotificationManagerCompat.from(context).cancel(NotificationHelper.NOTIFICATION_ID);
                } catch (Exception e) {
                    Log.e("Exception:CartNotificationBroadcastReceiver", "" + e);
                }
            }
        }
    }
}
