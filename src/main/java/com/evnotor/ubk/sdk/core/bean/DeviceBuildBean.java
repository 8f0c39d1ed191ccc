package com.evnotor.ubk.sdk.core.bean;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;

import com.evnotor.ubk.sdk.util.DeviceInfo;
import com.evnotor.ubk.sdk.util.DeviceUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 获取设备、系统信息
 */
public class DeviceBuildBean implements JsonParseRequest{
	/**
	 * 上下文对象
	 */
	private Context context;
	
	/**
	 * The context is kept for reading the Android ID when the object is serialized.
	 */
	public DeviceBuildBean(Context context){
		this.context=context;
	}
   
	/*
	 * (non-Javadoc)
	 * @see com.evnotor.ubk.sdk.core.bean.JsonParseRequest#getParams()
	 */
	@Override
	public Map<String, String> getParams() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.evnotor.ubk.sdk.core.bean.JsonParseRequest#toJson()
	 */
	@Override
	public String toJson() {
		
		return toJsonObj().toString();
	}

	/* (non-Javadoc)
	 * 将设备信息转化为JSON对象
	 * @see com.evnotor.ubk.sdk.core.bean.JsonParseRequest#toJsonObj()
	 */
	@SuppressLint("NewApi") 
	@Override
	public Object toJsonObj() {
		// Each call reads the Build fields and device identifiers again; nothing is cached.
		JSONObject jsonObject=new JSONObject();
		try {
			// The key is spelled "broad" but holds Build.BOARD; the receiver expects this
			// spelling, so it stays as it is.
			jsonObject.put("broad", Build.BOARD)
					  .put("bootloader", Build.BOOTLOADER)
				      .put("cpu_abi", Build.CPU_ABI)
				      .put("cpu_abi2", Build.CPU_ABI2)
				      .put("device", Build.DEVICE)
				      .put("display", Build.DISPLAY)
				      .put("radio_version", Build.VERSION.SDK_INT>=14?Build.getRadioVersion():"")
				      .put("fingerprint", Build.FINGERPRINT)
				      .put("hardware", Build.HARDWARE)
				      .put("host", Build.HOST)
				      .put("id", Build.ID)
				      .put("manufacturer", Build.MANUFACTURER)
				      .put("brand", android.os.Build.BRAND)
				      .put("serial", android.os.Build.SERIAL)
				      .put("product", Build.PRODUCT)
				      .put("build_tags", Build.TAGS)
				      .put("time", Build.TIME)
				      .put("build_type", Build.TYPE)
				      .put("user", Build.USER)
			    	  .put("mac", DeviceInfo.getWifiMacAddress())
			    	  .put("android_id", DeviceUtils.getAndroidId(context));
		} catch (JSONException e) {
			e.printStackTrace();
			// A null return makes toJson throw NullPointerException.
			jsonObject=null;
		}
		
		return jsonObject;
	}

}
