/*
 * Singleton that hands out a separate counter per IDGenType, starting at 0.
 */
package com.alvoria.crazystar.common;

import java.util.HashMap;

public class IDGenerator {
    private static IDGenerator mInstance;
    private HashMap<Integer, Integer> mIdMap;

    public IDGenerator() {
        this.mIdMap = new HashMap<Integer, Integer>();
    }

    public static IDGenerator getInstance() {
        synchronized (IDGenerator.class) {
            if (IDGenerator.mInstance == null) {
                IDGenerator.mInstance = new IDGenerator();
            }

            return IDGenerator.mInstance;
        }
    }

    /**
     * The first call for a type returns 0, then each later call returns 1, 2 and so on. Counters
     * live only in memory, so they restart at 0 in a new process.
     */
    public int newId(IDGenType type) {
        int id;

        if (this.mIdMap.containsKey(type.getValue())) {
            id = this.mIdMap.get(type.getValue()) + 1;
        } else {
            id = 0;
        }

        this.mIdMap.put(type.getValue(), id);
        return id;
    }
}
