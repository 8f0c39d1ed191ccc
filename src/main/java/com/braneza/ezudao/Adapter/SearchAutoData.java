package com.braneza.ezudao.Adapter;

/**
 * One entry of the saved address search history; setContent returns this so it can be chained.
 */
public class SearchAutoData {
	/**
	 * Empty rather than null until setContent is called.
	 */
	private String content = "";

	public String getContent() {
		return content;
	}

	public SearchAutoData setContent(String content) {
		this.content = content;
		return this;
	}
}
