/*
 * Runnable that reports one ad's data under the placement id set on the given view.
 */
package com.sdk.api;

import com.sdk.imp.report.AdReporter;
import com.sdk.imp.internal.loader.AdData;

/**
 * 广告数据上报任务
 */
public class AdDataReportTask implements Runnable {

	public AdData adData;
	public CommonAdView adView;

	@Override
	public void run() {
		AdReporter.reportAd(CommonAdView.posIdOf(this.adView), this.adData);
	}
}
