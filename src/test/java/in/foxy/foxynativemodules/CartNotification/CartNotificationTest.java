/*
 * Robolectric tests for the cart notification flow. The module is found as React Native finds it,
 * through the host's package list. Each create call then sends a JSON payload to the module, runs
 * the foreground service the module starts, and reads the notification posted under id 100. tick
 * moves the shadow clock a minute at a time so the countdown can be checked after each minute.
 * Tests cover text filling and fallbacks, the tracker and progress for each checkout state, the
 * buttons and their intents, cancellation, and the formatter on its own.
 */
package in.foxy.foxynativemodules.CartNotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReactApplicationContext;

import in.foxy.AnalyticsTestBase;
import in.foxy.MainActivity;
import in.foxy.MainApplication;
import in.foxy.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Method;
import java.time.Duration;
import java.time.Instant;
import java.util.List;

// Instrumented so that CountdownFormatter reads Robolectric's clock.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "in.foxy.foxynativemodules.CartNotification")
public class CartNotificationTest extends AnalyticsTestBase {
    private final Application app = RuntimeEnvironment.getApplication();
    private CartNotificationModule module;
    /**
     * Kept across create calls within one test, so a later payload reaches the service that is
     * already running, as a second startService would.
     */
    private ServiceController<CartNotificationForegroundService> service;

    @Before
    public void findModuleAsReactNativeDoes() throws Exception {
        // getPackages is protected in ReactNativeHost, so it is reached through reflection.
        Method getPackages = ReactNativeHost.class.getDeclaredMethod("getPackages");
        getPackages.setAccessible(true);
        for (Object p : (List<?>) getPackages.invoke(MainApplication.instance.getReactNativeHost())) {
            if (p instanceof CartNotificationPackage) {
                // The package returns exactly one module, so index 0 is the cart module.
                module = (CartNotificationModule) ((ReactPackage) p).createNativeModules(new ReactApplicationContext(app)).get(0);
            }
        }
        // If no CartNotificationPackage were registered, module would stay null and this line
        // would fail with a NullPointerException.
        assertEquals("CartNotification", module.getName());
    }

    private static String payload(String state, boolean timer, int discount) throws Exception {
        // Ends 150 minutes and 30 seconds after the shadow clock's now. The extra 30 seconds keep
        // the whole-minute division at 150 despite any millisecond drift.
        String endsAt = Instant.ofEpochMilli(ShadowSystem.currentTimeMillis() + Duration.ofMinutes(150).plusSeconds(30).toMillis()).toString();
        // With discount 300 and cart_count 2 the title fills to "Save 300 on 2 items". With
        // discount 0, the {discount} placeholder makes formatTitle use the fallback, "Your bag of
        // 2 awaits".
        return new JSONObject().put("notificationTitle", "Save {discount} on {cart_count} items")
                .put("notificationDescription", "Ends in {hours}h {minutes}m")
                .put("notificationFallbackTitle", "Your bag of {cart_count} awaits")
                .put("notificationFallbackDescription", "Check out now")
                .put("enableTimerInDescription", timer).put("isFlashDealPresent", true).put("ends_at", endsAt)
                .put("state", state).put("deepLink", "app://cart").put("discountPercentage", 20)
                .put("cartObject", new JSONObject().put("item_total", 1200).put("discount", discount).put("cart_count", 2))
                .toString();
    }

    /** Creates the notification through the module; Android's part, running the started service (the same one while it runs), is played here. */
    private Notification create(String payload) {
        module.createCartNotification(payload);
        Intent started = shadowOf(app).getNextStartedService();
        // The first call builds and creates the service. Later calls reuse the controller and hand
        // it the new intent through withIntent, so startCommand runs again on the same instance,
        // with flags 0 and start id 1 each time.
        service = (service == null ? Robolectric.buildService(CartNotificationForegroundService.class, started).create() : service.withIntent(started)).startCommand(0, 1);
        return posted();
    }

    /** The cart notification as it is now posted under id 100, or null. */
    private Notification posted() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(100);
    }

    /** A minute passes, and the countdown's worker thread runs what is due. */
    private static void tick() {
        // Advancing the clock makes delayed posts on the worker loopers due and moves the time the
        // countdown reads, so 150 minutes remaining becomes 149.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper != Looper.getMainLooper()) shadowOf(looper).idle();
        }
    }

    private View views(Notification notification) {
        // Inflates the notification's contentView into a throwaway parent so its text, tracker and
        // progress views can be read.
        return notification.contentView.apply(app, new FrameLayout(app));
    }

    private static String text(View views, int id) {
        return ((TextView) views.findViewById(id)).getText().toString();
    }

    @Test
    public void createShowsTheCartWithACountdownAndLogsIt() throws Exception {
        Notification notification = create(payload("add_address", true, 300));
        View views = views(notification);
        assertEquals("Save 300 on 2 items", text(views, R.id.notificationTitle));
        // 150 minutes remaining gives 150 / 60 = 2 hours and 150 % 60 = 30 minutes.
        assertEquals("Ends in 2h 30m", text(views, R.id.notificationDescription));
        assertEquals(View.VISIBLE, views.findViewById(R.id.trackerAddAddress).getVisibility());
        // The tests pin the progress for each state: 25 at add_address, 55 at make_payment and 100
        // once payment is done.
        assertEquals(25, ((ProgressBar) views.findViewById(R.id.trackerProgressBar)).getProgress());
        assertEquals("in.foxy.bag_alerts", notification.getChannelId());
        assertEquals("Remind later", notification.actions[0].title.toString());
        assertEquals("Continue", notification.actions[1].title.toString());
        // The received event carries the filled title, not the template.
        assertEquals("Save 300 on 2 items", logged("notification_received").getString("title"));
        assertEquals("app://cart", logged("notification_received").getString("target_deeplink"));

        tick();
        Notification refreshed = posted();
        // A refresh posts a newly built Notification under the same id rather than changing the
        // old object.
        assertNotSame(notification, refreshed);
        // After one tick 149 minutes remain: 2 hours and 29 minutes.
        assertEquals("Ends in 2h 29m", text(views(refreshed), R.id.notificationDescription));
    }

    @Test
    public void laterStatesMoveTheTrackerAndTheConfirmationStays() throws Exception {
        // The first create starts the service and the second reuses it, so this checks that a new
        // state replaces the earlier notification.
        create(payload("add_address", true, 0));
        View views = views(create(payload("make_payment", false, 0)));
        // Discount 0 with {discount} in the title selects the fallback title, and with the timer
        // off the description falls back too.
        assertEquals("Your bag of 2 awaits", text(views, R.id.notificationTitle));
        assertEquals("Check out now", text(views, R.id.notificationDescription));
        assertEquals(View.VISIBLE, views.findViewById(R.id.trackerMakePayment).getVisibility());
        assertEquals(55, ((ProgressBar) views.findViewById(R.id.trackerProgressBar)).getProgress());
        tick();
        // With the timer off, the text is unchanged after a minute passes.
        assertEquals("Check out now", text(views(posted()), R.id.notificationDescription));

        create(payload("payment_done", false, 0));
        // The confirmed notification outlives the service: after destroy it is still posted, has
        // no actions, and the service is marked as having stopped itself.
        service.destroy();
        Notification confirmed = posted();
        views = views(confirmed);
        assertEquals("Order confirmed", text(views, R.id.notificationTitle));
        assertEquals(View.VISIBLE, views.findViewById(R.id.trackerOrderConfirmed).getVisibility());
        assertEquals(100, ((ProgressBar) views.findViewById(R.id.trackerProgressBar)).getProgress());
        assertNull(confirmed.actions);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void noPayloadShowsNothing() {
        assertNull(create(null));
    }

    @Test
    public void cancelRemovesTheNotificationAndStopsTheService() throws Exception {
        create(payload("add_address", false, 300));
        module.cancelCartNotification();
        assertNull(posted());
        assertEquals(CartNotificationForegroundService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void remindLaterLogsDismissAndCancels() throws Exception {
        Notification notification = create(payload("add_address", false, 300));
        // Action 0 is Remind later; idling the main looper lets the sent intent be handled before
        // the checks.
        notification.actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("dismiss", logged("notification_action").getString("action"));
        assertNull(posted());
        assertEquals(CartNotificationForegroundService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void continueAndTapOpenTheAppAtTheDeeplink() throws Exception {
        Notification notification = create(payload("add_address", false, 300));
        // The content tap and the Continue button (action 1) must both open MainActivity with the
        // deeplink as "action", cta "continue" and type "cart_notification".
        for (Intent intent : new Intent[]{shadowOf(notification.contentIntent).getSavedIntent(), shadowOf(notification.actions[1].actionIntent).getSavedIntent()}) {
            assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals("app://cart", intent.getStringExtra("action"));
            assertEquals("continue", intent.getStringExtra("cta"));
            assertEquals("cart_notification", intent.getStringExtra("type"));
        }
    }

    @Test
    public void formatterFallsBackWhenThereIsNothingToShow() {
        // The discount is 0 and the title names {discount}, so the fallback is filled instead:
        // cart count 3 gives "Bag of 3".
        assertEquals("Bag of 3", CountdownFormatter.formatTitle("Save {discount}", "Bag of {cart_count}", 0, 0, 0, 3));
        // The description names neither {hours} nor {minutes}, so zero time left does not switch
        // it to the fallback.
        assertEquals("Hurry", CountdownFormatter.formatDescription("Hurry", "Soon", 0, 0));
        assertEquals("Soon", CountdownFormatter.formatDescription("Ends in {hours}h {minutes}m", "Soon", 0, 0));
        // Unparseable text and a time ten minutes in the past (600000 ms) both give 0, never a
        // negative count.
        assertEquals(0, CountdownFormatter.getTimeRemaining("tomorrow"));
        assertEquals(0, CountdownFormatter.getTimeRemaining(Instant.ofEpochMilli(ShadowSystem.currentTimeMillis() - 600000).toString()));
    }
}
