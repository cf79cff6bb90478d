// Stand-in for the BidMachine interstitial content types.
package io.bidmachine;

public enum AdContentType {
    All
}
