package com.sdk.imp;

/** The end card in landscape (its manifest entry fixes the orientation). */
public class VideoAdDetailLandscapeActivity extends VideoAdDetailActivity {
}
