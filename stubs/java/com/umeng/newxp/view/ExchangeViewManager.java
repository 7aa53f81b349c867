// Stand-in for the Umeng ad wall view: logs that the wall was asked to open; no ads here.
package com.umeng.newxp.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import com.umeng.newxp.controller.ExchangeDataService;

public class ExchangeViewManager {
    public ExchangeViewManager(Context context, ExchangeDataService service) {
    }

    public void addView(int type, View parent, Drawable... drawables) {
        Log.i("ExchangeViewManager", "ad wall asked to open, type " + type);
    }
}
