package com.braneza.ezudao.bean;

/**
 * Banner: image url (server src) and the link it opens.
 */
public class Advert {
	private String imageUrl;
	private String link;

	/**
	 * Both fields are filled by the setters and stay null until set.
	 */
	public Advert() {
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getLink() {
		return link;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setLink(String link) {
		this.link = link;
	}
}
