// Stand-in for the Amazon APS mediation networks.
package com.amazon.device.ads;

public enum DTBAdNetwork {
    MAX
}
