/*
 * Stand-in for the SMS billing SDK (a billing service, not rebuilt here). It bills nothing:
 * init reports to the listener, the lifecycle calls do nothing, and exitGame asks with a plain
 * AlertDialog.
 */
package com.wt.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.wt.sdk.interfaces.ExitIAPListener;
import com.wt.sdk.interfaces.SDKListener;

public class WTSDK {
	private static final WTSDK instance = new WTSDK();
	private SDKListener listener;
	private Activity activity;

	public static WTSDK getInstance() {
		return instance;
	}

	public void setSDKListener(SDKListener listener) {
		this.listener = listener;
	}

	public void init(Activity activity) {
		this.activity = activity;
		listener.onInitFinish(0, "init success");
	}

	public void exitGame(final ExitIAPListener exitListener) {
		new AlertDialog.Builder(activity).setMessage("确定退出游戏吗?")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						exitListener.onFinish();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						exitListener.onCancle();
					}
				}).show();
		exitListener.showExit();
	}

	public void onCreate() {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void onNewIntent(Intent intent) {
	}

	public void onStop() {
	}

	public void onDestroy() {
	}

	public void onRestart() {
	}

	public void onStart() {
	}
}
