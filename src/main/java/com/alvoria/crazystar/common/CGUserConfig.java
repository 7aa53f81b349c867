/*
 * Keeps the player's coin balance, answer progress (current index and highest count reached),
 * per-subject answer details and the completed flag, loading all of them from preferences on
 * construction. operateCoin and resetCoin refresh the game screen's coin display when that screen
 * exists, and both save at once. Index changes and per-subject edits need a later save to persist,
 * while reset and setGameCompleted persist their own changes.
 */
package com.alvoria.crazystar.common;

import com.alvoria.crazystar.activity.CGGameActivity;
import com.alvoria.sdk.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Set;

import org.json.simple.JSONValue;

public class CGUserConfig {
    public int coin;
    private int mAnsCount;
    private int mAnsIndex;
    /**
     * Maps "subject_<n>" to a per-subject HashMap; reset removes the "deletes" and "tips" entries
     * from each one.
     */
    private HashMap mAnsInfo;
    private Boolean mGameCompleted;

    public CGUserConfig() {
        init();
    }

    public static CGUserConfig config() {
        return new CGUserConfig();
    }

    /**
     * A missing balance defaults to COIN_INIT, and stored answer info that parses to null leaves
     * an empty map.
     */
    private void init() {
        coin = PreferenceUtils.getPreferences().getInt("p_coin", CGConsts.COIN_INIT);
        mAnsIndex = PreferenceUtils.getPreferences().getInt("p_ansindex", 0);
        mAnsCount = PreferenceUtils.getPreferences().getInt("p_anscount", 0);

        String ansInfoStr = PreferenceUtils.getPreferences().getString("p_ansinfo", "");
        if ((!ansInfoStr.equals("")) && (ansInfoStr != null)) {
            mAnsInfo = ((HashMap) JSONValue.parse(ansInfoStr));
            if (mAnsInfo == null) {
                mAnsInfo = new HashMap();
            }
        } else {
            mAnsInfo = new HashMap();
        }

        mGameCompleted = PreferenceUtils.getPreferences().getBoolean("game_completed",
                false);
    }

    public static CGUserConfig restore() {
        return new CGUserConfig();
    }

    public Boolean GameComplete() {
        return mGameCompleted;
    }

    /**
     * True when the current index has reached the highest count; with both at 0 on a first run it
     * is already true.
     */
    public Boolean ansComplete() {
        return mAnsIndex >= mAnsCount;
    }

    public int ansCount() {
        return mAnsCount;
    }

    public int ansIndex() {
        return mAnsIndex;
    }

    /**
     * Creates and stores an empty map on first access, so callers edit the stored map in place.
     * For example, index 5 uses key "subject_5". Edits persist on the next save.
     */
    public HashMap fetchAnswerInfo(int subjectIndex) {
        String key = "subject_" + String.valueOf(subjectIndex);

        HashMap info;
        if (!mAnsInfo.containsKey(key)) {
            info = new HashMap();
            mAnsInfo.put(key, info);
        } else {
            info = (HashMap) mAnsInfo.get(key);
        }

        return info;
    }

    /**
     * A debit larger than the balance fails, so coin 100 with amount -200 returns false. Credits
     * fail once the game is completed, but debits still work. Zero passes through, changes nothing
     * and saves.
     */
    public Boolean operateCoin(int amount) {
        Boolean success;

        if ((amount < 0) && (coin < Math.abs(amount))) {
            success = false;
        } else if ((mGameCompleted) && (amount > 0)) {
            success = false;
        } else {
            coin += amount;

            if (CGGameActivity.INSTANCE != null) {
                CGGameActivity.INSTANCE.setCoin();
            }

            save();

            success = true;
        }

        return success;
    }

    public void reset() {
        for (String key: (Set<String>) mAnsInfo.keySet()) {
            HashMap info = (HashMap) mAnsInfo.get(key);
            info.remove("deletes");
            info.remove("tips");
        }

        save();
    }

    /**
     * Zero or negative values are ignored and nothing is saved.
     */
    public void resetCoin(int newCoin) {
        if (newCoin > 0) {
            coin = newCoin;

            if (CGGameActivity.INSTANCE != null) {
                CGGameActivity.INSTANCE.setCoin();
            }

            save();
        }
    }

    /**
     * Answer info is stored as a JSON string, which init parses back into the map.
     */
    public void save() {
        PreferenceUtils.getEditor().putInt("p_coin", coin).commit();
        PreferenceUtils.getEditor().putInt("p_ansindex", mAnsIndex).commit();
        PreferenceUtils.getEditor().putInt("p_anscount", mAnsCount).commit();

        String ansInfoStr = JSONValue.toJSONString(mAnsInfo);
        PreferenceUtils.getEditor().putString("p_ansinfo", ansInfoStr).commit();
    }

    /**
     * Sets the index without raising the highest count or saving.
     */
    public void setAnsIndex(int ansIndex) {
        mAnsIndex = ansIndex;
    }

    /**
     * Raises the highest count when the index passes it. Index 7 with count 5 sets count to 7;
     * moving back to 3 afterwards keeps count at 7.
     */
    public void setAnswerIndex(int ansIndex) {
        if (mAnsIndex != ansIndex) {
            mAnsIndex = ansIndex;
            if (mAnsIndex > mAnsCount) {
                mAnsCount = mAnsIndex;
            }
        }
    }

    public void setGameCompleted() {
        mGameCompleted = true;
        PreferenceUtils.getEditor().putBoolean("game_completed", mGameCompleted).commit();
    }
}
