/*
 * Builds EventBean records and hands them for reporting to the AdContext instance obtained from
 * the application context, and stores event key-value pairs in the appubk_event preference store
 * through PrefUtil. Both send methods take event IDs from one shared static counter.
 */
package com.evnotor.ubk.sdk.util;

import android.content.Context;

import com.evnotor.ubk.sdk.core.AdContext;
import com.evnotor.ubk.sdk.core.bean.EventBean;

import java.util.Map;

public class EventHelper {
	
	/** 事件数据ID值,保证自增 **/
	public static int eventIdCounter = 1;
	private static int nextEventId(){
		return eventIdCounter ++;
	}
	
	
	/** 添加事件信息 **/
	public static void sendEvent(Context context, int from_appid, int to_appid, int type, int sub_type, int adid, int adtype, String ubit){
		// Seconds since the epoch, used as both start and end time, so this event has zero
		// duration.
		long s_time = System.currentTimeMillis()/1000;
		EventBean event = new EventBean();
		event.setEvent_id(nextEventId());
		event.setType(type);
		event.setSub_type(sub_type);
		event.setAdid(adid);
		event.setAdtype(adtype);
		event.setUbit(ubit);
		event.setFrom_appid(from_appid);
		event.setTo_appid(to_appid);
		event.setS_time(s_time);
		event.setE_time(s_time);
		
		//发送报告事件
		AdContext.getInstance(context.getApplicationContext()).sendReportEventMessage(event);
	}
	
	
	/** 添加事件信息 **/
	public static void sendSessionEvent(Context context, long s_time, long e_time){
		EventBean event = new EventBean();
		event.setEvent_id(nextEventId());
		event.setType(2);
		event.setSub_type(0);
		event.setAdid(0);
		event.setAdtype(0);
		event.setUbit("");
		event.setFrom_appid(0);
		event.setTo_appid(0);
		event.setS_time(s_time);
		event.setE_time(e_time);
		
		//发送报告事件
		AdContext.getInstance(context.getApplicationContext()).sendReportEventMessage(event);
	}
	
	
	/** 保存事件键值对 **/
	public static <T> boolean saveEventValue(Context context, String key, T value){
		return PrefUtil.putValue(context, "appubk_event", key, value);
	}
	
	/** 批量保存事件键值对 **/
	public static <T> boolean saveEventValues(Context context, Map<String, T> values){
		return PrefUtil.putValues(context, "appubk_event", values);
	}
	
	/** 读取事件键值 **/
	public static <T> T getEventValue(Context context, String key, T defValue){
		return PrefUtil.getValue(context, "appubk_event", key, defValue);
	}
	
}
