// Stand-in for the Umeng ad wall's data service: holds the slot and settings only.
package com.umeng.newxp.controller;

import android.util.Log;

public class ExchangeDataService {
    public int autofill;

    public ExchangeDataService(String slotId) {
        Log.i("ExchangeDataService", "slot " + slotId);
    }
}
