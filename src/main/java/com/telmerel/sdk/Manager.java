/*
 * Static entry points the game calls. init stores the logout listener, loads the server URL into
 * AppConfig and offers an update. login shows the auto-login or login dialog. pay fetches payment
 * types and then submits an order. The role methods upload character data. Each server call builds
 * a parameter map with a protocol code and runs it through AllAsyncTask, and where a reply is
 * checked, success means its result field equals 1 after parse. A successful login starts
 * FxService, the floating menu, and logout stops it and clears the AppConfig user.
 */
package com.telmerel.sdk;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.telmerel.sdk.bean.PayTypeBean;
import com.telmerel.sdk.bean.User;
import com.telmerel.sdk.down.DownloadFileCallback;
import com.telmerel.sdk.down.DownloadFileUtils;
import com.telmerel.sdk.listener.ExitGame;
import com.telmerel.sdk.listener.LoginListener;
import com.telmerel.sdk.listener.LogoutListener;
import com.telmerel.sdk.listener.NetResultListener;
import com.telmerel.sdk.listener.PayListener;
import com.telmerel.sdk.listener.PayTypeListener;
import com.telmerel.sdk.net.AllAsyncTask;
import com.telmerel.sdk.service.FxService;
import com.telmerel.sdk.utils.Log;
import com.telmerel.sdk.utils.ResourceUtil;
import com.telmerel.sdk.utils.SaveInfo;
import com.telmerel.sdk.utils.Utils;
import com.telmerel.sdk.widget.AutoLoginDialog;
import com.telmerel.sdk.widget.DownDialog;
import com.telmerel.sdk.widget.ExitDialog;
import com.telmerel.sdk.widget.LoginDialog;
import com.telmerel.sdk.widget.PayTypeDialog;
import com.telmerel.sdk.widget.SplashDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK对游戏的接口
 */
public class Manager {
	/**
	 * Set by init and called by logout. It stays null if init never ran, and logout then skips the
	 * callback.
	 */
	private static LogoutListener logoutListener;

	/**
	 * 初始化, 有新版本时提示更新
	 */
	public static void init(final Context context, LogoutListener listener) {
		logoutListener = listener;
		// The server address is loaded before the version request is built.
		AppConfig.loadUrl(context);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("protocol", 10001);
		new AllAsyncTask(context, map, new NetResultListener() {
			@Override
			public void getResult(String result) {
				JSONObject obj = parse(result);
				if (obj == null || obj.optInt("result") != 1) {
					return;
				}
				JSONObject datas = obj.optJSONObject("datas");
				// The prompt appears only when the server versioncode is greater than the
				// installed one. A missing versioncode reads as 0 and shows nothing.
				if (datas != null && datas.optInt("versioncode") > getVersionCode(context)) {
					final String downurl = datas.optString("downurl");
					// A one-element array lets the button listener reach the dialog, which is only
					// assigned after the listener has been created.
					final DownDialog[] update = new DownDialog[1];
					update[0] = DownDialog.getAlertDialog(context, "下载新版本",
							"发现新版本,是否更新?", "取消", "更新", null,
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Disabling the button stops a second tap from starting
									// another download.
									v.setEnabled(false);
									update(context, update[0], downurl);
								}
							});
					update[0].show();
				}
			}
		}).execute();
	}

	/**
	 * Returns the installed versionCode, or 0 if the package is not found, in which case any
	 * positive server code counts as newer.
	 */
	private static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/** 在更新对话框中下载新版本, 完成后打开安装 */
	private static void update(final Context context, final DownDialog dialog, String downurl) {
		dialog.showProgress();
		final Handler handler = new Handler(Looper.getMainLooper());
		// Three threads download into a fixed folder under external storage. The file is named
		// after the text after the last '/' of downurl, e.g. ".../files/game.apk" gives
		// "game.apk"; with no '/' the whole URL becomes the name.
		final DownloadFileUtils download = new DownloadFileUtils(downurl,
				Environment.getExternalStorageDirectory() + "/aaa",
				downurl.substring(downurl.lastIndexOf('/') + 1), 3,
				new DownloadFileCallback() {
					@Override
					public void downloadSuccess(final Object result) {
						// Callbacks arrive on the download thread, so the UI work is posted to the
						// main looper.
						handler.post(new Runnable() {
							@Override
							public void run() {
								dialog.dismiss();
								// Opens the downloaded APK with the system installer. NEW_TASK is
								// added because context may not be an Activity.
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.setDataAndType(Uri.fromFile((File) result),
										"application/vnd.android.package-archive");
								context.startActivity(intent);
							}
						});
					}

					@Override
					public void downloadError(Exception e, final String message) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								dialog.dismiss();
								Utils.toast(context, message);
							}
						});
					}
				});
		// Polls progress every 200 ms while the dialog shows, e.g. 1,500,000 of 3,000,000 bytes
		// gives 1,500,000*100/3,000,000 = 50. The size stays 0 until the first response arrives,
		// and the guard skips division by it. Dismissing the dialog on success or error ends the
		// loop.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (download.getFileSize() > 0) {
					int progress = (int) (download.getTotalReadSize() * 100 / download.getFileSize());
					dialog.mProgress.setProgress(progress);
					dialog.mProgressText.setText(progress + "%");
				}
				if (dialog.isShowing()) {
					handler.postDelayed(this, 200);
				}
			}
		});
		// downloadFile blocks until every part finishes, so it gets its own thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				download.downloadFile();
			}
		}).start();
	}

	/**
	 * 闪屏, 约2秒后自动关闭
	 */
	public static void splash(Context context, boolean across) {
		final SplashDialog dialog = new SplashDialog(context, across,
				ResourceUtil.getStyleId(context, "ycx_style_Dialog"));
		dialog.show();
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				dialog.dismiss();
			}
		}, 2000);
	}

	/**
	 * 登录: 有保存的登录信息时自动登录, 否则打开登录框
	 */
	public static void login(Context context, LoginListener loginListener) {
		// 自动登录框的"切换账号"传回的是SDK自己的监听, 此时打开登录框
		boolean switchAccount = loginListener instanceof FloatLoginListener;
		// Game listeners are wrapped so FxService starts on success. A listener that is already a
		// FloatLoginListener passes through unchanged.
		LoginListener listener = switchAccount ? loginListener
				: new FloatLoginListener(context, loginListener);
		// Auto-login needs saved info and a fresh call. The switch-account path skips it so
		// another account can be entered.
		if (!switchAccount && !TextUtils.isEmpty(SaveInfo.getInfo(context))) {
			new AutoLoginDialog.Builder(context).setLoginListener(listener).create().show();
		} else {
			// The button handler only dismisses the dialog; listener is handed to the builder
			// alongside it.
			new LoginDialog.Builder(context).setNegativeButton("登录",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}, listener).create().show();
		}
	}

	/** 登录或注册成功后启动悬浮窗 */
	private static class FloatLoginListener implements LoginListener {
		private final Context context;
		private final LoginListener listener;

		FloatLoginListener(Context context, LoginListener listener) {
			this.context = context;
			this.listener = listener;
		}

		@Override
		public void onLoginSucess(User user) {
			// The float service starts before the game's callback runs.
			context.startService(new Intent(context, FxService.class));
			listener.onLoginSucess(user);
		}

		@Override
		public void onLoginFailed() {
			listener.onLoginFailed();
		}

		@Override
		public void onLoginCancelled() {
			listener.onLoginCancelled();
		}
	}

	/**
	 * 注销: 清除用户, 关闭悬浮窗, 通知游戏
	 */
	public static void logout(Context context) {
		// The user is cleared first, so later role uploads send an empty loginname.
		AppConfig.setUser(null);
		context.stopService(new Intent(context, FxService.class));
		if (logoutListener != null) {
			logoutListener.onLogoutSucess();
		}
	}

	/**
	 * 支付: 选择支付方式后提交订单
	 */
	public static void pay(final Context context, final String cpOrderId, final String roleId,
			final String roleName, final String serverId, final String serverName,
			final String roleLevel, final String partyName, final String vipLevel,
			final String productName, final String productDesc, final int ratio,
			final String money, final String ext, final PayListener payListener) {
		// The first request fetches the payment types; the order itself is only sent after the
		// player picks one.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("protocol", 10010);
		map.put("isshowLoading", "true");
		map.put("msg", "正在获取支付方式...");
		new AllAsyncTask(context, map, new NetResultListener() {
			@Override
			public void getResult(String result) {
				JSONObject obj = parse(result);
				// A parse failure, a result other than 1, or a missing or empty datas array all
				// end in onPayCancel. The server's msg is toasted only when the reply parsed.
				JSONArray array = obj == null || obj.optInt("result") != 1 ? null
						: obj.optJSONArray("datas");
				if (array == null || array.length() == 0) {
					if (obj != null) {
						Utils.toast(context, obj.optString("msg"));
					}
					payListener.onPayCancel();
					return;
				}
				ArrayList<PayTypeBean> types = new ArrayList<PayTypeBean>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.optJSONObject(i);
					PayTypeBean bean = new PayTypeBean();
					bean.setName(item.optString("name"));
					bean.setType(item.optString("type"));
					bean.setIconurl(item.optString("iconurl"));
					types.add(bean);
				}
				// The first type in server order is passed as the initial choice.
				new PayTypeDialog.Builder(context, types.get(0).getType(), types,
						new PayTypeListener() {
							@Override
							public void onType(PayTypeBean payTypeBean) {
								// The order map repeats the caller's role and product fields and
								// adds the chosen pay type and the current login name.
								Map<String, Object> order = new HashMap<String, Object>();
								order.put("protocol", 10011);
								order.put("cporderid", cpOrderId);
								order.put("roleid", roleId);
								order.put("rolename", roleName);
								order.put("serverid", serverId);
								order.put("servername", serverName);
								order.put("rolelevel", roleLevel);
								order.put("partyname", partyName);
								order.put("viplevel", vipLevel);
								order.put("productname", productName);
								order.put("productdesc", productDesc);
								order.put("ratio", ratio);
								order.put("money", money);
								order.put("ext", ext);
								order.put("paytype", payTypeBean.getType());
								order.put("loginname", loginName());
								order.put("isshowLoading", "true");
								order.put("msg", "正在提交订单...");
								new AllAsyncTask(context, order, new NetResultListener() {
									@Override
									public void getResult(String result) {
										JSONObject obj = parse(result);
										// Only result 1 reports onPaySuccess. Any other outcome,
										// including no reply, reports onPayCancel.
										if (obj != null && obj.optInt("result") == 1) {
											payListener.onPaySuccess();
										} else {
											payListener.onPayCancel();
										}
									}
								}).execute();
							}
						}).create().show();
			}
		}).execute();
	}

	/**
	 * 退出游戏
	 */
	public static void exitGame(Context context, ExitGame exitGame) {
		new ExitDialog.Builder(context, exitGame).create().show();
	}

	/**
	 * 创建角色上传
	 */
	public static void createRole(Context context, String roleId, String roleName,
			String serverId, String serverName, String roleLevel, String partyName,
			String vipLevel, String balance, int dataType, String createTime, String levelTime) {
		// Same upload as enterGame; dataType tells the server which event it is.
		enterGame(context, roleId, roleName, serverId, serverName, roleLevel, partyName,
				vipLevel, balance, dataType, createTime, levelTime);
	}

	/**
	 * 角色数据上传, dataType: 2 创建角色, 3 进入游戏, 4 等级变化, 5 退出游戏
	 */
	public static void enterGame(Context context, String roleId, String roleName,
			String serverId, String serverName, String roleLevel, String partyName,
			String vipLevel, String balance, int dataType, String createTime, String levelTime) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("protocol", 10012);
		map.put("roleid", roleId);
		map.put("rolename", roleName);
		map.put("serverid", serverId);
		map.put("servername", serverName);
		map.put("rolelevel", roleLevel);
		map.put("partyname", partyName);
		map.put("viplevel", vipLevel);
		map.put("balance", balance);
		map.put("datatype", dataType);
		map.put("createtime", createTime);
		map.put("leveltime", levelTime);
		map.put("loginname", loginName());
		new AllAsyncTask(context, map, new NetResultListener() {
			@Override
			public void getResult(String result) {
				// The reply is only logged and is not reported to the game.
				Log.i("role data " + result);
			}
		}).execute();
	}

	/**
	 * Hides the float window while the game is paused. It has no effect when FxService isn't
	 * running.
	 */
	public static void onPause() {
		FxService.setShown(false);
	}

	public static void onResume() {
		FxService.setShown(true);
	}

	/**
	 * Returns an empty string, not null, when no user is logged in.
	 */
	private static String loginName() {
		User user = AppConfig.getUser();
		return user == null ? "" : user.getLoginname();
	}

	/**
	 * Returns null for empty or malformed replies, so callers check a single value.
	 */
	private static JSONObject parse(String result) {
		if (TextUtils.isEmpty(result)) {
			return null;
		}
		try {
			return new JSONObject(result);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
