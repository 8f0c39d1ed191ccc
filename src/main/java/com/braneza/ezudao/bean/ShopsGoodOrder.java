package com.braneza.ezudao.bean;

import java.util.List;

/**
 * Goods order of the shop mall; status -1 cancelled, 0 unpaid, then 1, 2, 3 as the screens show.
 */
public class ShopsGoodOrder {
	private int id;
	private double price;
	private String ordersn;
	private double goodsprice;
	private int dispatchprice;
	private String username;
	private String phone;
	private String address;
	private List<ShopGoods> list;
	private int goodsnum;
	private int status;
	private String create_at;

	/**
	 * goods is kept as given, not copied, so later changes to that list show here. created_at is
	 * stored as create_at.
	 */
	public ShopsGoodOrder(int id, double price, String ordersn, double goodsprice, int dispatchprice, String username, String phone, String address, List<ShopGoods> goods, int goodsnum, int status, String created_at) {
		this.id = id;
		this.price = price;
		this.ordersn = ordersn;
		this.goodsprice = goodsprice;
		this.dispatchprice = dispatchprice;
		this.username = username;
		this.phone = phone;
		this.address = address;
		this.list = goods;
		this.goodsnum = goodsnum;
		this.status = status;
		this.create_at = created_at;
	}

	public int getId() {
		return id;
	}

	public double getPrice() {
		return price;
	}

	public String getOrdersn() {
		return ordersn;
	}

	public int getDispatchprice() {
		return dispatchprice;
	}

	public String getUsername() {
		return username;
	}

	/**
	 * Returns the phone argument.
	 */
	public String getMoblie() {
		return phone;
	}

	public String getAddress() {
		return address;
	}

	public List<ShopGoods> getList() {
		return list;
	}

	public int getGoodsnum() {
		return goodsnum;
	}

	public int getStatus() {
		return status;
	}

	public String getCreate_at() {
		return create_at;
	}

	/**
	 * The only setter, since status can change after loading, for example to -1 when cancelled.
	 */
	public void setStatus(int status) {
		this.status = status;
	}
}
