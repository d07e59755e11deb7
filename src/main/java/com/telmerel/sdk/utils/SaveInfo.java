/*
 * Keeps login data in two places: the last login as one "account,password" string in private
 * preferences, and remembered accounts in the database with encrypted passwords.
 */
package com.telmerel.sdk.utils;

import android.content.Context;

import com.telmerel.sdk.db.DBAdapter;

/**
 * 保存登录信息
 */
public class SaveInfo {
	private static final String PREFS = "ycx_login";
	private static final String KEY_INFO = "info";

	/** 最后一次登录, "账号,密码" */
	public static void saveInfo(Context context, String info) {
		// commit writes synchronously, so a getInfo right after sees the new value.
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_INFO, info).commit();
	}

	public static String getInfo(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_INFO, null);
	}

	/** 记住账号, 密码加密后存入数据库 */
	public static void saveData(Context context, String account, String pwd) {
		DBAdapter db = new DBAdapter(context);
		db.open();
		String encrypted = CyptoUtils.encrypt(pwd);
		// An existing account row is updated; only when update reports false is a new row
		// inserted.
		if (!db.update(account, encrypted)) {
			db.insert(account, encrypted);
		}
		db.close();
	}
}
