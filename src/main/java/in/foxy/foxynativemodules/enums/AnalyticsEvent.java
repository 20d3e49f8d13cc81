package in.foxy.foxynativemodules.enums;

/**
 * Analytics event names, as sent to Firebase Analytics.
 */
public enum AnalyticsEvent {
    notification_received,
    notification_action
}
