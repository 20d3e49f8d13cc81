/* Stand-in for the MoEngage SDK (not served here): a set of keys given to its configuration. */
package com.moengage.core.config;

import java.util.Set;

public class e {
    public final Set<?> keys;

    public e(Set<?> keys) {
        this.keys = keys;
    }
}
