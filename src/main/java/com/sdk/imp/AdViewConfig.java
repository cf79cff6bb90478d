package com.sdk.imp;

import com.sdk.api.VideoCardAd;

/** Which controls a video card shows, and how the video is scaled. */
public class AdViewConfig {
    public static class Item {
        public boolean visible = true;
    }

    public final Item countDownView = new Item();
    public final Item learnMore = new Item();
    public final Item mute = new Item();
    public final Item progressBar = new Item();
    public final Item replay = new Item();
    public final Item skip = new Item();
    public final Item sponsored = new Item();
    public int scaleType = VideoCardAd.SCALE_CENTER_CROP;
}
