/*
 * Base screen that keeps itself as context and one lazily built loading dialog, which is reused
 * and given new text on each show and cancelled only while it is visible.
 */
package com.telmerel.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.telmerel.sdk.utils.LoadingDialog;

public class BaseActivity extends Activity {
	public Context context;
	public LoadingDialog progressDialog;	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dialog helpers depend on this, so they only work once onCreate has run.
		context = this;
	}
	public void loaddingDialogCreate(String desc) {
		if(progressDialog == null) {
			progressDialog = new LoadingDialog(context);
		}
		progressDialog.setLoadText(desc);
		progressDialog.show();
	}
	
	public void loaddingDialogCancle() {
		if(progressDialog != null) {
			if(progressDialog.isShowing()) {
				progressDialog.cancel();
			}
		}
	}
}
