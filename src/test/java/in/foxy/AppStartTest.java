/*
 * Checks that starting the application from the manifest sets MainApplication.instance. It also
 * checks that MoEngage is configured with the app id string and the small notification icon, and
 * that AnalyticsManager.logEvent reaches the mocked Firebase Analytics.
 */
package in.foxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.os.Bundle;


import com.moengage.core.MoEngage;

import in.foxy.foxynativemodules.AnalyticsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends AnalyticsTestBase {
    @Test
    public void appStartsFromItsManifestAndSetsUpTheHandlers() {
        Context app = RuntimeEnvironment.getApplication();
        assertSame(app, MainApplication.instance);
        assertEquals("MOENGAGE_APP_ID", MoEngage.config.appId);
        assertEquals(R.drawable.notification_small_ic, MoEngage.config.notification.smallIcon);
    }

    @Test
    public void analyticsEventsReachFirebaseAnalytics() {
        Bundle params = new Bundle();
        params.putString("source", "test");
        // From Java, the Kotlin companion functions, which lack @JvmStatic, are reached through
        // Companion.
        AnalyticsManager.Companion.logEvent(RuntimeEnvironment.getApplication(), "local_notification", params);
        assertEquals("test", logged("local_notification").getString("source"));
    }
}
