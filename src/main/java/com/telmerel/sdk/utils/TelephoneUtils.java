/*
 * Reads device, network, screen and manifest meta-data values for the SDK. Most string getters
 * wrap their system call in safe, which turns a null result or any thrown exception, such as a
 * missing permission, into an empty string, so callers get "" rather than null. Screen size, model
 * and orientation are read directly, and rulesPhone only checks a phone-number pattern.
 */
package com.telmerel.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.concurrent.Callable;

/**
 * 设备与渠道信息; 系统拒绝给出的值返回""
 */
public class TelephoneUtils {

	public static String getDeviceId(final Context context) {
		return safe(new Callable<Object>() {
			public Object call() {
				return telephony(context).getDeviceId();
			}
		});
	}

	public static String getIMEI(final Context context) {
		return safe(new Callable<Object>() {
			public Object call() {
				return telephony(context).getImei();
			}
		});
	}

	public static String getIMSI(final Context context) {
		return safe(new Callable<Object>() {
			public Object call() {
				return telephony(context).getSubscriberId();
			}
		});
	}

	public static String getNativePhoneNumber(final Context context) {
		return safe(new Callable<Object>() {
			public Object call() {
				return telephony(context).getLine1Number();
			}
		});
	}

	public static String getMacAddress(final Context context) {
		return safe(new Callable<Object>() {
			public Object call() {
				WifiManager wifi = (WifiManager) context.getApplicationContext()
						.getSystemService(Context.WIFI_SERVICE);
				return wifi.getConnectionInfo().getMacAddress();
			}
		});
	}

	public static String getNetWorkType(final Context context) {
		return safe(new Callable<Object>() {
			public Object call() {
				NetworkInfo info = ((ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
				// No active network gives null, which safe turns into ""; otherwise the
				// connection's type name is returned, such as "WIFI" or "MOBILE".
				return info == null ? null : info.getTypeName();
			}
		});
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static String getPhoneIp() {
		return safe(new Callable<Object>() {
			public Object call() throws Exception {
				for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
					for (InetAddress address : Collections.list(ni.getInetAddresses())) {
						if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
							return address.getHostAddress();
						}
					}
				}
				return null;
			}
		});
	}

	public static String getMachineName() {
		return Build.MODEL;
	}

	public static String getGameId(Context context) {
		return getMetaData(context, "YCX_GAMEID");
	}

	public static String getChannelId(Context context) {
		return getMetaData(context, "YCX_CHANNELID");
	}

	public static String getAId(Context context) {
		return getMetaData(context, "YCX_AID");
	}

	public static String getPId(Context context) {
		return getMetaData(context, "YCX_PID");
	}

	public static String getPackageid(Context context) {
		return getMetaData(context, "YCX_PACKAGEID");
	}

	/** manifest中application的meta-data */
	public static String getMetaData(final Context context, final String key) {
		return safe(new Callable<Object>() {
			public Object call() throws Exception {
				Bundle data = context.getPackageManager().getApplicationInfo(
						context.getPackageName(), PackageManager.GET_META_DATA).metaData;
				// Meta-data values keep the type the manifest gave them, so a number such as 1001
				// arrives as an Integer and String.valueOf in safe turns it into "1001". A missing
				// key, or no meta-data at all, gives "".
				return data == null ? null : data.get(key);
			}
		});
	}

	/** true--竖屏 */
	public static boolean getScreenOrient(Context context) {
		// Only ORIENTATION_PORTRAIT gives true; landscape or an undefined orientation gives false.
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	/** 11位手机号码 */
	public static boolean rulesPhone(String phone) {
		// matches needs the whole string to fit: a 1, then a digit from 3 to 9, then nine digits,
		// for 11 digits in all. "13800138000" passes and "12800138000" fails; a null phone throws.
		return phone.matches("1[3-9]\\d{9}");
	}

	private static TelephonyManager telephony(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * Catches Exception, which covers SecurityException and other runtime errors, so no getter
	 * that uses it throws.
	 */
	private static String safe(Callable<Object> value) {
		try {
			Object result = value.call();
			return result == null ? "" : String.valueOf(result);
		} catch (Exception e) {
			return "";
		}
	}
}
