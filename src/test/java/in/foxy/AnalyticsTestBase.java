/*
 * Each test gets a mock FirebaseAnalytics, which the static getInstance returns for any context.
 * The mock is installed before every test and removed after it, and logged reads back an event's
 * parameters by name.
 */
package in.foxy;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.verify;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.After;
import org.junit.Before;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedStatic;

/** Sees the events that reach Firebase Analytics, which collects nothing under Robolectric. */
public abstract class AnalyticsTestBase {
    protected final FirebaseAnalytics analytics = mock(FirebaseAnalytics.class);
    private MockedStatic<FirebaseAnalytics> analyticsStatic;

    @Before
    public void watchAnalytics() {
        analyticsStatic = mockStatic(FirebaseAnalytics.class);
        analyticsStatic.when(() -> FirebaseAnalytics.getInstance(any())).thenReturn(analytics);
    }

    @After
    public void closeAnalytics() {
        // Closing deregisters the static mock; if it stayed open, the next test's mockStatic on
        // the same class would fail.
        analyticsStatic.close();
    }

    /** The parameters of the last event logged under this name. */
    protected Bundle logged(String name) {
        ArgumentCaptor<Bundle> params = ArgumentCaptor.forClass(Bundle.class);
        // atLeastOnce makes a missing event fail the test instead of returning null.
        verify(analytics, org.mockito.Mockito.atLeastOnce()).logEvent(eq(name), params.capture());
        return params.getValue();
    }
}
