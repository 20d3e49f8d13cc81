/*
 * Stand-in for the Xiaomi MiPush SDK (not served here): D gives the push token and y the region
 * that the last register result delivered, null before that.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    static String token;
    static String region;

    public static String D(Context context) {
        return token;
    }

    public static String y(Context context) {
        return region;
    }
}
