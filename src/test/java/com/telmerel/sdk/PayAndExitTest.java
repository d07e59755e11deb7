package com.telmerel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.telmerel.sdk.ceshi.MainActivity;
import com.telmerel.sdk.service.FxService;
import com.telmerel.sdk.utils.ResourceUtil;
import com.telmerel.sdk.widget.ExitDialog;
import com.telmerel.sdk.widget.PayTypeDialog;
import com.telmerel.sdk.widget.SplashDialog;

import java.time.Duration;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class PayAndExitTest extends AppTestBase {

	/** logs in, taps 支付 and picks the second pay type */
	private Map<String, String> pay(MainActivity main) throws Exception {
		register("player13", "pass13");
		login(main, "player13", "pass13");
		tap(main, "支付");
		waitFor(() -> dialog() instanceof PayTypeDialog);
		ListView list = view(dialog(), "ycx_listView");
		list.performItemClick(null, 1, 1);
		waitFor(() -> server.orders.size() == 1);
		return server.orders.get(0);
	}

	@Test
	public void payTypesShowWithIconsAndTheFirstChecked() throws Exception {
		MainActivity main = main();
		tap(main, "支付");
		waitFor(() -> dialog() instanceof PayTypeDialog);
		ListView list = view(dialog(), "ycx_listView");
		assertEquals(3, list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list);
		View second = list.getAdapter().getView(1, null, list);
		assertEquals("支付宝", text(first, "ycx_tv_name_item"));
		int checked = ResourceUtil.getDrawableId(app, "ycx_img_pay_check");
		assertEquals(checked, shadowOf(this.<ImageView>view(first, "ycx_iv_check_item").getDrawable()).getCreatedFromResId());
		assertNotEquals(checked, shadowOf(this.<ImageView>view(second, "ycx_iv_check_item").getDrawable()).getCreatedFromResId());
		waitFor(() -> this.<ImageView>view(first, "ycx_iv_icon_item").getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void anUnpaidOrderCarriesEveryFieldAndTheGameHearsCancel() throws Exception {
		Map<String, String> order = pay(main());
		waitToast("支付取消");
		assertFalse(dialog().isShowing());
		assertTrue(order.get("cporderid").matches("\\d+"));
		String[] pairs = {"roleid", "3", "rolename", "瘦西湖", "serverid", "10033", "servername", "轩辕丘",
				"rolelevel", "15", "partyname", "工会名称", "viplevel", "12", "productname", "60元宝",
				"productdesc", "60元宝送30元宝", "ratio", "10", "money", "6.0", "ext", "扩展参数",
				"paytype", "2", "loginname", "player13"};
		for (int i = 0; i < pairs.length; i += 2) {
			assertEquals(pairs[i], pairs[i + 1], order.get(pairs[i]));
		}
	}

	@Test
	public void aPaidOrderTellsTheGameSuccess() throws Exception {
		server.setPaying(true);
		pay(main());
		waitToast("支付成功");
	}

	@Test
	public void theFourRoleReportsCarryTheirTypes() throws Exception {
		MainActivity main = main();
		for (String label : new String[] {"创建角色上传", "进入游戏上传", "角色升级上传", "退出游戏上传"}) {
			tap(main, label);
		}
		waitFor(() -> server.reports.size() == 4);
		Map<String, String> byType = new TreeMap<String, String>();
		for (Map<String, String> report : server.reports) {
			byType.put(report.get("datatype"), report.get("rolelevel") + report.get("balance") + report.get("rolename"));
		}
		assertEquals("{2=00元宝虞美人, 3=16888元宝虞美人, 4=16888元宝虞美人, 5=16888元宝虞美人}", byType.toString());
	}

	@Test
	public void exitCancelKeepsTheScreenAndConfirmEndsItAndTheFloat() throws Exception {
		MainActivity main = main();
		tap(main, "退出");
		Dialog exit = dialog();
		assertTrue(exit instanceof ExitDialog);
		click(exit, "ycx_btn_cancel");
		assertFalse(exit.isShowing());
		assertFalse(main.isFinishing());
		tap(main, "退出");
		click(dialog(), "ycx_btn_ok");
		assertTrue(main.isFinishing());
		assertEquals(FxService.class.getName(), component(shadowOf(app).getNextStoppedService()));
	}

	@Test
	public void theSplashShowsAndGoesByItself() throws Exception {
		MainActivity main = main();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		tap(main, "闪屏");
		Dialog splash = ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 1);
		assertTrue(splash instanceof SplashDialog);
		assertTrue(splash.isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertFalse(splash.isShowing());
	}
}
