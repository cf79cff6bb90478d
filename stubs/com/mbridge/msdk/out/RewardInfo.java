// Stand-in for the Mintegral SDK (com.mbridge.msdk): plain, no network; see stubs/README.md.
package com.mbridge.msdk.out;

public class RewardInfo {
    private final boolean completed;

    public RewardInfo(boolean completed) {
        this.completed = completed;
    }

    @Override
    public String toString() {
        return "RewardInfo{completed=" + completed + "}";
    }
}
