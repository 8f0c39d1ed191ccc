package com.braneza.ezudao.bean;

import java.io.Serializable;

/**
 * Serializable delivery address; is_default is 1 for the default one. The last value is created_at or updated_at, as the caller has it.
 */
public class Address implements Serializable {
	private int id;
	private int userId;
	private String userName;
	private String userPhone;
	private String address;
	private int isDefault;
	private String createdAt;

	/**
	 * user_id, username and mobile become userId, userName and userPhone.
	 */
	public Address(int id, int user_id, String username, String mobile, String address, int is_default, String created_at) {
		this.id = id;
		this.userId = user_id;
		this.userName = username;
		this.userPhone = mobile;
		// The address text is kept as one string.
		this.address = address;
		this.isDefault = is_default;
		this.createdAt = created_at;
	}

	public int getId() {
		return id;
	}

	public int getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public String getAddress() {
		return address;
	}

	public int getIsDefault() {
		return isDefault;
	}
}
