// Replaces the maker's SDK library (com.alvoria.sdk): a small waiting dialog with a progress text.
package com.alvoria.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class WaittingAlertView extends Dialog {
	private TextView mText;

	public WaittingAlertView(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(30, 30, 30, 30);
		layout.addView(new ProgressBar(context));
		mText = new TextView(context);
		mText.setPadding(20, 0, 0, 0);
		layout.addView(mText);
		setContentView(layout);
		setCancelable(false);
	}

	public static WaittingAlertView createWaittingAlertView(Context context) {
		return new WaittingAlertView(context);
	}

	public void setLoadingText(String text) {
		mText.setText(text);
	}
}
