package com.braneza.ezudao.bean;

/**
 * Custom module of the home page: image src, jump type (ENUM_ACTIVE_TYPE values) and its android parameter.
 */
public class Active {
	private int id;
	private String src;
	/**
	 * Type and params are held as given, unparsed.
	 */
	private String type;
	private String params;

	/**
	 * Fields are filled through the setters.
	 */
	public Active() {
	}

	public String getSrc() {
		return src;
	}

	public String getType() {
		return type;
	}

	public String getParams() {
		return params;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setParams(String params) {
		this.params = params;
	}
}
