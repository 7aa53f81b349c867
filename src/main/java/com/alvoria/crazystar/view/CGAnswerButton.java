/*
 * Wraps a TextView used as an answer slot, keeping a caller-set position and title beside it. A
 * click plays the key sound only while the view is visible and then hides it, so clicks on an
 * already hidden button make no sound.
 */
package com.alvoria.crazystar.view;

import android.view.View;
import android.widget.TextView;

import com.alvoria.crazystar.common.CGConsts;
import com.alvoria.crazystar.common.CGGlobalVars;

public class CGAnswerButton {
	/**
	 * Set by callers through setPos; never derived from the view.
	 */
	private int mPosition;
	
	private TextView mButton;
	private String mTitle;
	
	public CGAnswerButton(TextView btn) {
		mButton = btn;
	}
	
	public void Visible(Boolean visible) {
		if (visible) {
			mButton.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the view's layout space, so the other buttons do not shift.
			mButton.setVisibility(View.INVISIBLE);			
		}
	}
	
	public void clickHandler() {
		if (mButton.getVisibility() == View.VISIBLE) {
			playSound();
		}
		
		Visible(false);
	}
	
	public int getPos() {
		return mPosition;
	}
	
	public Boolean isVisible() {
		if (mButton.getVisibility() == View.VISIBLE) {
			return true;
		} else {
			return false;
		}
	}

	public void playSound() {
		CGGlobalVars.getInstance().playSound(CGConsts.SOUND_BUTTON_KEY_CLICK, 0);
	}
	
	public void setPos(int pos) {
		mPosition = pos;
	}
	
	public void setTitle(String s) {
		mTitle = s;
		
		mButton.setText(s);
	}
	
	public String title() {
		return mTitle;
	}
}
