/*
 * Configures WebEngage for the app and keeps its push registration ID matched to the Firebase
 * token. initialize builds the config, registers WebEngage's activity lifecycle callbacks on the
 * application, and requests the current Firebase token asynchronously. onNewToken replaces that ID
 * whenever Firebase issues a new token. onMessageReceived passes a message on only when its data
 * marks WebEngage as the source.
 */
package app.miteria.notifications;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.webengage.sdk.android.WebEngage;
import com.webengage.sdk.android.WebEngageActivityLifeCycleCallbacks;
import com.webengage.sdk.android.WebEngageConfig;

import in.foxy.MainApplication;
import in.foxy.R;

import java.util.Map;

public class WebEngageHandler {


    public static void initialize(Context ctx, String licenseCode){
        WebEngageConfig webEngageConfig = new WebEngageConfig.Builder()
                .setWebEngageKey(licenseCode)
                .setAutoGCMRegistrationFlag(false)
                // To use a custom notification icon.
                .setPushSmallIcon(R.mipmap.ic_stat)
                // To use a custom notification avatar.
                .setPushLargeIcon(R.mipmap.ic_launcher_round)
                .build();
        Application application = MainApplication.instance;
        // Uses the MainApplication instance instead of ctx, so that instance must be set before
        // initialize runs.
        application.registerActivityLifecycleCallbacks(new WebEngageActivityLifeCycleCallbacks(application, webEngageConfig));
        try {
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(Task<String> task) {
                    try {
                        // Runs when the token task completes. A failed task throws here and the
                        // exception is ignored, which leaves the ID unset until onNewToken.
                        String deviceId = task.getResult();
                        WebEngage.get().setRegistrationID(deviceId);
                    } catch (Exception ignored) {}
                }
            });
        }catch (Exception e){
            // Catches only errors raised while starting the token request, not those inside the
            // listener.
            Log.e("WEBENGAGE", "onCreate: " + e.getMessage() );
        }
    }
    public static void onNewToken(Context ctx, String androidPushToken){
        WebEngage.get().setRegistrationID(androidPushToken);
    }
    // Pass to WebEngage if the message is intended for WebEngage
    public static void onMessageReceived(Context ctx, RemoteMessage remoteMessage){
        Map<String, String> data = remoteMessage.getData();
        // Requires the exact "source" value "webengage". Any other message, including one with a
        // null data map, is ignored.
        if (data != null && data.containsKey("source") && "webengage".equals(data.get("source"))) {
            WebEngage.get().receive(data);
        }
    }
}
