/*
 * Base for the Robolectric tests below: before the first test it starts a GameServer on a local
 * port and routes plain HTTP there through the JVM proxy properties, and after every test it nulls
 * each static field whose type is its own class, so the next test builds the game's singletons
 * anew. The helpers drive the paused main looper, open the start and game screens, read texts,
 * find the answer keys and slots on the board, and read private fields by reflection.
 */
package com.alvoria.crazystar;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.alvoria.crazystar.activity.CGGameActivity;
import com.alvoria.crazystar.activity.CGStartActivity;
import com.alvoria.crazystar.adapter.CGAnswerItemAdapter;
import com.alvoria.crazystar.common.CGGlobalVars;
import com.alvoria.crazystar.view.CGAnswerButton;
import com.alvoria.crazystar.view.CGAnswerView;
import com.alvoria.standin.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the game's server stand-in once and points the API host at it through the proxy setting;
 * after each test drops the game's singletons, as a new process would start without them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
	/**
	 * Static, so after the first test sets it, later tests reuse the same server and its port.
	 */
	protected static GameServer server;

	@Before
	public void startServer() throws Exception {
		// Only the first test starts a server and sets the proxy; the properties are JVM-wide and
		// stay set.
		if (server == null) {
			server = new GameServer();
			int port = server.start();
			// Clients that honour http.proxyHost and http.proxyPort, such as HttpURLConnection,
			// send plain HTTP requests to this local port whatever host they name.
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(port));
		}
	}

	@After
	public void dropSingletons() throws Exception {
		// Scans the compiled main classes under target/classes, relative to the working directory,
		// so tests must run from the module folder.
		for (String name : classNames(new File("target/classes"), "")) {
			// Passing false skips static initializers of classes not yet loaded, and the test's
			// class loader gives the same classes the app code runs with.
			Class<?> c = Class.forName(name, false, getClass().getClassLoader());
			for (Field f : c.getDeclaredFields()) {
				int m = f.getModifiers();
				// Matches only a field like "static Foo sInstance" declared in Foo itself; finals
				// and fields of any other type, subtypes included, are left as they are.
				if (Modifier.isStatic(m) && !Modifier.isFinal(m) && f.getType() == c) {
					f.setAccessible(true);
					// The receiver is null because the field is static; the next getInstance-style
					// call then builds a fresh object.
					f.set(null, null);
				}
			}
		}
	}

	/**
	 * Walks the folder tree, carrying the package prefix with a trailing dot, so
	 * target/classes/com/a/B.class gives "com.a.B"; nested classes come out as "Outer$Inner".
	 */
	private static List<String> classNames(File dir, String pkg) {
		List<String> names = new ArrayList<String>();
		for (File f : dir.listFiles()) {
			if (f.isDirectory())
				names.addAll(classNames(f, pkg + f.getName() + "."));
			else if (f.getName().endsWith(".class"))
				names.add(pkg + f.getName().replace(".class", ""));
		}
		return names;
	}

	protected static SharedPreferences prefs() {
		// The app's default preferences; values written before a screen opens are the ones that
		// screen reads.
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	protected static void setChannel(String channel) throws Exception {
		// Changes the meta-data in the package info the shadow PackageManager hands out, so code
		// that reads UMENG_CHANNEL afterwards sees the new value; the manifest must already define
		// meta-data, or metaData is null.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo("com.alvoria.crazystar").applicationInfo.metaData
				.putString("UMENG_CHANNEL", channel);
	}

	/** Starts the application again on the given channel, as a new process would. */
	protected void restartApp(String channel) throws Exception {
		// Singletons go first and the channel is set before onCreate, so onCreate builds fresh
		// objects on the new channel; preferences and the server are kept.
		dropSingletons();
		setChannel(channel);
		RuntimeEnvironment.getApplication().onCreate();
	}

	protected static void idle(long millis) {
		// Advances the main looper's clock by millis and runs each task that falls due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Runs the main looper until the condition holds (a server answer arrives), at most 5 s. */
	protected static void await(Callable<Boolean> condition) throws Exception {
		// Up to 500 rounds of idling plus a 10 ms sleep, about 5 s, so answers arriving from
		// background threads get posted and run; the last call fails the test with a message.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			Thread.sleep(10);
		}
		assertTrue("condition not met in time", condition.call());
	}

	protected static CGStartActivity startScreen() throws Exception {
		CGStartActivity activity = Robolectric.buildActivity(CGStartActivity.class).setup().get();
		await(() -> CGGlobalVars.getInstance().getUser() != null);
		return activity;
	}

	/** Opens the game screen on the stored subject and waits until keys take input. */
	protected static CGGameActivity gameScreen() {
		CGGameActivity activity = Robolectric.buildActivity(CGGameActivity.class).setup().get();
		idle(1500);
		return activity;
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	protected static CGAnswerItemAdapter keys(Activity game) {
		ViewGroup container = (ViewGroup) game.findViewById(R.id.gridview_container);
		// The key grid is taken as the container's last child.
		return (CGAnswerItemAdapter) ((GridView) container.getChildAt(container.getChildCount() - 1)).getAdapter();
	}

	protected static CGAnswerButton key(Activity game, int i) {
		// Each adapter item is a View whose tag holds its CGAnswerButton.
		return (CGAnswerButton) ((View) keys(game).getItem(i)).getTag();
	}

	/** Taps, for each letter, a visible key that shows it. */
	protected static void type(Activity game, String letters) {
		CGAnswerItemAdapter adapter = keys(game);
		// split("") yields one string per char; a letter that no visible key shows is skipped
		// without failing.
		for (String letter : letters.split("")) {
			for (int i = 0; i < adapter.getCount(); i++) {
				if (letter.equals(key(game, i).title()) && key(game, i).isVisible()) {
					((View) adapter.getItem(i)).performClick();
					break;
				}
			}
		}
	}

	/** The answer slots in board order, the "+" gaps included. */
	protected static List<CGAnswerView> slots(Activity game) {
		List<CGAnswerView> slots = new ArrayList<CGAnswerView>();
		// Top row before middle row, so list indexes follow board order.
		for (int id : new int[] {R.id.answer_input_top, R.id.answer_input_middle}) {
			ViewGroup row = (ViewGroup) game.findViewById(id);
			for (int i = 0; i < row.getChildCount(); i++)
				slots.add((CGAnswerView) row.getChildAt(i));
		}
		return slots;
	}

	protected static Object field(Object o, String name) throws Exception {
		// getDeclaredField looks only at the object's own runtime class, so an inherited field
		// throws NoSuchFieldException.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	protected static int coins() {
		return CGGlobalVars.getInstance().userConfig().coin;
	}
}
