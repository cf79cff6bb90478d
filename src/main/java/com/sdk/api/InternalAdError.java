/*
 * Enumerates internal ad failure causes, each pairing a numeric code with a default message. Codes
 * group by hundreds: 1xx for ad content and playback conditions, 2xx for network, 3xx for the lru
 * cache, plus -1 and 0 as catch-alls.
 */
package com.sdk.api;

public enum InternalAdError {
	NOT_WIFI_ERROR(100, "no wifi error"),
	NO_MEDIA_URL_ERROR(102, "no media url"),
	WRAPPER_LIMIT_ERROR(103, "wapper limit"),

	XML_NO_AD_DATA_ERROR(104, "xml is empty string"),
	// 媒体查询 媒体类型错误
	MEDIA_TYPE_ERROR(105, "media_type_error"),
	APP_EXISTED_ERROR(106, "app exist error"),

	MEDIA_DURATION_ERROR(120, "media duration too long"),

	NETWORK_OTHER_ERROR(200, "network other error"),
	NETWORK_ENCODING_ERROR(201, "network encoding error"),
	NETWORK_PROTOCOL_ERROR(202, "network protocol error"),
	NETWORK_REDIRECT_ERROR(203, "network redirect error"),
	NETWORK_RESPONSE_ERROR(204, "network response error"),
	NETWORK_TIMEOUT_ERROR(205, "network timeout error"),
	NETWORK_MAX_SIZE_ERROR(206, "network max size error"),
	NETWORK_DISK_SPACE_ERROR(207, "network_disk_space_error"),
	NETWORK_URL_ERROR(208, "network_url_error"),

	// lru cache 相关错误码
	LUR_INIT_ERROR(300, "lru init error"),
	LRU_PUT_ERROR(301, "lru put error"),
	LRU_GET_ERROR(302, "lru get error"),

	EXCEPTION_ERROR(-1, ""),
	UNKNOWN_ERROR(0, "");


	private int errorCode;

	private String errorMessage;

	InternalAdError(int code, String message) {
		errorCode = code;
		errorMessage = message;
	}

	public int getErrorCode() {
		return errorCode;
	}


	public String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * Overwrites the message on the shared enum constant itself, so every later user of this
	 * constant sees the new text; the message becomes null if the throwable has none.
	 */
	public InternalAdError withException(Throwable e) {
		errorMessage = e.getMessage();
		return this;
	}

	public InternalAdError withMessage(String message) {
		errorMessage = message;
		return this;
	}

}
