/*
 * Each data record kind gets the numeric id 100 plus its position, so UserAccount is 100 and
 * Update_download is 105; reordering the constants changes the ids.
 */
package com.alvoria.crazystar.common;

public enum DataIdType {
    UserAccount,
    PayCheck,
    PayLog,
    PayChannelLog,
    Update_upload,
    Update_download;

public int getValue() {
        return ordinal() + 100;
    }
}
