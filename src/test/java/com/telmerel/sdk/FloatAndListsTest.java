package com.telmerel.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.telmerel.sdk.bean.Gamebean;
import com.telmerel.sdk.ceshi.MainActivity;
import com.telmerel.sdk.down.DownloadFileService;
import com.telmerel.sdk.service.FxService;
import com.telmerel.sdk.view.BoutiqueActivity;
import com.telmerel.sdk.view.GiftActivity;
import com.telmerel.sdk.view.NoticeActivity;
import com.telmerel.sdk.view.ReceivePwdActivity;
import com.telmerel.sdk.view.UNBindPhoneActivity;
import com.telmerel.sdk.view.UserCenterActivity;
import com.telmerel.sdk.view.WebViewActivity;
import com.telmerel.sdk.widget.DownDialog;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class FloatAndListsTest extends AppTestBase {

	private FxService startFloat() {
		return Robolectric.buildService(FxService.class).create().get();
	}

	private ListView list(android.app.Activity activity) {
		return view(activity, "ycx_lv");
	}

	private int rows(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	private void scrollToFooter(ListView list) {
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void floatWindowTogglesItsMenuAndHidesWhileTheGameIsPaused() throws Exception {
		ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class).setup();
		FxService fx = startFloat();
		ViewGroup window = (ViewGroup) floatWindow();
		View menu = window.getChildAt(1);
		assertEquals(View.GONE, menu.getVisibility());
		window.getChildAt(0).performClick();
		assertEquals(View.VISIBLE, menu.getVisibility());
		click(window, "ycx_ll_hide");
		assertEquals(View.GONE, menu.getVisibility());

		game.pause();
		assertEquals(View.GONE, window.getVisibility());
		game.resume();
		assertEquals(View.VISIBLE, window.getVisibility());
		fx.onDestroy();
		assertNull(floatWindow());
	}

	@Test
	public void theTestScreenIsResumedOnceAfterARestartOrANewIntent() {
		ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class).setup();
		int[] resumed = {0};
		game.get().registerActivityLifecycleCallbacks((Application.ActivityLifecycleCallbacks) Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class<?>[] {Application.ActivityLifecycleCallbacks.class},
				(proxy, method, args) -> method.getName().equals("onActivityResumed") ? resumed[0]++ : null));
		game.pause().stop().restart().resume();
		assertEquals(1, resumed[0]);
		game.pause().newIntent(new Intent(app, MainActivity.class)).resume();
		assertEquals(2, resumed[0]);
	}

	@Test
	public void accountShowsTheUserAndOpensItsScreens() throws Exception {
		register("player11", "pass11");
		bindPhone("player11", "pass11", "13600136000");
		login(main(), "player11", "pass11");
		startFloat();
		click(floatWindow(), "ycx_ll_account");
		UserCenterActivity center = start(UserCenterActivity.class, nextActivity());
		assertEquals("player11", text(center, "ycx_tv_loginname"));
		assertEquals("13600136000", text(center, "ycx_tv_phone"));
		click(center, "ycx_btn_changepwd");
		assertEquals(ReceivePwdActivity.class.getName(), component(nextActivity()));
		click(center, "ycx_btn_unbind");
		assertEquals(UNBindPhoneActivity.class.getName(), component(nextActivity()));
	}

	@Test
	public void gamesLoadTheNextPageAtTheFooterUntilAShortPage() throws Exception {
		startFloat();
		click(floatWindow(), "ycx_ll_boutique");
		BoutiqueActivity games = start(BoutiqueActivity.class, nextActivity());
		ListView list = list(games);
		waitFor(() -> rows(list) == 10);
		assertEquals("加载更多", text(games, "ycx_tv_loading"));
		assertEquals(1, list.getTag());
		scrollToFooter(list);
		waitFor(() -> rows(list) == 12);
		assertEquals("没有更多了", text(games, "ycx_tv_loading"));
		assertEquals(View.GONE, view(games, "ycx_ll_checkmore").getVisibility());
		scrollToFooter(list);
		assertEquals(3, list.getTag());
	}

	@Test
	public void anEmptyGameListShowsItsMessage() throws Exception {
		writeData("games.json", "");
		BoutiqueActivity games = start(BoutiqueActivity.class, null);
		waitToast("暂时无精品游戏");
		assertEquals(View.GONE, list(games).getVisibility());
	}

	@Test
	public void downloadButtonFetchesTheGameWholeAndNotifies() throws Exception {
		BoutiqueActivity games = start(BoutiqueActivity.class, null);
		ListView list = list(games);
		waitFor(() -> rows(list) == 10);
		click(list.getAdapter().getView(0, null, list), "ycx_btn_down_item");
		Intent intent = shadowOf(app).getNextStartedService();
		assertEquals("精品游戏1", ((Gamebean) intent.getSerializableExtra("bean")).getGame_name());
		// a second tap while the first download runs starts it again on the same service
		Robolectric.buildService(DownloadFileService.class, intent).create().startCommand(0, 1).startCommand(0, 2);
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertEquals("精品游戏1已下载完成,请查看通知栏", ShadowToast.getTextOfLatestToast());
		assertArrayEquals(Files.readAllBytes(new File(data, "files/game.apk").toPath()), Files.readAllBytes(
				new File(Environment.getExternalStorageDirectory(), "aaa/game.apk").toPath()));
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		View shown = shadowOf(notifications).getNotification(1).contentView.apply(app, null);
		assertEquals("下载完成", text(shown, "ycx_tv_down"));
	}

	@Test
	public void aLaterPageThatFailsKeepsTheLoadedRowsAndTheNextScrollLoadsItAgain() throws Exception {
		String[] files = {"games.json", "gifts.json", "notices.json"};
		List<Class<? extends android.app.Activity>> screens = Arrays.asList(BoutiqueActivity.class,
				GiftActivity.class, NoticeActivity.class);
		for (int i = 0; i < files.length; i++) {
			ListView list = list(start(screens.get(i), null));
			waitFor(() -> rows(list) == 10);
			File file = new File(data, files[i]);
			File away = new File(data, "away.json");
			assertTrue(file.renameTo(away));
			scrollToFooter(list);
			waitFor(() -> list.getTag().equals(1));
			assertEquals(View.VISIBLE, list.getVisibility());
			assertEquals(10, rows(list));
			assertTrue(away.renameTo(file));
			scrollToFooter(list);
			waitFor(() -> rows(list) == 12);
		}
	}

	@Test
	public void aDownloadLinkThatFailsCancelsTheNotification() throws Exception {
		Gamebean bean = new Gamebean();
		bean.setGame_name("坏链接");
		bean.setGame_soft_url(server.url().replace("/api", "/files/missing.apk"));
		Intent intent = new Intent(app, DownloadFileService.class).putExtra("bean", bean);
		Robolectric.buildService(DownloadFileService.class, intent).create().startCommand(0, 1);
		waitFor(() -> shadowOf(app).getNextStoppedService() != null);
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(0, shadowOf(notifications).size());
	}

	@Test
	public void giftsAndNoticesListPageByPageAndANoticeOpensInTheWebView() throws Exception {
		startFloat();
		click(floatWindow(), "ycx_ll_gift");
		GiftActivity gifts = start(GiftActivity.class, nextActivity());
		waitFor(() -> rows(list(gifts)) == 10);
		scrollToFooter(list(gifts));
		waitFor(() -> rows(list(gifts)) == 12);
		assertEquals("新手礼包12", text(list(gifts).getAdapter().getView(11, null, list(gifts)), "ycx_tv_name_item"));

		click(floatWindow(), "ycx_ll_notice");
		NoticeActivity notices = start(NoticeActivity.class, nextActivity());
		ListView list = list(notices);
		waitFor(() -> rows(list) == 10);
		list.performItemClick(null, 1, 1);
		WebViewActivity web = start(WebViewActivity.class, nextActivity());
		assertEquals("公告2", text(web, "ycx_tv_title"));
		assertEquals(server.url().replace("/api", "/files/notice.html"),
				shadowOf(this.<WebView>view(web, "ycx_webView")).getLastLoadedUrl());
	}

	@Test
	public void logoutFromTheMenuTellsTheGameAndStopsTheFloat() throws Exception {
		register("player12", "pass12");
		login(main(), "player12", "pass12");
		startFloat();
		click(floatWindow(), "ycx_ll_logout");
		waitToast("注销成功,回到游戏登录页面");
		assertNull(AppConfig.getUser());
		assertEquals(FxService.class.getName(), component(shadowOf(app).getNextStoppedService()));
	}

	@Test
	public void aNewerVersionOnInitIsDownloadedAndOpensTheInstaller() throws Exception {
		writeData("update.json", "{\"versioncode\":2,\"downurl\":\"/files/update.apk\"}");
		main();
		waitFor(() -> dialog() instanceof DownDialog);
		DownDialog update = (DownDialog) dialog();
		assertEquals("下载新版本", text(update, "ycx_tv_title"));
		click(update, "ycx_btn_right");
		Intent[] installer = new Intent[1];
		waitFor(() -> (installer[0] = nextActivity()) != null);
		assertEquals("application/vnd.android.package-archive", installer[0].getType());
		assertArrayEquals(Files.readAllBytes(new File(data, "files/update.apk").toPath()),
				Files.readAllBytes(new File(installer[0].getData().getPath()).toPath()));
		assertFalse(update.isShowing());
	}

	@Test
	public void noUpdateShowsWhenTheServerIsNotNewer() throws Exception {
		main();
		for (int i = 0; i < 40; i++) {
			Thread.sleep(25);
			shadowOf(android.os.Looper.getMainLooper()).idle();
		}
		assertFalse(dialog() instanceof DownDialog);
	}
}
