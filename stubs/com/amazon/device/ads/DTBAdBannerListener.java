// Stand-in for the Amazon APS banner listener.
package com.amazon.device.ads;

public interface DTBAdBannerListener extends DTBAdListener {
}
