/*
 * Runs SDK requests from Lua on the main thread. A message posted to SDKHandler picks the call by
 * its what code, 0 to 4 for init, login, pay, enter game and exit, and reads its arguments from
 * the JSON text in obj. Results go back through toLua to the Lua function whose id came in arg1.
 * The boolean says whether that function is released after the call.
 */
package org.cocos2dx.lua;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.telmerel.sdk.Manager;
import com.telmerel.sdk.bean.User;
import com.telmerel.sdk.listener.ExitGame;
import com.telmerel.sdk.listener.LoginListener;
import com.telmerel.sdk.listener.LogoutListener;
import com.telmerel.sdk.listener.PayListener;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.bridge.Interaction_Bridge;

/**
 * Lua调用SDK: what为apiType, arg1为luaFuncId, obj为json
 */
public class Merge_Bridge {

	public static final Handler SDKHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			final int luaFuncId = msg.arg1;
			JSONObject json;
			try {
				// String.valueOf turns a null obj into "null", which fails to parse like any other
				// bad text. The fallback is an empty object, where optString gives "" and optInt
				// gives 0.
				json = new JSONObject(String.valueOf(msg.obj));
			} catch (JSONException e) {
				json = new JSONObject();
			}
			switch (msg.what) {
			case 0:
				// release is false, so the Lua function stays registered after a logout result.
				Manager.init(AppActivity.s_instance, new LogoutListener() {
					@Override
					public void onLogoutSucess() {
						toLua(luaFuncId, "logout", false);
					}
				});
				break;
			case 1:
				Manager.login(AppActivity.s_instance, new LoginListener() {
					@Override
					public void onLoginSucess(User user) {
						JSONObject result = new JSONObject();
						try {
							result.put("id", user.getId());
							result.put("loginname", user.getLoginname());
							result.put("sessionid", user.getSessionid());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						toLua(luaFuncId, result.toString(), true);
					}

					@Override
					public void onLoginFailed() {
						// A failed login leaves the function registered, while success and cancel
						// release it.
						toLua(luaFuncId, "failed", false);
					}

					@Override
					public void onLoginCancelled() {
						toLua(luaFuncId, "cancel", true);
					}
				});
				break;
			case 2:
				// Example: obj {"orderId":"A1","ratio":10} sends orderId "A1", ratio 10, and ""
				// for every other field.
				Manager.pay(AppActivity.s_instance, json.optString("orderId"),
						json.optString("roleId"), json.optString("roleName"),
						json.optString("serverId"), json.optString("serverName"),
						json.optString("roleLevel"), json.optString("partyName"),
						json.optString("vipLevel"), json.optString("productName"),
						json.optString("productDesc"), json.optInt("ratio"),
						json.optString("money"), json.optString("ext"), new PayListener() {
							@Override
							public void onPaySuccess() {
								toLua(luaFuncId, "success", true);
							}

							@Override
							public void onPayCancel() {
								toLua(luaFuncId, "cancel", true);
							}
						});
				break;
			case 3:
				// No callback is passed here, so luaFuncId goes unused for this call.
				Manager.enterGame(AppActivity.s_instance, json.optString("roleId"),
						json.optString("roleName"), json.optString("serverId"),
						json.optString("serverName"), json.optString("roleLevel"),
						json.optString("partyName"), json.optString("vipLevel"),
						json.optString("balance"), json.optInt("dataType"),
						json.optString("createTime"), json.optString("levelTime"));
				break;
			case 4:
				Manager.exitGame(AppActivity.s_instance, new ExitGame() {
					@Override
					public void exitGame() {
						toLua(luaFuncId, "exit", true);
					}
				});
				break;
			default:
				break;
			}
		}
	};

	private static void toLua(int luaFuncId, String result, boolean release) {
		Interaction_Bridge.getInstance().callLua(luaFuncId, result, release);
	}
}
