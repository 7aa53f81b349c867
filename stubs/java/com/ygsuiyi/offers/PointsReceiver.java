// Stand-in for the YouMi points receiver: turns the int[] "points" of an EARN_POINTS broadcast into orders.
package com.ygsuiyi.offers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public abstract class PointsReceiver extends BroadcastReceiver {
    private static final String ACTION_EARN_POINTS = "com.ygsuiyi.offers.EARN_POINTS";
    private static final String ACTION_VIEW_POINTS = "com.ygsuiyi.offers.VIEW_POINTS";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.i("PointsReceiver", "onReceive " + action);
        if (ACTION_EARN_POINTS.equals(action)) {
            EarnPointsOrderList orders = new EarnPointsOrderList();
            int[] points = intent.getIntArrayExtra("points");
            if (points != null)
                for (int i = 0; i < points.length; i++)
                    orders.add(new EarnPointsOrderInfo(points[i]));
            onEarnPoints(context, orders);
        } else if (ACTION_VIEW_POINTS.equals(action)) {
            onViewPoints(context);
        }
    }

    protected abstract void onEarnPoints(Context context, EarnPointsOrderList orders);

    protected abstract void onViewPoints(Context context);
}
