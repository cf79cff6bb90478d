package com.sdk.api;

import com.sdk.imp.report.AdReporter;
import com.sdk.imp.internal.loader.AdData;

import java.util.Map;

/**
 * 广告上报工具
 */
public class ExternalReport {

	/**
	 * 事件上传
	 * 
	 * @param event
	 *            事件名
	 * @param pkg
	 *            广告包名
	 */
	public static void report(String event, String posId, int adid, String pkg,
			String clientTime, Map<String, String> extraMap, String errorCode,
			String errorMessage, int errorCount) {
		// A bare AdData carries only the ad id and placement, so AdReporter gets the type it uses
		// for loaded ads. The package name travels separately.
		AdData adData = new AdData();
		adData.setAdId(adid);
		adData.setPosId(posId);
		AdReporter.reportExternal(event, adData, pkg, clientTime, extraMap,
				errorCode, errorMessage, errorCount);
	}

	/**
	 * 事件上传
	 * 
	 * @param event
	 *            事件名
	 * @param pkg
	 *            广告包名
	 */
	public static void report(String event, String posId, int adid, String pkg,
			String clientTime) {
		// Same as passing a null extra map.
		report(event, posId, adid, pkg, clientTime, null);
	}

	/**
	 * 事件上传
	 * 
	 * @param event
	 *            事件名
	 * @param pkg
	 *            广告包名
	 */
	public static void report(String event, String posId, int adid, String pkg,
			String clientTime, Map<String, String> extraMap) {
		// No error details: code and message are null and the count is 0.
		report(event, posId, adid, pkg, clientTime, extraMap, null, null, 0);
	}
	
}
