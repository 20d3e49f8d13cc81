/*
 * Robolectric tests that drive the real FCM service with hand-built RemoteMessages and check what
 * each handler leaves behind. They look at the token reaching WebEngage, notifications posted to
 * the shadow NotificationManager, analytics events caught by the base class, and a silent-push
 * timestamp in shared preferences.
 */
package app.miteria.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.webengage.sdk.android.WebEngage;

import in.foxy.AnalyticsTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class PushMessagingServiceTest extends AnalyticsTestBase {
    private final PushMessagingService service = Robolectric.setupService(PushMessagingService.class);
    private final ShadowNotificationManager notifications = shadowOf(service.getSystemService(NotificationManager.class));

    private void receive(String... keyValues) {
        Bundle data = new Bundle();
        // Arguments must come in key-value pairs, read two at a time.
        for (int i = 0; i < keyValues.length; i += 2) data.putString(keyValues[i], keyValues[i + 1]);
        service.onMessageReceived(new RemoteMessage(data));
    }

    private String title(int i) {
        return notifications.getAllNotifications().get(i).extras.getString(Notification.EXTRA_TITLE);
    }

    @Test
    public void tokenAndEachHandlersMessagesReachTheirResults() throws Exception {
        service.onNewToken("fcm-token");
        assertEquals("fcm-token", WebEngage.get().registrationId);

        service.getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel("offers", "Offers", NotificationManager.IMPORTANCE_HIGH));
        receive("wzrk_acct_id", "TEST-000-000-0000", "wzrk_pn", "true", "nm", "Your cart", "nt", "Deal", "wzrk_cid", "offers", "wzrk_dl", "app://deal?x=1");
        // Polls up to 50 times at 100 ms, about five seconds, and stops as soon as a notification
        // is posted.
        for (int i = 0; i < 50 && notifications.size() == 0; i++) Thread.sleep(100);
        assertEquals("Deal", title(0));
        assertEquals("app://deal", logged("notification_received").getString("target_deeplink"));
        assertEquals("clevertap", logged("notification_received").getString("source"));
    }

    @Test
    public void moEngageAndWebEngageActOnTheirOwnPayloadsOnly() {
        // A payload that carries no marker of any of the three services must log nothing and post
        // nothing.
        receive("source", "other", "title", "Other");
        verify(analytics, never()).logEvent(anyString(), any());
        assertEquals(0, notifications.size());

        // A MoEngage payload with no title counts as silent: it stores a timestamp and logs
        // local_notification with utm_medium "silent".
        receive("push_from", "moengage");
        assertTrue(service.getSharedPreferences("user_preferences", 0).getLong("last_silent_push_at", 0) > 0);
        assertEquals("silent", logged("local_notification").getString("utm_medium"));

        receive("push_from", "moengage", "gcm_title", "Sale", "gcm_webUrl", "app://sale?x=1");
        // Index 0 is this notification because the silent push before it posted none.
        assertEquals("Sale", title(0));
        assertEquals("app://sale", logged("notification_received").getString("target_deeplink"));

        receive("source", "webengage", "title", "Hello");
        // The WebEngage notification is a second post, and the check accepts it at either index.
        assertEquals(2, notifications.size());
        assertTrue(title(0).equals("Hello") || title(1).equals("Hello"));
    }
}
