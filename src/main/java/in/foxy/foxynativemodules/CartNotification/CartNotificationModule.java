/*
 * React Native module named "CartNotification" that forwards JavaScript calls to
 * CartNotificationForegroundService. createCartNotification starts the service with a JSON
 * payload, and cancelCartNotification cancels the shared notification id and stops the service.
 */
package in.foxy.foxynativemodules.CartNotification;

import android.content.Intent;
import android.util.Log;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import in.foxy.foxynativemodules.utilities.NotificationHelper;

public class CartNotificationModule extends ReactContextBaseJavaModule {

    /**
     * The same id the service posts under and the broadcast receiver cancels.
     */
    private static final int NOTIFICATION_IDENTIFIER = NotificationHelper.NOTIFICATION_ID;

    private ReactContext reactContext = null;


    public CartNotificationModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        return "CartNotification";
    }


    @ReactMethod
    public void createCartNotification(String payload) {
        if(this.reactContext == null) {
            return;
        }

        Intent serviceIntent = new Intent(reactContext, CartNotificationForegroundService.class);
        serviceIntent.putExtra("payload", payload);
        // Each call reaches onStartCommand again, which rebuilds the whole notification from this
        // payload.
        reactContext.startService(serviceIntent);
    }


    @ReactMethod
    public void cancelCartNotification() {
        try {
            // The notification is cancelled before the service stops; a failure in either step is
            // only logged.
            NotificationHelper.cancelNotification(reactContext, NOTIFICATION_IDENTIFIER);

            Intent serviceIntent = new Intent(reactContext, CartNotificationForegroundService.class);
            reactContext.stopService(serviceIntent);
        } catch (Exception e) {
            Log.e("CartNotificationModule", "" + e);
        }
    }


}
