/*
 * Robolectric tests that broadcast the intents the Xiaomi push service sends to the manifest's
 * receiver and check where each one lands. A register result passes a token to CleverTap and to
 * a.d() only when one is present. A pass-through message becomes a CleverTap notification and
 * event, an arrived message logs an event, and a click opens MainActivity.
 */
package in.foxy.foxynativemodules.PushManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.verifyNoInteractions;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.clevertap.android.sdk.CleverTapAPI;

import in.foxy.AnalyticsTestBase;
import in.foxy.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XiaomiPushManagerTest extends AnalyticsTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Sends what the Xiaomi push service would, to the receiver declared in the manifest. */
    private void push(String type, String... extras) {
        Intent intent = new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").putExtra("type", type);
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        app.sendBroadcast(intent);
        // Idling the main looper delivers the broadcast before the test checks its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void registerResultPassesTheTokenOnlyWhenThereIsOne() {
        CleverTapAPI cleverTap = mock(CleverTapAPI.class);
        try (MockedStatic<CleverTapAPI> api = mockStatic(CleverTapAPI.class)) {
            // CleverTap's default instance is replaced for this test only; the try block closes
            // the static mock afterwards.
            api.when(() -> CleverTapAPI.getDefaultInstance(any())).thenReturn(cleverTap);
            push("register_result", "command", "register");
            // With no token extra, CleverTap must not be called at all, and a.d().token stays
            // null.
            verifyNoInteractions(cleverTap);
            assertNull(com.moengage.mi.a.d().token);

            push("register_result", "command", "register", "token", "mi-token", "region", "Global");
            // The token and region reach CleverTap unchanged, with true as the third argument.
            verify(cleverTap).pushXiaomiRegistrationId("mi-token", "Global", true);
            assertEquals("mi-token", com.moengage.mi.a.d().token);
        }
    }

    @Test
    public void messagesGoToTheirHandlers() throws Exception {
        // The payload names the "offers" channel, so that channel is created first.
        app.getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel("offers", "Offers", NotificationManager.IMPORTANCE_HIGH));
        push("pass_through", "content", "{\"wzrk_acct_id\":\"TEST-000-000-0000\",\"wzrk_pn\":\"true\",\"nm\":\"Your cart\",\"nt\":\"Deal\",\"wzrk_cid\":\"offers\"}");
        assertEquals("Deal", logged("notification_received").getString("title"));
        // Same wait as the FCM test: up to 50 polls of 100 ms, stopping once a notification is
        // posted.
        for (int i = 0; i < 50 && shadowOf(app.getSystemService(NotificationManager.class)).size() == 0; i++) Thread.sleep(100);
        Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("Deal", shown.extras.getString(Notification.EXTRA_TITLE));

        // Even with push_from set to moengage, the notification_received event takes its title
        // from the nt value.
        push("notification_arrived", "content", "{\"push_from\":\"moengage\",\"wzrk_acct_id\":\"TEST-000-000-0000\",\"nt\":\"Arrived\"}");
        assertEquals("Arrived", logged("notification_received").getString("title"));

        push("notification_clicked", "content", "{\"push_from\":\"moengage\"}");
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
