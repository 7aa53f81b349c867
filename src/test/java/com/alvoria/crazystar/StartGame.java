package com.alvoria.crazystar;

import android.os.Looper;
import android.widget.TextView;

import com.alvoria.crazystar.activity.CGStartActivity;
import com.alvoria.crazystar.common.CGGlobalVars;
import com.alvoria.standin.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: starts the game's server stand-in on this machine, points the API host
 * at it through the JVM's proxy setting, opens the start screen and prints what it shows. Asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {

	@Test
	public void start() throws Exception {
		GameServer server = new GameServer();
		int port = server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));

		CGStartActivity activity = Robolectric.buildActivity(CGStartActivity.class).setup().get();
		for (int i = 0; i < 500 && CGGlobalVars.getInstance().getUser() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}

		System.out.println("title:  " + text(activity, R.id.cur_question_tip_text));
		System.out.println("start:  " + text(activity, R.id.btn_start_start));
		System.out.println("invite: " + text(activity, R.id.btn_start_invite));
		System.out.println("sound:  " + text(activity, R.id.btn_start_sound));
		System.out.println("offer:  " + text(activity, R.id.btn_start_adv));
		System.out.println("uid from the server stand-in: " + CGGlobalVars.getInstance().uid());
		server.stop();
	}

	private static CharSequence text(CGStartActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText();
	}
}
