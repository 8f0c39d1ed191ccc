/*
 * Serializable holder of a shop project's id, thumbnail source, name, two int prices, service
 * time, description, anti text, tips, content and sales count, with getters and setters.
 */
package com.braneza.ezudao.bean;

import java.io.Serializable;

public class ShopProject implements Serializable{
	private int sp_id;
	private String sp_thumb;
	private String sp_name;
	private int sp_price;
	private int sp_primary_price;
	private int sp_service_time;
	private String sp_Description;
	private String anti;
	private String sp_tips;
	private String content;
	private int sales;
	
	public int getSp_id() {
		return sp_id;
	}
	public void setSp_id(int sp_id) {
		this.sp_id = sp_id;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getSales() {
		return sales;
	}
	public void setSales(int sales) {
		this.sales = sales;
	}
	public String getAnti() {
		return anti;
	}
	public void setAnti(String anti) {
		this.anti = anti;
	}
	public String getSp_Description() {
		return sp_Description;
	}
	public void setSp_Description(String sp_Description) {
		this.sp_Description = sp_Description;
	}
	/**
	 * This is the only constructor, and it sets all eleven fields. The parameter id is stored in
	 * sp_id, and sales is passed before content, unlike the field order.
	 */
	public ShopProject(int id,String sp_thumb, String sp_name, int sp_price,
			int sp_primary_price, int sp_service_time,String sp_Description,String anti,String sp_tips,
			int sales,String content) {
		super();
		this.sp_id = id;
		this.sp_thumb = sp_thumb;
		this.sp_name = sp_name;
		this.sp_price = sp_price;
		this.sp_primary_price = sp_primary_price;
		this.sp_service_time = sp_service_time;
		this.sp_Description = sp_Description;
		this.anti = anti;
		this.sp_tips = sp_tips;
		this.sales = sales;
		this.content = content;
		
	}
	public String getSp_tips() {
		return sp_tips;
	}
	public void setSp_tips(String sp_tips) {
		this.sp_tips = sp_tips;
	}
	public String getSp_thumb() {
		return sp_thumb;
	}
	public void setSp_thumb(String sp_thumb) {
		this.sp_thumb = sp_thumb;
	}
	public String getSp_name() {
		return sp_name;
	}
	public void setSp_name(String sp_name) {
		this.sp_name = sp_name;
	}
	public int getSp_price() {
		return sp_price;
	}
	public void setSp_price(int sp_price) {
		this.sp_price = sp_price;
	}
	public int getSp_primary_price() {
		return sp_primary_price;
	}
	public void setSp_primary_price(int sp_primary_price) {
		this.sp_primary_price = sp_primary_price;
	}
	public int getSp_service_time() {
		return sp_service_time;
	}
	public void setSp_service_time(int sp_service_time) {
		this.sp_service_time = sp_service_time;
	}

	
}
