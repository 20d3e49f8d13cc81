/*
 * Receives Xiaomi push callbacks and routes them to the CleverTap and MoEngage SDKs.
 * getContentOrigin reads the message JSON to tell which SDK sent it: a wzrk_acct_id key means
 * CleverTap, and push_from equal to "moengage" means MoEngage. Clicks from MoEngage and
 * pass-through messages from CleverTap go to the matching handler. A register result hands the
 * device token and region to both SDKs.
 */
package in.foxy.foxynativemodules.PushManager;

import android.content.Context;
import android.util.Log;

import com.clevertap.android.sdk.CleverTapAPI;
import com.clevertap.android.sdk.Utils;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.json.JSONException;
import org.json.JSONObject;

public class XiaomiPushManager extends PushMessageReceiver {

    /**
     * Returns an empty string for invalid JSON or when neither marker is present, so callers'
     * equals checks match nothing. wzrk_acct_id is tested first, so a payload carrying both
     * markers counts as CleverTap.
     */
    private String getContentOrigin(String jsonPayload) {
        String origin = "";
        try {
            JSONObject jsonObj = new JSONObject(jsonPayload);
            if (jsonObj.has("wzrk_acct_id")) {
                origin = "clevertap";

            } else if (jsonObj.has("push_from") && jsonObj.getString("push_from").equals("moengage")) {
                origin = "moengage";
            }
        } catch (JSONException e) {
            Log.e("Exception: getContentOrigin()", "" + e);
        }
        return origin;
    }


    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
        super.onNotificationMessageArrived(context, miPushMessage);
        if (com.moengage.push.amp.plus.a.a_4.a(miPushMessage)) {
            CleverTapPushHandler.handleNotificationMessage(context, miPushMessage.getContent());
        }
    }

    /**
     * Push message click callback function
     */
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        super.onNotificationMessageClicked(context, miPushMessage);
        // Clicks from any other origin get only the default handling in super.
        if (getContentOrigin(miPushMessage.getContent()).equals("moengage")) {
            com.moengage.push.amp.plus.a.a_4.b(context, miPushMessage);
        }

    }

    /**
     * Pass-through push message callback function
     */
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
        super.onReceivePassThroughMessage(context, miPushMessage);
        // A CleverTap pass-through message goes to CleverTapPushHandler and is also rendered by
        // CleverTapAPI from the content converted to a Bundle; a conversion failure is only
        // printed.
        if (getContentOrigin(miPushMessage.getContent()).equals("clevertap")) {
            CleverTapPushHandler.handlePassThroughMessage(context, miPushMessage.getContent());
            try {
                CleverTapAPI.createNotification(context, Utils.stringToBundle(miPushMessage.getContent()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Register result callback function
     */
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage command) {
        super.onReceiveRegisterResult(context, command);
        // Results of other commands are ignored.
        if (command.getCommand().equals("register")) {
            passXiaomiTokenToNotificationHandlers(context);
        }
    }

    /**
     * Passes the Xiaomi push token and region to the notification handlers
     *
     * @param context context
     */
    public void passXiaomiTokenToNotificationHandlers(Context context) {
        String region;

        String token = MiPushClient.D(context);
        // Without a token, neither SDK receives a registration.
        if (token == null) {
            Log.e("Token", "Not available");
            return;
        }

        region = MiPushClient.y(context);

        CleverTapAPI cleverTapMI = CleverTapAPI.getDefaultInstance(context);
        Log.d("Xiaomi Device Details = ", "Token = " + token + ", Region = " + region);

        // When no default CleverTap instance is available, CleverTap is skipped, but the token
        // still goes to the MoEngage call below.
        if (cleverTapMI != null) {
            cleverTapMI.pushXiaomiRegistrationId(token, region, true);
        }

        com.moengage.mi.a.d().g(context, token);
    }
}
