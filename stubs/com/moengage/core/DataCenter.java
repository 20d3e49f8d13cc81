/* Stand-in for the MoEngage SDK (not served here): the data center an account lives in. */
package com.moengage.core;

public enum DataCenter {
    DATA_CENTER_1
}
