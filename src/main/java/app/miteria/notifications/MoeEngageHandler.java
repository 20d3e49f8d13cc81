/*
 * Sets up the MoEngage SDK and routes incoming Firebase messages to one of two MoEngage paths,
 * logging analytics for each. initialize creates a MoEngage.Builder from the app id string
 * resource and the icon resources and passes it on. It makes two further push calls only when the
 * user has notifications enabled. onMessageReceived checks the data map in order. When the first
 * check matches, it records a silent push and logs an event. When the second matches, it logs a
 * received event and hands the data to MoEngage's Firebase module. Any other message is ignored.
 */
package app.miteria.notifications;

import android.content.Context;
import android.os.Bundle;

import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.RemoteMessage;
import com.moengage.core.MoEngage;
import com.moengage.core.config.e;
import com.moengage.core.config.n;

import in.foxy.MainApplication;
import in.foxy.R;
import in.foxy.foxynativemodules.AnalyticsManager;
import in.foxy.foxynativemodules.UserPreferences;

import java.util.HashSet;
import java.util.Map;

public class MoeEngageHandler {
    public static void initialize(Context ctx, String projectId){
        HashSet keyCounters = new HashSet<>();
        // Read before the builder so the later push calls run only when the system allows
        // notifications for this app.
        boolean isNotificationEnabled = NotificationManagerCompat.from(ctx).areNotificationsEnabled();
        // Build Configuration instance
        MoEngage.Builder builder =
                new MoEngage.Builder(MainApplication.instance, ctx.getResources().getString(R.string.notification_handler_app_id))
                        .b(new e(keyCounters))
                        .g(com.moengage.core.DataCenter.DATA_CENTER_1)
                        .c(new n(R.drawable.notification_small_ic, R.mipmap.ic_launcher));
        com.moengage.react.e.a_4.a(ctx, builder);
        if(isNotificationEnabled) {
            com.moengage.pushbase.a.e().k(ctx, isNotificationEnabled);
            com.moengage.pushbase.a.e().o(ctx);
        }
    }
    /**
     * Token updates are not forwarded here; the method does nothing.
     */
    public static void onNewToken(Context ctx, String androidPushToken){}

    // Throw to moe engage if message if intended for moe engage

    public static void onMessageReceived(Context ctx, RemoteMessage remoteMessage){
        Map<String, String> data = remoteMessage.getData();

        // This check runs first, so a payload that passes it never reaches the second branch.
        if(com.moengage.pushbase.a.e().i(data)){
            // Silent Push
            UserPreferences.Companion.recordSilentPushReceived(ctx);
            Bundle params = new Bundle();
            params.putString("silent_received", " ");
            params.putString("context", "moengage");
            params.putString("utm_source", "moengage");
            params.putString("utm_medium", "silent");
            params.putString("utm_campaign", "silent");
            // Sent as a generic "local_notification" event with fixed moengage and silent UTM
            // values, not through trackNotificationReceived.
            AnalyticsManager.Companion.logEvent(ctx,
                    "local_notification",
                    params
            );
        }else if (!data.isEmpty() && com.moengage.pushbase.a.e().h(data)) {
            // Logged before the data is handed on to MoEngage.
            trackNotificationReceivedEvent(ctx, data);
            // Normal Push Notification
            com.moengage.firebase.a.a_4.a().e(ctx, data);
        }
    }


    private static void trackNotificationReceivedEvent(Context ctx, Map<String, String> data){
        String targetDeeplink = "";
        if(data.containsKey("gcm_webUrl")){
            targetDeeplink += data.get("gcm_webUrl").split("\\?")[0];
        }
        Bundle params = new Bundle();
        params.putString("source","moengage");
        // A missing channel id or title becomes the text "null" through the concatenation.
        params.putString("notification_channel", data.get("moe_channel_id") + "");
        params.putString("title", data.get("gcm_title")+ "");
        params.putString("target_deeplink",targetDeeplink + "");
        AnalyticsManager.Companion.trackNotificationReceived(ctx, params);
    }


}
