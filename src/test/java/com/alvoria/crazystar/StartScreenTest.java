/*
 * Robolectric tests of the start screen and of what it reaches, with GameServer answering the
 * account requests: stored preferences shown on screen, the account fetched and cached, the sound
 * toggle, the offer button on each channel, invite and help shares through the WeChat SDK, the
 * daily notification and the update check. Tests seed preferences, switch channels with
 * restartApp, and read the effects through Robolectric shadows (started services, sound pool,
 * toasts, logs, notifications) and through WXAPIFactory.lastRequest.
 */
package com.alvoria.crazystar;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup.MarginLayoutParams;

import com.alvoria.crazystar.activity.CGApplication;
import com.alvoria.crazystar.activity.CGGameActivity;
import com.alvoria.crazystar.activity.CGStartActivity;
import com.alvoria.crazystar.common.CGConsts;
import com.alvoria.crazystar.common.CGGlobalVars;
import com.alvoria.crazystar.fragment.CGSuccFragment;
import com.alvoria.crazystar.fragment.ShareFragment;
import com.alvoria.crazystar.pay.PayMM;
import com.alvoria.crazystar.service.PushService;
import com.alvoria.crazystar.sns.CGTokenInfo;
import com.alvoria.sdk.utils.KXJson;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMusicObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class StartScreenTest extends GameTestBase {

	@Test // start screen state, PushService, account fetched, cached for a restart, register() (MM only on "mm")
	public void startShowsStoredStateFetchesAndCachesAccount() throws Exception {
		// Seeded before the screen opens: stored index 1 is shown as question 2, and coin 1234 and
		// count 2 are sent in the account POST as coin=1234 and ac=2.
		prefs().edit().putInt("p_ansindex", 1).putInt("p_coin", 1234).putInt("p_anscount", 2)
				.putBoolean("p_sound", false).commit();
		// Both statics are set by hand before the start so the asserts below show whether this
		// start changes them.
		PayMM.purchase = null;
		CGApplication.showYouMiAD = false;
		// Only requests made after this count are searched, through skip(before).
		int before = server.requests().size();
		CGStartActivity a = startScreen();
		assertEquals("第2题", text(a, R.id.cur_question_tip_text));
		assertEquals(a.getString(R.string.start_sound_off), text(a, R.id.btn_start_sound));
		assertTrue(text(a, R.id.btn_start_adv).endsWith("+20"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.adv_coin).getVisibility());
		assertEquals(PushService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		assertTrue(server.requests().stream().skip(before).anyMatch(
				r -> r.startsWith("POST /user/account/ ") && r.contains("coin=1234") && r.contains("ac=2")));
		String uid = CGGlobalVars.getInstance().uid();
		// The uid must be a positive decimal number without a leading zero; the message shows its
		// value on failure.
		assertTrue(uid, uid.matches("[1-9][0-9]*"));
		assertTrue(CGApplication.showYouMiAD);
		assertNull(PayMM.purchase);

		// Restarted on "mm", the cached account keeps the same uid, and opening the start screen
		// there sets PayMM.purchase, which the default channel left null.
		restartApp("mm");
		assertEquals(uid, CGGlobalVars.getInstance().initUserWithCache().getStringForKey("uid"));
		assertEquals(uid, CGGlobalVars.getInstance().uid());
		Robolectric.buildActivity(CGStartActivity.class).setup();
		await(() -> PayMM.purchase != null);
		CGGlobalVars.getInstance().setUser(null);
		// With no user set, uid() gives "0".
		assertEquals("0", CGGlobalVars.getInstance().uid());
	}

	@Test // the sound button flips its label, stores "p_sound", and silences sounds while off
	public void soundButtonTogglesAndSilences() throws Exception {
		CGStartActivity a = startScreen();
		// The SoundPool is reached through two private fields so its shadow can tell which sounds
		// played.
		ShadowSoundPool pool = shadowOf((SoundPool) field(field(CGGlobalVars.getInstance(), "mSoundManager"), "mPool"));
		View sound = a.findViewById(R.id.btn_start_sound);
		// The first tap turns sound off, yet its own click sound is still played.
		sound.performClick();
		assertTrue(pool.wasResourcePlayed(R.raw.button_key_click));
		assertEquals(a.getString(R.string.start_sound_off), text(a, R.id.btn_start_sound));
		assertFalse(prefs().getBoolean("p_sound", true));
		// With sound off, neither the direct playSound nor the tap that turns sound back on plays
		// the click.
		pool.clearPlayed();
		CGGlobalVars.getInstance().playSound(CGConsts.SOUND_BUTTON_KEY_CLICK, 0);
		sound.performClick();
		assertFalse(pool.wasResourcePlayed(R.raw.button_key_click));
		assertEquals(a.getString(R.string.start_sound_on), text(a, R.id.btn_start_sound));
		assertTrue(prefs().getBoolean("p_sound", false));
	}

	@Test // the offer button credits 20 coins once, opens the ad wall; hidden on "mm", invisible on "goapk"
	public void offerButtonAwardsOnceAndHidesByChannel() throws Exception {
		CGStartActivity a = startScreen();
		View adv = a.findViewById(R.id.btn_start_adv);
		adv.performClick();
		adv.performClick();
		// 3020 is a single 20-coin award on the account's 3000; the second tap adds nothing
		// because adv_award_gived is stored.
		assertEquals(3020, coins());
		assertTrue(prefs().getBoolean("adv_award_gived", false));
		// One log per tap, so the offer wall opens on both taps even though coins are given once.
		assertEquals(2, ShadowLog.getLogsForTag("ExchangeViewManager").size());

		// The award flag survives the restart in preferences, so on "kxgame" the button shows the
		// plain tip without the coin badge.
		restartApp("kxgame");
		a = startScreen();
		assertEquals(a.getString(R.string.start_adv_tip), text(a, R.id.btn_start_adv));
		assertNotEquals(View.VISIBLE, a.findViewById(R.id.adv_coin).getVisibility());
		restartApp("mm");
		assertEquals(View.GONE, startScreen().findViewById(R.id.btn_start_adv).getVisibility());
		// On "goapk" both views are INVISIBLE and keep their layout space, unlike the GONE button
		// on "mm".
		restartApp("goapk");
		a = startScreen();
		assertEquals(View.INVISIBLE, a.findViewById(R.id.btn_start_adv).getVisibility());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.adv_coin).getVisibility());
	}

	@Test // invite sends a WeChat web page to a friend or the timeline; offline toasts and sends nothing; cancel closes
	public void invitePanelSendsWebPage() throws Exception {
		CGStartActivity a = startScreen();
		// Opens the invite ShareFragment in start_push_stack, taps its chat button and takes the
		// request handed to the WeChat API.
		SendMessageToWX.Req req = (SendMessageToWX.Req) tap(open(a, R.id.btn_start_invite, R.id.start_push_stack),
				R.id.share_btn_weixin);
		// In the WeChat SDK scene 0 is a chat with a friend and scene 1 is the timeline.
		assertEquals(0, req.scene);
		assertEquals(a.getString(R.string.share_invite_url), ((WXWebpageObject) req.message.mediaObject).webpageUrl);
		req = (SendMessageToWX.Req) tap(open(a, R.id.btn_start_invite, R.id.start_push_stack), R.id.share_btn_circle);
		assertEquals(1, req.scene);

		// With no active network the tap shows network_error, and lastRequest is still the earlier
		// object, so nothing new was sent.
		shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertSame(req, tap(open(a, R.id.btn_start_invite, R.id.start_push_stack), R.id.share_btn_weixin));
		assertEquals(a.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
		// Cancel sends nothing, and tap still checks that the panel closed.
		assertSame(req, tap(open(a, R.id.btn_start_invite, R.id.start_push_stack), R.id.share_btn_cancel));
	}

	@Test // the daily reminder is posted once a day and opens the start screen
	public void dailyReminderPostedOncePerDay() {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		int id = CGConsts.ID_DAILY_PUSH_NOTIFICATION;
		// The first start of the service posts the reminder under this fixed id, and its content
		// intent opens CGStartActivity.
		ServiceController<PushService> service = Robolectric.buildService(PushService.class).create().startCommand(0, 0);
		assertEquals(CGStartActivity.class.getName(), shadowOf(shadowOf(nm).getNotification(id).contentIntent)
				.getSavedIntent().getComponent().getClassName());
		// Cancelled and started again on the same day, the service does not post the reminder
		// again.
		nm.cancel(id);
		service.startCommand(0, 0);
		assertNull(shadowOf(nm).getNotification(id));
	}

	@Test // the update service is asked at start; its "no update" answer leaves the start screen as it is
	public void updateCheckKeepsStartScreen() throws Exception {
		CGStartActivity a = startScreen();
		idle(100);
		// Logs under this tag show the update agent was asked; no activity was started and the
		// screen does not finish.
		assertFalse(ShadowLog.getLogsForTag("UmengUpdateAgent").isEmpty());
		assertNull(shadowOf(a).getNextStartedActivity());
		assertFalse(a.isFinishing());
	}

	@Test // share for help from the game screen and the success panel; Sina only when linked, authorize then upload
	public void shareForHelp() throws Exception {
		CGGameActivity g = gameScreen();
		ShareFragment f = open(g, R.id.btn_share, R.id.play_push_stack);
		// With no Sina link the third container is GONE; the first button keeps no right margin,
		// and the second container's right margin equals the first's left margin.
		assertEquals(View.GONE, f.getView().findViewById(R.id.third_share_container).getVisibility());
		MarginLayoutParams first = (MarginLayoutParams) f.getView().findViewById(R.id.first_share_btn_layout).getLayoutParams();
		MarginLayoutParams second = (MarginLayoutParams) f.getView().findViewById(R.id.second_share_container).getLayoutParams();
		assertNotSame(first, second);
		assertEquals(0, first.rightMargin);
		assertEquals(first.leftMargin, second.rightMargin);
		assertHelpShared(f);

		// A user whose JSON holds a "sina" entry makes the Sina button container visible.
		CGGlobalVars.getInstance().setUser(new KXJson(Map.of("uid", "1", "sina", Map.of("3", "5"))));
		f = open(g, R.id.btn_share, R.id.play_push_stack);
		assertEquals(View.VISIBLE, f.getView().findViewById(R.id.third_share_container).getVisibility());
		assertNull(CGTokenInfo.getInstance().getToken());
		// The first Sina tap, with no token, authorizes: after idling a token exists and no toast
		// has shown; the second tap uploads and toasts share_sina_complete.
		tap(f, R.id.share_btn_sina);
		idle(10);
		assertNotNull(CGTokenInfo.getInstance().getToken());
		assertNull(ShadowToast.getTextOfLatestToast());
		tap(open(g, R.id.btn_share, R.id.play_push_stack), R.id.share_btn_sina);
		assertEquals(g.getString(R.string.share_sina_complete), ShadowToast.getTextOfLatestToast());

		// Typing these letters lets the success panel's share button be found.
		type(g, "秦墨澜");
		assertHelpShared(open(g, R.id.btn_succ_share, R.id.play_push_stack));
		g.onBackPressed();
		// The success panel is pushed again with index "1"; its share then sends a WXImageObject
		// instead of the music object.
		g.pushFragment(CGSuccFragment.class, R.id.play_push_stack, new HashMap<>(Map.of("index", "1")), true, 0);
		SendMessageToWX.Req req = (SendMessageToWX.Req) tap(open(g, R.id.btn_succ_share, R.id.play_push_stack),
				R.id.share_btn_weixin);
		assertTrue(req.message.mediaObject instanceof WXImageObject);
	}

	private static void assertHelpShared(ShareFragment f) {
		// ShareFragment receives a HashMap as dataIn holding the image and thumbnail bitmaps.
		HashMap<?, ?> data = (HashMap<?, ?>) f.dataIn;
		assertTrue(data.get("image") instanceof Bitmap && data.get("thumb") instanceof Bitmap);
		SendMessageToWX.Req req = (SendMessageToWX.Req) tap(f, R.id.share_btn_weixin);
		assertNotNull(req.message.thumbData);
		// The help share sends a music object whose URL ends in p001.mp3, along with thumbnail
		// data.
		assertTrue(((WXMusicObject) req.message.mediaObject).musicDataUrl.endsWith("p001.mp3"));
	}

	private static ShareFragment open(Activity a, int button, int stack) {
		a.findViewById(button).performClick();
		// The fragment now shown in the stack container; the cast fails if the button opened
		// anything else.
		return (ShareFragment) a.getFragmentManager().findFragmentById(stack);
	}

	private static BaseReq tap(ShareFragment f, int button) {
		f.getView().findViewById(button).performClick();
		// Each share button closes the panel, whether or not it sent anything.
		assertFalse(f.isAdded());
		return WXAPIFactory.lastRequest();
	}
}
