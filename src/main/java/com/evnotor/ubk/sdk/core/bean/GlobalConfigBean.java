package com.evnotor.ubk.sdk.core.bean;

import android.text.TextUtils;

import com.evnotor.ubk.sdk.config.RetryConfig;
import com.evnotor.ubk.sdk.config.ServerConfig;
import com.evnotor.ubk.sdk.config.ServiceConfig;
import com.evnotor.ubk.sdk.config.TimeoutConfig;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全局配置 </br>
 * 存储控制中心的返回控制信息
 *
 */
public class GlobalConfigBean implements JsonParseResponse,Serializable {
	
	
	/**
	 * Keep this value fixed so that stored serialized configs can still be read.
	 */
	private static final long serialVersionUID = -7122993283533033192L;
	//控制开关
	private int sdk_on;
	//新得到的服务器Host地址
	private String host;
	//广告展示模式
	private int ad_schdule_mode;
	//广告请求间隔
	private int ad_get_app_times;
	//广告展示通知间隔
	private int ad_ctx_hb_time;
	//上报延时
	private int report_delay;
	//上报模式
	private int report_evt_mode;
	//日志调试开关
	private int report_debug_log;
	//下载心跳间隔
	private int down_hb_time;
	//安装后是否立即删除下载的广告
	private int down_imme_del_if_installed;
	//广告墙显示模式
	private int wall_show_type;
	//可调度方案
	private int scheduler;
	//调度心跳时间间隔
	private int scheduler_heart_beat;
	//调度上报延时
	private long scheduler_report_delay;

	/**
	 * 解析Json数据 并将设置对应属性，缺少的项取默认值
	 */
	@Override
	public boolean fetchFrom(String obj) {
	    // Null or empty input returns false and keeps the current config.
	    if (TextUtils.isEmpty(obj))
	        return false;
	    int newSdkOn, newAdScheduleMode, newAdGetAppTimes, newAdCtxHbTime, newReportDelay, newReportEvtMode;
	    int newReportDebugLog, newDownHbTime, newDownImmeDelIfInstalled, newWallShowType, newScheduler;
	    int newSchedulerHeartBeat;
	    String newHost;
	    long newSchedulerReportDelay;
	    // Each field starts from a constant in the config classes, so any key missing from the
	    // response falls back to that constant instead of zero; report_debug_log is the only field
	    // that defaults to 0.
	    newSdkOn = ServerConfig.configVersion;
	    newHost = ServerConfig.defaultHost;
	    newAdScheduleMode = RetryConfig.maxRetries;
	    newAdGetAppTimes = RetryConfig.pollIntervalMs;
	    newAdCtxHbTime = TimeoutConfig.connectTimeoutMs;
	    newReportDelay = TimeoutConfig.idleTimeoutMs;
	    newReportEvtMode = TimeoutConfig.lastPingTime;
	    newReportDebugLog = 0;
	    newDownHbTime = ServiceConfig.serverPort;
	    newDownImmeDelIfInstalled = ServiceConfig.protocolVersion;
	    newWallShowType = RetryConfig.lastSyncTime;
	    newScheduler = TimeoutConfig.lastReportTime;
	    newSchedulerHeartBeat = TimeoutConfig.heartbeatMs;
	    newSchedulerReportDelay = TimeoutConfig.cacheExpiryMs;
		// Values are parsed into locals and assigned only after every present key reads correctly,
		// so one bad value, such as a non-numeric sdk_on, rejects the whole response.
		try {
			JSONObject jsonObject=new JSONObject(obj);
			if(jsonObject.has("sdk_on"))
			    newSdkOn = jsonObject.getInt("sdk_on");
			if(jsonObject.has("host"))
			    newHost = jsonObject.getString("host");
			// The key is spelled "ad_schdule_mode" and must match the server's spelling.
			if(jsonObject.has("ad_schdule_mode"))
			    newAdScheduleMode = jsonObject.getInt("ad_schdule_mode");
			if(jsonObject.has("ad_get_app_times"))
			    newAdGetAppTimes = jsonObject.getInt("ad_get_app_times");
			if(jsonObject.has("ad_ctx_hb_time"))
			    newAdCtxHbTime = jsonObject.getInt("ad_ctx_hb_time");
			if(jsonObject.has("report_delay"))
			    newReportDelay = jsonObject.getInt("report_delay");
			if(jsonObject.has("report_evt_mode"))
			    newReportEvtMode = jsonObject.getInt("report_evt_mode");
			if(jsonObject.has("report_debug_log"))
			    newReportDebugLog = jsonObject.getInt("report_debug_log");
			if(jsonObject.has("down_hb_time"))
			    newDownHbTime = jsonObject.getInt("down_hb_time"); 
			if(jsonObject.has("down_imme_del_if_installed"))
			    newDownImmeDelIfInstalled = jsonObject.getInt("down_imme_del_if_installed");
			if(jsonObject.has("wall_show_type"))
			    newWallShowType = jsonObject.getInt("wall_show_type");
			if(jsonObject.has("scheduler"))
			    newScheduler = jsonObject.getInt("scheduler");
			if(jsonObject.has("scheduler_heart_beat"))
			    newSchedulerHeartBeat = jsonObject.getInt("scheduler_heart_beat");
			// This value is read as a long, unlike the int fields, so values above the int range
			// are accepted.
			if(jsonObject.has("scheduler_report_delay"))
			    newSchedulerReportDelay = jsonObject.getLong("scheduler_report_delay");
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		// From here on nothing can fail, so the fields are updated together and the config stays
		// consistent.
		sdk_on = newSdkOn;
		host = newHost;
		ad_schdule_mode = newAdScheduleMode;
		ad_get_app_times = newAdGetAppTimes;
		ad_ctx_hb_time = newAdCtxHbTime;
		report_delay = newReportDelay;
		report_evt_mode = newReportEvtMode;
		report_debug_log = newReportDebugLog;
		down_hb_time = newDownHbTime; 
		down_imme_del_if_installed = newDownImmeDelIfInstalled;
		wall_show_type = newWallShowType;
		scheduler = newScheduler;
		scheduler_heart_beat = newSchedulerHeartBeat;
		scheduler_report_delay = newSchedulerReportDelay;
		return true;
	}

	/**
	 * @return AD_CTX_HB 时间间隔
	 */
	public int getAd_ctx_hb_time() {
		return ad_ctx_hb_time;
	}
	/**
	 * @return AD_GET_APP 时间间隔
	 */
	public int getAd_get_app_times() {
		return ad_get_app_times;
	}
	/**
	 * @return AD_SCHDULE_MODE
	 */
	public int getAd_schdule_mode() {
		return ad_schdule_mode;
	}
	/**
	 * @return DOWN_HB下载心跳间隔
	 */
	public int getDown_hb_time() {
		return down_hb_time;
	}
	/**
	 * @return DOWN_IMME_DEL_IF_INSTALLED 安装后立即删除开关
	 */
	public int getDown_imme_del_if_installed() {
		return down_imme_del_if_installed;
	}
	/**
	 * @return 新的Host地址
	 */
	public String getHost() {
		return host;
	}
	
	/**
	 * @return REPORT_DEBUG_LOG
	 */
	public int getReport_debug_log() {
		return report_debug_log;
	}
	/**
	 * @return REPORT_DELAY 上报时延
	 */
	public int getReport_delay() {
		return report_delay;
	}
	/**
	 * @return REPORT_EVT_MODE 上传模式
	 */
	public int getReport_evt_mode() {
		return report_evt_mode;
	}
	/**
	 * @return SCHEDULER 调度方案
	 */
	public int getScheduler() {
		return scheduler;
	}
	/**
	 * @return SCHEDULER_HEART_BEAT 心跳间隔
	 */
	public int getScheduler_heart_beat() {
		return scheduler_heart_beat;
	}
	
	/**
	 * @return SCHEDULER REPORT DELAY
	 */
	public long getScheduler_report_delay() {
		return scheduler_report_delay;
	}

	/**
	 * @return SDK_ON是否开启SDK
	 */
	public int getSdk_on() {
		return sdk_on;
	}
	/**
	 * @return WALL_SHOW_TYPE 广告墙显示模式
	 */
	public int getWall_show_type() {
		return wall_show_type;
	}
	
	/**
	 * 设置AD_CTX_HB 时间间隔
	 * @param ad_ctx_hb_time
	 */
	public void setAd_ctx_hb_time(int ad_ctx_hb_time) {
		this.ad_ctx_hb_time = ad_ctx_hb_time;
	}
	/**
	 * 设置AD_GET_APP 时间间隔
	 * @param ad_get_app_times
	 */
	public void setAd_get_app_times(int ad_get_app_times) {
		this.ad_get_app_times = ad_get_app_times;
	}
	/**
	 * 设置AD_SCHDULE_MODE
	 * @param ad_schdule_mode
	 */
	public void setAd_schdule_mode(int ad_schdule_mode) {
		this.ad_schdule_mode = ad_schdule_mode;
	}
	/**
	 * 设置DOWN_HB下载心跳间隔
	 * @param down_hb_time
	 */
	public void setDown_hb_time(int down_hb_time) {
		this.down_hb_time = down_hb_time;
	}
	/**
	 * 设置DOWN_IMME_DEL_IF_INSTALLED 安装后立即删除开关
	 * @param down_imme_del_if_installed
	 */
	public void setDown_imme_del_if_installed(int down_imme_del_if_installed) {
		this.down_imme_del_if_installed = down_imme_del_if_installed;
	}
	/**
	 * 设置新的Host地址
	 * @param host
	 */
	public void setHost(String host) {
		this.host = host;
	}
	/**
	 * 设置REPORT_DEBUG_LOG
	 * @param report_debug_log
	 */
	public void setReport_debug_log(int report_debug_log) {
		this.report_debug_log = report_debug_log;
	}
	/**
	 * 设置REPORT_DELAY 上报时延
	 * @param report_delay
	 */
	public void setReport_delay(int report_delay) {
		this.report_delay = report_delay;
	}
	/**
	 * 设置REPORT_EVT_MODE 上传模式
	 * @param report_evt_mode
	 */
	public void setReport_evt_mode(int report_evt_mode) {
		this.report_evt_mode = report_evt_mode;
	}
	/**
	 * 设置SCHEDULER 调度方案
	 * @param scheduler
	 */
	public void setScheduler(int scheduler) {
		this.scheduler = scheduler;
	}
	/**
	 * 设置SCHEDULER_HEART_BEAT 心跳间隔
	 * @param scheduler_heart_beat
	 */
	public void setScheduler_heart_beat(int scheduler_heart_beat) {
		this.scheduler_heart_beat = scheduler_heart_beat;
	}
	/**
	 * 设置SCHEDULER_REPORT_DELAY 上报延时
	 * @param scheduler_report_delay
	 */
	public void setScheduler_report_delay(long scheduler_report_delay) {
	    this.scheduler_report_delay = scheduler_report_delay;
	}
	
	/**
	 * 设置SDK_ON是否开启SDK
	 * @param sdk_on
	 */
	public void setSdk_on(int sdk_on) {
		this.sdk_on = sdk_on;
	}
	/**
	 * 设置WALL_SHOW_TYPE 广告墙显示模式
	 * @param wall_show_type
	 */
	public void setWall_show_type(int wall_show_type) {
		this.wall_show_type = wall_show_type;
	}
}
