/*
 * Holds SDK-wide static state: the server URL read from the manifest and the logged-in user.
 */
package com.telmerel.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.telmerel.sdk.bean.User;
import com.telmerel.sdk.utils.TelephoneUtils;

/**
 * SDK全局配置
 */
public class AppConfig {
	/** 列表每页条数 */
	public static final int PAGE_SIZE = 10;
	/** 平台服务器地址, 来自manifest的meta-data YCX_SERVER */
	public static String url;
	/**
	 * Null while nobody is logged in; Manager.logout resets it to null.
	 */
	private static User user;

	/**
	 * The meta-data is read only while url is empty, so later calls keep the first value.
	 */
	static void loadUrl(Context context) {
		if (TextUtils.isEmpty(url)) {
			url = TelephoneUtils.getMetaData(context, "YCX_SERVER");
		}
	}

	public static User getUser() {
		return user;
	}

	public static void setUser(User user) {
		AppConfig.user = user;
	}
}
