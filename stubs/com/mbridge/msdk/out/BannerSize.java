// Stand-in for the Mintegral SDK (com.mbridge.msdk): plain, no network; see stubs/README.md.
package com.mbridge.msdk.out;

public class BannerSize {
    private final int width;
    private final int height;

    /** Type 3 is the smart size: 320x50. */
    public BannerSize(int type, int width, int height) {
        this.width = type == 3 ? 320 : width;
        this.height = type == 3 ? 50 : height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
