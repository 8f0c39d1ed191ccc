package com.braneza.ezudao.bean;

/**
 * City of the service area list.
 */
public class City {
	private String city_name;
	private int city_id;

	/**
	 * Argument order is name first, then id.
	 */
	public City(String city_name, int city_id) {
		this.city_name = city_name;
		this.city_id = city_id;
	}

	public String getCity_name() {
		return city_name;
	}

	public int getCity_id() {
		return city_id;
	}
}
