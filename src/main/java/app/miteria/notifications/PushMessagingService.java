/*
 * Hands each new FCM token and each incoming message to the CleverTap, MoEngage and WebEngage
 * handlers, in that order and after the base class has seen it. The service itself is the
 * handlers' context. The service does not pick out payloads itself, so each message goes to all
 * three calls.
 */
package app.miteria.notifications;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Receives FCM tokens and messages and hands each to the CleverTap, MoEngage and WebEngage
 * handlers.
 */
public class PushMessagingService extends FirebaseMessagingService {
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        CleverTapHandler.onNewToken(this, token);
        MoeEngageHandler.onNewToken(this, token);
        WebEngageHandler.onNewToken(this, token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        CleverTapHandler.onMessageReceived(this, remoteMessage);
        MoeEngageHandler.onMessageReceived(this, remoteMessage);
        WebEngageHandler.onMessageReceived(this, remoteMessage);
    }
}
