package com.telmerel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.KeyEvent;
import android.widget.ListView;

import com.telmerel.sdk.widget.ExitDialog;
import com.telmerel.sdk.widget.LoginDialog;
import com.telmerel.sdk.widget.PayTypeDialog;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

public class GameShellTest extends AppTestBase {

	private AppActivity game() {
		return Robolectric.buildActivity(AppActivity.class).setup().get();
	}

	private boolean logged(String tag, String text) {
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.equals(text));
	}

	/** what the Lua function with this id was given, and its release, in order */
	private List<String> lua(int luaFuncId) {
		return ShadowLog.getLogsForTag("Lua").stream().map(item -> item.msg)
				.filter(msg -> msg.matches("(call|release) " + luaFuncId + "( .*)?")).collect(Collectors.toList());
	}

	/** the Lua function with this id was given this result last, and then released */
	private boolean luaGot(int luaFuncId, String result) {
		return lua(luaFuncId).equals(Arrays.asList("call " + luaFuncId + " " + result, "release " + luaFuncId));
	}

	@Test
	public void startSetsUpTheBillingSdkAndCachesTheAddresses() {
		AppActivity game = game();
		assertTrue(logged("sdk_bridge", "SmsIAPListener onInitFinish -> code = 0; msg = init success"));
		assertEquals(game.getHostIpAddress(), AppActivity.InteractionApi(5, "", 0));
		assertEquals(String.valueOf(game.getMacID()), String.valueOf(AppActivity.InteractionApi(6, "", 0)));
	}

	@Test
	public void localApisCopyAndTellTheSystemAndOthersAreLogged() {
		AppActivity game = game();
		ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("success", AppActivity.InteractionApi(7, "{\"copyStr\":\"邀请码123\"}", 0));
		assertEquals("邀请码123", clipboard.getText().toString());
		AppActivity.InteractionApi(7, "{copyStr", 0);
		AppActivity.InteractionApi(7, "{\"other\":1}", 0);
		assertEquals("邀请码123", clipboard.getText().toString());
		assertEquals(Build.MODEL, AppActivity.InteractionApi(8, "", 0));
		assertEquals(Build.VERSION.RELEASE, AppActivity.InteractionApi(9, "", 0));
		assertEquals("success", AppActivity.InteractionApi(42, "hello", 0));
		assertTrue(logged("sdk_bridge", "[lua 日志：hello]"));
	}

	@Test
	public void initAndLoginFromLuaKeepTheirFunctionsUntilTheLastAnswer() throws Exception {
		register("player14", "pass14");
		AppActivity game = game();
		AppActivity.InteractionApi(0, "", 20);
		assertEquals("success", AppActivity.InteractionApi(1, "{bad json", 21));
		waitFor(() -> dialog() instanceof LoginDialog);
		Dialog login = dialog();
		type(login, "ycx_et_account", "player14");
		type(login, "ycx_et_pwd", "wrong14");
		click(login, "ycx_btn_login");
		waitFor(() -> lua(21).contains("call 21 failed"));
		assertTrue(login.isShowing());
		type(login, "ycx_et_pwd", "pass14");
		click(login, "ycx_btn_login");
		waitFor(() -> lua(21).contains("release 21"));
		assertEquals(3, lua(21).size());
		assertEquals("call 21 failed", lua(21).get(0));
		assertTrue(lua(21).get(1).matches("call 21 \\{\"id\":1,\"loginname\":\"player14\",\"sessionid\":\"\\w+\"\\}"));

		Manager.logout(game);
		Manager.logout(game);
		waitFor(() -> lua(20).size() >= 2);
		assertEquals(Arrays.asList("call 20 logout", "call 20 logout"), lua(20));
	}

	@Test
	public void payRoleDataAndExitFromLuaAnswerOnTheirFunctions() throws Exception {
		game();
		AppActivity.InteractionApi(2, "{\"orderId\":\"A100\",\"roleId\":\"9\",\"ratio\":10,\"money\":\"6.0\"}", 2);
		waitFor(() -> dialog() instanceof PayTypeDialog);
		ListView list = view(dialog(), "ycx_listView");
		list.performItemClick(null, 0, 0);
		waitFor(() -> luaGot(2, "cancel"));
		assertEquals("A100", server.orders.get(0).get("cporderid"));
		assertEquals("10", server.orders.get(0).get("ratio"));

		AppActivity.InteractionApi(3, "{\"roleId\":\"9\",\"dataType\":3,\"balance\":\"50\"}", 3);
		waitFor(() -> server.reports.size() == 1);
		assertEquals("3", server.reports.get(0).get("datatype"));
		assertEquals("50", server.reports.get(0).get("balance"));

		AppActivity.InteractionApi(4, "", 4);
		waitFor(() -> dialog() instanceof ExitDialog);
		click(dialog(), "ycx_btn_ok");
		waitFor(() -> luaGot(4, "exit"));
	}

	@Test
	public void backKeyOpensTheBillingExitAndCancelKeepsTheGame() {
		AppActivity game = game();
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(exit.isShowing());
		exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertFalse(game.isFinishing());
	}
}
