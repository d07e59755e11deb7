/*
 * Shows the account-binding prompt in a portrait or landscape layout chosen at creation. The back
 * area and the cancel button just close it. Confirm opens BindPhoneSecondActivity and then closes
 * this screen, so returning from the next step does not land back here.
 */
package com.telmerel.sdk.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.telmerel.sdk.utils.ResourceUtil;
import com.telmerel.sdk.utils.TelephoneUtils;

public class BindPhoneFirstActivity extends Activity{
	
	private View view;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both layouts must carry every id initView looks up, because findViewById results are
		// used without null checks.
		boolean isPortriat = TelephoneUtils.getScreenOrient(this);
		if (isPortriat) {
			view = LayoutInflater.from(this).inflate(
					ResourceUtil.getLayoutId(this, "ycx_activity_bindphone_first_p"), null);	
		} else {
			view = LayoutInflater.from(this).inflate(
					ResourceUtil.getLayoutId(this, "ycx_activity_bindphone_first_l"), null);
		}
		setContentView(view);
		initView();
	}
	private void initView(){
		view.findViewById(ResourceUtil.getId(this, "ycx_ll_black"))
		.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		view.findViewById(ResourceUtil.getId(this, "ycx_btn_binding_cancel"))
		.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		view.findViewById(ResourceUtil.getId(this, "ycx_btn_binding_confirm"))
		.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BindPhoneFirstActivity.this, BindPhoneSecondActivity.class);
				startActivity(intent);
				// Finishing right after starting the next screen takes this prompt off the back
				// stack.
				finish();
			}
		});		
		((TextView)view.findViewById(ResourceUtil.getId(this, "ycx_tv_title"))).setText("账号绑定");
	}

}
