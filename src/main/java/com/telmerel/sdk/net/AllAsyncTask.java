/*
 * Posts one request to the server off the main thread and hands the decoded reply to a
 * NetResultListener. The constructor copies the caller's parameters and adds device, game,
 * channel, screen and network fields. doInBackground sends the whole map through
 * NetManager.HttpPost. onPostExecute decodes the text with Utils.decode and calls the listener on
 * the main thread. Setting "isshowLoading" to "true" and giving a "msg" in the map shows a
 * LoadingDialog while the request runs.
 */
package com.telmerel.sdk.net;

import android.content.Context;
import android.os.AsyncTask;

import com.telmerel.sdk.listener.NetResultListener;
import com.telmerel.sdk.utils.LoadingDialog;
import com.telmerel.sdk.utils.Log;
import com.telmerel.sdk.utils.TelephoneUtils;
import com.telmerel.sdk.utils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 以AsyncTask方式处理网络请求
 */
public class AllAsyncTask extends AsyncTask<Void, Void, String> {

	/**
	 * The task's own copy of the parameters, so the fields added below do not change the caller's
	 * map.
	 */
	private Map<String, Object> hashMap = new HashMap<String, Object>();
	private NetResultListener listener;
	private Context context;
	private LoadingDialog progressDialog;

	/** 用于网络请求的Task,一定要传入正确的参数 */
	public AllAsyncTask(Context context, Map<String, Object> map,
			NetResultListener listener) {
		this.context = context;
		this.listener = listener;
		// The caller's values go in first, so the fixed fields after this overwrite any caller key
		// with the same name, except pnumber.
		this.hashMap.putAll(map);
		Log.i("deviceid = " + TelephoneUtils.getDeviceId(context));
		Log.i("gameid = " + TelephoneUtils.getGameId(context));
		Log.i("channelid = " + TelephoneUtils.getChannelId(context));
		Log.i("aid = " + TelephoneUtils.getAId(context));
		Log.i("pid = " + TelephoneUtils.getPId(context));
		this.hashMap.put("deviceid", TelephoneUtils.getDeviceId(context));
		this.hashMap.put("packageid", TelephoneUtils.getPackageid(context));
		this.hashMap.put("gameid", TelephoneUtils.getGameId(context));
		this.hashMap.put("channelid", TelephoneUtils.getChannelId(context));
		this.hashMap.put("aid", TelephoneUtils.getAId(context));
		this.hashMap.put("pid", TelephoneUtils.getPId(context));
		this.hashMap.put("imei", TelephoneUtils.getIMEI(context));
		this.hashMap.put("imsi", TelephoneUtils.getIMSI(context));
		this.hashMap.put("mac", TelephoneUtils.getMacAddress(context));
		this.hashMap.put("ptype", TelephoneUtils.getMachineName());
		this.hashMap.put("nettype", TelephoneUtils.getNetWorkType(context));
		this.hashMap.put("system", "android");
		this.hashMap.put("sdkversion", "1.6");
		// Keeps a pnumber the caller supplied; only when it is absent is the phone's own number
		// used.
		if (this.hashMap.get("pnumber") == null) {
			this.hashMap.put("pnumber",
					TelephoneUtils.getNativePhoneNumber(context));
		}
		this.hashMap.put("pwidth", TelephoneUtils.getScreenWidth(context));
		this.hashMap.put("pheight", TelephoneUtils.getScreenHeight(context));
		this.hashMap.put("ip", TelephoneUtils.getPhoneIp());

	}

	@Override
	protected void onPreExecute() {
		// Only the exact string "true" under this key turns the dialog on.
		String isshowLoading = (String) hashMap.get("isshowLoading");
		if (isshowLoading != null && isshowLoading.equals("true")) {
			String msg = (String) hashMap.get("msg");
			loaddingDialogCreate(msg);
		}
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(String result) {
		// Decoding happens before the dialog closes, so the listener always receives the decoded
		// text.
		result = Utils.decode(context, result);

		String isshowLoading = (String) hashMap.get("isshowLoading");
		if (isshowLoading != null && isshowLoading.equals("true")) {
			loaddingDialogCancle();
		}
		listener.getResult(result);
	}

	@Override
	protected String doInBackground(Void... params) {
		// Runs on the background thread and posts every key in the map, including "isshowLoading"
		// and "msg".
		String result = NetManager.HttpPost(hashMap);
		Log.i("result" + hashMap.get("protocol") + "=" + result);
		return result;
	}

	/**
	 * 根据指定的字符串，创建一个LoadingDialog的对象
	 * 
	 * @param msg
	 *            LoadingDialog的TextView中显示的字符串
	 * 
	 */
	private void loaddingDialogCreate(String msg) {
		// Reuses the dialog if this task already created one.
		if (progressDialog == null) {
			progressDialog = new LoadingDialog(context);
		}
		progressDialog.setLoadText(msg);
		progressDialog.show();

	}

	/** 取消LoadingDialog的显示 */
	private void loaddingDialogCancle() {
		// Dismisses only a dialog that exists and is showing, so calling this without a prior
		// create does nothing.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

}
