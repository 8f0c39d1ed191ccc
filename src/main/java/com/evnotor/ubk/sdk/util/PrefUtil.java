package com.evnotor.ubk.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * Values in the SDK's SharedPreferences files ("appubk_config", "appubk_event", "ubit_active").
 * The generic calls pick the stored type from the value or default given: Integer, Long,
 * Float, Boolean or String.
 */
public class PrefUtil {

	/**
	 * Mode private keeps each file readable only by this app; the same file name always gives the
	 * same preferences.
	 */
	private static SharedPreferences prefs(Context context, String file) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	public static long getLong(Context context, String file, String key, long defValue) {
		return prefs(context, file).getLong(key, defValue);
	}

	public static boolean putLong(Context context, String file, String key, long value) {
		// commit() writes before returning and reports whether the write succeeded.
		return prefs(context, file).edit().putLong(key, value).commit();
	}

	public static boolean putString(Context context, String file, String key, String value) {
		return prefs(context, file).edit().putString(key, value).commit();
	}

	/**
	 * The type read follows the default, not what is stored. An Integer default on a key stored as
	 * a String throws ClassCastException. A Double default falls to the String branch and fails at
	 * the cast.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getValue(Context context, String file, String key, T defValue) {
		SharedPreferences sp = prefs(context, file);
		Object value;
		if (defValue instanceof Integer) value = sp.getInt(key, (Integer) defValue);
		else if (defValue instanceof Long) value = sp.getLong(key, (Long) defValue);
		else if (defValue instanceof Float) value = sp.getFloat(key, (Float) defValue);
		else if (defValue instanceof Boolean) value = sp.getBoolean(key, (Boolean) defValue);
		else value = sp.getString(key, defValue == null ? null : defValue.toString());
		return (T) value;
	}

	public static <T> boolean putValue(Context context, String file, String key, T value) {
		SharedPreferences.Editor editor = prefs(context, file).edit();
		put(editor, key, value);
		return editor.commit();
	}

	/**
	 * All entries go through one editor and one commit, so they are written together or not at
	 * all. An empty map commits no change.
	 */
	public static <T> boolean putValues(Context context, String file, Map<String, T> values) {
		SharedPreferences.Editor editor = prefs(context, file).edit();
		for (Map.Entry<String, T> entry : values.entrySet()) {
			put(editor, entry.getKey(), entry.getValue());
		}
		return editor.commit();
	}

	private static void put(SharedPreferences.Editor editor, String key, Object value) {
		if (value instanceof Integer) editor.putInt(key, (Integer) value);
		else if (value instanceof Long) editor.putLong(key, (Long) value);
		else if (value instanceof Float) editor.putFloat(key, (Float) value);
		else if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
		else editor.putString(key, value == null ? null : value.toString());
	}
}
