/*
 * Checks how coins are bought and credited on different distribution channels by driving the real
 * game screen under Robolectric. It covers the web gateway with the server pay check, the two SDK
 * billing flows, refusal when offline, the offer wall, cloud coin sync, the web panel and channel
 * lookup. Each test opens the buy panel through buyPanel, and the SDK paid answers are reset after
 * every test. Coins start at 3000, so credits show as exact totals.
 */
package com.alvoria.crazystar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;

import com.alvoria.crazystar.activity.CGApplication;
import com.alvoria.crazystar.activity.CGGameActivity;
import com.alvoria.crazystar.common.CGGlobalVars;
import com.alvoria.crazystar.common.Channel;
import com.alvoria.crazystar.fragment.WebViewFragement;
import com.qihoopay.insdk.matrix.Matrix;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;

import mm.purchasesdk.Purchase;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class CoinsTest extends GameTestBase {

	/**
	 * Resets both billing SDKs to answer unpaid, so a paid answer set in one test does not carry
	 * into the next.
	 */
	@After
	public void unpaid() {
		Purchase.setAnswerPaid(false);
		Matrix.setAnswerPaid(false);
	}

	/**
	 * Opens the game under the given channel and taps the coin button, which shows the buy panel
	 * and its buy_btn_* buttons.
	 */
	private static CGGameActivity buyPanel(String channel) throws Exception {
		setChannel(channel);
		startScreen();
		CGGameActivity game = gameScreen();
		click(game, R.id.btn_coin);
		return game;
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private static int payChecks() {
		int n = 0;
		for (String r : server.requests())
			if (r.startsWith("GET /iap/paycheck/"))
				n++;
		return n;
	}

	/**
	 * Waits until at least n pay-check requests have reached the server, then allows 300 ms and
	 * one idle step so the reply is handled before the caller asserts.
	 */
	private static void payChecked(int n) throws Exception {
		await(() -> payChecks() >= n);
		Thread.sleep(300);
		idle(1);
	}

	@Test // common channel: gateway page; cancel and back run the pay check, a paid order credited once
	public void buyOnCommonChannel() throws Exception {
		CGGameActivity game = buyPanel("kxgame");
		String uid = CGGlobalVars.getInstance().uid();
		// One paid order for button 1 waits on the server. Cancelling the panel runs a pay check
		// that credits it: 3000 + 2500 = 5500.
		server.addPaidOrder(uid, 1);
		click(game, R.id.btn_cancel);
		await(() -> coins() == 5500);
		assertEquals("5500", text(game, R.id.btn_coin));
		// Cancel closed the buy panel.
		assertNull(game.findViewById(R.id.buy_btn_0));
		click(game, R.id.btn_coin);
		click(game, R.id.buy_btn_1);
		String url = shadowOf((WebView) game.findViewById(R.id.webView)).getLastLoadedUrl();
		assertTrue(url, url.contains("/iap/gateway/") && url.contains("uid=" + uid));
		int n = payChecks();
		game.onBackPressed();
		game.onBackPressed();
		// Each back press runs its own pay check. Coins stay at 5500, so the order credited
		// earlier is not credited again.
		payChecked(n + 2);
		assertNull(game.findViewById(R.id.buy_btn_0));
		assertEquals(5500, coins());
	}

	@Test // offline a buy shows the network error and opens nothing
	public void buyOffline() throws Exception {
		CGGameActivity game = buyPanel("kxgame");
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		// With no active network, the buy stops before any gateway page is opened.
		click(game, R.id.buy_btn_0);
		assertEquals(game.getString(R.string.network_error), toast());
		assertNull(game.findViewById(R.id.webView));
	}

	@Test // "mm" orders through MM billing: unpaid fails, paid credits the button's coins
	public void buyOnMm() throws Exception {
		CGGameActivity game = buyPanel("mm");
		click(game, R.id.buy_btn_0);
		idle(1);
		// Unpaid: the toast ends with the SDK's reason text for code 401, and coins stay at 3000.
		assertTrue(toast().endsWith(Purchase.getReason(401)));
		assertEquals(3000, coins());
		assertNull(game.findViewById(R.id.webView));
		Purchase.setAnswerPaid(true);
		click(game, R.id.buy_btn_2);
		idle(1);
		assertEquals(game.getString(R.string.pay_succ), toast());
		// Paid: button 2 adds 7800, so 3000 + 7800 = 10800.
		assertEquals(10800, coins());
	}

	@Test // "m360" signs in first, then pays: unpaid shows the error, paid credits
	public void buyOn360() throws Exception {
		CGGameActivity game = buyPanel("m360");
		// The first tap only starts the 360 sign-in, so there is no toast; the second tap pays.
		click(game, R.id.buy_btn_0);
		idle(1);
		assertEquals(0, ShadowToast.shownToastCount());
		click(game, R.id.buy_btn_0);
		idle(1);
		assertEquals("支付失败", toast());
		assertEquals(3000, coins());
		Matrix.setAnswerPaid(true);
		click(game, R.id.buy_btn_1);
		idle(1);
		// Button 1 credits 2500 here, as on the common channel.
		assertEquals(5500, coins());
	}

	@Test // offer wall from the buy panel; earned points 1..999 credited
	public void offerWallAndPoints() throws Exception {
		CGGameActivity game = buyPanel("kxgame");
		CGApplication.showYouMiAD = false;
		click(game, R.id.youmi_btn);
		// With the flag off, the offer wall is not opened.
		assertTrue(ShadowLog.getLogsForTag("OffersManager").stream().noneMatch(l -> l.msg.equals("showOffersWall")));
		CGApplication.showYouMiAD = true;
		click(game, R.id.youmi_btn);
		assertTrue(ShadowLog.getLogsForTag("OffersManager").stream().anyMatch(l -> l.msg.equals("showOffersWall")));
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent("com.ygsuiyi.offers.EARN_POINTS").putExtra("points", new int[] {1, 999, 0, 1000}));
		idle(1);
		assertEquals(4000, coins());
		assertEquals("4000", text(game, R.id.btn_coin));
	}

	@Test // cloud sync: uid shown, download only after upload, upload then download, a bad answer toasts
	public void cloudSync() throws Exception {
		CGGameActivity game = buyPanel("kxgame");
		click(game, R.id.update);
		assertEquals(CGGlobalVars.getInstance().uid(), text(game, R.id.user_id));
		int n = server.requests().size();
		click(game, R.id.download);
		// Download is refused until an upload has been made.
		assertEquals("请先同步数据到云端", toast());
		click(game, R.id.upload);
		await(() -> ShadowToast.shownToastCount() == 2);
		assertEquals("上传成功", toast());
		List<String> sent = server.requests().subList(n, server.requests().size());
		// Exactly one request is sent: the upload, carrying the current 3000 coins.
		assertEquals(1, sent.size());
		assertTrue(sent.get(0), sent.get(0).startsWith("GET /user/updatecoin/") && sent.get(0).contains("coin=3000"));
		CGGlobalVars.getInstance().userConfig().operateCoin(-1000);
		click(game, R.id.download);
		// After 1000 coins are spent, download restores the uploaded 3000.
		await(() -> coins() == 3000);
		assertEquals("同步完成", toast());
		CGGlobalVars.getInstance().userConfig().operateCoin(-3000);
		click(game, R.id.upload);
		await(() -> ShadowToast.shownToastCount() == 4);
		click(game, R.id.download);
		await(() -> ShadowToast.shownToastCount() == 5);
		// With 0 coins uploaded, the next download gets an answer it rejects and shows the error
		// toast, the fifth toast in this test.
		assertEquals("同步操作异常退出", toast());
		assertTrue(server.requests().get(server.requests().size() - 1).startsWith("GET /user/getnewcoin/"));
	}

	@Test // web panel: URL, title, back through its history, then closed back to the buy panel's pay check
	public void webPanel() throws Exception {
		CGGameActivity game = buyPanel("kxgame");
		HashMap<String, Object> args = new HashMap<String, Object>();
		args.put("url", "http://pay.example/a");
		args.put("title", "充值中心");
		game.pushFragment(WebViewFragement.class, R.id.play_push_stack, args, true, 0);
		WebView web = (WebView) game.findViewById(R.id.webView);
		View panel = (View) web.getParent();
		assertEquals("http://pay.example/a", shadowOf(web).getLastLoadedUrl());
		assertEquals("充值中心", text(panel, R.id.center_text));
		shadowOf(web).pushEntryToHistory("http://pay.example/a");
		shadowOf(web).pushEntryToHistory("http://pay.example/b");
		// With web history present, back goes back one page in the WebView and keeps the panel
		// open.
		game.onBackPressed();
		assertEquals("http://pay.example/a", web.getOriginalUrl());
		assertNotNull(game.findViewById(R.id.webView));
		int n = payChecks();
		// The panel's own back button closes it, returns to the buy panel and runs one pay check.
		panel.findViewById(R.id.btn_back).performClick();
		assertNull(game.findViewById(R.id.webView));
		assertNotNull(game.findViewById(R.id.buy_btn_0));
		payChecked(n + 1);
	}

	@Test // channel names map to their list position, unknown to -1; no channel at all is common
	public void channelIndex() throws Exception {
		Channel c = Channel.getInstance();
		assertEquals(0, c.getIndex("goapk"));
		assertEquals(1, c.getIndex("m360"));
		assertEquals(14, c.getIndex("kxgame"));
		assertEquals(25, c.getIndex("mm"));
		assertEquals(-1, c.getIndex("unknown"));
		restartApp(null);
		startScreen();
		assertTrue(Channel.getInstance().isCommonChannel());
	}
}
