package com.telmerel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.KeyEvent;
import android.widget.ListView;

import com.telmerel.sdk.widget.ExitDialog;
import com.telmerel.sdk.widget.LoginDialog;
import com.telmerel.sdk.widget.PayTypeDialog;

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

	/** what the Lua function with this id was given */
	private boolean luaGot(int luaFuncId, String result) {
		return logged("Lua", "call " + luaFuncId + " " + result) && logged("Lua", "release " + luaFuncId);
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
	public void loginFromLuaAnswersThatFunctionWithTheUser() throws Exception {
		register("player14", "pass14");
		game();
		assertEquals("success", AppActivity.InteractionApi(1, "{bad json", 7));
		waitFor(() -> dialog() instanceof LoginDialog);
		type(dialog(), "ycx_et_account", "player14");
		type(dialog(), "ycx_et_pwd", "wrong14");
		click(dialog(), "ycx_btn_login");
		waitFor(() -> luaGot(7, "failed"));
		AppActivity.InteractionApi(1, "", 8);
		waitFor(() -> dialog().isShowing());
		type(dialog(), "ycx_et_account", "player14");
		type(dialog(), "ycx_et_pwd", "pass14");
		click(dialog(), "ycx_btn_login");
		waitFor(() -> ShadowLog.getLogsForTag("Lua").stream()
				.anyMatch(item -> item.msg.matches("call 8 \\{\"id\":1,\"loginname\":\"player14\",\"sessionid\":\"\\w+\"\\}")));
	}

	@Test
	public void payInitRoleDataAndExitFromLuaAnswerOnTheirFunctions() throws Exception {
		AppActivity game = game();
		AppActivity.InteractionApi(0, "", 1);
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

		Manager.logout(game);
		waitFor(() -> luaGot(1, "logout"));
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
