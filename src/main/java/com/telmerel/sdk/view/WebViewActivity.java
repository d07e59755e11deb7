/*
 * Opens a page in an in-app WebView. The back row finishes the activity, and the title comes from
 * the launching intent.
 */
package com.telmerel.sdk.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.telmerel.sdk.utils.ResourceUtil;

/**
 * 网页: extra "name" 为标题, "url" 为地址
 */
public class WebViewActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(this).inflate(ResourceUtil.getLayoutId(this, "ycx_webview"), null);
		setContentView(view);
		view.findViewById(ResourceUtil.getId(this, "ycx_ll_black")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) view.findViewById(ResourceUtil.getId(this, "ycx_tv_title")))
				.setText(getIntent().getStringExtra("name"));
		WebView webView = (WebView) view.findViewById(ResourceUtil.getId(this, "ycx_webView"));
		// A plain WebViewClient keeps followed links inside this WebView instead of handing them
		// to another app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
