/*
 * Holds one token response: the advertising token, the refresh token and three time values. They
 * are set only by the constructor, and UidHelper's parser fills them. toJsonString produces the
 * text that UidHelper caches under UID_KEY.
 */
package com.sdk.imp.uid;

import com.sdk.utils.JsonStrings;

public class UidTokenBean {
    private String advertisingToken = "";
    private String refreshToken = "";
    /**
     * UidHelper compares this with System.currentTimeMillis to decide when to refresh.
     */
    private long identityExpires;
    private long refreshExpires;
    private long refreshFrom;

    public UidTokenBean(String advertisingToken, String refreshToken, long identityExpires, long refreshExpires, long refreshFrom) {
        this.advertisingToken = advertisingToken;
        this.refreshToken = refreshToken;
        this.identityExpires = identityExpires;
        this.refreshExpires = refreshExpires;
        this.refreshFrom = refreshFrom;
    }

    /**
     * 获取广告token
     */
    public String getAdvertising_token() {
        return advertisingToken;
    }

    /**
     * 获取广告token过期时间
     */
    public long getIdentity_expires() {
        return identityExpires;
    }

    /**
     * 获取刷新token过期时间
     */
    public long getRefresh_expires() {
        return refreshExpires;
    }

    /**
     * 获取刷新广告token时刻
     */
    public long getRefresh_from() {
        return refreshFrom;
    }

    //获取刷新token
    public String getRefresh_token() {
        return refreshToken;
    }

    /**
     * Field names are written without quotes and separated from their values by colons, as in the
     * literals below. This is the form stored in the cache.
     */
    public String toJsonString() {
        return JsonStrings.appendValue(JsonStrings.appendValue(JsonStrings.start("{advertising_token:'"), advertisingToken, '\'', ", refresh_token:'"), refreshToken, '\'',
                ", identity_expires:").append(identityExpires).append(", refresh_expires:").append(refreshExpires)
                .append(", refresh_from:").append(refreshFrom).append('}').toString();
    }

    @Override
    public String toString() {
        // Writes the same fields as toJsonString, with "=" separators and the class name in front.
        return JsonStrings.appendValue(JsonStrings.appendValue(JsonStrings.start("UidTokenBean{advertising_token='"), advertisingToken, '\'', ", refresh_token='"), refreshToken, '\'',
                ", identity_expires=").append(identityExpires).append(", refresh_expires=").append(refreshExpires)
                .append(", refresh_from=").append(refreshFrom).append('}').toString();
    }
}
