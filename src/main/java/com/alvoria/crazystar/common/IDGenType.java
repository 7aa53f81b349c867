/*
 * Each id is 100 plus the ordinal, so SOUND is 100; IDGenerator keys its counters by this value.
 */
package com.alvoria.crazystar.common;

public enum IDGenType {
    SOUND;

    public int getValue() {
        return 100 + ordinal();
    }
}
