/*
 * Serializable holder of seven fields (an id, address, project name, appointment time, total price
 * as a string and two int status codes), with getters and setters.
 */
package com.braneza.ezudao.bean;

import java.io.Serializable;

public class GroupInfo implements Serializable{
	private int id;
	private String g_address;
	private String g_project_name;
	private String g_appoint_time;
	private String g_total_price;
	private int status;
	private int cancelstatus;
	
	
	
	public int getCancelstatus() {
		return cancelstatus;
	}
	public void setCancelstatus(int cancelstatus) {
		this.cancelstatus = cancelstatus;
	}



	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}	
	/**
	 * Leaves the ints at 0 and the strings null until the setters run.
	 */
	public GroupInfo(){}
	/**
	 * Sets all seven fields. The argument order differs from the declaration order, and pay_status
	 * is stored in status, which getStatus reads back.
	 */
	public GroupInfo(String g_address, String g_project_name,
			String g_appoint_time, String g_total_price, int pay_status,
			int id,int cancelstatus) {
		super();
		this.g_address = g_address;
		this.g_project_name = g_project_name;
		this.g_appoint_time = g_appoint_time;
		this.g_total_price = g_total_price;
		this.status = pay_status;
		this.id = id;
		this.cancelstatus = cancelstatus;
	}

	public String getG_address() {
		return g_address;
	}
	public void setG_address(String g_address) {
		this.g_address = g_address;
	}
	public String getG_project_name() {
		return g_project_name;
	}
	public void setG_project_name(String g_project_name) {
		this.g_project_name = g_project_name;
	}
	public String getG_appoint_time() {
		return g_appoint_time;
	}
	public void setG_appoint_time(String g_appoint_time) {
		this.g_appoint_time = g_appoint_time;
	}
	public String getG_total_price() {
		return g_total_price;
	}
	public void setG_total_price(String g_total_price) {
		this.g_total_price = g_total_price;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	
}
