/*
 * Forwards Firebase push tokens and messages to a CleverTap FCM handler and reports received
 * CleverTap notifications to the app's analytics. initialize must run first, because it is the
 * only place the shared handler is created. onMessageReceived renders the notification through
 * that handler and then calls logEvent with the message data.
 */
package app.miteria.notifications;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.clevertap.android.sdk.pushnotification.fcm.CTFcmMessageHandler;
import com.clevertap.android.sdk.pushnotification.fcm.IFcmMessageHandler;
import com.google.firebase.messaging.RemoteMessage;

import in.foxy.foxynativemodules.AnalyticsManager;

import java.util.Map;

public class CleverTapHandler {
    /**
     * Shared by the static methods and null until initialize is called.
     */
    private static IFcmMessageHandler sHandler;

    public static void initialize(Context ctx, String senderId){
        sHandler = new CTFcmMessageHandler();
    }
    @SuppressLint("RestrictedApi")
    public static void onNewToken(Context ctx, String androidPushToken){
        if (ctx == null) {
            return;
        }
        sHandler.onNewToken(ctx, androidPushToken);
    }

    @SuppressLint("RestrictedApi")
    public static void onMessageReceived(Context ctx, RemoteMessage remoteMessage){
        // Nothing happens unless the message, its data map and the context are all present.
        if(remoteMessage != null && remoteMessage.getData() != null && ctx != null) {
            sHandler.createNotification(ctx, remoteMessage);
            logEvent(ctx, remoteMessage.getData());
        }
    }
    public static void logEvent(Context context, Map<String, String> payload) {
        // Only payloads carrying a "wzrk_acct_id" value are tracked.
        if(payload.get("wzrk_acct_id")!=null && context != null){
            Bundle params = new Bundle();
            try {
                String url = "";
                if(payload.containsKey("wzrk_dl")){
                    url = payload.get("wzrk_dl").split("\\?")[0];
                }
                params.putString("notification_channel", payload.get("wzrk_cid"));
                params.putString("target_deeplink", url);
                // A missing "nt" value becomes the text "null" through the concatenation.
                params.putString("title", payload.get("nt") + "");
                params.putString("source", "clevertap");
                AnalyticsManager.Companion.trackNotificationReceived(context, params);
            }catch (Exception e){
                Log.e("CleverTapHandler Exception", "" + e);
            }
        }
    }
}
