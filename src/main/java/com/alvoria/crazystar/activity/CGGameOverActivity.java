/*
 * Marks the game as completed as soon as the screen opens and offers one replay button, which
 * clears progress and returns to the game screen.
 */
package com.alvoria.crazystar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alvoria.crazystar.R;
import com.alvoria.crazystar.common.CGGlobalVars;
import com.alvoria.crazystar.subject.CGSubjectManager;
import com.alvoria.sdk.utils.AnimationUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * Shown after the last subject. Replay starts again from the first subject.
 */
public class CGGameOverActivity extends CGBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_over);
		CGGlobalVars.getInstance().userConfig().setGameCompleted();

		findViewById(R.id.btn_replay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Subjects and user progress are reset before the game screen starts, so it opens
				// on the first subject.
				CGSubjectManager.getInstance().reset();
				CGGlobalVars.getInstance().userConfig().reset();
				MobclickAgent.onEvent(getBaseContext(), "event_guess_replay");

				Intent intent = new Intent(CGGameOverActivity.this, CGGameActivity.class);
				AnimationUtil.startActivity(CGGameOverActivity.this, intent, 3);
				// Finishing removes this screen, so back from the new game screen does not return
				// here.
				finish();
			}
		});
	}
}
