// Stand-in for one YouMi earned-points order.
package com.ygsuiyi.offers;

public class EarnPointsOrderInfo {
    private int mPoints;

    public EarnPointsOrderInfo(int points) {
        mPoints = points;
    }

    public int getPoints() {
        return mPoints;
    }
}
