/*
 * Receives earned-point notifications from the offer library and credits each order's points to
 * the user's coin balance through CGUserConfig.operateCoin, which saves the balance.
 */
package com.alvoria.crazystar.adv;

import android.content.Context;

import com.alvoria.crazystar.common.CGGlobalVars;
import com.ygsuiyi.offers.EarnPointsOrderInfo;
import com.ygsuiyi.offers.EarnPointsOrderList;
import com.ygsuiyi.offers.PointsReceiver;

public class YouMiPointsReceiver extends PointsReceiver {

    @Override
    protected void onEarnPoints(Context context, EarnPointsOrderList orders) {
        // 收到更新积分的通知
        if (!orders.isEmpty() && orders.size() > 0) {
            // 如果有赚分记录，遍历处理
            for (int i = 0; i < orders.size(); i++) {
                EarnPointsOrderInfo order = orders.get(i);
                if (order != null) {
                    // Only amounts from 1 to 999 are credited, so an order of 500 adds 500 coins
                    // while 0, negative or 1000+ orders are skipped. operateCoin can still refuse
                    // the credit once the game is completed.
                    int points = order.getPoints();

                    // 只加赚取的少于1000的积分
                    if (points > 0 && points < 1000)
                        CGGlobalVars.getInstance().userConfig().operateCoin(points);
                }
            }
        }
    }

    @Override
    protected void onViewPoints(Context context) {
        // 用户查看积分的时候会调用这个方法
    }

}
