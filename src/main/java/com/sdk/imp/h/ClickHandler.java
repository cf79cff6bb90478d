package com.sdk.imp.h;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.sdk.api.Const;
import com.sdk.imp.internal.loader.AdData;
import com.sdk.imp.webview.MarketAppWebActivity;
import com.sdk.utils.IntentUtils;

/**
 * Opens an ad's target by its mt_type: 1 the market page of its package, 2 the landing page in
 * the browser, 3 the landing page in MarketAppWebActivity, 4 its deep link (the browser when no
 * app takes the link). The landing page is the URL the click came from when it is one (a VAST
 * click-through, a link in an HTML ad), else the ad's. The callback then hears that the click went through.
 */
public final class ClickHandler {
    public interface DialogCallback {
        void onHandleDialogPositive();
    }

    public static void processClick(Context context, String posId, AdData ad, String from, DialogCallback callback) {
        if (context == null || ad == null) {
            return;
        }
        String landingUrl = from != null && from.startsWith("http") ? from : ad.getLandingUrl();
        switch (ad.getMtType()) {
            case Const.MT_TYPE_OPEN_DOWNLOAD:
                String marketUrl = TextUtils.isEmpty(ad.getPkgUrl()) ? "market://details?id=" + ad.getPkg() : ad.getPkgUrl();
                IntentUtils.openMarketUrl(marketUrl, context, landingUrl);
                break;
            case Const.MT_TYPE_OPEN_INTERNAL:
                MarketAppWebActivity.launch(context, landingUrl, ad.getTitle());
                break;
            case Const.MT_TYPE_OPEN_DEEPLINK:
                Intent deepLink = new Intent(Intent.ACTION_VIEW, Uri.parse(ad.getDeepLink()));
                if (!TextUtils.isEmpty(ad.getDeepLink())
                        && context.getPackageManager().resolveActivity(deepLink, 0) != null
                        && IntentUtils.startActivitySafely(context, deepLink)) {
                    break;
                }
                // no app for the link: the landing page in the browser
            default:
                if (!TextUtils.isEmpty(landingUrl)) {
                    IntentUtils.startActivitySafely(context, new Intent(Intent.ACTION_VIEW, Uri.parse(landingUrl)));
                }
                break;
        }
        if (callback != null) {
            callback.onHandleDialogPositive();
        }
    }
}
