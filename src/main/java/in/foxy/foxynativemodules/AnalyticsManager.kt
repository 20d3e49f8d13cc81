/*
 * Sends analytics events to Firebase Analytics through the nested sender class; the outer
 * companion's two functions only delegate to it. A notification event is the generic send, logged
 * under the name of the AnalyticsEvent constant, "notification_received". Nothing is buffered:
 * each call fetches the FirebaseAnalytics instance for the context it is given.
 */
package `in`.foxy.foxynativemodules

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import `in`.foxy.foxynativemodules.enums.AnalyticsEvent

/**
 * Logs the app's analytics events to Firebase Analytics.
 */
class AnalyticsManager {
    companion object {
        fun trackNotificationReceived(context: Context, params: Bundle) =
            AnalyticsEventSender.sendNotificationEvent(context, params)

        fun logEvent(context: Context, name: String, params: Bundle) =
            AnalyticsEventSender.sendEvent(context, name, params)
    }

    class AnalyticsEventSender {
        companion object {
            @JvmStatic
            fun sendEvent(context: Context, name: String, params: Bundle) =
                FirebaseAnalytics.getInstance(context).logEvent(name, params)

            @JvmStatic
            fun sendNotificationEvent(context: Context, params: Bundle) =
                sendEvent(context, AnalyticsEvent.notification_received.name, params)
        }
    }
}
