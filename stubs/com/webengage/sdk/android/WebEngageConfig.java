/* Stand-in for the WebEngage SDK (not served here): its configuration. */
package com.webengage.sdk.android;

/**
 * build returns the builder's one config object, so later setters still change it.
 */
public class WebEngageConfig {
    String webEngageKey;
    boolean autoGCMRegistration;
    int pushSmallIcon;
    int pushLargeIcon;

    public static class Builder {
        private final WebEngageConfig config = new WebEngageConfig();

        public Builder setWebEngageKey(String key) {
            config.webEngageKey = key;
            return this;
        }

        public Builder setAutoGCMRegistrationFlag(boolean auto) {
            config.autoGCMRegistration = auto;
            return this;
        }

        public Builder setPushSmallIcon(int icon) {
            config.pushSmallIcon = icon;
            return this;
        }

        public Builder setPushLargeIcon(int icon) {
            config.pushLargeIcon = icon;
            return this;
        }

        public WebEngageConfig build() {
            return config;
        }
    }
}
