// Stand-in for the Baidu location SDK: a location fix.
package com.baidu.location;

public class BDLocation {
	private final double latitude, longitude;
	private final float radius;

	BDLocation(double latitude, double longitude, float radius) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
	}

	public float getRadius() {
		return radius;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getCity() {
		return LocationSetting.city();
	}

	public String getDistrict() {
		return LocationSetting.district();
	}
}
