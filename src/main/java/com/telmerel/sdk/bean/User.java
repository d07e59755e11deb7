/*
 * Logged-in account data stored in AppConfig for the session; Manager reads loginname from it for
 * role uploads and orders.
 */
package com.telmerel.sdk.bean;

/**
 * 登录用户
 */
public class User {
	private int id;
	private String loginname;
	private String sessionid;
	private String systemname;
	private String phone;
	private String ext;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getLoginname() {
		return loginname;
	}

	public void setLoginname(String loginname) {
		this.loginname = loginname;
	}

	public String getSessionid() {
		return sessionid;
	}

	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}

	public void setSystemname(String systemname) {
		this.systemname = systemname;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}
}
