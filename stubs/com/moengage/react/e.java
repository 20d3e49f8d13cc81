/* Stand-in for MoEngage's React Native plugin (not served here): initializes the SDK. */
package com.moengage.react;

import android.content.Context;

import com.moengage.core.MoEngage;

public class e {
    public static class a_4 {
        public static void a(Context context, MoEngage.Builder builder) {
            MoEngage.config = builder;
        }
    }
}
