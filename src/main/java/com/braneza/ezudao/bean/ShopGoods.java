/*
 * Serializable holder for one goods entry: name, id, image source, current and primary price,
 * quantity, cart id, total price, weight, type and a hasoption value. Two constructors fill
 * different subsets of the eleven fields, and nothing here derives one field from another.
 */
package com.braneza.ezudao.bean;

import java.io.Serializable;

public class ShopGoods implements Serializable{
	
	private String goodsname;//商品名称
	private int goodsid;     //商品id
	private double goodsprice;
	private double goodsprimaryprice;
	private int number;
	private int cartId;
	private String goodssrc;
	private double totalprice;
	private int weight;
	private int type;
	private int hasoption;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getHasoption() {
		return hasoption;
	}

	public void setHasoption(int hasoption) {
		this.hasoption = hasoption;
	}

	/**
	 * Sets ten fields but not hasoption, which stays 0. totalprice and goodsprimaryprice arrive as
	 * int and widen to double, so fractional values cannot be passed through this constructor.
	 */
	public ShopGoods(String goodsname, String goodssrc, double goodsprice, int number, int cartId, int totalprice,
					 int goodsid, int goodsprimaryprice, int weight, int type) {
		this.goodsname = goodsname;
		this.goodssrc = goodssrc;
		this.goodsprice = goodsprice;
		this.number = number;
		this.cartId=cartId;
		this.totalprice = totalprice;
		this.goodsid = goodsid;
		this.goodsprimaryprice=goodsprimaryprice;
		this.weight = weight;
		this.type = type;
	}

	/**
	 * Leaves cartId and totalprice at 0. goodsid comes third here but seventh in the other
	 * constructor, so positional calls must match the right one.
	 */
	public ShopGoods(String goodsname,String goodssrc,int goodsid,double goodsprice,
					 double goodsprimaryprice,int weight,int number,int hasoption,int type){
		this.goodsname=goodsname;
		this.goodssrc=goodssrc;
		this.goodsid=goodsid;
		this.goodsprice=goodsprice;
		this.goodsprimaryprice=goodsprimaryprice;
		this.weight = weight;
		this.number=number;
		this.hasoption = hasoption;
		this.type = type;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public String getGoodsname() {
		return goodsname;
	}

	public void setGoodsname(String goodsname) {
		this.goodsname = goodsname;
	}

	public int getGoodsid() {
		return goodsid;
	}
	public String getGoodssrc() {
		return goodssrc;
	}
	public void setGoodssrc(String goodssrc) {
		this.goodssrc = goodssrc;
	}
	public void setGoodsid(int goodsid) {
		this.goodsid = goodsid;
	}
	public double getGoodsprice() {
		return goodsprice;
	}

	public void setGoodsprice(double goodsprice) {
		this.goodsprice = goodsprice;
	}
	public double getGoodsprimaryprice(){
		return goodsprimaryprice;
	}
	public void setGoodsprimaryprice(double goodsprimaryprice){
		this.goodsprimaryprice=goodsprimaryprice;
	
	}
	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}
	public int getCartId() {
		return cartId;
	}

	public void setCartId(int cartId) {
		this.cartId = cartId;
	}
	public double getTotalprice() {
		return totalprice;
	}
	/**
	 * totalprice is stored as given and is not recomputed when number or goodsprice change.
	 */
	public void setTotalprice(double totalprice) {
		this.totalprice = totalprice;
	}


}
