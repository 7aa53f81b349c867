// Stand-in for the YouMi list of earned-points orders.
package com.ygsuiyi.offers;

import java.util.ArrayList;

public class EarnPointsOrderList extends ArrayList<EarnPointsOrderInfo> {
}
