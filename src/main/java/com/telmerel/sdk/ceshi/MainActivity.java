/*
 * Drives the SDK's Manager from a screen of buttons built in code. The first row holds
 * initialisation, splash, login, payment and exit, and the second holds four role data uploads.
 * onCreate initialises the SDK before building the layout and calls the splash once the content
 * view is set. Each button calls the matching do method, which passes fixed arguments to a static
 * Manager call. A successful login stores the returned User in a field, and pause and resume are
 * passed to Manager ahead of the superclass calls.
 */
package com.telmerel.sdk.ceshi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.telmerel.sdk.Manager;
import com.telmerel.sdk.bean.User;
import com.telmerel.sdk.listener.ExitGame;
import com.telmerel.sdk.listener.LoginListener;
import com.telmerel.sdk.listener.LogoutListener;
import com.telmerel.sdk.listener.PayListener;
import com.telmerel.sdk.utils.Utils;

/*
 * 这里是客户端测试的Activity
 */
public class MainActivity extends Activity {
	private Context context;
	private User user;
	private String uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Kept as a field so the anonymous listeners below can pass the activity to Manager and
		// Utils.toast.
		context = this;
		
		// Runs before any button exists, so the SDK already has its logout listener before login
		// or pay can be pressed; the init button can repeat it later.
		doInit();

		// 创建一个new LinearLayout对象，作为activity的布局的根组件 这个就是一个线性布局
		LinearLayout mLayout = new LinearLayout(this);
		// 宽高都填充父组件
		mLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		// 直接调用方法来调整起方向
		mLayout.setOrientation(LinearLayout.VERTICAL);
		// setPadding 设置这个线性布局的内边距
		mLayout.setPadding(20, 20, 20, 20);

		// 新建一个内部使用的布局mFunctionLayout，这个也是线性布局
		LinearLayout mFunctionLayout = new LinearLayout(this);
		// 宽度使用FILL_PARENT（也就是全屏），高度使用WRAP_CONTENT
		mFunctionLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// 内部布局为水平方向
		mFunctionLayout.setOrientation(LinearLayout.HORIZONTAL);
		// setPadding 设置这个线性布局的内边距
		mFunctionLayout.setPadding(20, 50, 20, 20);
		// 创建Button对象
		Button initButton = new Button(this);
		initButton.setText("初始化");
		// 为按钮注册监听器
		initButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doInit();
			}
		});
		// 参数3要大于其他
		mFunctionLayout.addView(initButton, new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 3.0f));
		Button splashButton = new Button(this);
		splashButton.setText("闪屏");
		// 为按钮注册监听器
		splashButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doSplash();
			}
		});
		// With width 0 and weights 3, 2, 2, 2, 2, the first row's width is split into 11 shares:
		// the init button gets 3/11 and each other button 2/11.
		mFunctionLayout.addView(splashButton, new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 2f));

		Button loginButton = new Button(this);
		loginButton.setText("登录");
		// 为按钮注册监听器
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doLogin();
			}
		});
		mFunctionLayout.addView(loginButton, new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 2f));

		Button payButton = new Button(this);
		payButton.setText("支付");
		// 为按钮注册监听器
		payButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doPay();
			}
		});
		mFunctionLayout.addView(payButton, new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 2f));

		Button extButton = new Button(this);
		extButton.setText("退出");
		// 为按钮注册监听器
		extButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doExit();
			}
		});
		mFunctionLayout.addView(extButton, new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 2f));

		// ****** 新建一个LinearLayout作为第二行的容器 ******
		LinearLayout mSubmitDataLayout = new LinearLayout(this);
		// 宽度填充父，高度自适应
		mSubmitDataLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// 内部布局为水平方向
		mSubmitDataLayout.setOrientation(LinearLayout.HORIZONTAL);
		// setPadding 设置这个线性布局的内边距
		mSubmitDataLayout.setPadding(20, 20, 20, 20);

		// ******为第二行，即mSubmitDataLayout，添加内容******
		Button createsubButton = new Button(this);
		createsubButton.setText("创建角色上传");
		// 为按钮注册监听器
		createsubButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doCreatesub();
			}
		});
		// All four buttons in the second row use weight 1 with zero width, so each gets a quarter
		// of the row.
		mSubmitDataLayout.addView(createsubButton,
				new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));

		Button entersubButton = new Button(this);
		entersubButton.setText("进入游戏上传");
		// 为按钮注册监听器
		entersubButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doEntersub();
			}
		});
		mSubmitDataLayout.addView(entersubButton,
				new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));

		Button changeAccountsubButton = new Button(this);
		changeAccountsubButton.setText("角色升级上传");
		// 为按钮注册监听器
		changeAccountsubButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dolevelChange();
			}
		});
		mSubmitDataLayout.addView(changeAccountsubButton,
				new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));

		Button exitGamesubButton = new Button(this);
		exitGamesubButton.setText("退出游戏上传");
		// 为按钮注册监听器
		exitGamesubButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doExitGamesub();
			}
		});
		mSubmitDataLayout.addView(exitGamesubButton,
				new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));

		// 将两行的内容加入到mLayout
		mLayout.addView(mFunctionLayout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		// 第二行的内容
		mLayout.addView(mSubmitDataLayout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1f));

		// Both rows were added with weight 1 and wrapped height, so the vertical root splits its
		// leftover height evenly between them.
		setContentView(mLayout);
		
		
		// Called last in onCreate, after init and setContentView; the splash button makes this
		// same call again.
		doSplash();

	}

	/*
	 * 游戏在此进行初始化
	 */
	protected void doInit() {
		// 这里要添加一个注销监听器
		Manager.init(context, new LogoutListener() {

			@Override
			public void onLogoutSucess() {
				// Only a toast is shown on logout; the stored user field is left as it was.
				Utils.toast(context, "注销成功,回到游戏登录页面");
			}

		});
	}

	private void doSplash() {
		Manager.splash(context, true);
	}

	/*
	 * 游戏在此进行登录
	 */
	protected void doLogin() {
		Manager.login(this, new LoginListener() {

			@Override
			public void onLoginSucess(User user) {
				Utils.toast(context, "登陆成功");
				// MainActivity.this is needed because the anonymous listener has no user field of
				// its own; failure and cancel leave the stored user unchanged.
				MainActivity.this.user = user;
			}

			@Override
			public void onLoginFailed() {
				Utils.toast(context, "登陆失败");
			}

			@Override
			public void onLoginCancelled() {
				Utils.toast(context, "登陆取消");
			}
		});
	}

	/*
	 * 游戏支付
	 */
	protected void doPay() {
		// The first argument is the current time in milliseconds as a string, so it differs
		// between presses. The rest, including the int 10, are fixed literals, and only success
		// and cancel are reported back.
		Manager.pay(this, System.currentTimeMillis() + "", "3", "瘦西湖", "10033",
				"轩辕丘", "15", "工会名称", "12", "60元宝", "60元宝送30元宝", 10, "6.0",
				"扩展参数", new PayListener() {
					@Override
					public void onPaySuccess() {
						Utils.toast(context, "支付成功");
					}

					@Override
					public void onPayCancel() {
						Utils.toast(context, "支付取消");
					}
				});

	}

	/*
	 * 退出游戏（同时退出程序）
	 */
	protected void doExit() {
		Manager.exitGame(context, new ExitGame() {

			@Override
			public void exitGame() {
				// The activity closes only when Manager invokes this callback, not directly on the
				// button press.
				finish();
			}
		});

	}
	
	/**
	 * 角色创建成功上传
	 */
	protected void doCreatesub() {
		// Passes the int 2 with fixed role strings; the two trailing timestamps come from separate
		// currentTimeMillis calls, so they can differ by a millisecond.
		Manager.createRole(context, "3",
				"虞美人",
				"10033",
				"轩辕丘",
				"0",
				"无",
				"0",
				"0元宝",
				2,
				System.currentTimeMillis()+"",
				System.currentTimeMillis()+""
				);
		
	}
	
	/**
	 * 进入游戏成功上传
	 */
	protected void doEntersub() {
		// Uses the int 3; dolevelChange and doExitGamesub make the same enterGame call with
		// identical strings and differ only in this int, using 4 and 5.
		Manager.enterGame(context, 
				"3",
				"虞美人",
				"10033",
				"轩辕丘",
				"16",
				"无",
				"12",
				"888元宝",
				3,
				System.currentTimeMillis()+"",
				System.currentTimeMillis()+""
				);
		
	}
	
	
	/**
	 * 等级变化上传
	 */
	protected void dolevelChange() {
		Manager.enterGame(context, 
				"3",
				"虞美人",
				"10033",
				"轩辕丘",
				"16",
				"无",
				"12",
				"888元宝",
				4,
				System.currentTimeMillis()+"",
				System.currentTimeMillis()+""
				);
		
	}
	
	/**
	 * 退出游戏上传
	 */
	protected void doExitGamesub() {
		Manager.enterGame(context, 
				"3",
				"虞美人",
				"10033",
				"轩辕丘",
				"16",
				"无",
				"12",
				"888元宝",
				5,
				System.currentTimeMillis()+"",
				System.currentTimeMillis()+""
				);
		
	}
	 

	
	@Override
	protected void onPause() {
		// Manager is told of the pause before the superclass runs, and onResume likewise notifies
		// Manager before super.onResume.
		Manager.onPause();
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		Manager.onResume();
		super.onResume();
	}
	
	@Override
	protected void onStart() {
		// This and the remaining lifecycle overrides only call the superclass and add no
		// behaviour.
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
