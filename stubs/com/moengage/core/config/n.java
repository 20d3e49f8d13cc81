/* Stand-in for the MoEngage SDK (not served here): the icons of the notifications it shows. */
package com.moengage.core.config;

public class n {
    public final int smallIcon;
    public final int largeIcon;

    public n(int smallIcon, int largeIcon) {
        this.smallIcon = smallIcon;
        this.largeIcon = largeIcon;
    }
}
