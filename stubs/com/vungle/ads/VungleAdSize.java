// Stand-in for the Vungle SDK banner size.
package com.vungle.ads;

public final class VungleAdSize {
    public static final VungleAdSize BANNER = new VungleAdSize();

    private VungleAdSize() {}
}
