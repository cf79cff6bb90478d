// Stand-in for the BidMachine logger switch.
package io.bidmachine.core;

public final class Logger {
    public static void setLoggingEnabled(boolean enabled) {
    }
}
