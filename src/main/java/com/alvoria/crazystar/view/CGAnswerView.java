package com.alvoria.crazystar.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvoria.crazystar.R;

/**
 * One answer slot: empty, or holding the letter of the key typed at position getPos().
 */
public class CGAnswerView extends TextView {

	private int mPos;

	public CGAnswerView(Context context) {
		super(context);
		int size = (int) (32 * context.getResources().getDisplayMetrics().density + 0.5f);
		setLayoutParams(new ViewGroup.MarginLayoutParams(size, size));
		setBackgroundResource(R.drawable.answer_slot_bg);
		setGravity(Gravity.CENTER);
		setTypeface(Typeface.DEFAULT_BOLD);
		setTextColor(Color.WHITE);
	}

	public int getPos() {
		return mPos;
	}

	public void setPos(int pos) {
		mPos = pos;
	}

	public boolean isUsed() {
		return getText().length() > 0;
	}

	public String getKey() {
		return getText().toString();
	}

	// no slot is ever locked as correct in this game
	public boolean isCorrect() {
		return false;
	}

	public int getTextColor() {
		return getCurrentTextColor();
	}
}
