package com.braneza.ezudao.bean;

/**
 * Coupon row: state is "abled", "used" or "expired"; currentused 1 marks a coupon usable for the current order (0 unless given).
 */
public class Coupon {
	private int promoteId;
	private String title;
	private int price;
	private int priceMin;
	private String state;
	private String deadline;
	private int status;
	private String rangedesc;
	/**
	 * Only the nine-argument constructor sets this.
	 */
	private int currentused;

	/**
	 * This form leaves currentused at 0, so the coupon is not marked usable for the current order.
	 */
	public Coupon(int promoteId, String title, int price, int priceMin, String state, String deadline, int status, String rangedesc) {
		this.promoteId = promoteId;
		this.title = title;
		this.price = price;
		this.priceMin = priceMin;
		this.state = state;
		this.deadline = deadline;
		this.status = status;
		this.rangedesc = rangedesc;
	}

	/**
	 * The same fields as above, plus currentused as given.
	 */
	public Coupon(int promoteId, String title, int price, int priceMin, String state, String deadline, int status, String rangedesc, int currentused) {
		this.promoteId = promoteId;
		this.title = title;
		this.price = price;
		this.priceMin = priceMin;
		this.state = state;
		this.deadline = deadline;
		this.status = status;
		this.rangedesc = rangedesc;
		this.currentused = currentused;
	}

	public int getPromoteId() {
		return promoteId;
	}

	public String getTitle() {
		return title;
	}

	public int getPrice() {
		return price;
	}

	public int getPriceMin() {
		return priceMin;
	}

	public String getState() {
		return state;
	}

	public String getDeadline() {
		return deadline;
	}

	public String getRangedesc() {
		return rangedesc;
	}

	public int getCurrentused() {
		return currentused;
	}
}
