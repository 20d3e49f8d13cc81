/* Stand-in for the Xiaomi MiPush SDK (not served here): the result of a command. */
package com.xiaomi.mipush.sdk;

public class MiPushCommandMessage {
    private final String command;

    public MiPushCommandMessage(String command) {
        this.command = command;
    }

    public String getCommand() {
        return command;
    }
}
