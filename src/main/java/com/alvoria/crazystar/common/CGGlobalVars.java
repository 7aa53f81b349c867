/*
 * Lazily created singleton that gathers per-device state: the saved user config, a SoundManager
 * with four fixed effects, the sound switch, the current user JSON with its derived uid, verify
 * string and sina flag, and the android_id. The constructor loads the config and sounds and reads
 * preferences, so the first getInstance call needs CGApplication.INSTANCE and the preferences
 * ready. Account data comes in through initUserWithCache or setUser, which derive uid, verify and
 * the sina flag. playSound checks the sound switch before each play.
 */
package com.alvoria.crazystar.common;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.provider.Settings;
import android.text.TextUtils;

import com.alvoria.crazystar.R;
import com.alvoria.crazystar.activity.CGApplication;
import com.alvoria.sdk.net.KXBaseData;
import com.alvoria.sdk.net.KXDataManager;
import com.alvoria.sdk.utils.KXJson;
import com.alvoria.sdk.utils.PreferenceUtils;
import com.alvoria.sdk.utils.SoundManager;

public class CGGlobalVars {
    private static CGGlobalVars mInstance;
    private KXJson mCurUser;
    private Boolean mSinaOpen = false;
    private SoundManager mSoundManager;
    private Boolean mSoundOn;
    private String mUdid;
    private String mUid;
    private CGUserConfig mUserConfig;
    private String mVerify;
    /**
     * Size of the rotating range of dynamic sound slots that loadSound uses.
     */
    private static int mMusicMax = 10;

    /**
     * If restore yields null, a fresh config is built. Saving right away writes the loaded or
     * default values, so a first run stores the starting balance.
     */
    public CGGlobalVars() {
        this.mUserConfig = CGUserConfig.restore();
        if (this.mUserConfig == null) {
            this.mUserConfig = CGUserConfig.config();
        }
        this.mUserConfig.save();

        this.mSoundManager = new SoundManager(CGApplication.INSTANCE);
        this.loadGameSound();
        // Sound defaults to on when no preference is stored.
        this.mSoundOn = PreferenceUtils.getPreferences().getBoolean("p_sound", true);
        this.mVerify = PreferenceUtils.getPreferences().getString("game_verify", "");
    }

    public static synchronized CGGlobalVars getInstance() {
        if (mInstance == null)
            mInstance = new CGGlobalVars();

        return mInstance;
    }

    private void loadGameSound() {
        this.mSoundManager.loadSfx(R.raw.answer_clear, CGConsts.SOUND_ANSWER_CLEAR);
        this.mSoundManager.loadSfx(R.raw.answer_succ, CGConsts.SOUND_ANSWER_SUCC);
        this.mSoundManager.loadSfx(R.raw.button_answer_click, CGConsts.SOUND_BUTTON_ANSWER_CLICK);
        this.mSoundManager.loadSfx(R.raw.button_key_click, CGConsts.SOUND_BUTTON_KEY_CLICK);
    }

    public String AppName() {
        return "star";
    }

    /**
     * The id is cached after the first read; a null or empty result is fetched again on the next
     * call.
     */
    public String UDID() {
        if (TextUtils.isEmpty(this.mUdid)) {
            this.mUdid = Settings.Secure.getString(CGApplication.INSTANCE
                    .getContentResolver(), "android_id");
        }
        return this.mUdid;
    }

    public void createMusic(Context context, int resId, MediaPlayer.OnPreparedListener preparedListener,
            MediaPlayer.OnCompletionListener completionListener) {
        this.mSoundManager.createMusic(context, resId, preparedListener, completionListener);
    }

    public void createMusicAsync(Context context, String url, MediaPlayer.OnPreparedListener preparedListener,
            MediaPlayer.OnCompletionListener completionListener) {
        this.mSoundManager.createMusicAsync(context, url, preparedListener, completionListener);
    }

    public KXJson getUser() {
        return this.mCurUser;
    }

    /**
     * Looks up the cached account under DataIdType.UserAccount (id 100), treating a record without
     * "uid" as missing. On a hit, that record becomes the current user. On a miss, Initializer is
     * asked to fetch the account from the server and null is returned, so callers must handle null
     * while that fetch runs.
     */
    public KXJson initUserWithCache() {
        KXJson curUser = null;
        KXBaseData data = KXDataManager.getInstance().getDataForCategory("CGDataAccount");
        if (data != null) {
            curUser = data.getKXJsonObjectForDataId(DataIdType.UserAccount
                    .getValue());
            if ((curUser == null) || (!curUser.containsKey("uid"))) {
                curUser = null;
            }
        }
        if (curUser != null)
            setUser(curUser);
        else
            Initializer.getInstance().getAccountFromServer();

        return curUser;
    }

    /**
     * Slots cycle through 4 to 13 because IDGenerator yields 0, 1, 2 and so on for SOUND. The
     * first call uses slot 4, the tenth uses slot 13 and the eleventh reuses slot 4.
     */
    public int loadSound(int resId) {
        // ids 0-3 are reserved for the game sounds
        return this.mSoundManager.loadSfx(resId, (IDGenerator.getInstance().newId(IDGenType.SOUND) % mMusicMax) + 4);
    }

    public void playSound(int soundId, int loop) {
        if (this.mSoundOn)
            this.mSoundManager.play(soundId, loop);
    }

    public void release() {
        this.mSoundManager.release();
    }

    /**
     * The game effects are reloaded after the pool reset so that ids 0 to 3 stay valid.
     */
    public void resetSoundPool() {
        this.mSoundManager.resetPool();
        this.loadGameSound();
    }

    public void setSoundLoadListener(SoundPool.OnLoadCompleteListener listener) {
        this.mSoundManager.setLoadCompleteListener(listener);
    }

    /**
     * The choice is committed under "p_sound" so the constructor restores it next time.
     */
    public void setSoundOn(Boolean soundOn) {
        this.mSoundOn = soundOn;
        PreferenceUtils.getEditor().putBoolean("p_sound", soundOn).commit();
    }

    /**
     * A null user sets uid to "0". Verify is taken from the user only while none is stored, then
     * persisted, so a later user never replaces it. The sina flag turns true when the "sina"
     * object's key "3" is non-empty and not "0", and nothing here sets it back to false.
     */
    public void setUser(KXJson curUser) {
        this.mCurUser = curUser;
        this.mUid = "0";
        if (this.mCurUser != null)
            this.mUid = this.mCurUser.getStringForKey("uid");

        String sinauid;
        if ((TextUtils.isEmpty(this.mVerify)) && (curUser != null) && (curUser.containsKey("verify"))) {
            this.mVerify = curUser.getStringForKey("verify");
            PreferenceUtils.getEditor().putString("game_verify", this.mVerify).commit();
        }

        if((curUser != null) && curUser.containsKey("sina")){
        	sinauid = curUser.getJsonForKey("sina").getStringForKey("3");
            if ((sinauid != null) && (!sinauid.equals("0")) && (!sinauid.equals(""))) {
                this.mSinaOpen = true;
            }
        }
    }

    public Boolean sina() {
        return this.mSinaOpen;
    }

    public Boolean soundOn() {
        return this.mSoundOn;
    }

    public void stopMusic() {
        this.mSoundManager.stopMediaPlayer();
    }

    public String uid() {
        return this.mUid;
    }

    public void unLoadSound(int soundId) {
        this.mSoundManager.unLoadSfx(soundId);
    }

    public CGUserConfig userConfig() {
        return this.mUserConfig;
    }

    public String verify() {
        return this.mVerify;
    }
}
