/*
 * Reads and writes SDK state such as the on switch, the activation flag and the device ID in the
 * appubk_config preference store, and queries the system for running tasks and installed apps. The
 * device ID is kept in preferences and, when ServerConfig.deviceIdFilePath is set, also in a text
 * file through FileUtils. loadDeviceId reconciles the two copies by restoring from the file or
 * copying to it. Task and package queries go through ActivityManager and PackageManager on the
 * given Context.
 */
package com.evnotor.ubk.sdk.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.evnotor.ubk.sdk.config.ServerConfig;
import com.evnotor.ubk.sdk.core.bean.AppInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AppInfoHelper {

	/**SDK开关*/
	public static int getSdkOn(Context ctx){
		// Defaults to 1 when nothing is stored, so the SDK counts as on until a value is saved.
		return PrefUtil.getValue(ctx, "appubk_config", "sdk_on", 1).intValue();
	}
	
	/**SDK开关*/
	public static boolean saveSdkOn(Context ctx , int sdkOn){
		return PrefUtil.putValue(ctx, "appubk_config", "sdk_on", sdkOn);
	}
	
	/**获取激活状态*/
	public static int getActiveState(Context ctx){
		// Defaults to 0 when no activation state has been saved.
		return PrefUtil.getValue(ctx, "appubk_config", "active", 0).intValue();
	}

	/**保存激活状态*/
	public static boolean saveActiveState(Context ctx , int status){
		return PrefUtil.putValue(ctx, "appubk_config", "active", status);
	}
	
	/**
	 * 从appubk_config配置中读取deviceId，为0时尝试从设备ID文件读取
	 * @return 返回deviceId,如果deviceId不存在,返回默认0
	 * */
	public static long loadDeviceId(Context ctx) {
		long deviceId = PrefUtil.getValue(ctx, "appubk_config", "device", (long)0).longValue();
		if (deviceId==0) {
			String filePath = ServerConfig.deviceIdFilePath;
			// True for an empty path too; readTextFile then returns an empty string, parseLong
			// throws NumberFormatException, and deviceId stays 0.
			if (FileUtils.isFilePathOrEmpty(filePath)) {
				String filename = ServerConfig.deviceIdFilePath;
				try {
					// Trim strips the newline that readTextFile appends after each line, e.g. file
					// text "12345\n" parses to 12345.
					deviceId = Long.parseLong(FileUtils.readTextFile(filename).trim());
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Only a nonzero ID read from the file is copied to preferences, so later calls
				// find it there and skip the file.
				if (deviceId!=0) {
					saveDeviceIdToPrefs(ctx, deviceId);
				}
			}
		}else{
			// Writes the file only when a path is set and no file exists there yet, so this branch
			// does not overwrite an existing file.
			if (!FileUtils.isFilePathOrEmpty(ServerConfig.deviceIdFilePath)) {
				saveDeviceIdToFile(ctx, deviceId);
			}
		}
		return deviceId;
	}
	
	
	public static boolean saveDeviceIdToPrefs(Context ctx,long deviceId) {
		return PrefUtil.putValue(ctx, "appubk_config", "device", deviceId);
	}
	
	public static boolean saveDeviceIdAll(Context ctx,long deviceId){
		// both saves run; success if either one succeeds
		boolean savedToPrefs = saveDeviceIdToPrefs(ctx, deviceId);
		boolean savedToFile = saveDeviceIdToFile(ctx, deviceId);
		return savedToPrefs || savedToFile;
	}
	public static boolean saveDeviceIdToFile(Context ctx,long deviceId) {
		boolean status = false;
		try {
			status = FileUtils.writeTextFile(ServerConfig.deviceIdFilePath, deviceId+"");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return status;
	}
	
	/**
	 * 获取手机运行栈最顶部应用的包名
	 * */
	public static String getTopPackageName(Context context) {
		List<ActivityManager.RunningTaskInfo> tasks = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
		// Returns null when the system reports no tasks.
		return tasks != null && !tasks.isEmpty() ? tasks.get(0).topActivity.getPackageName() : null;
	}

	/**
	 * 获取手机里安装的应用列表，不包含系统应用
	 * @param ctx
	 * @return
	 */
	public static List<AppInfo> getInstalledUserApps(Context ctx){
		List<AppInfo> list = new ArrayList<AppInfo>();
		PackageManager pm = ctx.getPackageManager();
		List<PackageInfo> apps = pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
		AppInfo bean;
		for (int i = 0; i < apps.size(); i++) {
			PackageInfo pi = apps.get(i);
			// Packages carrying FLAG_SYSTEM are skipped, so preinstalled system apps are left out.
			if((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0){//过滤系统
				bean = new AppInfo();
				bean.setAppName(pi.applicationInfo.loadLabel(ctx.getPackageManager()).toString());
				bean.setPackageName(pi.packageName);
				bean.setVersionName(pi.versionName);
				bean.setVersionCode(pi.versionCode);
				bean.setFirstInstallTime(pi.firstInstallTime);
				bean.setLastUpdateTime(pi.lastUpdateTime);
				// Start time, end time and the nested list start zeroed or empty; this method does
				// not fill them.
				bean.setStartTime(0L);
				bean.setEndTime(0L);
				bean.setList(new ArrayList<>());
				list.add(bean);
			}
		}
		return list;
	}

	/**
	 * 判断本应用是否在前台
	 * isForegroud==true 说明前台正在运行
	 * @param context
	 * @return
	 */
	public static boolean isAppInForeground(Context context) {
		boolean isForegroud = false;
		try {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
			// Any failure here, including an empty task list, is caught below and leads to false.
			ComponentName componentInfo = taskInfo.get(0).topActivity;
			String currentPackageName = componentInfo.getPackageName();
			if (currentPackageName != null && currentPackageName.equals(context.getApplicationInfo().packageName)) {
				isForegroud = true;
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return isForegroud;
	}
	
	/**
	 * 判断是否在主线程
	 * @return
	 */
	public static boolean isOnMainThread() {
	    return Looper.myLooper() == Looper.getMainLooper();
	}
	
}
