/*
 * Logs String.format output at error level under one fixed tag.
 */
package sdk.bridge;

import android.util.Log;

public class LogUtil {
	private static final String TAG = "sdk_bridge";

	public static void e(String format, Object... args) {
		Log.e(TAG, String.format(format, args));
	}
}
