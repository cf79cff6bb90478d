// Stand-in for AnyThink's debugger configuration.
package com.anythink.core.api;

public class ATDebuggerConfig {
    private final int networkFirmId;

    private ATDebuggerConfig(int networkFirmId) {
        this.networkFirmId = networkFirmId;
    }

    @Override
    public String toString() {
        return "networkFirmId=" + networkFirmId;
    }

    public static class Builder {
        private final int networkFirmId;

        public Builder(int networkFirmId) {
            this.networkFirmId = networkFirmId;
        }

        public ATDebuggerConfig build() {
            return new ATDebuggerConfig(networkFirmId);
        }
    }
}
