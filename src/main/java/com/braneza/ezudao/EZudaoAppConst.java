/*
 * Shared constants for the app: preference and intent keys, Baidu Map request URL pieces, service
 * contact numbers, page links and a cache directory, plus two helpers that build timestamped media
 * file names.
 */
package com.braneza.ezudao;

import android.os.Environment;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 常量类
 */
public class EZudaoAppConst {

	public static final String SID = "sid";
	public static final String UID = "uid";
	public static final String USER = "user";
	public static final String SEARCHHISTORY = "SEARCHHISTORY";
	public static final String KEYWORD = "keyword";
	public static final String HISTORY_LOCATION = "history_location";
	public static final String PUSH = "push";
	public static final String USERINFO = "user_info";
	public static final int VERSION_CODE = 16;
	public static final String PLATFORM = "android";
	public static final String USERID = "user_id";
	/**
	 * Prefix and suffix of a Baidu Map place-suggestion request; the query parameters go between
	 * them, since the prefix ends with "?" and the suffix starts with "&".
	 */
	public static final String POI_START = "http://api.map.baidu.com/place/v2/suggestion?";
	public static final String POI_END = "&region=131&output=json&ak=YOUR_BAIDU_AK&qq-pf-to=pcqq.discussion";
	/**
	 * Same split for the Baidu geocoder request.
	 */
	public static final String POI_ADDRESS_START = "http://api.map.baidu.com/geocoder/v2/?";
	public static final String POI_ADDRESS_END = "&output=json&ak=YOUR_BAIDU_AK";
	public static final String SERVICE_TYPE_ID = "service_type_id";
	public static final String SERVICE_TYPE = "service_type";

	public static final String SERVICE_MOBILE = "400-000-0000";
	public static final String APPLY_MOBILE = "0000-00000000";

	public static final String SERVICE_AGREEMENT = "http://app.service.example/agreement";
	public static final String ABOUT_URL = "http://app.service.example/about";

	/**
	 * Resolved once when the class loads, so it reflects the external storage root at that moment;
	 * it is not final and can be reassigned.
	 */
	public static String FILEPATH = Environment.getExternalStorageDirectory()
			+ "/.EZudao/.cache/";

	// 用保存服务订单
	public static final String ORDERINFO = "order_info";

	// 登陆获取用户信息
	public static final String IS_LOGIN = "is_login";

	/**
	 * SharedPreferences
	 */

	public static final String IS_FIRST_RUN_LEAD = "is_first_run_lead";
	public static final String IS_FIRST_RUN_SELECT_GUIDE = "is_first_run_select_guide";
	public static final String IS_FIRST_RUN_SELECT_GUIDE2 = "is_first_run_select_guide2";
	public static final String IS_FIRST_RUN_COUPON_GUIDE = "is_first_run_coupon_guide";

	/**
	 * 生成图片文件的文件名
	 * 
	 * @return
	 */
	public static String imageName() {
		// A new formatter per call keeps the non-thread-safe SimpleDateFormat out of shared state;
		// names have one-second resolution, so two calls in the same second return the same
		// "IMG_yyyyMMdd_HHmmss.jpg" name.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
		Date curDate = new Date(System.currentTimeMillis());
		String dateString = dateFormat.format(curDate);
		String imageName = "IMG_" + dateString + ".jpg";
		return imageName;
	}

	/**
	 * 生成视频文件的文件名
	 * 
	 * @return
	 */
	public static String videoName() {
		// Same scheme as imageName with a "Video_" prefix and ".mp4" suffix, so two calls within
		// one second also repeat a name.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
		Date curDate = new Date(System.currentTimeMillis());
		String dateString = dateFormat.format(curDate);
		String imageName = "Video_" + dateString + ".mp4";
		return imageName;
	}
}
