// Replaces the maker's SDK library (com.alvoria.sdk): a plain Button.
package com.alvoria.sdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class SimpleButton extends Button {
	public SimpleButton(Context context) {
		super(context);
	}

	public SimpleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SimpleButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
