/*
 * Reads saved accounts and their encrypted passwords from the DBAdapter cursor into maps. The
 * constructor opens the database, and close must be called when done.
 */
package com.telmerel.sdk.db;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 读取本机记住的账号
 */
public class DataHelper {
	private DBAdapter db;

	public DataHelper(Context context) {
		db = new DBAdapter(context);
		db.open();
	}

	/** 全部账号, 每项含"account"和"pwd"(加密的密码) */
	public List<Map<String, String>> getAll() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Cursor cursor = db.getAll();
		// Each call reads the whole table fresh and closes the cursor afterwards.
		// getColumnIndexOrThrow throws if a column is missing.
		while (cursor.moveToNext()) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("account", cursor.getString(cursor.getColumnIndexOrThrow("account")));
			map.put("pwd", cursor.getString(cursor.getColumnIndexOrThrow("pwd")));
			list.add(map);
		}
		cursor.close();
		return list;
	}

	/** 账号保存的加密密码, 没有时返回null */
	public String getPwd(String account) {
		// A linear scan over a fresh getAll; with duplicate accounts, the first row wins.
		for (Map<String, String> map : getAll()) {
			if (map.get("account").equals(account)) {
				return map.get("pwd");
			}
		}
		return null;
	}

	public void close() {
		db.close();
	}
}
