package com.evnotor.ubk.sdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The download prompts shown off Wi-Fi, and the last ad-list reply kept in "appubk_config".
 */
public class PromptDialogHelper {
	private static final String APP_LIST = "app_list";

	/** Asks before a download off Wi-Fi; a null cancel listener just closes the dialog. */
	public static void showDownloadPrompt(Activity activity, DialogInterface.OnClickListener ok,
			DialogInterface.OnClickListener cancel) {
		prompt(activity, ok, cancel).show();
	}

	/** As showDownloadPrompt, but the user must pick one of the two buttons. */
	public static void showConfirmDialog(Activity activity, DialogInterface.OnClickListener ok,
			DialogInterface.OnClickListener cancel) {
		prompt(activity, ok, cancel).setCancelable(false).show();
	}

	private static AlertDialog.Builder prompt(Activity activity, DialogInterface.OnClickListener ok,
			DialogInterface.OnClickListener cancel) {
		return new AlertDialog.Builder(activity).setTitle("提示")
				.setMessage("当前不是WIFI网络，继续下载会消耗流量，是否下载？")
				.setPositiveButton("下载", ok).setNegativeButton("取消", cancel);
	}

	/**
	 * Stores the reply as given under "app_list", replacing the previous one.
	 */
	public static void saveAppList(Context context, String response) {
		PrefUtil.putString(context, "appubk_config", APP_LIST, response);
	}

	public static String loadAppList(Context context) {
		// The empty-string default makes this a String read and returns "" when no reply was
		// saved.
		return PrefUtil.getValue(context, "appubk_config", APP_LIST, "");
	}

	public static String getCachedResponse(Context context) {
		return loadAppList(context);
	}
}
