/*
 * Turns a Xiaomi push message body, JSON object text, into a string map of its top-level keys and
 * passes that map to CleverTapHandler.logEvent. Notification messages and pass-through messages
 * take the same path.
 */
package in.foxy.foxynativemodules.PushManager;

import android.content.Context;
import android.util.Log;

import app.miteria.notifications.CleverTapHandler;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Records CleverTap messages that come through Xiaomi push as received, as CleverTapHandler does
 * for FCM.
 */
public class CleverTapPushHandler {
    public static void handleNotificationMessage(Context context, String content) {
        logReceived(context, content);
    }

    public static void handlePassThroughMessage(Context context, String content) {
        logReceived(context, content);
    }

    private static void logReceived(Context context, String content) {
        try {
            JSONObject message = new JSONObject(content);
            Map<String, String> payload = new HashMap<>();
            for (Iterator<String> keys = message.keys(); keys.hasNext(); ) {
                String key = keys.next();
                payload.put(key, message.getString(key));
            }
            CleverTapHandler.logEvent(context, payload);
        } catch (Exception e) {
            Log.e("CleverTapPushHandler", "" + e);
        }
    }
}
