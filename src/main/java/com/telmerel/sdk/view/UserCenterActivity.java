/*
 * Shows the user center screen. It inflates a portrait or landscape layout, fills in the login
 * name and phone from the current user, and wires up the back row plus three buttons that open the
 * password, bind and unbind screens.
 */
package com.telmerel.sdk.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.telmerel.sdk.AppConfig;
import com.telmerel.sdk.bean.User;
import com.telmerel.sdk.utils.ResourceUtil;
import com.telmerel.sdk.utils.TelephoneUtils;

/**
 * 用户中心: 修改密码、绑定和解绑手机
 */
public class UserCenterActivity extends BaseActivity {
	private View view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean isPortriat = TelephoneUtils.getScreenOrient(this);
		view = LayoutInflater.from(this).inflate(ResourceUtil.getLayoutId(this,
				isPortriat ? "ycx_activity_usercenter_p" : "ycx_activity_usercenter_l"), null);
		setContentView(view);
		view.findViewById(ResourceUtil.getId(this, "ycx_ll_black")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) view.findViewById(ResourceUtil.getId(this, "ycx_tv_title"))).setText("用户中心");
		// With no logged-in user, the name and phone fields keep whatever the layout holds.
		User user = AppConfig.getUser();
		if (user != null) {
			((TextView) view.findViewById(ResourceUtil.getId(this, "ycx_tv_loginname"))).setText(user.getLoginname());
			((TextView) view.findViewById(ResourceUtil.getId(this, "ycx_tv_phone"))).setText(user.getPhone());
		}
		// openOnClick reads the view field, so these calls must stay after the inflation that
		// assigns it.
		openOnClick("ycx_btn_changepwd", ReceivePwdActivity.class);
		openOnClick("ycx_btn_bind", BindPhoneFirstActivity.class);
		openOnClick("ycx_btn_unbind", UNBindPhoneActivity.class);
	}

	/**
	 * Each click starts a new instance of the given activity class from this screen.
	 */
	private void openOnClick(String id, final Class<?> activity) {
		view.findViewById(ResourceUtil.getId(this, id)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(UserCenterActivity.this, activity));
			}
		});
	}
}
