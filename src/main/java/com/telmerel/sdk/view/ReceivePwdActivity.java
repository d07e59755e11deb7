/*
 * Lets the user change an account password. onCreate picks a portrait or landscape layout,
 * initView wires the fields and the submit button, and initData prefills the account from
 * AppConfig's stored user. The submit handler checks the fields locally, then sends protocol 10004
 * with the old and new passwords. A success reply stores the new credentials through SaveInfo and
 * closes the screen.
 */
package com.telmerel.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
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
import com.telmerel.sdk.utils.SaveInfo;
import com.telmerel.sdk.utils.TelephoneUtils;
import com.telmerel.sdk.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReceivePwdActivity extends BaseActivity {
	private Context context;
	private EditText et_oldpwd;
	private EditText et_newpwd;
	private EditText et_account;
	private Button btn_submit;
	private String oldpwd;
	private String newpwd;
	private String account;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		context = this;
		View view;
		// The orientation only picks which of the two layouts is inflated; both must contain the
		// same view ids for initView to find.
		boolean isPortriat = TelephoneUtils.getScreenOrient(this);
		if (isPortriat) {
			view = LayoutInflater.from(this).inflate(ResourceUtil.getLayoutId(
					context, "ycx_activity_receviepwd_p"), null);
		} else {
			view = LayoutInflater.from(this).inflate(ResourceUtil.getLayoutId(
					context, "ycx_activity_receviepwd_l"), null);
		}
		// Views are looked up on the inflated tree itself, so initView and initData can run before
		// setContentView.
		initView(view);
		initData();
		setContentView(view);
	}

	private void initView(View view) {
		view.findViewById(ResourceUtil.getId(this, "ycx_ll_black")).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) view.findViewById(ResourceUtil.getId(this, "ycx_tv_title"))).setText("修改密码");
		et_account = (EditText) view.findViewById(ResourceUtil.getId(context, "ycx_ev_user"));
		et_oldpwd = (EditText) view.findViewById(ResourceUtil.getId(context, "ycx_ev_oldpwd"));
		et_newpwd = (EditText) view.findViewById(ResourceUtil.getId(context, "ycx_ev_newpwd"));
		btn_submit = (Button) view.findViewById(ResourceUtil.getId(context, "ycx_btn_confirm"));
		et_newpwd.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The button turns enabled with the blue selector once the trimmed new password
				// reaches 6 characters. Nothing in this class disables it again when the text gets
				// shorter.
				newpwd = et_newpwd.getText().toString().trim();
				if (!TextUtils.isEmpty(newpwd)&&newpwd.length()>=6) {
					btn_submit.setBackgroundResource(ResourceUtil.getDrawableId(context, "ycx_btn_bule_selector"));
					btn_submit.setEnabled(true);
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
				oldpwd = et_oldpwd.getText().toString().trim();
				newpwd = et_newpwd.getText().toString().trim();
				// The checks run in order, and only the first failure is shown: empty account,
				// then an empty password, then the account format, then the format of either
				// password.
				if (TextUtils.isEmpty(account)) {
					Toast.makeText(context, "账号不能为空", Toast.LENGTH_SHORT).show();
				}else if (TextUtils.isEmpty(oldpwd) || TextUtils.isEmpty(newpwd)) {
					Toast.makeText(context, "密码不能为空", Toast.LENGTH_SHORT).show();
				} else {
					if (!Utils.CheckAccount(account)) {
						Toast.makeText(context, "账号格式不对", Toast.LENGTH_SHORT).show();
					} else if (!Utils.CheckPwd(oldpwd) || !Utils.CheckPwd(newpwd)) {
						Toast.makeText(context, "密码格式不对", Toast.LENGTH_SHORT).show();
					} else {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("protocol", 10004);
						map.put("password", oldpwd);
						map.put("newpassword", newpwd);
						map.put("loginname", account);
						Log.i(account + "==");
						// These two entries are passed to AllAsyncTask together with the request
						// fields, as a loading flag and its message text.
						map.put("isshowLoading", "true");
						map.put("msg", "提交数据中...");
						new AllAsyncTask(context, map, new NetResultListener() {

							@Override
							public void getResult(String str) {
								if (str == null || TextUtils.isEmpty(str))
									return;
								try {
									JSONObject obj = new JSONObject(str);
									int result = obj.optInt("result");
									String msg = obj.optString("msg");
									// On result 1, the new password is written through both
									// SaveInfo calls before the screen closes. Result 0 shows the
									// server's msg, and any other result is silently ignored.
									if (1 == result) {
										Toast.makeText(context, "修改密码成功", Toast.LENGTH_SHORT).show();
										// 修改新密的到本地文件
										SaveInfo.saveData(context, account,newpwd);
										
										//保存登录信息到本地文件
										SaveInfo.saveInfo(context, account + "," + newpwd);
										((Activity) context).finish();
									} else if (result == 0) {
										Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
									Toast.makeText(context, "json数据异常", Toast.LENGTH_SHORT).show();
								}

							}
						}).execute();
					}
				}

			}
		});
	}

	private void initData() {
		// Prefills only the account field, and only when AppConfig holds a user; both password
		// fields always start empty.
		User user = AppConfig.getUser();
		if (user != null) {
			et_account.setText(user.getLoginname());
		}
	}
}
