/*
 * Service that adds a floating window over other apps. A ball toggles a menu whose entries open
 * the account, featured-games, gift and notice screens, log out, or hide the menu. The static
 * instance lets Manager.onPause and onResume show or hide the window through setShown while the
 * service lives. Manager starts it after login and stops it on logout, and onDestroy then removes
 * the window.
 */
package com.telmerel.sdk.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telmerel.sdk.Manager;
import com.telmerel.sdk.utils.ResourceUtil;
import com.telmerel.sdk.view.BoutiqueActivity;
import com.telmerel.sdk.view.GiftActivity;
import com.telmerel.sdk.view.NoticeActivity;
import com.telmerel.sdk.view.UserCenterActivity;

/**
 * 游戏内悬浮窗: 点击悬浮球展开或收起菜单
 */
public class FxService extends Service {
	/**
	 * Set in onCreate and cleared in onDestroy; null means there is no window to toggle.
	 */
	private static FxService instance;
	private WindowManager windowManager;
	private LinearLayout floatLayout;
	private View menu;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		floatLayout = new LinearLayout(this);
		ImageView ball = new ImageView(this);
		ball.setImageResource(ResourceUtil.getDrawableId(this, "ic_floatball"));
		ball.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// GONE also frees the menu's space, so the WRAP_CONTENT window shrinks back to the
				// ball.
				menu.setVisibility(menu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
		});
		floatLayout.addView(ball);
		// menu is inflated before the openOnClick calls below, which look up views inside it.
		menu = LayoutInflater.from(this).inflate(ResourceUtil.getLayoutId(this, "ycx_layout_float"), null);
		menu.setVisibility(View.GONE);
		floatLayout.addView(menu);
		openOnClick("ycx_ll_account", UserCenterActivity.class);
		openOnClick("ycx_ll_boutique", BoutiqueActivity.class);
		openOnClick("ycx_ll_gift", GiftActivity.class);
		openOnClick("ycx_ll_notice", NoticeActivity.class);
		menu.findViewById(ResourceUtil.getId(this, "ycx_ll_logout")).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Logout stops this service, and its onDestroy then removes the window.
						Manager.logout(FxService.this);
					}
				});
		menu.findViewById(ResourceUtil.getId(this, "ycx_ll_hide")).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						menu.setVisibility(View.GONE);
					}
				});
		// TYPE_PHONE floats over other apps, and FLAG_NOT_FOCUSABLE keeps key input with the app
		// underneath.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_PHONE,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		params.gravity = Gravity.LEFT | Gravity.TOP;
		windowManager.addView(floatLayout, params);
	}

	private void openOnClick(String id, final Class<?> activity) {
		menu.findViewById(ResourceUtil.getId(this, id)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Collapses the menu before launching. NEW_TASK is needed to start an Activity
				// from a Service.
				menu.setVisibility(View.GONE);
				Intent intent = new Intent(FxService.this, activity);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
	}

	/** 游戏暂停时隐藏, 恢复时显示 */
	public static void setShown(boolean shown) {
		if (instance != null) {
			// Hides the whole window, ball included.
			instance.floatLayout.setVisibility(shown ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		windowManager.removeView(floatLayout);
		instance = null;
	}
}
