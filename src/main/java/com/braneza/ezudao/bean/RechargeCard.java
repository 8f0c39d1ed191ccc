/*
 * Serializable holder of a card's id, title, two int amounts, detail, colour string and
 * descriptions, with a getter and setter for each.
 */
package com.braneza.ezudao.bean;

import java.io.Serializable;

public class RechargeCard implements Serializable{
	private int id;
	private String card_title;
	private int recharge;
	private int presentation;
	private String detail;
	private String card_color;
	private String descriptions;
	
	/**
	 * This is the only constructor, so every instance starts with all seven values set and none
	 * can be built empty.
	 */
	public RechargeCard(int id, String card_title, int recharge,
			int presentation, String detail, String card_color,
			String descriptions) {
		super();
		this.id = id;
		this.card_title = card_title;
		this.recharge = recharge;
		this.presentation = presentation;
		this.detail = detail;
		this.card_color = card_color;
		this.descriptions = descriptions;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getCard_title() {
		return card_title;
	}
	public void setCard_title(String card_title) {
		this.card_title = card_title;
	}
	public int getRecharge() {
		return recharge;
	}
	public void setRecharge(int recharge) {
		this.recharge = recharge;
	}
	public int getPresentation() {
		return presentation;
	}
	public void setPresentation(int presentation) {
		this.presentation = presentation;
	}
	public String getDetail() {
		return detail;
	}
	public void setDetail(String detail) {
		this.detail = detail;
	}
	public String getCard_color() {
		return card_color;
	}
	public void setCard_color(String card_color) {
		this.card_color = card_color;
	}
	public String getDescriptions() {
		return descriptions;
	}
	public void setDescriptions(String descriptions) {
		this.descriptions = descriptions;
	}
	
}
