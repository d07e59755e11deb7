/*
 * Stand-in for the SMS billing SDK's listener (the billing SDK is not rebuilt here).
 */
package com.wt.sdk.interfaces;

public interface SDKListener {
	void onInitFinish(int code, String msg);
}
