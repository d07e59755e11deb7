/*
 * Non-cancelable dialog showing a loading message from the ycx_view_loading layout; setLoadText
 * changes the text after construction.
 */
package com.telmerel.sdk.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

/**
 * 加载中对话框
 */
public class LoadingDialog extends Dialog {
	private TextView tv_loading;

	public LoadingDialog(Context context) {
		super(context, ResourceUtil.getStyleId(context, "ycx_style_Dialog"));
		View layout = LayoutInflater.from(context).inflate(
				ResourceUtil.getLayoutId(context, "ycx_view_loading"), null);
		tv_loading = (TextView) layout.findViewById(ResourceUtil.getId(context, "ycx_tv_loading"));
		setContentView(layout);
		// The back key does not close it; its owner must call dismiss.
		setCancelable(false);
	}

	public void setLoadText(String text) {
		tv_loading.setText(text);
	}
}
