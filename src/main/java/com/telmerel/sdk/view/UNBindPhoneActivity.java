/*
 * Lets a user unbind a phone number from an account with an SMS code, using the same layout
 * choice, account prefill and resend countdown as RetrievePwdActivity. The get-code button checks
 * the account and phone, locks itself for 120 seconds through handlerText and sends request 10005
 * with action 2. The submit button is enabled once the code has at least 5 characters; it rechecks
 * the account, phone and code and sends request 10019. The String fields are shared by the
 * listeners and reread on each click, and a result of 1 shows a toast and closes the screen
 * without storing anything.
 */
package com.telmerel.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telmerel.sdk.AppConfig;
import com.telmerel.sdk.bean.User;
import com.telmerel.sdk.listener.NetResultListener;
import com.telmerel.sdk.net.AllAsyncTask;
import com.telmerel.sdk.utils.Log;
import com.telmerel.sdk.utils.ResourceUtil;
import com.telmerel.sdk.utils.TelephoneUtils;
import com.telmerel.sdk.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UNBindPhoneActivity extends BaseActivity {

	/**
	 * btn_submit is enabled only by the SMS-code watcher below, and ycx_btn_getcode is disabled
	 * for the length of the countdown.
	 */
	private Button btn_submit, ycx_btn_getcode;
	private EditText et_account, et_pwd, et_phone, et_smsCode;

	private String phone, smsCode, account;
	private Context context;

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		context = this;


		View view;

		// True picks the "_p" layout and false the "_l" one. Both need every id that initView
		// looks up, or the first use of a missing view throws.
		boolean isPortriat = TelephoneUtils.getScreenOrient(this);

		if (isPortriat)
		{
			view = LayoutInflater.from(this).inflate(
					ResourceUtil
							.getLayoutId(context, "ycx_activity_unbindphone_p"),
					null);
		}
		else
		{
			view = LayoutInflater.from(this).inflate(
					ResourceUtil
							.getLayoutId(context, "ycx_activity_unbindphone_l"),
					null);
		}
		// initData writes into et_account, so initView must bind the views first.
		initView(view);
		initData();
		setContentView(view);

	}

	/**
	 *初始化控件方法
	 */
	private void initView(View view) {

		view.findViewById(ResourceUtil.getId(this, "ycx_ll_black"))
				.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) 
                    {

                        finish();
                    }
                });
		TextView tv_title = (TextView) view.findViewById(ResourceUtil.getId(
				this, "ycx_tv_title"));
		tv_title.setText("找回密码");

		et_account = (EditText) view.findViewById(ResourceUtil.getId(context,
				"ycx_ev_user"));
		et_phone = (EditText) view.findViewById(ResourceUtil.getId(context,
				"ycx_ev_phoneno"));
		et_smsCode = (EditText) view.findViewById(ResourceUtil.getId(context,
				"ycx_ev_validate"));


		btn_submit = (Button) view.findViewById(ResourceUtil.getId(context,
				"ycx_btn_confirm"));

		ycx_btn_getcode = (Button) view.findViewById(ResourceUtil.getId(
				context, "ycx_btn_getcode"));


		ycx_btn_getcode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				phone = et_phone.getText().toString().trim();
				account = et_account.getText().toString().trim();

				// An empty account, or one rejected by Utils.CheckAccount, shows "账号不正确" (account
				// is wrong) before the phone is looked at. After that, the phone must be non-empty
				// and pass TelephoneUtils.rulesPhone.
				if (!TextUtils.isEmpty(account) && Utils.CheckAccount(account)) {
					if (TextUtils.isEmpty(phone)) {
						Toast.makeText(context, "手机号码不能为空",
								Toast.LENGTH_SHORT).show();
					} else if (!TelephoneUtils.rulesPhone(phone)) {
						Toast.makeText(context, "手机号码格式错误",
								Toast.LENGTH_SHORT).show();
					} else {
						// The lock and countdown start before the request is sent, so a failed
						// request still leaves the button disabled until the countdown ends. The
						// first tick comes after one second.
						ycx_btn_getcode.setEnabled(false);
						handlerText.sendEmptyMessageDelayed(1, 1000);
						Log.i(account + "==");
						Map<String, Object> params = new HashMap<String, Object>();
						// Besides the phone and account, this code request carries "action" with
						// the value 2.
						params.put("protocol", 10005);
						params.put("pnumber", phone);
						params.put("action", 2);
						params.put("loginname", account);
						params.put("isshowLoading", "true");
						params.put("msg", "正在获取验证码...");
						new AllAsyncTask(context, params,
								new NetResultListener() {

									@Override
									public void getResult(String jsonResult) {
										// A null or empty reply shows nothing. A missing "result"
										// reads as 0 through optInt, so the "msg" text is shown,
										// empty if "msg" is absent. Any result other than 1 or 0
										// is ignored.
										if (jsonResult != null
												&& !TextUtils
												.isEmpty(jsonResult)) {
											try {
												JSONObject obj = new JSONObject(
														jsonResult);
												int result = obj
														.optInt("result");
												String res = obj
														.optString("msg");
												if (1 == result) {
													Toast.makeText(context,
															"获取验证码成功",
															Toast.LENGTH_SHORT)
															.show();
												} else if (result == 0) {

													Toast.makeText(context, res,
															Toast.LENGTH_SHORT)
															.show();
												}

											} catch (JSONException e) {
												// Malformed JSON is caught and reported with the
												// "json数据异常" (JSON data error) toast.
												e.printStackTrace();
												Toast.makeText(context,
														"json数据异常",
														Toast.LENGTH_SHORT)
														.show();
											}

										}

									}
								}).execute();
					}

				} else {
					Toast.makeText(context, "账号不正确", Toast.LENGTH_SHORT)
							.show();
				}

			}
		});

		// Each edit rechecks the trimmed code. At 5 or more characters the submit button gets the
		// blue selector and is enabled, so "1234" leaves it unchanged and "12345" enables it; the
		// content of the code is not checked here.
		et_smsCode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				smsCode = et_smsCode.getText().toString().trim();
				if (!TextUtils.isEmpty(smsCode)) {
					if (smsCode.length() >=  5) {
							btn_submit.setBackgroundResource(ResourceUtil
									.getDrawableId(context,
											"ycx_btn_bule_selector"));
							btn_submit.setEnabled(true);

					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		btn_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				account = et_account.getText().toString().trim();
				phone = et_phone.getText().toString().trim();
				smsCode = et_smsCode.getText().toString().trim();
				// Checks run in order and stop at the first failure: empty account, empty phone,
				// phone format, account format, empty SMS code. A failure only shows a toast.
				if (TextUtils.isEmpty(account)) {
					Toast.makeText(context, "账号不能为空", Toast.LENGTH_SHORT)
					.show();

				} else if (TextUtils.isEmpty(phone)) {
					Toast.makeText(context, "手机号码不能为空", Toast.LENGTH_SHORT)
					.show();
				} else if (!TelephoneUtils.rulesPhone(phone)) {
					Toast.makeText(context, "手机号码格式不对", Toast.LENGTH_SHORT)
					.show();
				} else if (!Utils.CheckAccount(account)) {
					Toast.makeText(context, "账号格式不对", Toast.LENGTH_SHORT)
					.show();
				} else if (TextUtils.isEmpty(smsCode)) 
				{
					Toast.makeText(context, "验证码不能为空", Toast.LENGTH_SHORT)
							.show();
				}
				else {
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("protocol", 10019);
					params.put("pnumber", phone);
					// The SMS code is sent under the key "random", next to the phone and account.
					params.put("random", smsCode);
					params.put("loginname", account);
					params.put("isshowLoading", "true");
					params.put("msg", "提交数据中...");
					new AllAsyncTask(context, params,
							new NetResultListener() {

								@Override
								public void getResult(String jsonResult) {

									if (jsonResult != null
											&& !TextUtils
											.isEmpty(jsonResult)) {
										try {
											JSONObject obj = new JSONObject(
													jsonResult);
											int result = obj
													.optInt("result");
											String res = obj
													.optString("msg");

											// Success only shows "解绑手机成功" (phone unbound) and
											// finishes; no local account data is changed here.
											if (1 == result) {
												Toast.makeText(context,
														"解绑手机成功",
														Toast.LENGTH_SHORT)
														.show();
												
												((Activity) context).finish();

											} else if (result == 0) {

												Toast.makeText(context, res,
														Toast.LENGTH_SHORT)
														.show();
											}

										} catch (JSONException e) {
											e.printStackTrace();
											Toast.makeText(context,
													"json数据异常",
													Toast.LENGTH_SHORT)
													.show();
										}

									}

								}
							}).execute();
				}

			}
		});

	}

	/**
	 *初始化数据方法
	 */
	private void initData() 
	{

		// If AppConfig has no current user, the account field stays empty.
		User user = AppConfig.getUser();
		if (user != null) {

			et_account.setText(user.getLoginname());
		}

	}

	/**
	 * Seconds left in the resend countdown. From 120 the button shows 120 down to 1, and the tick
	 * about 121 seconds after the click restores "获取验证码" (get code), re-enables the button and
	 * resets time for the next use.
	 */
	private int time = 120;
	// Counts down once per second on the resend button, then re-enables it
	private Handler handlerText = new Handler() {
		public void handleMessage(Message msg) {
			if (time > 0) {
				ycx_btn_getcode.setText(time + "S后重发");
				time--;
				handlerText.sendEmptyMessageDelayed(1, 1000);
			} else {
				try {
					ycx_btn_getcode.setText("获取验证码");
					ycx_btn_getcode.setEnabled(true);
					time = 120;
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				}

			}
		};
	};

	/**
	 * Because each tick schedules the next, dropping pending what-1 messages ends the chain, so no
	 * tick updates the button after the activity is destroyed.
	 */
	@Override
	protected void onDestroy() {
		// 倒计时随界面结束
		handlerText.removeMessages(1);
		super.onDestroy();
	}
}
