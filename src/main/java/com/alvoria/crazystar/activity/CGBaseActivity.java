package com.alvoria.crazystar.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;

import com.alvoria.crazystar.sns.SinaWeiBo;
import com.alvoria.sdk.base.KXFragmentActivity;

public class CGBaseActivity extends KXFragmentActivity {

	public SinaWeiBo mSina;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSina = new SinaWeiBo(this);
	}

	public static Bitmap getBitmapOfView(View view) {
		// 1x1 at least, so a view that is not laid out yet still gives a bitmap
		Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1),
				Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}
