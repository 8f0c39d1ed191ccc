package com.braneza.ezudao.bean;

/**
 * District of a city; parent_id is the city id.
 */
public class Area {
	private int area_id;
	private String area_name;
	private int parent_id;

	/**
	 * Fields never change after construction. parent_id matches a City's city_id.
	 */
	public Area(int area_id, String area_name, int parent_id) {
		this.area_id = area_id;
		this.area_name = area_name;
		this.parent_id = parent_id;
	}

	public int getArea_id() {
		return area_id;
	}

	public String getArea_name() {
		return area_name;
	}

	public int getParent_id() {
		return parent_id;
	}
}
