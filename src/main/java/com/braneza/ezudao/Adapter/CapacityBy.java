/*
 * Holds one selectable entry: an id, the display name that CapacityAdapter reads, and an integer
 * check flag that nothing here interprets.
 */
package com.braneza.ezudao.Adapter;

public class CapacityBy {

	private int id;
	private String byName;
	/**
	 * The constructor does not set this, so it starts at 0.
	 */
	private int is_checked;

	public int getIs_checked() {
		return is_checked;
	}

	public void setIs_checked(int is_checked) {
		this.is_checked = is_checked;
	}

	public CapacityBy(int id, String byName) {
		super();
		this.id = id;
		this.byName = byName;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getByName() {
		return byName;
	}

	public void setByName(String byName) {
		this.byName = byName;
	}

}
