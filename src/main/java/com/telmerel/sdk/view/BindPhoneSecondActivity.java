/*
 * Lets the user bind a phone number to the stored account through two server calls. One call
 * requests a verification code for the number; the other submits the number, the code and the
 * saved credentials. Requesting a code disables its button and starts a one-second handler
 * countdown driven by the time field, which re-enables the button after 120 seconds. A text
 * watcher enables confirm once the code is long enough, and a successful bind closes the screen.
 */
package com.telmerel.sdk.view;

import android.app.Activity;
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

import com.telmerel.sdk.listener.NetResultListener;
import com.telmerel.sdk.net.AllAsyncTask;
import com.telmerel.sdk.utils.ResourceUtil;
import com.telmerel.sdk.utils.SaveInfo;
import com.telmerel.sdk.utils.TelephoneUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPhoneSecondActivity extends BaseActivity {

	private View view;
	private Button ycx_btn_getcode;
	private Button ycx_btn_confirm;
	private EditText ycx_ev_phoneno;
	private EditText ycx_ev_validate;
	private String phone;
	private String code;
	/**
	 * Counted down once per tick by handlerText and put back to 120 on reaching zero, so every new
	 * request waits the full span.
	 */
	private int time = 120; // 重发倒计时秒数

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The _p layout is used for portrait and the _l layout otherwise; both need the ids that
		// initView looks up.
		boolean isPortriat = TelephoneUtils.getScreenOrient(this);
		if (isPortriat) {
			view = LayoutInflater.from(this).inflate(
					ResourceUtil.getLayoutId(this, "ycx_activity_bindphone_second_p"),
					null);
		} else {
			view = LayoutInflater.from(this).inflate(
					ResourceUtil.getLayoutId(this, "ycx_activity_bindphone_second_l"),
					null);
		}
		setContentView(view);
		initView();
	}

	private void initView() {
		view.findViewById(ResourceUtil.getId(this, "ycx_ll_black"))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		((TextView) view.findViewById(ResourceUtil.getId(this, "ycx_tv_title")))
				.setText("绑定手机");
		ycx_ev_phoneno = (EditText) view.findViewById(ResourceUtil.getId(this,
				"ycx_ev_phoneno"));
		ycx_ev_validate = (EditText) view.findViewById(ResourceUtil.getId(this,
				"ycx_ev_validate"));
		ycx_btn_getcode = (Button) view.findViewById(ResourceUtil.getId(this,
				"ycx_btn_getcode"));
		ycx_btn_confirm = (Button) view.findViewById(ResourceUtil.getId(this,
				"ycx_btn_confirm"));
		// 发送验证码
		ycx_btn_getcode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				phone = ycx_ev_phoneno.getText().toString().trim();
				if (TextUtils.isEmpty(phone)) {
					Toast.makeText(context, "手机号码不能为空", Toast.LENGTH_SHORT).show();
					return;
				} else if (!TelephoneUtils.rulesPhone(phone)) {
					Toast.makeText(context, "手机号码格式错误", Toast.LENGTH_SHORT).show();
					return;
				}
				// Disabling the button and starting the countdown happen before the request is
				// sent, so the wait applies whether or not the server accepts it.
				ycx_btn_getcode.setEnabled(false);
				handlerText.sendEmptyMessageDelayed(1, 1000);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("protocol", 10005);
				map.put("pnumber", phone);
				map.put("action", 1);
				map.put("isshowLoading", "true");
				map.put("msg", "正在获取验证码...");
				new AllAsyncTask(context, map, new NetResultListener() {
					
					@Override
					public void getResult(String result) {
						// Null or empty replies are dropped without any message.
						if(result!=null && !TextUtils.isEmpty(result)){
							 try {
								JSONObject jsonObject = new JSONObject(result);
								// optInt gives 0 when result is missing or not numeric, so such
								// replies take the error branch and show msg, which optString
								// leaves empty when absent. Codes other than 0 and 1 show nothing.
								int resultcode = jsonObject.optInt("result");
								String msg = jsonObject.optString("msg");
								if(1 == resultcode){
									Toast.makeText(context, "获取验证码成功",
											Toast.LENGTH_SHORT).show();
								}else if(resultcode == 0){
									Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(context,"json数据异常", Toast.LENGTH_SHORT).show();
							}
						}
					}
				}).execute();
			}
		});
		ycx_ev_validate.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				code = ycx_ev_validate.getText().toString().trim();
				// Five characters turn confirm on; nothing here turns it off, so it stays enabled
				// if the code is shortened later.
				if (!TextUtils.isEmpty(code) && code.length() >= 5) {
					ycx_btn_confirm.setBackgroundResource(ResourceUtil
							.getDrawableId(context, "ycx_btn_bule_selector"));
					ycx_btn_confirm.setEnabled(true);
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

		// 带验证码绑定手机
		ycx_btn_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				phone = ycx_ev_phoneno.getText().toString().trim();
				code = ycx_ev_validate.getText().toString().trim();
				// Both fields are read again because the user may edit the number after requesting
				// a code.
				if (TextUtils.isEmpty(phone)
						|| !TelephoneUtils.rulesPhone(phone)) {
					Toast.makeText(context, "手机号码格式不对", Toast.LENGTH_SHORT)
							.show();
					return;
				}else if (TextUtils.isEmpty(code)) {
					Toast.makeText(context, "验证码不能为空", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				Map<String, Object> map = new HashMap<String, Object>();
				// Saved info is split on commas, with its first field sent as login name and its
				// second as password. With no saved info, the map holds only the loading keys
				// added below.
				String info = SaveInfo.getInfo(context);
				if (info != null && !TextUtils.isEmpty(info)) {
					String[] infos = info.split(",");
					map = new HashMap<String, Object>();
					map.put("protocol", 10006);
					map.put("deviceid", TelephoneUtils.getDeviceId(context));
					map.put("loginname", infos[0]);
					map.put("password", infos[1]);
					map.put("pnumber", phone);
					map.put("random",code);
				}				
				map.put("isshowLoading", "true");
				map.put("msg", "提交数据中...");
				new AllAsyncTask(context, map, new NetResultListener() {
					@Override
					public void getResult(String result) {
						if(result!=null && !TextUtils.isEmpty(result)){
							 try {
								JSONObject jsonObject = new JSONObject(result);
								int resultcode = jsonObject.optInt("result");
								String msg = jsonObject.optString("msg");
								// On success the screen closes through context, which
								// BaseActivity.onCreate sets to this activity.
								if(1 == resultcode){
									Toast.makeText(context, "绑定手机号码成功",
											Toast.LENGTH_SHORT).show();
									((Activity)context).finish();
								}else if(resultcode == 0){
									Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(context,"json数据异常", Toast.LENGTH_SHORT).show();
							}
						}
					}
				}).execute();
			}
		});
	}

	// 获取验证码后120秒内不能重新获取
	private Handler handlerText = new Handler() {
		// Starting from 120, ticks one second apart show 120S down to 1S. The 121st tick finds
		// time at 0, restores the label and enables the button. Each tick posts the next one, so
		// the chain runs until it reaches zero or is removed.
		public void handleMessage(Message msg) {
			if (time > 0) {
				ycx_btn_getcode.setText(time + "S后重发");
				time = time - 1;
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

	@Override
	protected void onDestroy() {
		// 倒计时随界面结束
		handlerText.removeMessages(1);
		super.onDestroy();
	}
}
