/*
 * Builds the registration choice dialog. It offers a one-key path and an account-and-password
 * path, and both require the agreement checkbox to be checked. The caller sets each button's text
 * and listeners through the Builder and then calls create(), which inflates the layout, finds
 * every view by resource name through ResourceUtil and wires the click handlers. The one-key
 * button opens a RegPwdDialog whose register callback closes both dialogs and forwards
 * BUTTON_POSITIVE to the caller. The account button validates the fields and posts them through
 * AllAsyncTask; on a success reply it stores the user, reports it to the LoginListener and starts
 * BindPhoneFirstActivity.
 */
package com.telmerel.sdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.telmerel.sdk.AppConfig;
import com.telmerel.sdk.bean.User;
import com.telmerel.sdk.listener.LoginListener;
import com.telmerel.sdk.listener.NetResultListener;
import com.telmerel.sdk.net.AllAsyncTask;
import com.telmerel.sdk.utils.Log;
import com.telmerel.sdk.utils.ResourceUtil;
import com.telmerel.sdk.utils.SaveInfo;
import com.telmerel.sdk.utils.Utils;
import com.telmerel.sdk.view.BindPhoneFirstActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册选择界面
 */
public class RegDialog extends Dialog {
	/**
	 * Applies the given theme id; create() uses this constructor with the style it looks up by
	 * name.
	 */
	public RegDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * The context is cast to Activity to set the owner, so it must be an Activity or the cast
	 * throws ClassCastException.
	 */
	public RegDialog(Context context) {
		super(context, android.R.style.Theme);
		this.setOwnerActivity((Activity) context);
	}

	/**
	 * Holds the button texts and listeners until create() runs. After that it holds the view
	 * references and the last typed credentials that the click handlers read.
	 */
	public static class Builder {
		/** 一键注册 */
		private String positiveButtonText;
		/**
		 * Filled from the fields on each account-register click and reused in the success callback
		 * to save the credentials.
		 */
		String account;
		String pwd;
		Context context;
		/**
		 * Called with BUTTON_POSITIVE only after the one-key password dialog's register callback
		 * fires, not on the first button tap.
		 */
		DialogInterface.OnClickListener positiveButtonClickListener;
		/** 帐号密码注册 */
		private String negativeButtonText;
		/**
		 * Called with BUTTON_NEGATIVE once the server accepts an account registration.
		 */
		android.content.DialogInterface.OnClickListener negativeButtonClickListener;
		/** 注册后用于回调 */
		LoginListener loginListener;
		/**
		 * Must be checked before either register button acts; otherwise a toast asks the user to
		 * check it.
		 */
		CheckBox cb_select;
		/** 用户帐号，登录密码 */
		EditText et_account, et_pwd;
		public User user;
		String TAG = "RegDialog.java";

		public Builder(Context context) {
			this.context = context;
		}

		/** 一键注册 */
		public Builder setPositiveButton(String positiveButtonText,
				android.content.DialogInterface.OnClickListener listener,
				LoginListener loginListener) {
			// Both setters write the same loginListener field, so whichever is called last decides
			// the listener for both paths.
			this.positiveButtonText = positiveButtonText;
			positiveButtonClickListener = listener;
			this.loginListener = loginListener;
			return this;
		}

		/** 帐号密码注册 */
		public Builder setNegativeButton(String negativeButtonText,
				android.content.DialogInterface.OnClickListener listener,
				LoginListener loginListener) {
			this.negativeButtonText = negativeButtonText;
			negativeButtonClickListener = listener;
			this.loginListener = loginListener;
			return this;
		}

		/**
		 * A button gets text only when its text was set, and a click handler only when a listener
		 * was also given. Views are found by name at runtime, so each name must exist in the host
		 * package's resources.
		 */
		@SuppressWarnings("deprecation")
		public RegDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final RegDialog dialog = new RegDialog(context,
					ResourceUtil.getStyleId(context, "ycx_style_Dialog"));
			dialog.setCanceledOnTouchOutside(true);
			final View layout = inflater.inflate(
					ResourceUtil.getLayoutId(context, "ycx_dialog_reg"), null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// Kept in fields because the click handlers created below read them later.
			cb_select = (CheckBox) layout.findViewById(ResourceUtil.getId(
					context, "ycx_checkbox_select"));
			et_account = (EditText) layout.findViewById(ResourceUtil.getId(
					context, "ycx_et_account"));
			et_pwd = (EditText) layout.findViewById(ResourceUtil.getId(context,
					"ycx_et_pwd"));

			// Tapping the agreement text opens the agreement dialog on top of this one.
			layout.findViewById(ResourceUtil.getId(context, "ycx_tv_protocol"))
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ProtocolDialog.Builder builder = new ProtocolDialog.Builder(
									context);
							ProtocolDialog dialog = builder.create();
							dialog.show();
						}
					});
			// 一键注册
			if (positiveButtonText != null) {
				((Button) layout.findViewById(ResourceUtil.getId(context,
						"ycx_btn_onekey_reg"))).setText(positiveButtonText);
				Log.i("positiveButtonText = " + positiveButtonText);
				if (positiveButtonClickListener != null) {
					((Button) layout.findViewById(ResourceUtil.getId(context,
							"ycx_btn_onekey_reg")))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									// The account and password fields are not read on this path;
									// the password dialog collects its own password.
									if (cb_select.isChecked()) {
										RegPwdDialog.Builder builder = new RegPwdDialog.Builder(
												context);
										builder.setRegButton(
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface pwdDialog,
															int which) {
														// Closes the password dialog and this one before
														// notifying the caller. RegPwdDialog.oneKey invokes
														// this with BUTTON_NEGATIVE after a successful
														// reply, yet the caller still receives
														// BUTTON_POSITIVE together with this dialog.
														pwdDialog.dismiss();
														dialog.dismiss();
														positiveButtonClickListener
																.onClick(
																		dialog,
																		DialogInterface.BUTTON_POSITIVE);
													}
												}, loginListener);
										RegPwdDialog regPwdDialog = builder
												.create();
										regPwdDialog.show();
									} else {
										Toast.makeText(context, "请选中用户账号协议",
												Toast.LENGTH_SHORT).show();
									}
								}
							});
				}
			}
			// 按帐号密码注册
			if (negativeButtonText != null) {
				((Button) layout
						.findViewById(ResourceUtil.getId(context, "ycx_btn_reg")))
						.setText(negativeButtonText);
				Log.i("negativeButtonText = " + negativeButtonText);
				if (negativeButtonClickListener != null) {
					((Button) layout
							.findViewById(ResourceUtil.getId(context,
									"ycx_btn_reg")))
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// The checks run in order: agreement, non-empty fields,
									// account format, password format. Each failure shows its own
									// toast and stops before any request is sent. For example, a
									// 17-character account, or one beginning with 19you, gets the
									// account-format toast.
									if (cb_select.isChecked()) {
										// 获取帐号和密码
										account = et_account.getText()
												.toString().trim();
										// Both values are trimmed, so surrounding spaces are
										// neither sent nor counted toward the 16-character limits.
										pwd = et_pwd.getText().toString().trim();
										if ((!TextUtils.isEmpty(account))
												&& (!TextUtils.isEmpty(pwd))) {
											// 帐号校验
											if (Utils.CheckAccount(account)
													&& !account
															.startsWith("19you")
													&& account.length() <= 16) {
												// 校验密码
												if (Utils.CheckPwd(pwd)
														&& pwd.length() <= 16) {
													// 执行网络注册
													Map<String, Object> map = new HashMap<String, Object>();
													// protocol selects the server operation;
													// isshowLoading and msg travel in the same map as
													// the request fields.
													map.put("protocol", 10002);
													map.put("loginname",
															account);
													map.put("password", pwd);
													map.put("isshowLoading",
															"true");
													map.put("msg", "正在注册账户...");
													new AllAsyncTask(context,
															map,
															new NetResultListener() {

																@Override
																public void getResult(
																		String result) {
																	// A null or empty reply is ignored with no message.
																	// Otherwise the reply is parsed as JSON with the
																	// keys result, datas and msg.
																	if (result != null
																			&& !TextUtils
																					.isEmpty(result)) {
																		try {
																			JSONObject obj = new JSONObject(
																					result);
																			int res = obj
																					.optInt("result");
																			String datas = obj
																					.optString("datas");
																			String msg = obj
																					.optString("msg");
																			// Only result codes 1 and 0 are handled; any other
																			// code leaves the dialog open with no feedback.
																			if (1 == res) {
																				User user = explian(datas);
																				// The caller's listener runs before
																				// AppConfig.setUser and the saves below, and this
																				// dialog is not dismissed here.
																				negativeButtonClickListener
																						.onClick(
																								dialog,
																								DialogInterface.BUTTON_NEGATIVE);

																				Toast.makeText(
																						context,
																						"注册成功",
																						Toast.LENGTH_SHORT)
																						.show();
																				// 保存用户
																				AppConfig
																						.setUser(user);
																				// The credentials are stored twice, once as separate
																				// values and once as one comma-joined string, using
																				// the trimmed account the user typed.
																				SaveInfo.saveData(
																						context,
																						account,
																						pwd);
																				// 保存用户
																				SaveInfo.saveInfo(
																						context,
																						account
																								+ ","
																								+ pwd);
																				loginListener
																						.onLoginSucess(user);
																				// 执行引导绑定手机-开始绑定手机操作
																				Intent intent = new Intent(
																						context,
																						BindPhoneFirstActivity.class);
																				// Starts the phone-binding screen with no extras,
																				// whereas the one-key path adds an orientation flag.
																				context.startActivity(intent);
																			} else if (res == 0) {
																				Toast.makeText(
																						context,
																						msg,
																						Toast.LENGTH_SHORT)
																						.show();
																			}

																		} catch (JSONException e) {
																			// Malformed JSON in the outer reply shows a generic
																			// data-error toast; explian handles parse errors
																			// inside datas on its own.
																			e.printStackTrace();
																			Toast.makeText(
																					context,
																					"json数据异常",
																					Toast.LENGTH_SHORT)
																					.show();
																		}
																	}
																}
															}).execute();
												} else {
													Toast.makeText(context,
															"密码格式不对",
															Toast.LENGTH_SHORT)
															.show();
												}

											} else {
												Toast.makeText(context,
														"账号格式不对",
														Toast.LENGTH_SHORT)
														.show();
											}
										} else {
											Toast.makeText(context,
													"账号密码不能为空",
													Toast.LENGTH_SHORT).show();
										}

									} else {
										Toast.makeText(context, "请选中用户账号协议",
												Toast.LENGTH_SHORT).show();
									}

								}
							});
				}
			}
			// 返回
			ImageView iv_back = (ImageView) layout.findViewById(ResourceUtil
					.getId(context, "ycx_iv_back"));
			// The back icon and the back text both only dismiss the dialog.
			iv_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			layout.findViewById(ResourceUtil.getId(context, "ycx_tv_back"))
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
			dialog.setContentView(layout);
			return dialog;
		}

		/**
		 * @param result
		 * @return 解析登录信息
		 */
		final User explian(String result) {
			// Returns a User even when datas is not valid JSON: the JSONException is printed and
			// the User keeps whatever fields were set before the failure.
			User user = new User();
			try {
				JSONObject obj = new JSONObject(result);
				user.setLoginname(obj.optString("loginname"));
				user.setSessionid(obj.optString("sessionid"));
				user.setSystemname(obj.optString("systemname"));
				// id arrives as a string and is parsed to int. parseInt throws
				// NumberFormatException, which is not caught here, when the string is not a
				// decimal integer.
				user.setId(Integer.parseInt(obj.optString("id")));
				user.setExt(obj.optString("ext"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return user;
		}
	}
}
