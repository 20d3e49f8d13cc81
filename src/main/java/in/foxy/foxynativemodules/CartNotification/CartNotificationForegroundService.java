/*
 * Builds and updates the cart checkout notification from a JSON payload sent by
 * CartNotificationModule. Each onStartCommand parses the payload into fields, fills a fresh
 * RemoteViews layout and configures the NotificationHelper builder. It then shows the address
 * step, the payment step or the order confirmation, depending on state. When the timer is enabled,
 * a flash deal is present and time is left, a Runnable on a private HandlerThread rewrites the
 * description every minute with the hours and minutes remaining. stopTracking ends the countdown,
 * the foreground state and the service; it runs on confirmation, when the countdown reaches zero,
 * and in onDestroy.
 */
package in.foxy.foxynativemodules.CartNotification;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationManagerCompat;

import in.foxy.MainActivity;
import in.foxy.R;
import in.foxy.foxynativemodules.AnalyticsManager.AnalyticsEventSender;
import in.foxy.foxynativemodules.utilities.NotificationHelper;

import org.json.JSONObject;

public class CartNotificationForegroundService extends Service {
    private final String logTag = "CartNotificationForegroundService";


    /**
     * Created once in onCreate and reinitialised by initBuilder on every start command, so actions
     * and views are rebuilt from scratch each time.
     */
    private NotificationHelper notificationHelper = null;
    private PendingIntent activityIntent;

    private PendingIntent reminderIntent;

    /**
     * Values from the latest payload; each start command overwrites them, but the cart fields keep
     * earlier values when a payload has no cartObject.
     */
    private String payload;
    private String title = "";
    private String description = "";
    private String fallbackTitle = "";
    private String fallbackDescription = "";
    private String state = "";
    /**
     * Unformatted description template, kept so each countdown tick formats from it rather than
     * from the already formatted description.
     */
    private String timerDescription = "";
    private int discount;
    private int discountPercentage;
    private int cartTotal;
    private int cartCount;
    private String deepLink;
    private boolean timerEnabled = false;

    /**
     * Created in onCreate; after stopTracking the thread has quit and this field is null.
     */
    private HandlerThread handlerThread;
    private Handler workerHandler;

    private final String  addAddressState = "add_address";
    private final String makePaymentState = "make_payment";
    private final String  paymentDoneState = "payment_done";

    /**
     * With fixed request codes and FLAG_UPDATE_CURRENT, each start command reuses the same two
     * PendingIntents and replaces their extras, such as the deep link, with the newest values.
     */
    private final int reminderRequestCode = 10;
    private final int activityRequestCode = 20;

    @Override
    public void onCreate() {
        super.onCreate();
        notificationHelper = new NotificationHelper();

        // Countdown ticks run on this background looper instead of the main thread.
        handlerThread = new HandlerThread("HandlerThread");
        handlerThread.start();

        workerHandler = new Handler(handlerThread.getLooper());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removes any pending tick and quits the worker thread so it does not outlive the service.
        stopTracking();

        try {
            NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(getApplicationContext());
            // Same id used by startForeground here, by the module and by the broadcast receiver.
            // The order confirmation stays after the service ends.
            if (!paymentDoneState.equals(state)) notificationManagerCompat.cancel(NotificationHelper.NOTIFICATION_ID);
        } catch (Exception e) {
            Log.e(logTag, "" + e);
        }
    }

    /**
     * Replaced on every start command; the countdown and updateDescription write into whichever
     * instance is current.
     */
    private RemoteViews remoteViews = null;


    /**
     * Synchronized with updateDescription, so a countdown tick on the worker thread cannot change
     * the description while a new payload is being applied.
     */
    @Override
    public synchronized int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // A sticky restart delivers a null intent; with no payload to rebuild from, the method
            // falls through to START_NOT_STICKY.
            if (intent != null && getApplicationContext() != null) {
                payload = intent.getStringExtra("payload");
                if (payload == null) {
                    return START_NOT_STICKY;
                }


                String packageName = getApplicationContext().getPackageName();
                // A fresh layout keeps visibilities from an earlier state, such as the confirmed
                // marker, from carrying over.
                remoteViews = new RemoteViews(packageName, R.layout.cart_checkout_notification_layout);
                // A countdown of an earlier payload must not write into this notification.
                workerHandler.removeCallbacks(refreshTask);
                // Must follow the RemoteViews creation, because a countdown started while parsing
                // calls updateDescription, which writes into remoteViews. It must also precede
                // initBuilder and createActivityIntent, which use the parsed title, description
                // and deep link.
                parseNotificationPayload(payload);

                notificationHelper.initBuilder(getApplicationContext(), title, description, true, "in.foxy.bag_alerts");

                bindNotificationViews();
                createActivityIntent();
                // The same layout serves the collapsed, expanded and heads-up forms.
                notificationHelper.setCollapsedView(remoteViews);
                notificationHelper.setExpandedView(remoteViews);
                notificationHelper.setHeadsUpView(remoteViews);
                notificationHelper.applyDefaults();
                notificationHelper.setContentIntent(activityIntent);
                notificationHelper.setOngoing(false);
                notificationHelper.setAutoCancel(true);
                // Runs after createActivityIntent because the "Continue" action reuses
                // activityIntent.
                addNotificationActions();

                // Both of these states return here, so startForeground and the logging below are
                // reached only for other states; each branch logs through its own method.
                if (makePaymentState.equals(state)) {
                    showMakePaymentStep();
                    return START_STICKY;
                }

                if (paymentDoneState.equals(state)) {
                    showOrderConfirmed();
                    return START_STICKY;
                }


                notificationHelper.setProgress(100);


                try {
                    // A build failure is only logged, and the method still returns START_STICKY.
                    if (notificationHelper.build() != null) {
                        startForeground(NotificationHelper.NOTIFICATION_ID, notificationHelper.build());
                    } else {
                        Log.e("Builder", "Builder is null");
                    }
                } catch (Exception e) {
                    Log.e(logTag, "" + e);
                }


                logNotificationEvent(title, deepLink);
                return START_STICKY;
            }
        } catch (Exception e) {
            Log.e(logTag, "" + e);
        }
        // Reached for a null intent or context, or after any exception above.
        return START_NOT_STICKY;
    }



    /**
     * "Remind later" broadcasts action "delete" to CartNotificationBroadcastReceiver, which
     * dismisses the notification and stops this service.
     */
    private void addNotificationActions() {
        Intent intent = new Intent(getApplicationContext(), CartNotificationBroadcastReceiver.class);
        intent.putExtra("action", "delete");
        reminderIntent = PendingIntent.getBroadcast(getApplicationContext(), reminderRequestCode, intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);


        notificationHelper.addAction("Remind later", reminderIntent);
        notificationHelper.addAction("Continue", activityIntent);
    }

    /**
     * Repeats the payment step from bindNotificationViews and also hides the address marker,
     * leaving the progress bar at 55 of 100.
     */
    private void showMakePaymentStep() {
        remoteViews.setViewVisibility(R.id.trackerAddAddress, View.INVISIBLE);
        remoteViews.setViewVisibility(R.id.trackerMakePayment, View.VISIBLE);
        remoteViews.setProgressBar(R.id.trackerProgressBar, 100, 55, false);
        notificationHelper.setProgress(100);
        logNotificationEvent(title, deepLink);
    }

    /**
     * getString and getBoolean throw when a key is missing. The catch then only logs, so parsing
     * stops at that key and the later fields keep their previous values.
     */
    private void parseNotificationPayload(String payload) {
        try {
            JSONObject notificationPayload = new JSONObject(payload);
            title = notificationPayload.getString("notificationTitle");
            description = notificationPayload.getString("notificationDescription");
            fallbackTitle = notificationPayload.getString("notificationFallbackTitle");
            fallbackDescription = notificationPayload.getString("notificationFallbackDescription");
            timerEnabled = notificationPayload.getBoolean("enableTimerInDescription");
            state = notificationPayload.getString("state");
            deepLink = notificationPayload.getString("deepLink");
            if (notificationPayload.has("cartObject")) {
                JSONObject cartObject = notificationPayload.getJSONObject("cartObject");
                cartTotal = cartObject.getInt("item_total");
                discount = cartObject.getInt("discount");
                // discountPercentage, isFlashDealPresent and ends_at are read from the top level,
                // not from cartObject.
                discountPercentage = notificationPayload.getInt("discountPercentage");
                cartCount = cartObject.getInt("cart_count");
                boolean isFlashDealPresent = notificationPayload.getBoolean("isFlashDealPresent");

                String sessionEndTimeStamp = notificationPayload.getString("ends_at");
                long sessionTimeRemaining = CountdownFormatter.getTimeRemaining(sessionEndTimeStamp);
                title = CountdownFormatter.formatTitle(title, fallbackTitle, discount, discountPercentage, cartTotal, cartCount);


                // Static text is used when the timer is off, there is no flash deal, or at most 1
                // unit of time is left. For example, a remaining value of 1 shows static text,
                // while 2 starts the countdown.
                if (!timerEnabled || !isFlashDealPresent || sessionTimeRemaining <= 1)
                    description = CountdownFormatter.formatDescription(description, fallbackDescription, 0, 0);
                else {
                    // Saved before startCountdown overwrites description through
                    // updateDescription.
                    timerDescription = description;
                    startCountdown(sessionEndTimeStamp);
                }
            }
        } catch (Exception e) {
            Log.e(logTag, "" + e);
        }
    }

    /**
     * Runs after parsing, so the description already holds the first countdown text when a timer
     * started. States other than add_address and make_payment leave the tracker markers as the
     * layout defines them.
     */
    private void bindNotificationViews() {
        remoteViews.setTextViewText(R.id.notificationTitle, title);
        remoteViews.setTextViewText(R.id.notificationDescription, description);

        if (addAddressState.equals(state)) {
            remoteViews.setViewVisibility(R.id.trackerAddAddress, View.VISIBLE);
            remoteViews.setProgressBar(R.id.trackerProgressBar, 100, 25, false);
        } else if (makePaymentState.equals(state)) {
            remoteViews.setViewVisibility(R.id.trackerMakePayment, View.VISIBLE);
            remoteViews.setProgressBar(R.id.trackerProgressBar, 100, 55, false);
        }
    }


    /**
     * Replaces the payload texts with fixed ones, shows only the confirmed marker and fills the
     * progress bar.
     */
    private void showOrderConfirmed() {
        title = "Order confirmed";
        description = "We’re already getting it ready for you";
        remoteViews.setTextViewText(R.id.notificationTitle, title);
        remoteViews.setTextViewText(R.id.notificationDescription, description);
        remoteViews.setViewVisibility(R.id.trackerAddAddress, View.INVISIBLE);
        remoteViews.setViewVisibility(R.id.trackerMakePayment, View.INVISIBLE);
        remoteViews.setViewVisibility(R.id.trackerOrderConfirmed, View.VISIBLE);
        remoteViews.setProgressBar(R.id.trackerProgressBar, 100, 100, false);
        // Removes both "Remind later" and "Continue", since the order is complete.
        notificationHelper.clearActions();
        notificationHelper.setProgress(100);
        logNotificationEvent(title, deepLink);
        // Ends the countdown and the service; because state is payment_done, the notification is
        // detached and not removed.
        stopTracking();
    }


    private void createActivityIntent() {
        Intent activityIntent = new Intent(getApplicationContext(), MainActivity.class);
        // With SINGLE_TOP, an existing MainActivity at the top receives this intent instead of a
        // new instance being created; the deep link travels in the "action" extra.
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activityIntent.putExtra("notification_type", "persistentNotificationClick");
        activityIntent.putExtra("action", deepLink);
        activityIntent.putExtra("cta", "continue");
        activityIntent.putExtra("type", "cart_notification");
        activityIntent.putExtra("notification_identifier", "10");
        this.activityIntent = PendingIntent.getActivity(getApplicationContext(), activityRequestCode, activityIntent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Null when no countdown is running.
     */
    private Runnable refreshTask = null;

    /**
     * Shows the first countdown text at once, then schedules a tick 60 000 ms later. Each tick
     * recomputes the time left and reposts itself every 60 000 ms until the time left drops below
     * 1.
     */
    private void startCountdown(String sessionEndTimeStamp) {
        long timeRemaining = CountdownFormatter.getTimeRemaining(sessionEndTimeStamp);
        String finalDescription = CountdownFormatter.formatDescription(timerDescription, fallbackDescription, CountdownFormatter.getHours(timeRemaining), CountdownFormatter.getMinutes(timeRemaining));
        updateDescription(finalDescription);

        refreshTask = new Runnable() {
            @Override
            public void run() {
                long sessionTimeRemaining = CountdownFormatter.getTimeRemaining(sessionEndTimeStamp);
                if (sessionTimeRemaining < 1) {
                    // Stops the tick and the service before writing the final fixed text.
                    stopTracking();
                    updateDescription("in your bag going away soon!");
                    return;
                }

                final String finalDescription = CountdownFormatter.formatDescription(timerDescription, fallbackDescription, CountdownFormatter.getHours(sessionTimeRemaining), CountdownFormatter.getMinutes(sessionTimeRemaining));

                updateDescription(finalDescription);

                workerHandler.postDelayed(this, 60 * 1000);
            }
        };
        workerHandler.postDelayed(refreshTask, 60 * 1000);
    }


    /**
     * The null check on handlerThread keeps a second call, for example from onDestroy after
     * showOrderConfirmed, from quitting the thread twice.
     */
    private void stopTracking() {
        if (workerHandler != null) {
            workerHandler.removeCallbacks(refreshTask);

            if (handlerThread != null) {
                handlerThread.quitSafely();
                handlerThread = null;
            }
            refreshTask = null;
        }

        // Also removes the foreground notification, except the order confirmation, which stays.
        stopForeground(paymentDoneState.equals(state) ? STOP_FOREGROUND_DETACH : STOP_FOREGROUND_REMOVE);
        stopSelf();
    }

    /**
     * Called for the default path, the payment step and the confirmation; the confirmation passes
     * "Order confirmed" as the title.
     */
    private void logNotificationEvent(String title, String deepLink) {
        Bundle b = new Bundle();
        b.putString("source", "local");
        b.putString("notification_channel", "in.foxy.bag_alerts");
        b.putString("state", state);
        b.putString("title", title);
        b.putString("target_deeplink", deepLink);
        AnalyticsEventSender.sendNotificationEvent(getApplicationContext(), b);
    }

    /**
     * The service is only started, never bound, so binding returns no interface.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Called both from startCountdown during parsing and from ticks on the worker thread; it keeps
     * the description field and the layout text in step.
     */
    public synchronized void updateDescription(String description) {
        this.description = description;
        remoteViews.setTextViewText(R.id.notificationDescription, description);
        notificationHelper.setProgress(100);
    }


}
