/*
 * Plain holder for one gift entry: id, name, image URL and detail text. GiftAdapter displays the
 * last three.
 */
package com.telmerel.sdk.bean;

/**
 * 礼包
 */
public class GiftBean {
	private int id;
	private String name;
	private String im_url;
	private String detail;

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIm_url() {
		return im_url;
	}

	public void setIm_url(String im_url) {
		this.im_url = im_url;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}
}
