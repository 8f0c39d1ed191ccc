// Stand-in for the Baidu location SDK: the place that every stand-in fix and search answer uses.
// System properties baidu.location.lat / .lng (bd09ll), .city, .district, .addr (street address), .poi (place name);
// default: Shenzhen Civic Center.
package com.baidu.location;

public final class LocationSetting {
	public static double lat() {
		return Double.parseDouble(System.getProperty("baidu.location.lat", "22.543096"));
	}

	public static double lng() {
		return Double.parseDouble(System.getProperty("baidu.location.lng", "114.057865"));
	}

	public static String city() {
		return System.getProperty("baidu.location.city", "深圳市");
	}

	public static String addr() {
		return System.getProperty("baidu.location.addr", "福田区福中三路市民中心");
	}

	public static String poi() {
		return System.getProperty("baidu.location.poi", "深圳市民中心");
	}

	public static String district() {
		return System.getProperty("baidu.location.district", "福田区");
	}
}
