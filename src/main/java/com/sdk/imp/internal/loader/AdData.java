/*
 * Holds one ad parsed from a server JSON object, with checks on whether it may still be shown.
 * fromJson copies each key with opt* calls, so a missing key becomes an empty string or zero
 * rather than an exception. createTime is stamped when the object is built, and isAvailable
 * measures the ad's age from it against a per-placement expiry read through AdExpireCache. showed
 * is set through setShowed (AdReporter does so on view and impression reports); after that,
 * isReady turns false.
 */
package com.sdk.imp.internal.loader;

import org.json.JSONObject;

import com.sdk.api.Const;

/**
 * One ad of the ad server's answer. Its JSON keys are the snake_case names of the getters below
 * (for example "posid", "adid", "mt_type", "landing_url"). An ad expires after the placement's
 * expire time (AdExpireCache "<posid>_posid_expire_def_time", seconds, 3600 by default).
 */
public class AdData {
    /**
     * Every string starts as "" so that an AdData built with new, without fromJson, has no null
     * fields.
     */
    private String posId = "";
    private int adId;
    private String title = "";
    private String body = "";
    private String buttonText = "";
    private String iconUrl = "";
    private String coverImageUrl = "";
    private String pkg = "";
    private String pkgUrl = "";
    private String deepLink = "";
    private String landingUrl = "";
    private String clickTrackingUrl = "";
    private String mpa = "";
    private int mtType;
    private int appShowType;
    private String html = "";
    private String videoUrl = "";
    private int showCount;
    private int maxShowCount;
    private int templateType;
    private String extension = "";
    private float price;
    private double rating;
    /**
     * Not from the JSON: this is the moment this object was made, and isAvailable counts age from
     * here.
     */
    private long createTime = System.currentTimeMillis();
    private int appId;
    private int adFlag;
    private int refreshInterval;
    private String reportInfo = "";
    /**
     * Never read from JSON; only setShowed changes it.
     */
    private boolean showed;
    private boolean wifiFlow;

    /**
     * A missing string key gives "", and a missing or non-numeric int key gives 0. So an ad with
     * no "mt_type" has mtType 0 and takes no typed branch elsewhere.
     */
    public static AdData fromJson(JSONObject o) {
        AdData ad = new AdData();
        ad.posId = o.optString("posid");
        ad.adId = o.optInt("adid");
        ad.title = o.optString("title");
        ad.body = o.optString("body");
        ad.buttonText = o.optString("button_text");
        ad.iconUrl = o.optString("icon_url");
        ad.coverImageUrl = o.optString("cover_image_url");
        ad.pkg = o.optString("pkg");
        ad.pkgUrl = o.optString("pkg_url");
        ad.deepLink = o.optString("deeplink");
        ad.landingUrl = o.optString("landing_url");
        ad.clickTrackingUrl = o.optString("click_tracking_url");
        ad.mpa = o.optString("mpa");
        ad.mtType = o.optInt("mt_type");
        ad.appShowType = o.optInt("app_show_type");
        ad.html = o.optString("html");
        ad.videoUrl = o.optString("video_url");
        ad.showCount = o.optInt("show_count");
        ad.maxShowCount = o.optInt("max_show_count");
        ad.templateType = o.optInt("template_type");
        ad.extension = o.optString("extension");
        // Read as double and narrowed to float; absent gives 0.
        ad.price = (float) o.optDouble("price", 0);
        ad.rating = o.optDouble("rating", 0);
        ad.appId = o.optInt("app_id");
        ad.adFlag = o.optInt("ad_flag");
        ad.refreshInterval = o.optInt("refresh_interval");
        ad.reportInfo = o.optString("report_info");
        return ad;
    }

    public String getPosId() { return posId; }
    /**
     * Same field as getPosId.
     */
    public String getPosid() { return posId; }
    public void setPosId(String posId) { this.posId = posId; }
    public int getAdId() { return adId; }
    public void setAdId(int adId) { this.adId = adId; }
    public String getTitle() { return title; }
    public String getBody() { return body; }
    public String getButtonText() { return buttonText; }
    public String getIconUrl() { return iconUrl; }
    public String getCoverImageUrl() { return coverImageUrl; }
    public String getPkg() { return pkg; }
    /**
     * getPkgName and getPackageName both return pkg, like getPkg.
     */
    public String getPkgName() { return pkg; }
    public String getPackageName() { return pkg; }
    public String getPkgUrl() { return pkgUrl; }
    public String getDeepLink() { return deepLink; }
    public String getLandingUrl() { return landingUrl; }
    public String getClickTrackingUrl() { return clickTrackingUrl; }
    public String getMpa() { return mpa; }
    public int getMtType() { return mtType; }
    /** Show style: Const.APP_SHOW_TYPE_STYLE_NATIVE, _BANNER or _VAST. */
    public int getAppShowType() { return appShowType; }
    /**
     * Returns appShowType, the same value as getAppShowType.
     */
    public int getAdType() { return appShowType; }
    public String getHtml() { return html; }
    public String getVideoUrl() { return videoUrl; }
    public int getShowCount() { return showCount; }
    public int getMaxShowCount() { return maxShowCount; }
    public int getTemplateType() { return templateType; }
    public String getExtension() { return extension; }
    public float getPrice() { return price; }
    public double getRating() { return rating; }
    public long getCreateTime() { return createTime; }
    public int getAppId() { return appId; }
    public int getAdFlag() { return adFlag; }
    /** Seconds between banner refreshes; 0 for none. */
    public int getRefreshInterval() { return refreshInterval; }
    public String getReportInfo() { return reportInfo; }
    public boolean isShowed() { return showed; }
    public void setShowed(boolean showed) { this.showed = showed; }
    public boolean isWifiFlow() { return wifiFlow; }
    public void setWifiFlow(boolean wifiFlow) { this.wifiFlow = wifiFlow; }

    /** Not yet expired. */
    public boolean isAvailable() {
        // Expiry is in seconds. It falls back to 3600 when the key is unset or AdSdk has no
        // context.
        long expireSeconds = AdExpireCache.getExpireTime(posId + "_posid_expire_def_time", 3600L);
        // Strictly less than: with expireSeconds 1800, an ad made 1,799,999 ms ago is available
        // and one made 1,800,000 ms ago is not.
        return System.currentTimeMillis() - createTime < expireSeconds * 1000L;
    }

    /** A download ad (the only kind an only-download list keeps). */
    public boolean isValid() {
        // Only the download type passes; 0 from a missing key fails.
        return mtType == Const.MT_TYPE_OPEN_DOWNLOAD;
    }

    /** Can still be shown: not expired and not shown yet. */
    public boolean isReady() {
        // Once setShowed(true) is called, the ad stays not ready even before it expires.
        return isAvailable() && !showed;
    }

    public boolean isVideo() {
        return appShowType == Const.APP_SHOW_TYPE_STYLE_VAST;
    }

    /** Advertises an app. */
    public boolean isApp() {
        // A missing "pkg" key parses to "", so such an ad is not an app.
        return pkg != null && !pkg.isEmpty();
    }
}
