/*
 * Logs the result code and message of the SMS billing SDK's init callback at error level.
 */
package org.cocos2dx.lua;

import com.wt.sdk.interfaces.SDKListener;

import sdk.bridge.LogUtil;

/**
 * 短信计费SDK的回调
 */
public class SmsIAPListener implements SDKListener {

	@Override
	public void onInitFinish(int code, String msg) {
		LogUtil.e("SmsIAPListener onInitFinish -> code = %d; msg = %s", code, msg);
	}
}
