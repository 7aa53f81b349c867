package com.alvoria.crazystar;

import android.app.Activity;

import com.alvoria.crazystar.common.CGGlobalVars;

import org.junit.Test;

/**
 * The README's start command: the test base starts the game's server stand-in on this machine and points
 * the API host at it through the JVM's proxy setting; this opens the start screen, waits for the account
 * and prints what the screen shows. Asserts nothing.
 */
public class StartGame extends GameTestBase {

	@Test
	public void start() throws Exception {
		Activity activity = startScreen();
		System.out.println("title:  " + text(activity, R.id.cur_question_tip_text));
		System.out.println("start:  " + text(activity, R.id.btn_start_start));
		System.out.println("invite: " + text(activity, R.id.btn_start_invite));
		System.out.println("sound:  " + text(activity, R.id.btn_start_sound));
		System.out.println("offer:  " + text(activity, R.id.btn_start_adv));
		System.out.println("uid from the server stand-in: " + CGGlobalVars.getInstance().uid());
	}
}
