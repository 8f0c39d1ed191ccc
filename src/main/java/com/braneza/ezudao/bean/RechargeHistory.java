package com.braneza.ezudao.bean;

/**
 * Recharge record: type 1 WeChat / 2 Alipay, zPrice the bonus (presenter). A platform rule gives title and
 * descriptions; descriptions is the gift in kind (zShiwu) that needs a delivery address.
 */
public class RechargeHistory {
	private int id;
	private int type;
	private int zPrice;
	private String title;
	private String zShiwu;
	private String time;
	private int price;
	private int addressId;
	private int isComplete;
	private int isPlatformDefinition;

	/**
	 * This form has no platform rule: title and zShiwu stay null, so callers must allow for that
	 * before showing them.
	 */
	public RechargeHistory(int id, int type, int zPrice, String time, int price, int addressId, int isComplete, int isPlatformDefinition) {
		this.id = id;
		this.type = type;
		this.zPrice = zPrice;
		this.time = time;
		this.price = price;
		this.addressId = addressId;
		this.isComplete = isComplete;
		this.isPlatformDefinition = isPlatformDefinition;
	}

	/**
	 * The descriptions argument is stored as zShiwu.
	 */
	public RechargeHistory(int id, int type, int zPrice, String title, String descriptions, String time, int price, int addressId, int isComplete, int isPlatformDefinition) {
		this.id = id;
		this.type = type;
		this.zPrice = zPrice;
		this.title = title;
		this.zShiwu = descriptions;
		this.time = time;
		this.price = price;
		this.addressId = addressId;
		this.isComplete = isComplete;
		this.isPlatformDefinition = isPlatformDefinition;
	}

	public int getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	/**
	 * Getter names keep the field case, as in getzPrice and getzShiwu.
	 */
	public int getzPrice() {
		return zPrice;
	}

	public String getTitle() {
		return title;
	}

	public String getzShiwu() {
		return zShiwu;
	}

	public String getTime() {
		return time;
	}

	public int getPrice() {
		return price;
	}

	public int getAddressId() {
		return addressId;
	}

	public int getIsComplete() {
		return isComplete;
	}

	public int getIsPlatformDefinition() {
		return isPlatformDefinition;
	}
}
