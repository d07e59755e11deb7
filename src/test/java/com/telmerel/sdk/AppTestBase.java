/*
 * Base for the app tests. Before each test it copies the stub data into a temporary folder, starts
 * PlatformServer on it and points AppConfig at it; after each test it stops the server. The
 * helpers find views by resource name through ResourceUtil, type into them, click them, and tap
 * buttons by label. They also step the main looper until a toast or condition appears, and post
 * protocol requests straight to the server the way the app does.
 */
package com.telmerel.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.telmerel.sdk.ceshi.MainActivity;
import com.telmerel.sdk.net.NetManager;
import com.telmerel.sdk.utils.ResourceUtil;
import com.telmerel.sdk.utils.Utils;
import com.telmerel.sdk.widget.LoginDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import host.PlatformServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

/**
 * Runs the app against the platform server stand-in, started on a free port with a copy of
 * stubs/data (update setting not newer than the app), and drives it as a user would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "org.cocos2dx.lua", qualifiers = "h2000dp")
public abstract class AppTestBase {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	protected PlatformServer server;
	protected File data;
	protected Application app;

	@Before
	public void startServer() throws Exception {
		app = RuntimeEnvironment.getApplication();
		data = tmp.newFolder("data");
		new File(data, "files").mkdir();
		// Files directly in stubs/data go to the folder root, and those in stubs/data/files go to
		// its files subfolder. listFiles(File::isFile) skips directories. A missing stubs/data
		// folder yields null and fails the test, so tests must run from the folder that holds
		// stubs.
		for (File dir : new File[] {new File("stubs/data"), new File("stubs/data/files")}) {
			for (File file : dir.listFiles(File::isFile)) {
				Files.copy(file.toPath(), new File(data, dir.getName().equals("files")
						? "files/" + file.getName() : file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		}
		// Written after the copy, so it replaces any copied update.json.
		writeData("update.json", "{\"versioncode\":1,\"downurl\":\"/files/update.apk\"}");
		server = new PlatformServer(0, data);
		AppConfig.url = server.url();
		// AppConfig holds static state, so the user is cleared to keep one test's login from
		// leaking into the next.
		AppConfig.setUser(null);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected void writeData(String name, String text) throws Exception {
		Files.write(new File(data, name).toPath(), text.getBytes("UTF-8"));
	}

	/** runs the main looper (and its clock) until the condition holds */
	protected void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Checks the condition up to 300 times. Each round advances the main looper's clock by 100
		// ms and sleeps 20 ms of real time so work on other threads can finish. That allows 30 s
		// of looper time and about 6 s of sleep before assertTrue fails.
		boolean met = condition.getAsBoolean();
		for (int i = 0; i < 300 && !met; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
			met = condition.getAsBoolean();
		}
		assertTrue(met);
	}

	protected void waitToast(String text) throws InterruptedException {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		// Reset so the next waitToast needs a new toast, even when the text repeats.
		ShadowToast.reset();
	}

	protected MainActivity main() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	protected <T extends Activity> T start(Class<T> activity, Intent intent) {
		return Robolectric.buildActivity(activity, intent).setup().get();
	}

	protected Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	protected int id(String name) {
		return ResourceUtil.getId(app, name);
	}

	@SuppressWarnings("unchecked")
	protected <T extends View> T view(Object in, String name) {
		return (T) (in instanceof Dialog ? ((Dialog) in).findViewById(id(name))
				: in instanceof Activity ? ((Activity) in).findViewById(id(name))
				: ((View) in).findViewById(id(name)));
	}

	protected void click(Object in, String name) {
		view(in, name).performClick();
	}

	protected void type(Object in, String name, String text) {
		this.<TextView>view(in, name).setText(text);
	}

	protected String text(Object in, String name) {
		return this.<TextView>view(in, name).getText().toString();
	}

	/** taps the button with this label on the activity's screen */
	protected void tap(Activity activity, String label) {
		// The label serves as the assertion message, and idle runs whatever the click posted to
		// the main thread.
		assertTrue(label, tap(activity.getWindow().getDecorView(), label));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Depth-first search: the first Button whose text equals the label is clicked, which ends the
	 * search.
	 */
	private boolean tap(View view, String label) {
		if (view instanceof Button && ((Button) view).getText().toString().equals(label)) {
			return view.performClick();
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (tap(((ViewGroup) view).getChildAt(i), label)) {
				return true;
			}
		}
		return false;
	}

	/** logs in from MainActivity's 登录 button, with the login dialog or the saved login */
	protected void login(MainActivity main, String name, String pwd) throws InterruptedException {
		tap(main, "登录");
		// When the latest dialog is not a LoginDialog, the saved login is expected to log in by
		// itself.
		if (dialog() instanceof LoginDialog) {
			type(dialog(), "ycx_et_account", name);
			type(dialog(), "ycx_et_pwd", pwd);
			click(dialog(), "ycx_btn_login");
		}
		waitToast("登陆成功");
	}

	/** the float window that FxService added */
	protected View floatWindow() {
		ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
		for (View view : windows.getViews()) {
			// The float window is the added view that contains ycx_ll_hide; the result is null
			// when none is found.
			if (view.findViewById(id("ycx_ll_hide")) != null) {
				return view;
			}
		}
		return null;
	}

	protected Intent nextActivity() {
		// Takes the next recorded activity intent off Robolectric's queue, or returns null when
		// none is left.
		return shadowOf(app).getNextStartedActivity();
	}

	protected String component(Intent intent) {
		return intent.getComponent().getClassName();
	}

	/** sends one protocol to the server as the app does, and returns the decoded reply */
	protected JSONObject post(Object... pairs) throws Exception {
		Map<String, Object> map = new HashMap<String, Object>();
		// Arguments alternate key and value, so ("protocol", 10002, "loginname", "a") gives
		// {protocol=10002, loginname=a}; an odd count throws.
		for (int i = 0; i < pairs.length; i += 2) {
			map.put((String) pairs[i], pairs[i + 1]);
		}
		// The reply arrives as Base64 text, so it is decoded before parsing.
		return new JSONObject(Utils.decode(app, NetManager.HttpPost(map)));
	}

	protected void register(String name, String pwd) throws Exception {
		post("protocol", 10002, "loginname", name, "password", pwd);
	}

	protected void bindPhone(String name, String pwd, String phone) throws Exception {
		// The SMS request comes first, so smsCode(phone) has a code to return for the bind
		// request.
		post("protocol", 10005, "pnumber", phone, "action", 1);
		post("protocol", 10006, "loginname", name, "password", pwd, "pnumber", phone,
				"random", server.smsCode(phone));
	}
}
