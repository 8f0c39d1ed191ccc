/*
 * Serializable holder of a project's id, prices, names, text fields, unit and people limits, and
 * two image lists, exposed through getters and setters. Two constructors fill different subsets of
 * the fields in different parameter orders, so positional arguments must be matched to the right
 * constructor.
 */
package com.braneza.ezudao.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Project implements Serializable {
	private int project_id;
	private int project_price;
	private String project_name;
	private String project_unit;
	private String project_src;
	private int project_status;
	private String project_updated_at;
	private String service_content;
	private String anti;
	private String tips;
	private int max_unit;
	private int max_people;
	private int min_unit;
	private int min_people;
	private int primary_price;
	/**
	 * Both lists start empty, so getList and getList2 return non-null lists unless null is passed
	 * in through a setter or the long constructor. Serializing a Project also serializes these
	 * lists, which requires their elements to be serializable.
	 */
	private List<ProjectImage> list = new ArrayList<ProjectImage>();
	private List<ProjectImage> list2 = new ArrayList<ProjectImage>();
	private String numerical;

	private String content;
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getPrimary_price() {
		return primary_price;
	}

	public void setPrimary_price(int primary_price) {
		this.primary_price = primary_price;
	}

	public int getMin_unit() {
		return min_unit;
	}

	public void setMin_unit(int min_unit) {
		this.min_unit = min_unit;
	}

	public int getMin_people() {
		return min_people;
	}

	public void setMin_people(int min_people) {
		this.min_people = min_people;
	}

	public int getMax_unit() {
		return max_unit;
	}

	public void setMax_unit(int max_unit) {
		this.max_unit = max_unit;
	}

	public int getMax_people() {
		return max_people;
	}

	public void setMax_people(int max_people) {
		this.max_people = max_people;
	}

	public String getNumerical() {
		return numerical;
	}

	public void setNumerical(String numerical) {
		this.numerical = numerical;
	}

	public String getService_content() {
		return service_content;
	}

	public void setService_content(String service_content) {
		this.service_content = service_content;
	}

	public String getAnti() {
		return anti;
	}

	public void setAnti(String anti) {
		this.anti = anti;
	}

	public String getTips() {
		return tips;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

	public Project() {
	}

	/**
	 * Sets 13 of the 19 fields, with m_Unit going to max_unit and m_People to max_people.
	 * project_status, project_updated_at, min_people and content stay 0 or null, and both lists
	 * stay empty. The unit is the sixth parameter here but the third in the other constructor, and
	 * the price is third here but fifth there.
	 */
	public Project(int project_id, String project_name, int project_price,
			String numerical, String project_src, String project_unit,
			String service_content, String anti, String tips,
			int m_Unit, int m_People, int primary_price,int min_unit) {
		super();
		this.project_id = project_id;
		this.project_name = project_name;
		this.project_price = project_price;
		this.numerical = numerical;
		this.project_src = project_src;
		this.project_unit = project_unit;
		this.service_content = service_content;
		this.anti = anti;
		this.tips = tips;
		this.max_unit = m_Unit;
		this.max_people = m_People;
		this.primary_price = primary_price;
		this.min_unit = min_unit;

	}

	/**
	 * Sets every field except list2, which stays empty. status goes to project_status, and the
	 * given list replaces the empty one exactly as passed, so a null argument leaves getList
	 * returning null.
	 */
	public Project(int project_id, String project_name, String project_unit,
			String numerical, int project_price, String project_src, int status,
			String project_updated_at,String service_content,String anti,String tips,
			int max_unit,int max_people,int min_unit,int min_people,
			List<ProjectImage> list,int primary_price,String content) {
		super();
		this.project_id = project_id;
		this.project_name = project_name;
		this.project_unit = project_unit;
		this.numerical = numerical;
		this.project_price = project_price;
		this.project_src = project_src;
		this.project_status = status;
		this.project_updated_at = project_updated_at;
		this.service_content = service_content;
		this.anti = anti;
		this.tips = tips;
		this.max_unit = max_unit;
		this.max_people = max_people;
		this.min_unit = min_unit;
		this.min_people = min_people;
		this.list = list;
		this.primary_price = primary_price;
		this.content = content;
		
	}

	public int getProject_id() {
		return project_id;
	}

	public void setProject_id(int project_id) {
		this.project_id = project_id;
	}

	public String getProject_name() {
		return project_name;
	}

	public void setProject_name(String project_name) {
		this.project_name = project_name;
	}

	public String getProject_unit() {
		return project_unit;
	}

	public void setProject_unit(String project_unit) {
		this.project_unit = project_unit;
	}

	public int getProject_price() {
		return project_price;
	}

	public void setProject_price(int project_price) {
		this.project_price = project_price;
	}

	public String getProject_src() {
		return project_src;
	}

	public void setProject_src(String project_src) {
		this.project_src = project_src;
	}

	public int getProject_status() {
		return project_status;
	}

	public void setProject_status(int project_status) {
		this.project_status = project_status;
	}

	public String getProject_updated_at() {
		return project_updated_at;
	}

	public void setProject_updated_at(String project_updated_at) {
		this.project_updated_at = project_updated_at;
	}

	/**
	 * Returns the stored list itself, so a caller that adds or removes images changes this
	 * Project.
	 */
	public List<ProjectImage> getList() {
		return list;
	}

	public void setList(List<ProjectImage> list) {
		this.list = list;
	}

	public List<ProjectImage> getList2() {
		return list2;
	}

	public void setList2(List<ProjectImage> list2) {
		this.list2 = list2;
	}

}
