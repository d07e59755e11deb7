/*
 * Tests the login, register, phone binding and password flows end to end. Each test seeds accounts
 * on the test server through the protocol helpers and drives the SDK's dialogs and activities the
 * way a user would. It waits for the toast each step shows, then checks app state, stored login
 * data and the server's own records.
 */
package com.telmerel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.telmerel.sdk.ceshi.MainActivity;
import com.telmerel.sdk.db.DataHelper;
import com.telmerel.sdk.service.FxService;
import com.telmerel.sdk.utils.CyptoUtils;
import com.telmerel.sdk.utils.SaveInfo;
import com.telmerel.sdk.view.BindPhoneFirstActivity;
import com.telmerel.sdk.view.BindPhoneSecondActivity;
import com.telmerel.sdk.view.ReceivePwdActivity;
import com.telmerel.sdk.view.RetrievePwdActivity;
import com.telmerel.sdk.view.UNBindPhoneActivity;
import com.telmerel.sdk.view.UserCenterActivity;
import com.telmerel.sdk.widget.AutoLoginDialog;
import com.telmerel.sdk.widget.LoginDialog;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AccountTest extends AppTestBase {

	@Test
	public void loginSavesTheAccountStartsTheFloatAndPromptsBindingOnTheFirstTime() throws Exception {
		register("player01", "pass01");
		MainActivity main = main();
		login(main, "player01", "pass01");
		assertEquals("player01", AppConfig.getUser().getLoginname());
		// Login stores the last account and password as one comma-joined string; the database
		// keeps the password only in encrypted form.
		assertEquals("player01,pass01", SaveInfo.getInfo(main));
		assertEquals("pass01", CyptoUtils.decrypt(new DataHelper(main).getPwd("player01")));
		// Robolectric only records started services, so this checks that the float service was
		// requested, not that it ran.
		assertEquals(FxService.class.getName(), component(shadowOf(app).getNextStartedService()));
		assertEquals(BindPhoneFirstActivity.class.getName(), component(nextActivity()));

		// nextActivity already took the bind prompt off the queue above, so null here means this
		// second login started no activity.
		login(main, "player01", "pass01");
		assertNull("the 2nd login does not prompt", nextActivity());
	}

	@Test
	public void loginRefusesEmptyFieldsUntickedAgreementAndWrongPassword() throws Exception {
		register("player02", "pass02");
		MainActivity main = main();
		tap(main, "登录");
		Dialog login = dialog();
		// Each failure is provoked while the earlier ones are cleared: first empty fields, then an
		// unticked agreement with wrong credentials, then the wrong password alone.
		click(login, "ycx_btn_login");
		waitToast("账号密码不能为空");
		type(login, "ycx_et_account", "player02");
		type(login, "ycx_et_pwd", "wrong02");
		this.<CheckBox>view(login, "ycx_checkbox").setChecked(false);
		click(login, "ycx_btn_login");
		waitToast("请选中用户账号协议");
		this.<CheckBox>view(login, "ycx_checkbox").setChecked(true);
		click(login, "ycx_btn_login");
		waitToast("账号或密码错误");
		// A refused login sets no user and leaves the dialog open for another try.
		assertNull(AppConfig.getUser());
		assertTrue(login.isShowing());
	}

	@Test
	public void savedLoginLogsInAfterTheCountdownAndSwitchOpensTheLoginDialog() throws Exception {
		register("player03", "pass03");
		// A saved login makes the 登录 button show the auto-login dialog, which logs in without
		// input once waitFor has advanced the clock.
		SaveInfo.saveInfo(app, "player03,pass03");
		MainActivity main = main();
		tap(main, "登录");
		assertTrue(dialog() instanceof AutoLoginDialog);
		waitToast("登陆成功");
		assertEquals("player03", AppConfig.getUser().getLoginname());

		tap(main, "登录");
		Dialog auto = dialog();
		click(auto, "ycx_btn_change");
		assertFalse(auto.isShowing());
		assertTrue(dialog() instanceof LoginDialog);
		assertEquals("player03", text(dialog(), "ycx_et_account"));
	}

	@Test
	public void aSavedLoginThatGetsNoReplyReportsTheFailure() throws Exception {
		SaveInfo.saveInfo(app, "player14,pass14");
		// With the server stopped before the tap, the saved login gets no reply; it must report
		// failure and close its dialog.
		server.stop();
		MainActivity main = main();
		tap(main, "登录");
		Dialog auto = dialog();
		waitToast("登陆失败");
		assertFalse(auto.isShowing());
	}

	@Test
	public void dropDownListsSavedAccountsFillsOneAndDeletesOne() throws Exception {
		// Two remembered accounts are written straight to the database, so the list should hold
		// exactly these two.
		SaveInfo.saveData(app, "player04", "pass04");
		SaveInfo.saveData(app, "player05", "pass05");
		MainActivity main = main();
		tap(main, "登录");
		Dialog login = dialog();
		click(login, "ycx_iv_choice");
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		ListView list = view(popup.getContentView(), "ycx_listview");
		assertEquals(2, list.getAdapter().getCount());
		// Position 1 is the second saved account; the click fills both fields and closes the
		// popup.
		list.performItemClick(null, 1, 1);
		assertEquals("player05", text(login, "ycx_et_account"));
		assertEquals("pass05", text(login, "ycx_et_pwd"));
		assertFalse(popup.isShowing());

		// getView builds a fresh row together with its delete listener. Clicking that row's delete
		// for position 0 removes the first account from both the database and the adapter.
		click(list.getAdapter().getView(0, null, list), "ycx_ll_select_del");
		assertEquals(1, new DataHelper(app).getAll().size());
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void registerRefusesATakenNameThenRegistersAndPromptsBinding() throws Exception {
		register("taken01", "pass06");
		MainActivity main = main();
		tap(main, "登录");
		Dialog login = dialog();
		click(login, "ycx_btn_reg");
		Dialog reg = dialog();
		type(reg, "ycx_et_account", "taken01");
		type(reg, "ycx_et_pwd", "pass06");
		click(reg, "ycx_btn_reg");
		waitToast("账号已存在");
		// Only the account field is retyped; the password field still holds "pass06" from the
		// first try.
		type(reg, "ycx_et_account", "newbie01");
		click(reg, "ycx_btn_reg");
		waitToast("登陆成功");
		assertEquals("newbie01", AppConfig.getUser().getLoginname());
		// Success closes both the register and the login dialog before the bind prompt starts.
		assertFalse(reg.isShowing() || login.isShowing());
		assertEquals(BindPhoneFirstActivity.class.getName(), component(nextActivity()));
	}

	@Test
	public void oneKeyRegisterGetsAnAccountNamedByTheServer() throws Exception {
		MainActivity main = main();
		tap(main, "登录");
		click(dialog(), "ycx_btn_reg");
		// The server picks the name. The test only knows it starts with "ycx", and confirms it by
		// logging in through protocol 10003 with the typed password.
		click(dialog(), "ycx_btn_onekey_reg");
		type(dialog(), "ycx_et_login_psw", "pass07");
		click(dialog(), "ycx_btn_login");
		waitToast("登陆成功");
		String name = AppConfig.getUser().getLoginname();
		assertTrue(name.startsWith("ycx"));
		assertEquals(name + ",pass07", SaveInfo.getInfo(app));
		assertEquals(1, post("protocol", 10003, "loginname", name, "password", "pass07").getInt("result"));
	}

	@Test
	public void bindingAPhoneNeedsTheSmsCode() throws Exception {
		register("player08", "pass08");
		SaveInfo.saveInfo(app, "player08,pass08");
		BindPhoneFirstActivity first = start(BindPhoneFirstActivity.class, null);
		click(first, "ycx_btn_binding_confirm");
		// Confirming the first screen finishes it and starts the second, whose recorded intent is
		// used to build it.
		assertTrue(first.isFinishing());
		BindPhoneSecondActivity second = start(BindPhoneSecondActivity.class, nextActivity());
		type(second, "ycx_ev_phoneno", "13800138000");
		click(second, "ycx_btn_getcode");
		waitToast("获取验证码成功");
		// A code of 000000 is expected to be refused; the real code for the same number is then
		// read from the server.
		type(second, "ycx_ev_validate", "000000");
		click(second, "ycx_btn_confirm");
		waitToast("验证码错误");
		type(second, "ycx_ev_validate", server.smsCode("13800138000"));
		click(second, "ycx_btn_confirm");
		waitToast("绑定手机号码成功");
		assertTrue(second.isFinishing());
		// The server's own record for the account, fetched through protocol 10003, shows the bound
		// number.
		assertEquals("13800138000", post("protocol", 10003, "loginname", "player08", "password", "pass08")
				.getJSONObject("datas").getString("pnumber"));
	}

	@Test
	public void forgotPasswordSetsANewOneWithACodeToTheBoundPhone() throws Exception {
		register("player09", "pass09");
		// The phone is bound directly through the server protocols, so the test can start at the
		// forgot-password link.
		bindPhone("player09", "pass09", "13900139000");
		MainActivity main = main();
		tap(main, "登录");
		click(dialog(), "ycx_tv_forget_pwd");
		RetrievePwdActivity retrieve = start(RetrievePwdActivity.class, nextActivity());
		assertEquals("找回密码", text(retrieve, "ycx_tv_title"));
		type(retrieve, "ycx_ev_user", "player09");
		type(retrieve, "ycx_ev_phoneno", "13900139000");
		click(retrieve, "ycx_btn_getcode");
		waitToast("获取验证码成功");
		type(retrieve, "ycx_ev_validate", server.smsCode("13900139000"));
		type(retrieve, "ycx_ev_newpwd", "newpass09");
		click(retrieve, "ycx_btn_confirm");
		waitToast("修改密码成功");
		assertTrue(retrieve.isFinishing());
		// A fresh MainActivity logs in with the new password; login fails the test if no success
		// toast appears.
		login(main(), "player09", "newpass09");
	}

	@Test
	public void userCenterChangesThePasswordAndUnbindsThePhone() throws Exception {
		register("player10", "pass10");
		bindPhone("player10", "pass10", "13700137000");
		login(main(), "player10", "pass10");
		// FxService is built by hand because started services are not run here. Its float window
		// provides the entry to the user center, and it is destroyed at the end.
		FxService fx = Robolectric.buildService(FxService.class).create().get();
		click(floatWindow(), "ycx_ll_account");
		UserCenterActivity center = start(UserCenterActivity.class, nextActivity());

		click(center, "ycx_btn_changepwd");
		ReceivePwdActivity change = start(ReceivePwdActivity.class, nextActivity());
		assertEquals("player10", text(change, "ycx_ev_user"));
		type(change, "ycx_ev_oldpwd", "wrong10");
		type(change, "ycx_ev_newpwd", "newpass10");
		click(change, "ycx_btn_confirm");
		waitToast("原密码错误");
		type(change, "ycx_ev_oldpwd", "pass10");
		click(change, "ycx_btn_confirm");
		waitToast("修改密码成功");
		assertEquals("player10,newpass10", SaveInfo.getInfo(app));

		click(center, "ycx_btn_unbind");
		UNBindPhoneActivity unbind = start(UNBindPhoneActivity.class, nextActivity());
		type(unbind, "ycx_ev_phoneno", "13700137000");
		click(unbind, "ycx_btn_getcode");
		waitToast("获取验证码成功");
		type(unbind, "ycx_ev_validate", server.smsCode("13700137000"));
		click(unbind, "ycx_btn_confirm");
		waitToast("解绑手机成功");
		// An unbound account reports an empty pnumber.
		assertEquals("", post("protocol", 10003, "loginname", "player10", "password", "newpass10")
				.getJSONObject("datas").getString("pnumber"));

		click(center, "ycx_btn_bind");
		assertEquals(BindPhoneFirstActivity.class.getName(), component(nextActivity()));
		fx.onDestroy();
	}
}
