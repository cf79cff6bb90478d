package com.sdk.api;

/**
 * Constants shared across the SDK. Each integer group stands alone, so equal values in different
 * groups are unrelated.
 */
public final class Const {
	
	// surl 域名信息
	public static final boolean impressionTrigAdShow = true;
	public static final String BASE_URL = "http://sdk.example";
	public static final String VERSION = "1";
	public static final int UTC_TIME_KEY = 2;
	public static final int VEXT_INCENTIVE_VIDEO = 3000;
	
	 
    // 日志Tag
    public static final String TAG = "ADSDK";
    
    // 应用开发厂商相关
    public static final int MT_TYPE_OPEN_DOWNLOAD = 1;	// 下载跳转
	public static final int MT_TYPE_OPEN_BROWSER = 2;	// 外跳（打开手机浏览器跳转），若若不能跳转则用浏览器打开
	public static final int MT_TYPE_OPEN_INTERNAL = 3;	// 内跳（采用内置浏览器跳转）
	public static final int MT_TYPE_OPEN_DEEPLINK = 4;	// DPLK 跳转（DPLK调起，无法调起APP则用浏览器打开）
    // IAB 分类
    public final static  int IAB_TYPE_BANNER		 					 	= 1;							
    
    // 控制相关 
    public static final int APP_SHOW_TYPE_L = 0;						// 应用显示类型 0 Landscape 
    public static final int APP_SHOW_TYPE_P = 1;						// 应用显示类型 1 Portrait
    // 新增类型
    public static final int APP_SHOW_TYPE_STYLE_BANNER = 2;				// BANNER Show  
    /**
     * Style values are not in declaration order: native is 1, banner 2, VAST 3.
     */
    public static final int APP_SHOW_TYPE_STYLE_NATIVE = 1;				// NATIVE Show  
    public static final int APP_SHOW_TYPE_STYLE_VAST = 3;				// VAST 	Show
    
    /**
     * CommonAdView uses MIX unless setRequestMode changes it.
     */
    public static final int REQUEST_MODEL_MIX = 1;						// refresh模式  优先取缓存 其次取网络
    public static final int REQUEST_MODEL_ONLY_NET = 2;					// refresh模式  只取网络
    public static final int REQUEST_MODEL_ONLY_CACHE = 3;				// refresh模式  只取缓存
    
    //广告类型相关
    public final static int TYPE_CPT_AD = 2;		                        //CPT广告类型
   
    public enum Event{
    	DEFAULT,
		NO_LOAD,  // 没有加载
    	LOAD, // 加载
    	LOADED, // 加载完成
    	LOADFAIL,// 加载失败
    	DATA_ERROR,// 数据出错啦
    	GET_VIEW,  // 展示View
    	SHOW,	// 显示View
    	SHOW_FAIL,// 显示失败
    	SHOW_SUCCESS,//显示成功啦
    	PARSE_START, // 开始解析
    	PARSE_SUCCESS, // 解析完成
    	PARSE_FAIL, // 解析失败
    	
    	LOAD_KB, // 加载数据的Size
    	REPORT_SHOW, 
    	REPORT_CLICK,
    	DATA_LOADED,
    	STATIC_IMAGE_LOADED,
    	GIF_IMAGE_LOADED,
    	DATA_STATIC_IMAGE_LOADED,
    	DATA_GIF_IMAGE_LOADED,
    	IMPRESSION, // Vast 有效展现
		END_IMPRESSION, // 广告完全展现
    	CLICKVIEW, // Native 素材被点击
    	CLICKSKIP, // Native 跳过按钮被点击
    	TIPS_IMPRESSION, // Vast 小图标展现
    	TIPS_CLICK, // Vast 小图标点击事件
		MEDIA_PLAYBACK_ERROR,

    	/**
    	 * CommonAdView reports BS_LOAD when loadAd starts. It then reports BS_LOAD_SUCCESS or
    	 * BS_LOAD_FAIL, with the error code, when the result reaches its listener.
    	 */
    	BS_LOAD,        // 开始加载
    	BS_LOAD_SUCCESS,//    加载成功
    	BS_LOAD_FAIL,   //    加载失败
    	BS_PRELOAD,        // 开始预加载
    	BS_PRELOAD_SUCCESS,//    预加载成功
    	BS_PRELOAD_FAIL,   //    预加载失败

    	BS_IMAGE_DOWNLOAD_SUCCESS,   //    图片下载成功
    	BS_IMAGE_DOWNLOAD_FAIL,   //    图片下载失败
    	BS_VIDEO_DOWNLOAD_SUCCESS,   //    视频下载成功
    	BS_VIDEO_DOWNLOAD_FAIL,   //    视频下载失败

    	BS_IMPRESSION, // 广告下完曝光
    	BS_LEARN_MORE, // 视频广告点击


		BS_REPLAY, // 视频重新播
		BS_SKIP, // 视频跳过
		BS_FINISHED, // 播放完成
		BS_PLAYBACK_ERROR, // 播放失败

    	BS_LIMITE_FREQUENCY,//    请求受限制啦
		VAST_PARSE_SUCCESS,
		VAST_PARSE_START, // 开始解析 vast
    	VAST_PARSE_FAIL,  // 解析 vast 失败
    	
    	DOWNLOAD_START, // 开始下载资源
    	DOWNLOAD_SUCCESS, // 下载成功
    	DOWNLOAD_FAIL, // 下载视频失败啦
    	
    	GET_Ad, // 获取广告
    	AD_EXPIRED, // 广告过期
    	    	
    	CREATE_VIEW_SUCCESS,
    	CREATE_VIEW_FAIL,
    	CREATE_VIEW_DETAIL_INFO, // 创建view的

		LOAD_START,//开始填充广告的瞬间
    	LOAD_PICKS_AD_START,
    	LOAD_PICKS_AD_SUCCESS, // 从 pending 拿到广告啦
		LOAD_PICKS_AD_FAIL,// 从pending拿广告被过期等没拿到
    	LOAD_TOTAL, // 表示一次广告请求的表现情况
    	CALLBACK_SUCCESS, // 广告事件回调 真正的广告被展现
    	CALLBACK_FAILED, // 广告事件回调 广告展现失败了

    	CLICKED,// 点击了广告唉

    	GET_AD_SUCCESS, // 获取广告成功【后台】
    	GET_AD_FAIL,   // 获取广告失败【后台】

		FEED_IMAGE_LOAD, // feed 流的图片加载情况
    	FEED_IMAGE_LOADED,
    	FEED_IMAGE_LOADFAIL,

		FEED_BIT_SAVE,  // feed 流的待存储数据状态
		FEED_BIT_SAVE_SUCCESS, // feed存取返回
		FEED_BIT_SAVE_FAIL,


		LOAD_PICKS_NET_SUCCESS, // 从网络拿广告
		LOAD_PICKS_NET_FAIL,
		LOAD_PICKS_CACHE_SUCCESS, // 从缓存
		LOAD_PICKS_CACHE_FAIL,

		BannerView_loadAd,
		BannerView_onLoaded,
		BannerView_onFailed,
    	BannerView_onAdPrepareFail,
    	BannerView_onAdPrepared,
    	BannerView_onClicked,
		BannerViewController_loadAd,
		BannerViewController_onFailed,
		BannerViewController_onAdLoaded,
    	BannerViewController_loadBannerFromAd,
    	BannerViewController_parseHtmlData,
    	HtmlBanner_loadBanner,

		START_NET_REQUEST, // 开始网络请求
    	BannerView_onBannerImpression

	}
    
}
