/*
 * Collects a video ad's material from one or more VAST documents into one object. Each parse call
 * adds to it: tracking URLs pile up per event name across wrappers and the inline ad, while a
 * later title, description, duration or click-through replaces an earlier one. parse returns a
 * wrapper's VASTAdTagURI, so the next document can be fetched and parsed into the same material.
 * playableMedia picks the file to play from the gathered media files, and getters fall back to the
 * AdData's fields where VAST left a text empty.
 */
package com.sdk.imp;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import com.sdk.imp.internal.loader.AdData;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A video ad's material: what its VAST documents (the wrappers and the inline ad) give, the local
 * copy of its media file, and the end-card texts, with the ad's own data where VAST has none.
 */
public class AdMaterial {
    /**
     * Read-only size handed out by checkPlayback; a side is 0 when VAST gave no attribute or one
     * that number cannot parse.
     */
    public static class SizeInfo {
        private final int width;
        private final int height;

        SizeInfo(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() { return width; }
        public int getHeight() { return height; }
    }

    /**
     * One Companion element's size; its urls list is filled by the StaticResource elements that
     * follow it, and getUrls returns that live list.
     */
    public static class ImageInfo extends SizeInfo {
        private final List<String> urls = new ArrayList<>();

        ImageInfo(int width, int height) {
            super(width, height);
        }

        public List<String> getUrls() { return urls; }
    }

    /**
     * type stays null when the attribute is absent; playableMedia then skips the file, since
     * equalsIgnoreCase(null) is false.
     */
    static class MediaFile {
        String url;
        String type;
        int width;
        int height;
    }

    /**
     * Matched without regard to case; the order of mediaFiles, not of this array, decides which
     * file wins.
     */
    private static final String[] PLAYABLE = {"video/mp4", "video/3gpp", "video/webm"};

    private final AdData adData;
    private String title = "";
    private String description = "";
    private String clickThrough = "";
    /**
     * Stays 0 when no Duration element is read or its text is not in three colon-separated parts.
     */
    private int durationSeconds;
    /**
     * Media files of every parsed document, in document order.
     */
    final List<MediaFile> mediaFiles = new ArrayList<>();
    private final List<ImageInfo> images = new ArrayList<>();
    /**
     * Keyed by "impression", "error", "clickTracking" or a Tracking element's event attribute;
     * duplicate URLs are kept.
     */
    private final Map<String, List<String>> trackingUrls = new HashMap<>();
    private String videoPath;
    private ImageInfo coverImage;
    /**
     * Starts as the AdData's rating; setRating may overwrite it.
     */
    private double rating;
    private String downloadNum = "";

    public AdMaterial(AdData adData) {
        this.adData = adData;
        this.rating = adData.getRating();
    }

    /**
     * Reads one VAST document into this material. Returns the next document's URL for a wrapper,
     * null for an inline ad; throws when the document holds no ad.
     */
    String parse(String xml) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        String wrapperUrl = null;
        boolean hasAd = false;
        ImageInfo companion = null;
        // Only START_TAG events matter; nextText moves the parser to the element's END_TAG, so the
        // following next() continues after the element.
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event != XmlPullParser.START_TAG) continue;
            switch (parser.getName()) {
                // Either element marks the document as holding an ad; without one, parse throws
                // after the loop.
                case "InLine":
                case "Wrapper":
                    hasAd = true;
                    break;
                case "VASTAdTagURI":
                    wrapperUrl = parser.nextText().trim();
                    break;
                case "AdTitle":
                    title = parser.nextText().trim();
                    break;
                case "Description":
                    description = parser.nextText().trim();
                    break;
                case "Duration":
                    durationSeconds = seconds(parser.nextText().trim());
                    break;
                case "Impression":
                    urls("impression").add(parser.nextText().trim());
                    break;
                case "Error":
                    urls("error").add(parser.nextText().trim());
                    break;
                case "ClickTracking":
                    urls("clickTracking").add(parser.nextText().trim());
                    break;
                // Stored under the event attribute, e.g. event="midpoint", which must equal an
                // AdSession.AdEvent vastName to be fired.
                case "Tracking":
                    String name = parser.getAttributeValue(null, "event");
                    urls(name).add(parser.nextText().trim());
                    break;
                case "ClickThrough":
                    clickThrough = parser.nextText().trim();
                    break;
                case "MediaFile":
                    MediaFile media = new MediaFile();
                    media.type = parser.getAttributeValue(null, "type");
                    media.width = number(parser.getAttributeValue(null, "width"));
                    media.height = number(parser.getAttributeValue(null, "height"));
                    media.url = parser.nextText().trim();
                    mediaFiles.add(media);
                    break;
                // Remembered so later StaticResource elements attach to it; a StaticResource
                // before any Companion in the same document is dropped.
                case "Companion":
                    companion = new ImageInfo(number(parser.getAttributeValue(null, "width")),
                            number(parser.getAttributeValue(null, "height")));
                    images.add(companion);
                    break;
                case "StaticResource":
                    if (companion != null) companion.urls.add(parser.nextText().trim());
                    break;
                default:
                    break;
            }
        }
        if (!hasAd) throw new IllegalArgumentException("no ad in VAST");
        return wrapperUrl;
    }

    /**
     * Any failure, null text included, gives 0: "640" gives 640, "" or "auto" gives 0.
     */
    private static int number(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** "HH:MM:SS" or "HH:MM:SS.mmm" in whole seconds. */
    private static int seconds(String duration) {
        String[] parts = duration.split(":");
        if (parts.length != 3) return 0;
        // Example: "00:01:30.500" gives 0*3600 + 1*60 + (int)30.5 = 90. A seconds part that is not
        // a number throws NumberFormatException out of parse.
        return number(parts[0]) * 3600 + number(parts[1]) * 60 + (int) Double.parseDouble(parts[2]);
    }

    /**
     * Creates and stores an empty list on first use of an event, so callers get a live list;
     * adding to it changes the material.
     */
    List<String> urls(String event) {
        List<String> list = trackingUrls.get(event);
        if (list == null) {
            list = new ArrayList<>();
            trackingUrls.put(event, list);
        }
        return list;
    }

    /** The first media file of a type the device plays, or null. */
    MediaFile playableMedia() {
        // Outer loop over media files, so the earliest listed playable file wins; a file with an
        // empty URL is passed over.
        for (MediaFile media : mediaFiles) {
            for (String type : PLAYABLE) {
                if (type.equalsIgnoreCase(media.type) && !TextUtils.isEmpty(media.url)) return media;
            }
        }
        return null;
    }

    /** The size of the media file to play, or null when none can be played. */
    public SizeInfo checkPlayback(Context context) {
        // Either side may be 0 when the MediaFile lacked that attribute.
        MediaFile media = playableMedia();
        return media == null ? null : new SizeInfo(media.width, media.height);
    }

    public List<ImageInfo> getImages() { return images; }

    /** The app icon: the ad's icon, else the first companion image. */
    public String getCoverUrl() {
        if (!TextUtils.isEmpty(adData.getIconUrl())) return adData.getIconUrl();
        // Only the first URL of the first companion is consulted; "" when there is none.
        return images.isEmpty() || images.get(0).urls.isEmpty() ? "" : images.get(0).urls.get(0);
    }

    /** The end card's cover image URL: the chosen companion image, else the ad's cover image. */
    public String getImageData(Context context) {
        // coverImage comes from setCoverImage; with none, or one without URLs, the AdData's cover
        // is used.
        if (coverImage != null && !coverImage.urls.isEmpty()) return coverImage.urls.get(0);
        return adData.getCoverImageUrl();
    }

    void setCoverImage(ImageInfo image) { coverImage = image; }
    public String getButtonText() { return adData.getButtonText(); }
    /**
     * A null or empty VAST title falls back to the AdData's; the same holds for description and
     * click-through below.
     */
    public String getTitle() { return TextUtils.isEmpty(title) ? adData.getTitle() : title; }
    public String getDescription() { return TextUtils.isEmpty(description) ? adData.getBody() : description; }
    public AdData getAdData() { return adData; }
    public double getRating() { return rating; }

    /**
     * A value that is not a number leaves the rating as it was: "4.5" sets 4.5, "n/a" keeps the
     * old value.
     */
    public void setRating(String value) {
        try {
            rating = Double.parseDouble(value);
        } catch (NumberFormatException ignored) {
        }
    }

    public String getDownloadNum() { return downloadNum; }
    public void setDownloadNum(String num) { downloadNum = num; }
    public String getClickThrough() { return TextUtils.isEmpty(clickThrough) ? adData.getLandingUrl() : clickThrough; }
    public int getDurationSeconds() { return durationSeconds; }
    public String getVideoPath() { return videoPath; }
    void setVideoPath(String path) { videoPath = path; }
}
