/* Stand-in for MoEngage's Xiaomi module (not served here): keeps the Xiaomi push token. */
package com.moengage.mi;

import android.content.Context;

public class a {
    private static final a INSTANCE = new a();

    public String token;

    public static a d() {
        return INSTANCE;
    }

    public void g(Context context, String token) {
        this.token = token;
    }
}
