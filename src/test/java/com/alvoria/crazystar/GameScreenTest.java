/*
 * Drives the game screen under Robolectric to check the play rules against the three shipped
 * subjects. It covers how subjects, keys and the four covered picture pieces are shown, typing and
 * clearing, solving, the last subject and replay, paid deletions and hints, piece threads, coin
 * rules and archive reading. State is read straight from preferences: p_ansindex picks the
 * subject, and p_ansinfo holds each subject's keys, tips and deletes. The helpers at the end turn
 * the screen into short strings so asserts compare whole states.
 */
package com.alvoria.crazystar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alvoria.crazystar.activity.CGApplication;
import com.alvoria.crazystar.activity.CGGameActivity;
import com.alvoria.crazystar.activity.CGGameOverActivity;
import com.alvoria.crazystar.activity.CGStartActivity;
import com.alvoria.crazystar.common.CGGlobalVars;
import com.alvoria.crazystar.common.CGUserConfig;
import com.alvoria.crazystar.fragment.CGSuccFragment;
import com.alvoria.crazystar.subject.CGSubjectReader;
import com.alvoria.crazystar.view.CGAnswerView;
import com.alvoria.crazystar.view.PartialImageView;

import org.json.simple.JSONValue;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GameScreenTest extends GameTestBase {
	/**
	 * Subject 0's three-character answer followed by 21 other characters, 24 keys in all, so the
	 * key layout is known in advance.
	 */
	private static final String KEYS0 = "秦墨澜" + "顾星遥".repeat(7);

	@Test
	public void showsSubjectAndStartsAfterDelay() throws Exception {
		// Index 1 is the second subject, a Latin answer whose space shows as the invisible '+'
		// slot.
		prefs().edit().putInt("p_ansindex", 1).commit();
		CGGameActivity game = Robolectric.buildActivity(CGGameActivity.class).setup().get();
		ImageView pic = (ImageView) game.findViewById(R.id.question_img);
		assertEquals(R.drawable.p002, shadowOf(pic.getDrawable()).getCreatedFromResId());
		assertEquals("演员", text(game, R.id.question_type));
		assertEquals("2", text(game, R.id.center_text));
		assertEquals("3000", text(game, R.id.btn_coin));
		assertEquals("____+____", board(game));
		String layout = keysShown(game), rest = layout;
		assertTrue(layout.matches("[A-Z]{24}"));
		// Each answer letter must appear among the keys, counted with repeats, because every found
		// letter is removed before the next one is looked for.
		for (String letter : "NOVALANE".split("")) {
			assertTrue(rest.contains(letter));
			rest = rest.replaceFirst(letter, "");
		}
		assertEquals(layout, stored(1, "keys"));
		((View) keys(game).getItem(0)).performClick();
		// Keys do nothing until the start delay ends.
		assertEquals("____+____", board(game));
		assertEquals("", uncovered(game));
		idle(1500);
		// The second subject's order starts with 14, so pieces 1 and 4 are uncovered together.
		assertEquals("14", uncovered(game));
		((View) keys(game).getItem(0)).performClick();
		assertEquals(layout.charAt(0) + "___+____", board(game));
		// The stored layout survives an app restart.
		assertEquals(layout, keysShown(restart()));
	}

	@Test
	public void typeClearAndBlockAfterWrongAnswer() {
		CGGameActivity game = gameScreen();
		List<CGAnswerView> slots = slots(game);
		String first = key(game, 0).title();
		((View) keys(game).getItem(0)).performClick();
		assertEquals(first + "__", board(game));
		assertFalse(key(game, 0).isVisible());
		// Tapping an empty slot changes nothing; tapping a filled one clears it and shows its key
		// again.
		tap(slots.get(1));
		assertEquals(first + "__", board(game));
		assertFalse(key(game, 0).isVisible());
		tap(slots.get(0));
		assertEquals("___", board(game));
		assertTrue(key(game, 0).isVisible());
		// A wrong answer, the right characters reversed, turns the last slot red after the check
		// delay.
		type(game, "澜墨秦");
		idle(1300);
		assertEquals(Color.RED, slots.get(2).getCurrentTextColor());
		int free = 0;
		while (!key(game, free).isVisible())
			free++;
		((View) keys(game).getItem(free)).performClick();
		// While a wrong answer stands, key taps are blocked and the key stays shown.
		assertTrue(key(game, free).isVisible());
		tap(slots.get(0));
		assertEquals("_墨秦", board(game));
		// Clearing a slot lifts the block and restores the white text.
		assertEquals(Color.WHITE, slots.get(2).getCurrentTextColor());
		((View) keys(game).getItem(free)).performClick();
		assertEquals(key(game, free).title() + "墨秦", board(game));
	}

	@Test // the 8th subject's success panel shows a spot ad
	public void solveCreditsAndNextOrBackLoadsNextSubject() {
		CGGameActivity game = gameScreen();
		type(game, "秦墨澜");
		// Solving adds 100 coins: 3000 + 100 = 3100.
		assertEquals("3100", text(game, R.id.btn_coin));
		game.findViewById(R.id.btn_succ_next).performClick();
		assertEquals("2", text(game, R.id.center_text));
		assertEquals("演员", text(game, R.id.question_type));
		idle(1500);
		type(game, "NOVALANE");
		assertEquals(3200, coins());
		assertEquals(2, prefs().getInt("p_ansindex", 0));
		assertEquals("X100", text(game, R.id.succ_awardcoin_text));
		assertEquals("2", text(game, R.id.succ_cur_index));
		assertEquals("NOVA LANE", text(game, R.id.succ_answer));
		// Back from the success panel moves to the next subject, just as next does.
		game.onBackPressed();
		assertNull(game.findViewById(R.id.btn_succ_next));
		assertEquals("3", text(game, R.id.center_text));
		assertEquals("主持人", text(game, R.id.question_type));
		CGApplication.showYouMiAD = true;
		for (String index : new String[] {"6", "7"})
			game.pushFragment(CGSuccFragment.class, R.id.play_push_stack, new HashMap<>(Map.of("index", index)), true, 0);
		// Only one of the two panels shows a spot ad.
		assertEquals(1, ShadowLog.getLogsForTag("SpotManager").stream().filter(l -> l.msg.equals("showSpotAds")).count());
	}

	@Test
	public void lastSubjectOpensGameOverAndReplayStartsOver() {
		prefs().edit().putInt("p_ansindex", 2)
				.putString("p_ansinfo", "{\"subject_0\":{\"tips\":[2,3,4],\"deletes\":[\"秦\"]}}").commit();
		CGGameActivity game = gameScreen();
		type(game, "顾星遥");
		// Solving the last subject opens the game over screen instead of the success panel.
		assertNull(game.findViewById(R.id.btn_succ_next));
		assertEquals(CGGameOverActivity.class.getName(), started(game).getComponent().getClassName());
		CGGameOverActivity over = Robolectric.buildActivity(CGGameOverActivity.class).setup().get();
		assertTrue(prefs().getBoolean("game_completed", false));
		over.findViewById(R.id.btn_replay).performClick();
		Intent replay = started(over);
		assertEquals(CGGameActivity.class.getName(), replay.getComponent().getClassName());
		assertNull(stored(0, "tips"));
		assertNull(stored(0, "deletes"));
		game = Robolectric.buildActivity(CGGameActivity.class, replay).setup().get();
		idle(1500);
		assertEquals("1", text(game, R.id.center_text));
		// Subject 0's order starts with 1, so only piece 1 is uncovered at the start.
		assertEquals("1", uncovered(game));
		type(game, "秦墨澜");
		assertEquals(3100, coins());
		// 3100 is the count left from the earlier solve. A completed game earns no more coins (see
		// operateCoinRules), so the panel shows X0.
		assertEquals("X0", text(game, R.id.succ_awardcoin_text));
	}

	@Test
	public void deleteWrongKeyForCoins() throws Exception {
		prefs().edit().putInt("p_coin", 4400)
				.putString("p_ansinfo", "{\"subject_0\":{\"keys\":\"" + KEYS0 + "\"}}").commit();
		CGGameActivity game = gameScreen();
		assertEquals(KEYS0, keysShown(game));
		click(game, R.id.btn_delete);
		assertEquals(game.getString(R.string.play_del_hint), text(game, R.id.dialog_content));
		click(game, R.id.confirm_btn);
		String shown = keysShown(game);
		assertEquals(4200, coins());
		// The answer's own keys are never deleted.
		assertEquals("秦墨澜", shown.substring(0, 3));
		assertEquals(23, shown.replace("_", "").length());
		// The deleted key's character is stored under deletes.
		assertEquals(List.of(KEYS0.substring(shown.indexOf('_'), shown.indexOf('_') + 1)), stored(0, "deletes"));
		// There are 21 more tries but only 20 keys left to delete. The last try finds none and
		// charges nothing, leaving 4200 - 20 × 200 = 200.
		for (int i = 0; i < 21; i++) {
			click(game, R.id.btn_delete);
			click(game, R.id.confirm_btn);
		}
		assertEquals("秦墨澜" + "_".repeat(21), keysShown(game));
		assertEquals(200, coins());
		// 100 coins is below the 200 price, so the next delete opens the buy panel instead;
		// earlier deletions survive the restart.
		prefs().edit().putInt("p_coin", 100).commit();
		game = restart();
		click(game, R.id.btn_delete);
		click(game, R.id.confirm_btn);
		assertNotNull(game.findViewById(R.id.buy_btn_0));
		assertEquals(100, coins());
		assertEquals("秦墨澜" + "_".repeat(21), keysShown(game));
	}

	@Test // order entries above 4 uncover their pieces together, at start and by a hint
	public void hintUncoversNextOrTappedPiece() throws Exception {
		prefs().edit().putInt("p_ansindex", 1).commit();
		CGGameActivity game = gameScreen();
		click(game, R.id.btn_tishi);
		// Cancelling the hint dialog closes it and spends nothing.
		click(game, R.id.cancel_btn);
		assertNull(game.findViewById(R.id.cancel_btn));
		assertEquals("14 3000", uncovered(game) + " " + coins());
		click(game, R.id.btn_tishi);
		click(game, R.id.confirm_btn);
		// A hint uncovers the next piece in order, here 2, for 300 coins.
		assertEquals("124 2700", uncovered(game) + " " + text(game, R.id.btn_coin));
		piece(game, 1).performClick();
		// Tapping a piece that is already uncovered gives no hint dialog.
		assertNull(game.findViewById(R.id.confirm_btn));
		piece(game, 3).performClick();
		click(game, R.id.confirm_btn);
		// Tapping a covered piece hints that piece: 2700 - 300 = 2400.
		assertEquals("1234 2400", uncovered(game) + " " + coins());
		assertEquals(2, ((List) stored(1, "tips")).size());
		assertEquals("1234", uncovered(restart()));
		// Third subject, order 2-13-4: piece 2 shows at the start, and the first hint uncovers 1
		// and 3 together, leaving 599 - 300 = 299.
		prefs().edit().putInt("p_ansindex", 2).putInt("p_coin", 599).commit();
		game = restart();
		click(game, R.id.btn_tishi);
		click(game, R.id.confirm_btn);
		assertEquals("123 299", uncovered(game) + " " + coins());
		click(game, R.id.btn_tishi);
		click(game, R.id.confirm_btn);
		// 299 is below the 300 price, so the hint opens the buy panel, and tapping piece 4 changes
		// nothing either.
		assertNotNull(game.findViewById(R.id.buy_btn_0));
		piece(game, 4).performClick();
		click(game, R.id.confirm_btn);
		assertEquals("123 299", uncovered(game) + " " + coins());
	}

	@Test // a piece's hide animation stops with its surface and goes on when the surface returns
	public void pieceAnimationFollowsItsSurface() throws Exception {
		PartialImageView pv = piece(gameScreen(), 2);
		pv.surfaceCreated(pv.getHolder());
		pv.hide(0);
		// The render thread is read by reflection from the view's field.
		Thread render = (Thread) field(pv, "mThread");
		assertTrue(render.isAlive());
		pv.surfaceDestroyed(pv.getHolder());
		// The thread has already ended by the time surfaceDestroyed returns.
		assertFalse(render.isAlive());
		pv.surfaceCreated(pv.getHolder());
		// A new surface starts a new thread, so the field is read again.
		render = (Thread) field(pv, "mThread");
		assertTrue(render.isAlive());
		pv.surfaceDestroyed(pv.getHolder());
	}

	@Test
	public void backOpensStartScreen() {
		CGGameActivity game = gameScreen();
		click(game, R.id.btn_back);
		assertEquals(CGStartActivity.class.getName(), started(game).getComponent().getClassName());
	}

	@Test // operateCoin refuses overspending, and credits once the game is completed
	public void operateCoinRules() {
		CGUserConfig config = CGGlobalVars.getInstance().userConfig();
		// Spending more than the 3000 held is refused and leaves coins unchanged.
		assertFalse(config.operateCoin(-3001));
		assertEquals(3000, config.coin);
		assertTrue(config.operateCoin(-3000));
		assertTrue(config.operateCoin(100));
		config.setGameCompleted();
		// Once the game is completed, credits are refused but spending still works.
		assertFalse(config.operateCoin(100));
		assertTrue(config.operateCoin(-100));
		assertEquals(0, prefs().getInt("p_coin", -1));
	}

	@Test // the shipped archive's subjects; cn "1" keys are filled from the subjects' characters
	public void readsArchiveAndFillsKeysFromItsCharacters() {
		CGSubjectReader reader = CGSubjectReader.getInstance(RuntimeEnvironment.getApplication());
		assertEquals("100", reader.version());
		assertEquals(3, reader.subjects().size());
		String[] want = {"秦墨澜 1 1-2-3-4 p001 歌手", "NOVA+LANE 0 14-2-3 p002 演员", "顾星遥 1 2-13-4 p003 主持人"};
		String pool = "";
		for (int i = 0; i < 3; i++) {
			HashMap s = (HashMap) reader.subjects().get(i);
			assertEquals(want[i], s.get("answer") + " " + s.get("cn") + " " + s.get("order") + " " + s.get("pic")
					+ " " + s.get("category"));
			// Only cn "1" subjects feed the character pool that subject 0's keys are checked
			// against.
			if ("1".equals(s.get("cn")))
				pool += s.get("answer") + "" + s.get("keys");
		}
		for (String k : keysShown(gameScreen()).split(""))
			assertTrue(k, pool.contains(k));
	}

	private CGGameActivity restart() throws Exception {
		// Restarts the app on the kxgame channel and reopens the game screen from the stored
		// state.
		restartApp("kxgame");
		return gameScreen();
	}

	private static void click(Activity game, int id) {
		game.findViewById(id).performClick();
	}

	private static void tap(View v) {
		// A down and an up 50 ms apart at one point, so the slot sees a tap, then 100 ms for the
		// result to show.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 1, 1, 0));
		idle(100);
	}

	private static Intent started(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	private static Object stored(int subject, String key) {
		// p_ansinfo is a JSON object keyed subject_N; a missing subject entry throws a
		// NullPointerException here.
		Map info = (Map) JSONValue.parse(prefs().getString("p_ansinfo", ""));
		return ((Map) info.get("subject_" + subject)).get(key);
	}

	private static PartialImageView piece(Activity game, int n) {
		// Pieces 1 and 2 are the top row and 3 and 4 the bottom. (n - 1) % 2 gives 0 for 1 and 3,
		// and 1 for 2 and 4.
		ViewGroup row = (ViewGroup) game.findViewById(n <= 2 ? R.id.top_face_view : R.id.bottom_face_view);
		return (PartialImageView) row.getChildAt((n - 1) % 2);
	}

	/**
	 * Lists the hidden, that is uncovered, piece numbers in order, for example "14".
	 */
	private static String uncovered(Activity game) {
		String s = "";
		for (int n = 1; n <= 4; n++)
			if (!piece(game, n).isVisible())
				s += n;
		return s;
	}

	private static String keysShown(Activity game) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < keys(game).getCount(); i++)
			sb.append(key(game, i).isVisible() ? key(game, i).title() : "_");
		return sb.toString();
	}

	private static String board(Activity game) {
		StringBuilder sb = new StringBuilder();
		for (CGAnswerView slot : slots(game))
			sb.append(slot.getVisibility() == View.INVISIBLE ? "+" : slot.isUsed() ? slot.getKey() : "_");
		return sb.toString();
	}
}
