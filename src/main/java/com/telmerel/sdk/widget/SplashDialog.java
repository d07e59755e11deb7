/*
 * Shows a full-screen startup image, choosing the landscape or portrait picture by the across flag
 * and building the view in code rather than from a layout.
 */
package com.telmerel.sdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

/**
 * 启动屏页面
 */
public class SplashDialog extends Dialog {
	Context mContext;
	/** true--横屏，false--竖屏 */
	boolean across;

	public SplashDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		mContext = context;
	}

	/**
	 * When across is true, the landscape image is shown. The other constructor leaves across
	 * false, so it always shows the portrait image.
	 */
	public SplashDialog(Context context, boolean across, int theme) {
		super(context, theme);
		mContext = context;
		this.across = across;
	}

	@Override
	public void show() {

		// 最外面布局
		LinearLayout linearLayout = new LinearLayout(mContext);
		// The fixed 1280 by 720 size applies only to the image's layout; the window is widened
		// separately after showing.
		ViewGroup.LayoutParams lpd = new ViewGroup.LayoutParams(
				1280, 720);
		linearLayout.setLayoutParams(lpd);

		// 判断横竖屏,加载不同的启动页面

		if (across) {
			// getIdentifier returns 0 when no drawable has this name, and setBackgroundResource(0)
			// leaves the layout with no background.
			linearLayout.setBackgroundResource(mContext.getResources()
					.getIdentifier("ycx_img_logo_l", "drawable",
							mContext.getPackageName()));

		} else {
			linearLayout.setBackgroundResource(mContext.getResources()
					.getIdentifier("ycx_img_logo_p", "drawable",
							mContext.getPackageName()));
		}

		// 显示启动屏
		this.setContentView(linearLayout);
		super.show();
		// 铺满屏幕处理
		WindowManager.LayoutParams lp = getWindow()
				.getAttributes();
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(lp);

	}

}
