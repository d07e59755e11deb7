/*
 * Posts a parameter map as a URL-encoded form to AppConfig.url and returns the body as UTF-8 text.
 */
package com.telmerel.sdk.net;

import com.telmerel.sdk.AppConfig;
import com.telmerel.sdk.utils.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 与平台服务器的通讯
 */
public class NetManager {

	/** 以表单POST全部参数, 返回应答内容, 失败返回null */
	public static String HttpPost(Map<String, Object> map) {
		try {
			StringBuilder body = new StringBuilder();
			// Pairs are joined in map iteration order, e.g. protocol 10001 and msg "a b" give
			// protocol=10001&msg=a+b. Values pass through String.valueOf, so a null value becomes
			// "null".
			for (Map.Entry<String, Object> entry : map.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
			}
			// AppConfig.url must be loaded first by Manager.init; a null or malformed url throws
			// here and the method returns null.
			HttpURLConnection conn = (HttpURLConnection) new URL(AppConfig.url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// Any non-200 status returns null, the same as an exception.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				result.write(buffer, 0, len);
			}
			in.close();
			return result.toString("UTF-8");
		} catch (Exception e) {
			Log.i("HttpPost failed: " + e);
			return null;
		}
	}
}
