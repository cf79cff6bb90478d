// Stand-in for PubMatic's reward.
package com.pubmatic.sdk.openwrap.core;

public class POBReward {
}
