/*
 * Builds fixed image URLs by appending file names to ServerConfig.serverUrl plus an image folder
 * path. Every value is computed once when the class initializes, so assigning a new
 * ServerConfig.serverUrl afterwards does not change these strings.
 */
package com.evnotor.ubk.sdk.config;

/**
 * 图片地址
 */
public class ImageUrls {
	private static final String imageBaseUrl = ServerConfig.serverUrl + "/ubk/images/";
	
	public static final String closeIcon = imageBaseUrl + "close120.png";
	public static final String loadingBgImage = imageBaseUrl + "btn_loading_bg.png";
	public static final String runButtonImage = imageBaseUrl + "btn_run_bg.png";
	public static final String downloadButtonImage = imageBaseUrl + "btn_download_bg.png";
	public static final String quitButtonImage = imageBaseUrl + "btn_quit_bg.png";
	public static final String installIcon = imageBaseUrl + "icon_install.png";
	public static final String wifiIcon = imageBaseUrl + "icon_iswifi.png";
	public static final String noNetworkIcon = imageBaseUrl + "no_network.png";
	public static final String downloadIcon = imageBaseUrl + "iconfont_download.png";
	public static final String winBarImage = imageBaseUrl+"win_bar.png";
	public static final String guessYouLikeImage = imageBaseUrl+"guess_u_like.png";
	/**
	 * Uses a separate recommend images folder instead of imageBaseUrl, though it still starts from
	 * ServerConfig.serverUrl.
	 */
	public static final String recommendCloseIcon = ServerConfig.serverUrl + "/ubk/recommend/images/close.png";
}
