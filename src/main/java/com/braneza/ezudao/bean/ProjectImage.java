package com.braneza.ezudao.bean;

import java.io.Serializable;

/**
 * Serializable image of a project or goods: id, owner id, caption (words) and src.
 */
public class ProjectImage implements Serializable {
	private int id;
	private int project_id;
	private String words;
	private String src;

	/**
	 * project_id holds the owner's id, whether a project or goods. Only words and src have
	 * getters.
	 */
	public ProjectImage(int id, int project_id, String words, String src) {
		this.id = id;
		this.project_id = project_id;
		this.words = words;
		this.src = src;
	}

	public String getWords() {
		return words;
	}

	public String getSrc() {
		return src;
	}
}
