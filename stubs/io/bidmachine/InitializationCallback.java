// Stand-in for the BidMachine init callback.
package io.bidmachine;

public interface InitializationCallback {
    void onInitialized();
}
