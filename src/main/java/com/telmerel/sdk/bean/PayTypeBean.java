/*
 * One payment option from the server: display name, the type code sent back as paytype with the
 * order, and an icon URL.
 */
package com.telmerel.sdk.bean;

/**
 * 支付方式
 */
public class PayTypeBean {
	private String name;
	private String type;
	private String iconurl;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getIconurl() {
		return iconurl;
	}

	public void setIconurl(String iconurl) {
		this.iconurl = iconurl;
	}
}
