package com.braneza.ezudao.bean;

import java.io.Serializable;

/**
 * Serializable shop; s_minutes is the shop's service_times, shown as 已售 (sold).
 */
public class Store implements Serializable {
	private int s_id;
	private String s_name;
	private int s_price;
	private String native_place;
	private int p_price;
	/**
	 * Holds service_times, a count.
	 */
	private int s_minutes;
	private String s_thumb;
	private String brief;
	/**
	 * Latitude and longitude as given; lat comes before lon.
	 */
	private double lat;
	private double lon;
	private String signature;
	private String phone;
	private String address;

	/**
	 * id, nickname, service_price, service_times, thumb and mobile_phone become s_id, s_name,
	 * s_price, s_minutes, s_thumb and phone.
	 */
	public Store(int id, String nickname, int service_price, String native_place, int p_price, int service_times, String thumb, String brief, double lat, double lon, String signature, String mobile_phone, String address) {
		this.s_id = id;
		this.s_name = nickname;
		this.s_price = service_price;
		this.native_place = native_place;
		this.p_price = p_price;
		this.s_minutes = service_times;
		this.s_thumb = thumb;
		this.brief = brief;
		this.lat = lat;
		this.lon = lon;
		this.signature = signature;
		this.phone = mobile_phone;
		this.address = address;
	}

	public int getS_id() {
		return s_id;
	}

	public String getS_name() {
		return s_name;
	}

	public int getS_price() {
		return s_price;
	}

	public int getS_minutes() {
		return s_minutes;
	}

	public String getS_thumb() {
		return s_thumb;
	}

	public double getLat() {
		return lat;
	}

	public double getLon() {
		return lon;
	}

	public String getSignature() {
		return signature;
	}

	public String getPhone() {
		return phone;
	}

	public String getAddress() {
		return address;
	}
}
