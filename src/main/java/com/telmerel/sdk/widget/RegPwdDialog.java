/*
 * Builds the password dialog for one-key registration, where the user enters only a password and
 * the server supplies the account. create() inflates the layout by resource name and wires a back
 * icon, a visibility toggle and a submit button. Submit validates the password and calls oneKey,
 * which sends it through AllAsyncTask. On a success reply, oneKey parses the account with explian,
 * fires the listener given to setRegButton, saves the credentials, reports the user, starts
 * BindPhoneFirstActivity with the screen orientation and dismisses this dialog. setRegButton must
 * be called before a success reply arrives, because both listeners are invoked without a null
 * check.
 */
package com.telmerel.sdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.telmerel.sdk.AppConfig;
import com.telmerel.sdk.bean.User;
import com.telmerel.sdk.listener.LoginListener;
import com.telmerel.sdk.listener.NetResultListener;
import com.telmerel.sdk.net.AllAsyncTask;
import com.telmerel.sdk.utils.ResourceUtil;
import com.telmerel.sdk.utils.SaveInfo;
import com.telmerel.sdk.utils.TelephoneUtils;
import com.telmerel.sdk.utils.Utils;
import com.telmerel.sdk.view.BindPhoneFirstActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义布局的Dialog。 一键注册时输入密码的界面的Dialog
 */
public class RegPwdDialog extends Dialog {

	public RegPwdDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * The context is cast to Activity to set the owner, so it must be an Activity or the cast
	 * throws ClassCastException.
	 */
	public RegPwdDialog(Context context) {
		super(context, android.R.style.Theme);
		this.setOwnerActivity((Activity) context);
	}

	/**
	 * Keeps the listeners from setRegButton and the two views that the click handlers read after
	 * create() returns.
	 */
	public static class Builder {
		Context context;
		DialogInterface.OnClickListener dialogListener;
		LoginListener loginListener;
		EditText ycx_et_login_psw;
		ImageView ycx_iv_login_password_icon;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * RegDialog passes a listener here that closes both dialogs and forwards the result to
		 * that dialog's caller.
		 */
		public Builder setRegButton(DialogInterface.OnClickListener dialogl,
				LoginListener loginListener) {
			dialogListener = dialogl;
			this.loginListener = loginListener;
			return this;
		}

		@SuppressWarnings("deprecation")
		public RegPwdDialog create() {
			final RegPwdDialog dialog;
			int style = ResourceUtil.getStyleId(context, "ycx_style_Dialog");
			dialog = new RegPwdDialog(context, style);
			// The back key and a touch outside both close the dialog without sending anything.
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View layout = inflater.inflate(ResourceUtil.getLayoutId(context,
					"ycx_dialog_register_psw"), null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			// 返回按钮
			layout.findViewById(ResourceUtil.getId(context, "ycx_iv_back"))
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
			// 控件实例化
			ycx_et_login_psw = (EditText) layout.findViewById(ResourceUtil
					.getId(context, "ycx_et_login_psw"));
			ycx_iv_login_password_icon = (ImageView) layout
					.findViewById(ResourceUtil.getId(context,
							"ycx_iv_login_password_icon"));
			// 登录按钮
			layout.findViewById(ResourceUtil.getId(context, "ycx_btn_login"))
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String pwd = ycx_et_login_psw.getText().toString()
									.trim();
							// 检验密码格式
							if (Utils.CheckPwd(pwd) && pwd.length() <= 16) {
								oneKey(dialog, pwd);
							} else {
								Toast.makeText(context, "密码格式不对",
										Toast.LENGTH_SHORT).show();
							}
						}
					});
			// 设置密码明文
			ycx_iv_login_password_icon
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// 如果是明文的状态
							if (ycx_et_login_psw.getInputType() == InputType.TYPE_CLASS_TEXT) {
								ycx_et_login_psw
										.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
												| InputType.TYPE_CLASS_TEXT);
								ycx_iv_login_password_icon
										.setImageResource(ResourceUtil
												.getDrawableId(context,
														"ycx_img_psw_visible"));// 密码显示的图片
							} else {
								ycx_et_login_psw
										.setInputType(InputType.TYPE_CLASS_TEXT);
								ycx_iv_login_password_icon
										.setImageResource(ResourceUtil
												.getDrawableId(context,
														"ycx_img_psw_invisible"));// 密码不显示的图片
							}
						}
					});
			return dialog;
		}

		/**
		 * 一键获取
		 */
		@SuppressWarnings("unchecked")
		final void oneKey(final RegPwdDialog dialog, final String pwd) {
			Map<String, Object> params = new HashMap<String, Object>();
			// protocol selects the server operation; the map carries only the password and no
			// account name.
			params.put("protocol", 10009);
			params.put("password", pwd);
			params.put("isshowLoading", "true");
			params.put("msg", "正在获取账户...");
			AllAsyncTask asyncTask = new AllAsyncTask(context, params,
					new NetResultListener() {
						@Override
						public void getResult(String result) {
							// A null or empty reply is ignored with no message.
							if (result != null && !TextUtils.isEmpty(result)) {
								try {
									JSONObject obj = new JSONObject(result);
									int res = obj.optInt("result");
									String datas = obj.optString("datas");
									String msg = obj.optString("msg");
									if (1 == res) {
										// 解析账户信息
										User user = explian(datas);
										// Runs the register listener first. With RegDialog's
										// listener, this already dismisses this dialog and the
										// registration dialog before the rest of this block runs.
										dialogListener.onClick(dialog,
												DialogInterface.BUTTON_NEGATIVE);
										Toast.makeText(context, "注册成功",
												Toast.LENGTH_SHORT).show();
										// 保存用户
										AppConfig.setUser(user);
										// The account name comes from the server reply, since the
										// user never typed one.
										SaveInfo.saveData(context,
												user.getLoginname(), pwd);

										// 保存用户
										SaveInfo.saveInfo(
												context,
												user.getLoginname() + ","
														+ pwd);
										loginListener.onLoginSucess(user);
										// 执行引导绑定手机
										Intent intent = new Intent(context,
												BindPhoneFirstActivity.class);

										// The orientation from getScreenOrient is passed to
										// BindPhoneFirstActivity as the isPortriat extra.
										boolean portriat = TelephoneUtils
												.getScreenOrient(context);
										intent.putExtra("isPortriat", portriat);
										context.startActivity(intent);
										dialog.dismiss();
									} else if (res == 0) {
										Toast.makeText(context, msg,
												Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
									Toast.makeText(context, "json数据异常",
											Toast.LENGTH_SHORT).show();
								}
							}
						}
					});
			asyncTask.execute();
		}

		/**
		 * @param result
		 * @return 解析登录信息
		 */
		final User explian(String result) {
			// Returns a User even when datas is not valid JSON, keeping the fields set before the
			// failure. A non-numeric id throws an uncaught NumberFormatException.
			User user = new User();
			try {
				JSONObject obj = new JSONObject(result);
				user.setLoginname(obj.optString("loginname"));
				user.setSessionid(obj.optString("sessionid"));
				user.setSystemname(obj.optString("systemname"));
				user.setId(Integer.parseInt(obj.optString("id")));
				user.setExt(obj.optString("ext"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return user;
		}
	}
}
