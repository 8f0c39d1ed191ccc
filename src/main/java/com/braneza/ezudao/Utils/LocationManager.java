package com.braneza.ezudao.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.braneza.ezudao.Protocol.LOCATION;

import java.util.Locale;

/**
 * Device position through a Baidu LocationClient. The last fix is kept in static fields, so the
 * getters still answer after the instance that took it has been stopped; before any fix they give 0.
 * Each fix also stores its city and district as "city" and "area" in the "user_info" preferences.
 */
public class LocationManager {

	/**
	 * Shared by all instances; both are 0 until the first fix arrives.
	 */
	private static double latitude, longitude;

	private Context mContext;
	private LocationClient mLocationClient;

	public LocationManager(Context context) {
		mContext = context.getApplicationContext();
		mLocationClient = new LocationClient(mContext);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// bd09ll is Baidu's coordinate system. Every stored point compared with these getters must
		// use it too.
		option.setCoorType("bd09ll");
		option.setIsNeedAddress(true);
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				if (location == null) {
					return;
				}
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				SharedPreferences.Editor editor = mContext.getSharedPreferences("user_info",
						Context.MODE_PRIVATE).edit();
				if (location.getCity() != null) {
					editor.putString("city", location.getCity());
				}
				if (location.getDistrict() != null) {
					editor.putString("area", location.getDistrict());
				}
				// The write is synchronous, on the callback's thread. City or district is kept
				// from an earlier fix when this one has none.
				editor.commit();
			}
		});
	}

	/** Starts the client, or restarts it for a fresh fix when it is already running. */
	public void refreshLocation() {
		if (mLocationClient.isStarted()) {
			mLocationClient.stop();
		}
		mLocationClient.start();
	}

	public void destory() {
		mLocationClient.stop();
	}

	public static double getLatitude() {
		return latitude;
	}

	public static double getLongitude() {
		return longitude;
	}

	/** Distance text from the device position to the given point, e.g. "850m" or "1.2km". */
	public static String getLocation(double lat, double lon) {
		return getLocationJuli(latitude, longitude, lat, lon);
	}

	/** Distance text from a chosen point to the given point. */
	public static String getManualLocation(LOCATION from, double lat, double lon) {
		// from must not be null.
		return getLocationJuli(from.lat, from.lon, lat, lon);
	}

	/**
	 * The haversine distance on a sphere of radius 6378137 m.
	 */
	public static String getLocationJuli(double lat1, double lon1, double lat2, double lon2) {
		double rad1 = Math.toRadians(lat1), rad2 = Math.toRadians(lat2);
		double a = Math.sin((rad1 - rad2) / 2), b = Math.sin(Math.toRadians(lon1 - lon2) / 2);
		double meters = 2 * 6378137.0 * Math.asin(Math.sqrt(a * a + Math.cos(rad1) * Math.cos(rad2) * b * b));
		// The result is truncated, so 999.9 m gives "999m". From 1000 m, one decimal is shown, so
		// 1234 m gives "1.2km".
		if (meters < 1000) {
			return (int) meters + "m";
		}
		// Locale.US keeps '.' as the decimal mark whatever the device locale is.
		return String.format(Locale.US, "%.1fkm", meters / 1000);
	}
}
