/*
 * Holds the shared keys and numbers for the game: preference keys, sound slot ids, coin prices,
 * resource names and event names. Several values repeat literals written directly in other
 * classes. For example, "p_coin", "p_ansindex", "p_anscount", "p_ansinfo" and "game_completed"
 * appear in CGUserConfig, and "p_sound" and "game_verify" appear in CGGlobalVars. Changing a value
 * here alone therefore does not change the keys those classes read and write.
 */
package com.alvoria.crazystar.common;

public final class CGConsts {
    public static final String AUTHOR_MAIL = "author@mail.example";
    public static final String ENV_HOST = "001";
    /**
     * Not final, so unlike the other constants this id can be reassigned at run time.
     */
    public static int ID_DAILY_PUSH_NOTIFICATION = 10003;
    public static final String KXSECRET_TEMP_CAMERA_PICTURE_FILENAME = "kxcrazystar_upload_tmp.jpg";
    public static final String KXSECRET_UPLOAD_DIR = "/crazystar";
    public static final String MUSIC_URL = "http://music.example/star";
    public static final String MUSIC_URL_BASE = "http://img.music.example/baobei/music/";
    /**
     * CGUserConfig reads these preference entries in init and writes them in save, using the same
     * strings as literals.
     */
    public static final String PREFERENCE_ANS_COUNT = "p_anscount";
    public static final String PREFERENCE_ANS_INDEX = "p_ansindex";
    public static final String PREFERENCE_ANS_INFO = "p_ansinfo";
    public static final String PREFERENCE_COIN = "p_coin";
    public static final String PREFERENCE_GUIDE_KEY = "p_guide";
    public static final String PREFERENCE_SOUND = "p_sound";
    /**
     * Slot ids 0 to 3 are the four effects CGGlobalVars.loadGameSound loads.
     * CGGlobalVars.loadSound hands out ids from 4 upward, so a new fixed id here would collide
     * with those slots.
     */
    public static final int SOUND_ANSWER_CLEAR = 0;
    public static final int SOUND_ANSWER_SUCC = 1;
    public static final int SOUND_BUTTON_ANSWER_CLICK = 2;
    public static final int SOUND_BUTTON_KEY_CLICK = 3;
    public static final String SUBJECTS_ZIP_NAME = "asz.000";
    public static final String SUBJECTS_ZIP_PASSWORD = "API_WWW_HOST@990";
    /**
     * Used as a format pattern, so subject index 3 gives "subjects_3.json".
     */
    public static final String SUBJECT_FILE_NAME = "subjects_%d.json";
    
    /**
     * Key for the completed flag CGUserConfig stores. Once the flag is true, operateCoin refuses
     * positive amounts.
     */
    public static final String GAME_COMPLETED = "game_completed";
    /**
     * Starting balance, the default for "p_coin".
     */
    public static final int COIN_INIT = 3000;
    /**
     * The delete and hint prices each appear under two names with equal values, 200 and 300.
     * Changing one of a pair without its twin makes the two names disagree.
     */
    public static final int DELETE_NEED_COIN = 200;
    public static final int COIN_DEL_WORD = 200;
    public static final int HINT_NEED_COIN = 300;
    public static final int COIN_TIPS_WORD = 300;
    /**
     * Event names, where only the string values are seen outside this class. Every value differs
     * from the others, so each one identifies a single event.
     */
    public static final String EVENT_PAY_ANZHI_BEGIN = "event_pay_anzhi_begin";
    public static final String EVENT_PAY_ANZHI_FAIL = "event_pay_anzhi_fail";
    public static final String EVENT_PAY_ANZHI_SUCC = "event_pay_anzhi_succ";
    public static final String EVENT_PAY_360_COMPLETE = "event_pay_360_complete";
    public static final String EVENT_BIND_360_COMPLETE = "event_bind_360_complete";
    public static final String EVENT_GUESS_COMPLETE = "event_guess_complete";
    public static final String EVENT_GUESS_PLAY = "event_guess_play";
    public static final String EVENT_GUESS_SOUND_ON = "event_guess_sound_on";
    public static final String EVENT_GUESS_TIPS_FACE = "event_guess_tips_face";
    public static final String EVENT_GUESS_TIPS_FACE_BY_FACE = "event_guess_tips_face_By_face";
    public static final String EVENT_GUESS_DELETE_WORD = "event_guess_delete_word";
    public static final String EVENT_GUESS_BY_COIN = "event_guess_buy_coin";
    public static final String EVENT_GUESS_BY_COIN_CLICK = "event_guess_by_coin_click";
    public static final String EVENT_GUESS_BY_COIN_FAILED = "event_guess_by_coin_failed";
    public static final String EVENT_GUESS_BY_COIN_COMPLETED = "event_guess_by_coin_completed";
    public static final String EVENT_GUESS_SUBJECT_NEXT = "event_guess_subject_next";
    public static final String EVENT_GUESS_SHARE_HELP = "event_guess_share_help";
    public static final String EVENT_GUESS_SHARE_HELP_FRIEND = "event_guess_share_help_friend";
    public static final String EVENT_GUESS_SHARE_HELP_TIMELINE = "event_guess_share_help_timeline";
    public static final String EVENT_GUESS_SHARE_SUBJECT = "event_guess_share_subject";
    public static final String EVENT_GUESS_SHARE_COMPLETE = "event_guess_share_completed";
    public static final String EVENT_GUESS_SHARE_AUTHORIZE_SINA = "event_guess_share_authorize_sina";
    public static final String EVENT_GUESS_SHARE_SINA_COMPLETE = "event_guess_share_sina_complete";
    public static final String EVENT_GUESS_SHARE_INVITE = "event_guess_share_invite";
    public static final String EVENT_GUESS_REPLAY = "event_guess_replay";
	public static final String LAST_LOGIN_DATE = "last_login";
	public static final String EVENT_GUESS_BTN_ADV = "event_guess_btn_adv";
	public static final String KEY_NOTIFY_SUBJECT_NEXT = "key_notify_subject_next";
	public static final String KEY_NOTIFY_SUBJECT_SHARE = "key_notify_subject_share";
	public static final String KEY_NOTIFY_SUBJECT_REPLAY = "key_notify_subject_replay";
	/**
	 * CGGlobalVars uses the same key for the stored verify string and writes it only while no
	 * verify string is stored.
	 */
	public static final String KEY_VERIFY = "game_verify";
	public static final String ADV_AWARD = "adv_award_gived";
}
