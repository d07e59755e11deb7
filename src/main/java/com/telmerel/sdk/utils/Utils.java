/*
 * Small helpers for toasts, decoding Base64 server replies, checking account and password input,
 * and integer values kept in a private preferences file.
 */
package com.telmerel.sdk.utils;

import android.content.Context;
import android.util.Base64;
import android.widget.Toast;

import java.nio.charset.StandardCharsets;

public class Utils {
	private static final String PREFS = "ycx_data";

	public static void toast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 解析服务器返回的数据(Base64编码的JSON)
	 */
	public static String decode(Context context, String result) {
		if (result == null) {
			return null;
		}
		try {
			// Decodes with Base64.DEFAULT and reads the bytes as UTF-8; text that is not valid
			// Base64 throws IllegalArgumentException, which yields null just like a null result.
			return new String(Base64.decode(result, Base64.DEFAULT), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			Log.i("decode failed: " + result);
			return null;
		}
	}

	/** 账号: 字母、数字、下划线, 至少6位 */
	public static boolean CheckAccount(String account) {
		// \w matches ASCII letters, digits and underscore, so "abc_12" passes and the
		// five-character "abc12" fails.
		return account.matches("\\w{6,}");
	}

	/** 密码: 字母、数字, 至少6位 */
	public static boolean CheckPwd(String pwd) {
		return pwd.matches("[A-Za-z0-9]{6,}");
	}

	public static int getData(Context context, String key) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(key, 0);
	}

	public static void putData(Context context, String key, int value) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(key, value).commit();
	}
}
