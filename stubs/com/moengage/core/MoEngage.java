/*
 * Stand-in for the MoEngage SDK (not served here), under the names that the app
 * calls. It keeps the configuration it is initialized with.
 */
package com.moengage.core;

import android.app.Application;

import com.moengage.core.config.e;
import com.moengage.core.config.n;

public class MoEngage {
    /** The configuration the SDK was initialized with; null before. */
    public static Builder config;

    public static class Builder {
        public final Application application;
        public final String appId;
        public e keys;
        public DataCenter dataCenter;
        public n notification;

        public Builder(Application application, String appId) {
            this.application = application;
            this.appId = appId;
        }

        public Builder b(e keys) {
            this.keys = keys;
            return this;
        }

        public Builder g(DataCenter dataCenter) {
            this.dataCenter = dataCenter;
            return this;
        }

        public Builder c(n notification) {
            this.notification = notification;
            return this;
        }
    }
}
