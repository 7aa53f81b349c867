/*
 * Runs one round of a picture-guessing game. It loads the current subject, shows its picture under
 * four tap-to-reveal masks, builds an answer board with one cell per answer character plus a grid
 * of 24 letter keys, and compares the filled board with the answer. begin() fetches the subject
 * and its saved progress, then builds the title, coin label, picture, masks and board.
 * delayStart() enables input 1.5 s later and replays saved hints and deletions. Key taps fill the
 * board through setAnsBoard() and checkSucc(), which lead to onSucc() or onFail(); hints and key
 * deletions spend coins and are recorded in the subject's answer-info map, and next() calls
 * reset() before begin() again.
 */
package com.alvoria.crazystar.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvoria.crazystar.R;
import com.alvoria.crazystar.adapter.CGAnswerItemAdapter;
import com.alvoria.crazystar.adv.YouMi;
import com.alvoria.crazystar.common.CGConsts;
import com.alvoria.crazystar.common.CGGlobalVars;
import com.alvoria.crazystar.fragment.CGSuccFragment;
import com.alvoria.crazystar.fragment.DlgFragment;
import com.alvoria.crazystar.fragment.PayFragment;
import com.alvoria.crazystar.fragment.ShareFragment;
import com.alvoria.crazystar.subject.CGSubjectManager;
import com.alvoria.crazystar.view.CGAnswerButton;
import com.alvoria.crazystar.view.CGAnswerView;
import com.alvoria.crazystar.view.PartialImageView;
import com.alvoria.sdk.base.KXLocalDisplay;
import com.alvoria.sdk.ui.SimpleButton;
import com.alvoria.sdk.utils.AnimationUtil;
import com.alvoria.sdk.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CGGameActivity extends CGBaseActivity {

	/**
	 * Delay in milliseconds (30 000) before the first banner in showAdv() and between later
	 * banners.
	 */
	private static final int TIMER_INTERVAL = 1000 * 30;
	/**
	 * Set to the activity in onCreate so code outside it can reach the running game; it holds the
	 * most recently created instance.
	 */
	public static CGGameActivity INSTANCE = null;
	/**
	 * Number of keys in the grid. initKeys() cuts or pads a generated key string to reach this
	 * length and rebuilds a saved string longer than this.
	 */
	private int KEY_COUNT = 24;
	private Handler mGameHandler;
	/**
	 * False until delayStart() fires; while false, key taps only play a sound.
	 */
	private Boolean mStart;
	/**
	 * Set by onFail() after a full but wrong answer, which blocks key input. It is cleared when
	 * the player taps a red board cell, or by reset().
	 */
	private Boolean mFail;
	private Timer advTimer;
	/**
	 * Counts CountDownTimer ticks in onFail() to pick the blink colour.
	 */
	private int mBlinkTimes;
	private LayoutInflater mInflate;
	private GridView keyGrid;
	private CGAnswerItemAdapter mAdapter;
	private onKeyClickListener mItemClickListener;
	private LinearLayout mGridContainer;
	/**
	 * The mask whose hint dialog is open; that dialog's confirm listener hides and records this
	 * mask.
	 */
	private PartialImageView mTmpPv;
	/**
	 * Index 0 is the top answer row (first seven characters), index 1 the middle row (the rest).
	 */
	private ArrayList<ViewGroup> mAnsBordList;
	/**
	 * Reveal sequence from the subject's "order" field split on "-". Entry 0 is revealed when
	 * input starts, and showHint() works through the rest.
	 */
	private ArrayList<String> mOrders;
	private ArrayList<CGAnswerView> mAnsKeyViewsList;
	private ArrayList<PartialImageView> mFaceMaskList;
	/**
	 * Saved progress for the current subject from userConfig().fetchAnswerInfo(): "keys" holds the
	 * shuffled key string, "tips" the revealed mask numbers and "deletes" the titles of removed
	 * keys.
	 */
	private HashMap mCurAnsInfo;
	private HashMap mCurSubject;
	private String mCorrectAns;
	private ViewGroup mTopFaceContainer;
	private ViewGroup mBottomFaceContainer;
	/*
	 * control answerkey board status
	 */
	private Boolean mAnsBoardClicked = true;
	private Boolean mPvClicked = false;

	/**
	 * buttonEvent() and the inflater setup come before begin(), because fetchSubject() reaches
	 * initKeysGrid(), which inflates the grid with mInflate into mGridContainer.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play);
		INSTANCE = this;

		mStart = false;
		mFail = false;
		mGameHandler = new Handler();
		mGridContainer = (LinearLayout) findViewById(R.id.gridview_container);
		mInflate = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		buttonEvent();
		begin();
		fitScreenSize();
	}

	/**
	 * Adjusts the layout for small screens. At 320 dp width or less, the answer row gets no top
	 * margin, the key grid a 10 dp top margin and both side button groups a height of 194 dp.
	 * Otherwise, at 640 dp height or more, only the key grid's top margin is raised to 20 dp;
	 * other sizes keep the layout values.
	 */
	private void fitScreenSize() {
		LinearLayout ans_layout = (LinearLayout) findViewById(R.id.answer_input_top);
		LinearLayout keys_layout = (LinearLayout) findViewById(R.id.gridview_container);
		LinearLayout leftBtnGrp = (LinearLayout) findViewById(R.id.left_btn_grp);
		LinearLayout rightBtnGrp = (LinearLayout) findViewById(R.id.right_btn_grp);

		ViewGroup.MarginLayoutParams lp = null;
		ViewGroup.LayoutParams nlp = null;
		if (KXLocalDisplay.SCREEN_WIDTH_DP <= 320) {
			lp = (ViewGroup.MarginLayoutParams) ans_layout.getLayoutParams();
			lp.setMargins(lp.leftMargin,
					KXLocalDisplay.getScaledWidthPixelsByDP(0), lp.rightMargin,
					lp.bottomMargin);
			ans_layout.setLayoutParams(lp);

			lp = (ViewGroup.MarginLayoutParams) keys_layout.getLayoutParams();
			lp.setMargins(lp.leftMargin,
					KXLocalDisplay.getScaledWidthPixelsByDP(10), lp.rightMargin,
					lp.bottomMargin);
			keys_layout.setLayoutParams(lp);

			nlp = leftBtnGrp.getLayoutParams();
			nlp.height = KXLocalDisplay.getScaledWidthPixelsByDP(194);

			leftBtnGrp.setLayoutParams(nlp);

			nlp = rightBtnGrp.getLayoutParams();
			nlp.height = KXLocalDisplay.getScaledWidthPixelsByDP(194);

			rightBtnGrp.setLayoutParams(nlp);

		} else if (KXLocalDisplay.SCREEN_HEIGHT_DP >= 640) {
			keys_layout = (LinearLayout) findViewById(R.id.gridview_container);
			lp = (ViewGroup.MarginLayoutParams) keys_layout.getLayoutParams();
			lp.setMargins(lp.leftMargin,
					KXLocalDisplay.getScaledWidthPixelsByDP(20), lp.rightMargin,
					lp.bottomMargin);
			keys_layout.setLayoutParams(lp);
		}
	}

	/**
	 * Reads the coin total from the global user config on each call, so calling it again after
	 * coins change updates the label.
	 */
	public void setCoin() {
		SimpleButton coinBtn = (SimpleButton) findViewById(R.id.btn_coin);
		coinBtn.setText(String.valueOf(CGGlobalVars.getInstance().userConfig().coin));
	}

	public void setProgressBar() {
	}

	private void updateProgressBar() {
	}

	/**
	 * Runs the platform finish first, then AnimationUtil's exit transition 4, the same transition
	 * code used when this activity starts other screens.
	 */
	@Override
	public void finish() {
		super.finish();
		AnimationUtil.finishActivity(this, 4);
	}

	/**
	 * Wires the toolbar buttons. Each paid action opens a DlgFragment on play_push_stack, and its
	 * confirm handler pops that dialog before checking coins, so the dialog is gone before either
	 * the action or a PayFragment follows.
	 */
	private void buttonEvent() {
		SimpleButton btnBack = (SimpleButton) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CGGlobalVars.getInstance().playSound(CGConsts.SOUND_BUTTON_KEY_CLICK, 0);

				Intent intent = new Intent(CGGameActivity.this,
						CGStartActivity.class);
				AnimationUtil.startActivity(CGGameActivity.this, intent, 4);
			}
		});

		SimpleButton coinBtn = (SimpleButton) findViewById(R.id.btn_coin);
		coinBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CGGlobalVars.getInstance().playSound(CGConsts.SOUND_BUTTON_KEY_CLICK, 0);

				CGGameActivity.this.pushFragment(PayFragment.class,
						R.id.play_push_stack, null, true, 0);
			}
		});

		SimpleButton deleteBtn = (SimpleButton) findViewById(R.id.btn_delete);

		deleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CGGlobalVars.getInstance().playSound(CGConsts.SOUND_BUTTON_KEY_CLICK, 0);

				DlgFragment.show(CGGameActivity.this, R.id.play_push_stack,
						R.string.dialog_btn_confirm,
						R.string.dialog_btn_cancel, R.string.play_del_hint,
						/* positive listener */
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								CGGlobalVars.getInstance().playSound(CGConsts.SOUND_BUTTON_KEY_CLICK, 0);

								CGGameActivity.this.popTopFragment();
								// Deletion needs at least DELETE_NEED_COIN; deleteWrongOne() then
								// charges COIN_DEL_WORD, but only if it finds a wrong key still
								// visible.
								if (CGGlobalVars.getInstance().userConfig().coin >= CGConsts.DELETE_NEED_COIN) {
									deleteWrongOne();

								} else {
									CGGameActivity.this.pushFragment(
											PayFragment.class,
											R.id.play_push_stack, null, true,
											0);
								}

								// Logged whether a key was deleted or the pay screen opened,
								// tagged with the subject index.
								MobclickAgent
										.onEvent(
												CGGameActivity.this
														.getBaseContext(),
												"event_guess_delete_word",
												String.valueOf(CGSubjectManager
														.getInstance()
														.currentIndex()));
							}
						},
						/* negative listener */
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								CGGlobalVars.getInstance().playSound(CGConsts.SOUND_BUTTON_KEY_CLICK, 0);

								CGGameActivity.this.popTopFragment();
							}
						});
			}
		});

		SimpleButton hintBtn = (SimpleButton) findViewById(R.id.btn_tishi);
		hintBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// checkHintState() returns false while at least one mask is still visible, so the
				// hint dialog opens only when there is something left to reveal.
				if (!checkHintState()) {
					CGGlobalVars.getInstance().playSound(CGConsts.SOUND_BUTTON_KEY_CLICK, 0);

					DlgFragment.show(CGGameActivity.this,
							R.id.play_push_stack, R.string.dialog_btn_confirm,
							R.string.dialog_btn_cancel, R.string.play_hint_hint,
							/* positive listener */
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									CGGlobalVars.getInstance().playSound(CGConsts.SOUND_BUTTON_KEY_CLICK, 0);

									CGGameActivity.this.popTopFragment();
									// The coin check happens here, so showHint() is reached only
									// with at least HINT_NEED_COIN.
									if (CGGlobalVars.getInstance()
											.userConfig().coin < CGConsts.HINT_NEED_COIN) {
										CGGameActivity.this.pushFragment(
												PayFragment.class,
												R.id.play_push_stack, null,
												true,
												0);
									} else {
										MobclickAgent
												.onEvent(
														CGGameActivity.this
																.getBaseContext(),
														"event_guess_tips_face",
														String
																.valueOf(CGSubjectManager
																		.getInstance()
																		.currentIndex()));
										showHint();
									}
								}
							},
							/* negative listener */
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									CGGlobalVars.getInstance().playSound(CGConsts.SOUND_BUTTON_KEY_CLICK, 0);

									CGGameActivity.this.popTopFragment();
								}
							});
				}
			}
		});

		SimpleButton shareBtn = (SimpleButton) findViewById(R.id.btn_share);
		shareBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CGGlobalVars.getInstance().playSound(CGConsts.SOUND_BUTTON_KEY_CLICK, 0);

				// The share payload carries a screenshot of the content view, a 400 x 400
				// thumbnail cut from it, the flag help = "1" and the subject's picture name under
				// "music".
				HashMap map = new HashMap();
				Bitmap bitmap = getBitmapOfView(getWindow().getDecorView()
						.findViewById(android.R.id.content));
				map.put("thumb", ThumbnailUtils.extractThumbnail(bitmap, 400,
						400));
				map.put("image", bitmap);
				map.put("help", "1");
				map.put("music", mCurSubject.get("pic"));
				CGGameActivity.this.pushFragment(ShareFragment.class,
						R.id.play_push_stack, map, true,
						ShareFragment.SHARE_CODE_SHARE);

			}
		});
	}

	/**
	 * Maps a mask number to a position in mFaceMaskList: 0 to 2, 1 to 3, 3 to 1, and every other
	 * value, including 2, to 0. For example, a stored tip of 2 gives getRegion(1) = 3 in
	 * modifyAnswer().
	 */
	private int getRegion(int index) {
		int region = 0;

		switch (index) {
		case 0:
			region = 2;
			break;
		case 1:
			region = 3;
			break;
		case 3:
			region = 1;
			break;
		}

		return region;
	}

	/**
	 * Loads the current subject and its saved answer info, then builds the keys. The later steps
	 * of begin() read mCurSubject, so this must run first.
	 */
	private void fetchSubject() {
		mCurSubject = CGSubjectManager.getInstance().fetchSubject();
		mCurAnsInfo = CGGlobalVars.getInstance().userConfig()
				.fetchAnswerInfo(CGSubjectManager.getInstance().currentIndex());
		mCorrectAns = String.valueOf(mCurSubject.get("answer"));
		mCorrectAns = mCorrectAns == null ? "" : mCorrectAns;
		initKeys();
	}

	/**
	 * Cells already marked correct keep their colour; only the others are recoloured.
	 */
	private void changeAnswerBoardColor(int c) {
		for (CGAnswerView view : mAnsKeyViewsList) {
			if (!view.isCorrect())
				view.setTextColor(c);
		}
	}

	/**
	 * Hides and clears every mask so the whole picture shows. The result map is built before
	 * CGSubjectManager.next(), so "index" names the subject just solved. The shown answer replaces
	 * "+" with spaces, so "AB+C" becomes "AB C".
	 */
	private void onSucc() {
		for (int i = 0; i < mFaceMaskList.size(); i++) {
			PartialImageView view = mFaceMaskList.get(i);
			view.setVisibility(View.INVISIBLE);
			mFaceMaskList.get(i).clear();
		}

		int level = CGSubjectManager.getInstance().coinAward();
		HashMap map = new HashMap();
		map.put("coin", String.format("%d", level));
		map.put("index", String.valueOf(CGSubjectManager.getInstance()
				.currentIndex()));
		map.put("music", mCurSubject.get("pic"));
		map.put("answer",
				String.valueOf(mCurSubject.get("answer")).replace("+", " "));

		// The coin award is added only when ansComplete() reports true; the answer index is
		// advanced and saved either way.
		if (CGGlobalVars.getInstance().userConfig().ansComplete()) {
			CGGlobalVars.getInstance().userConfig().operateCoin(level);
		}

		CGGlobalVars.getInstance().userConfig()
				.setAnsIndex(CGGlobalVars.getInstance().userConfig().ansIndex() + 1);
		CGGlobalVars.getInstance().userConfig().save();

		// After the last subject the game-over screen opens; otherwise the manager advances and
		// the success fragment is pushed.
		if (CGSubjectManager.getInstance().isComplete()) {
			CGGlobalVars.getInstance().playSound(CGConsts.SOUND_ANSWER_CLEAR, 0);
			Intent intent = new Intent(CGGameActivity.this,
					CGGameOverActivity.class);
			AnimationUtil.startActivity(CGGameActivity.this, intent, 4);
		} else {
			CGSubjectManager.getInstance().next();
			CGGlobalVars.getInstance().playSound(CGConsts.SOUND_ANSWER_SUCC, 0);
			pushFragment(CGSuccFragment.class, R.id.play_push_stack, map,
					true, 0);
		}
	}

	/**
	 * Marks the round failed and blinks the cells that are not correct. CountDownTimer(1200, 200)
	 * ticks about every 200 ms, and ticks 1 to 5 set red, white, red, white, red, so the board
	 * ends red; any further tick changes nothing. Board taps stay disabled until onFinish(), and
	 * AnswerBoardViewClickHandler tests for the red colour to lift the failed state.
	 */
	private void onFail() {
		mFail = true;
		mAnsBoardClicked = false;
		mBlinkTimes = 0;
		new CountDownTimer(1200, 200) {

			@Override
			public void onTick(long millisUntilFinished) {
				mBlinkTimes++;
				if (mBlinkTimes == 1)
					changeAnswerBoardColor(Color.RED);
				else if (mBlinkTimes == 2)
					changeAnswerBoardColor(Color.WHITE);
				else if (mBlinkTimes == 3)
					changeAnswerBoardColor(Color.RED);
				else if (mBlinkTimes == 4)
					changeAnswerBoardColor(Color.WHITE);
				else if (mBlinkTimes == 5)
					changeAnswerBoardColor(Color.RED);
			}

			@Override
			public void onFinish() {
				mAnsBoardClicked = true;
			}
		}.start();
	}

	/**
	 * Schedules a YouMi smart banner after TIMER_INTERVAL and then every TIMER_INTERVAL; if a
	 * timer already exists, it is cancelled first.
	 */
	private void showAdv() {
		if (advTimer == null) {
			advTimer = new Timer();
		} else
			advTimer.cancel();
		advTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				YouMi adv = YouMi.getInstance(CGGameActivity.this);
				adv.smartBannerShow();
			}
		}, TIMER_INTERVAL, TIMER_INTERVAL);
	}

	/**
	 * Order matters. fetchSubject() sets mCurSubject and mCurAnsInfo, which setQuestion(),
	 * setAnswerKeyBoard() and the delayed modifyAnswer() read, and setQuestion() builds the masks
	 * that modifyAnswer() later hides.
	 */
	private void begin() {
		fetchSubject();
		setTitle();
		setCoin();
		setQuestion();
		setProgressBar();
		setAnswerKeyBoard();
		delayStart();
	}

	/**
	 * Returns true when the mask list is null, empty or has no visible mask, and false as soon as
	 * one visible mask is found.
	 */
	private Boolean checkHintState() {
		if (mFaceMaskList != null && mFaceMaskList.size() > 0) {
			for (int i = 0; i < mFaceMaskList.size(); i++)
				if (mFaceMaskList.get(i).isVisible())
					return false;

			return true;
		}

		return true;
	}

	/**
	 * Touches on empty cells are consumed (true), so no click reaches AnswerBoardViewClickHandler
	 * for them. On filled cells, a press scales the cell to 1.4x about its centre over 50 ms and
	 * holds it there (fillAfter), and the release scales it back to 1.0x. Returning false lets the
	 * click listener still run.
	 */
	private class onAnswerTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			CGAnswerView view = (CGAnswerView) v;
			if (!view.isUsed())
				return true;

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (view.isUsed()) {
					CGGlobalVars.getInstance().playSound(CGConsts.SOUND_BUTTON_ANSWER_CLICK, 0);
				}

				ScaleAnimation anim = new ScaleAnimation(1.0f, 1.4f, 1.0f,
						1.4f, Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				anim.setDuration(50);
				anim.setFillAfter(true);
				anim.setInterpolator(new LinearInterpolator());
				v.startAnimation(anim);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				ScaleAnimation anim = new ScaleAnimation(1.0f, 1.0f, 1.0f,
						1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				anim.setDuration(50);
				anim.setFillAfter(true);
				anim.setInterpolator(new LinearInterpolator());
				v.startAnimation(anim);
			}

			return false;
		}

	}

	/**
	 * Handles grid key taps; the tapped view's tag is its CGAnswerButton. Only when input has
	 * started and the round is not failed does a visible key go onto the board and clickHandler()
	 * run; otherwise the key just plays its sound.
	 */
	private class KeyClick implements onKeyClickListener {
		private View mView;
		private int mPos;

		@Override
		public void keyClicked(View v, int pos) {
			this.mView = v;
			mPos = pos;
			CGAnswerButton btn = (CGAnswerButton) mView.getTag();
			if (mStart && !mFail) {
				if (btn.isVisible())
					setAnsBoard(btn.title(), mPos);

				btn.clickHandler();
			} else {
				// 播放音效
				btn.playSound();
			}

		}

	}

	/**
	 * 1.5 s after begin(), input is enabled, and modifyAnswer() replays saved hints and deletions
	 * and reveals the first mask in the order.
	 */
	private void delayStart() {
		mGameHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mStart = true;
				// 初始化头像
				modifyAnswer();
			}
		}, 1500);
	}

	/**
	 * Returns the screen to an empty state before begin() builds the next subject. Flags are
	 * cleared, the key grid view is removed and nulled so initKeys() inflates a new one, and the
	 * board and mask containers are emptied.
	 */
	private void reset() {
		mStart = false;
		mFail = false;
		mAnsBoardClicked = true;
		mGridContainer.removeView(keyGrid);
		keyGrid = null;
		for (int i = 0; i < mAnsBordList.size(); i++) {
			mAnsBordList.get(i).removeAllViews();
		}

		if (mTopFaceContainer != null) {
			mTopFaceContainer.removeAllViews();
			mBottomFaceContainer.removeAllViews();
		}

		mAnsKeyViewsList.clear();
		showAllKeys();
	}

	/**
	 * Restores saved progress. Each saved tip t hides mFaceMaskList.get(getRegion(t - 1)), so t =
	 * 1 hides position 2. Each saved deletion hides the first visible key with that title, so two
	 * saved copies of a letter hide two keys. Then the first "order" entry is revealed: a value of
	 * 4 or less hides position value - 1 (order "3-1-2" hides position 2), and a larger value is
	 * split with String2StringArr and each piece is hidden the same way.
	 */
	private void modifyAnswer() {
		if (mCurAnsInfo != null && mCurAnsInfo.size() > 0) {
			ArrayList tips = (ArrayList) mCurAnsInfo.get("tips");
			ArrayList deletes = (ArrayList) mCurAnsInfo.get("deletes");

			// 还原头像
			if (tips != null && tips.size() > 0) {
				for (Object obj : tips) {
					int index = Integer.parseInt(String.valueOf(obj));
					int region;
					if (mFaceMaskList.size() > index - 1) {
						region = getRegion(index - 1);
						PartialImageView pv = mFaceMaskList.get(region);
						if (pv != null)
							pv.hide(0);
					}
				}
			}

			// 删除键
			ArrayList<String> deleteList = new ArrayList<String>();
			if (deletes != null && deletes.size() > 0)
				deleteList.addAll(deletes);
			if (deleteList != null && deleteList.size() > 0) {
				for (Object obj : deleteList) {
					String k = String.valueOf(obj);
					for (int i = 0; i < mAdapter.getCount(); i++) {
						View v = (View) mAdapter.getItem(i);
						if (v == null)
							continue;
						CGAnswerButton btn = ((CGAnswerButton) v.getTag());
						if (btn.isVisible() && btn.title().equals(k)) {
							btn.Visible(false);
							break;
						}
					}
				}
			}
		}
		String temp = String.valueOf(mCurSubject.get("order"));
		String[] orders = temp.split("-");
		mOrders = new ArrayList<String>();
		Collections.addAll(mOrders, orders);
		temp = mOrders.get(0);
		int index = Integer.parseInt(temp);
		if (index > 4) {
			String[] piceOrders = StringUtil.String2StringArr(temp);
			for (int i = 0; i < piceOrders.length; i++) {
				index = Integer.parseInt(piceOrders[i]);
				mFaceMaskList.get(index - 1).hide(0);
			}
		} else
			mFaceMaskList.get(index - 1).hide(0);

		updateProgressBar();
	}

	/**
	 * Appends mask number c to the "tips" list of mCurAnsInfo, creating the list on first use,
	 * then saves the user config; modifyAnswer() reads these numbers back.
	 */
	private void saveHintTips(int c) {
		ArrayList list = null;
		if (mCurAnsInfo.containsKey("tips")) {
			list = (ArrayList) mCurAnsInfo.get("tips");
		}

		if (list == null) {
			list = new ArrayList();
			mCurAnsInfo.put("tips", list);
		}

		list.add(c);

		CGGlobalVars.getInstance().userConfig().save();
	}

	/**
	 * Clears a board cell when tapped. Taps are ignored while the blink runs (mAnsBoardClicked
	 * false) and on cells marked correct. A red cell means the round failed, so the whole board is
	 * whitened and mFail is cleared, which re-enables the keys. The cell's stored grid position
	 * finds the key that filled it; the cell text is cleared and that key is shown again.
	 * Exceptions are printed and swallowed.
	 */
	private class AnswerBoardViewClickHandler implements View.OnClickListener {
		private int mPos;
		private CGAnswerView av;

		@Override
		public void onClick(View v) {
			try {
				av = (CGAnswerView) v;

				if (mAnsBoardClicked && !av.isCorrect()) {
					if (av.getTextColor() == Color.RED) {
						changeAnswerBoardColor(Color.WHITE);
						mFail = false;
					}

					mPos = av.getPos();
					View view = (View) mAdapter.getItem(mPos);
					if (view == null)
						return;
					CGAnswerButton btn = ((CGAnswerButton) view.getTag());

					av.setText("");
					btn.Visible(true);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Puts tag into the first empty visible cell and rebuilds the board string. Filled cells add
	 * their key in board order, while hidden "+" spacer cells and every empty cell after the first
	 * add nothing. With cells [A, empty, C] and tag B, the middle cell is filled and the string is
	 * "ABC". An empty tag fills no cell, but the check still runs.
	 */
	private void setAnsBoard(String tag, int pos) {
		Iterator<CGAnswerView> it = mAnsKeyViewsList.iterator();
		Boolean flag = false;
		StringBuilder sb = new StringBuilder();
		while (it.hasNext()) {
			CGAnswerView av = it.next();

			if (av.isUsed()) {
				sb.append(av.getKey());
				continue;
			}

			if (flag || tag.equals("") || av.isUsed()
					|| av.getVisibility() == View.INVISIBLE)
				continue;

			// 填入答案板
			flag = true;
			av.setText(tag);
			av.setPos(pos);
			sb.append(tag);
		}
		String str = sb.toString();
		checkSucc(str);
	}

	/**
	 * Compares the board string against the answer with "+" spacers removed. An exact match wins,
	 * a string of the same length with different letters fails, and a shorter string waits for
	 * more input. For answer "AB+C", "ABC" succeeds, "ACB" fails and "AB" does neither.
	 */
	private void checkSucc(String str) {
		String ans = String.valueOf(mCurSubject.get("answer")).replace("+", "");
		if (str.equals(ans))
			onSucc();
		else if (str.length() == ans.length())
			onFail();
	}

	/**
	 * Creates one cell per answer character, including "+". The first seven go to the top row and
	 * the rest to the middle row, so a nine-character answer gives 7 + 2. "+" cells are invisible
	 * and get no listeners, so they act as gaps that setAnsBoard() skips. The margins are raw
	 * pixel values (top 10, right 8, bottom 10).
	 */
	private void setAnswerKeyBoard() {
		if (mAnsKeyViewsList == null) {
			mAnsKeyViewsList = new ArrayList<CGAnswerView>();
			mAnsBordList = new ArrayList<ViewGroup>(2);
			ViewGroup topContainer = (ViewGroup) findViewById(R.id.answer_input_top);
			ViewGroup middleContainer = (ViewGroup) findViewById(R.id.answer_input_middle);
			mAnsBordList.add(topContainer);
			mAnsBordList.add(middleContainer);
		} else {
			mAnsKeyViewsList.clear();
			for (int i = 0; i < mAnsBordList.size(); i++)
				mAnsBordList.get(i).removeAllViews();
		}

		String answer = String.valueOf(mCurSubject.get("answer"));

		int len = answer.length();
		for (int i = 0; i < len; i++) {
			String key = answer.substring(i, i + 1);
			CGAnswerView av = new CGAnswerView(getBaseContext());
			mAnsKeyViewsList.add(av);
			ViewGroup container;
			if (i < 7)
				container = mAnsBordList.get(0);
			else
				container = mAnsBordList.get(1);
			container.addView(av);
			if (key.equals("+")) {
				av.setVisibility(View.INVISIBLE);
			} else {
				av.setOnTouchListener(new onAnswerTouchListener());
				av.setOnClickListener(new AnswerBoardViewClickHandler());
			}
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) av
					.getLayoutParams();
			lp.setMargins(lp.leftMargin, 10, 8, 10);
			av.setLayoutParams(lp);
		}
	}

	/**
	 * Shows the zero-based subject index as a one-based level number.
	 */
	private void setTitle() {
		TextView title = (TextView) findViewById(R.id.center_text);
		title.setText(String.valueOf(CGSubjectManager.getInstance()
				.currentIndex() + 1));
	}

	/**
	 * The subject's picture name is resolved as a drawable and also passed to initFace(), so the
	 * masks use the same image.
	 */
	private void setQuestion() {
		TextView type = (TextView) findViewById(R.id.question_type);
		type.setText(String.valueOf(mCurSubject.get("category")));

		String pic = String.valueOf(mCurSubject.get("pic"));
		ImageView picImg = (ImageView) findViewById(R.id.question_img);
		picImg.setImageResource(getResourceIdByStr(pic));

		initFace(pic);
	}

	/**
	 * Looks up a drawable by name in this package; getIdentifier returns 0 when no such resource
	 * exists.
	 */
	private int getResourceIdByStr(String id) {
		return getResources().getIdentifier(id, "drawable", getPackageName());
	}

	/**
	 * Creates four masks over the picture, each 89 dp square and given piece i + 1 of the image.
	 * Masks 0 and 1 go in the bottom container, 2 and 3 in the top. Tapping a visible mask offers
	 * the same paid hint as the hint button, but for that mask only.
	 */
	private void initFace(String picName) {
		if (mTopFaceContainer == null) {
			mTopFaceContainer = (ViewGroup) findViewById(R.id.top_face_view);
			mBottomFaceContainer = (ViewGroup) findViewById(R.id.bottom_face_view);
		}

		if (mFaceMaskList != null) {
			mFaceMaskList.clear();
			mFaceMaskList = null;
		}

		mFaceMaskList = new ArrayList<PartialImageView>(4);
		int size = KXLocalDisplay.getScaledWidthPixelsByDP(89);
		for (int i = 0; i < 4; i++) {
			PartialImageView view = new PartialImageView(this);
			view.setBackgroundColor(0x00000000);
			view.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
					size, size, 1));

			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// mPvClicked keeps a second tap from stacking another dialog. It is set only
					// when the dialog opens, and both dialog buttons clear it.
					if (!mPvClicked) {
						mTmpPv = (PartialImageView) v;
						if (mTmpPv.isVisible()) {
							mPvClicked = true;
							DlgFragment.show(CGGameActivity.this,
									R.id.play_push_stack,
									R.string.dialog_btn_confirm,
									R.string.dialog_btn_cancel,
									R.string.play_hint_hint,
									/* positive listener */
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											CGGlobalVars.getInstance().playSound(CGConsts.SOUND_BUTTON_KEY_CLICK, 0);

											CGGameActivity.this
													.popTopFragment();
											// With at least HINT_NEED_COIN, the face tap charges
											// COIN_TIPS_WORD, hides the tapped mask and records
											// mTmpPv.region() as a tip.
											if (CGGlobalVars.getInstance()
													.userConfig().coin < CGConsts.HINT_NEED_COIN) {
												CGGameActivity
														.this
														.pushFragment(
																PayFragment.class,
																R.id.play_push_stack,
																null, true,
																0);
											} else {
												CGGlobalVars.getInstance()
														.userConfig()
														.operateCoin(-CGConsts.COIN_TIPS_WORD);
												updateProgressBar();
												mTmpPv.hide(0);
												saveHintTips(mTmpPv.region());
											}

											mPvClicked = false;
										}
									},
									/* negative listener */
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											CGGlobalVars.getInstance().playSound(CGConsts.SOUND_BUTTON_KEY_CLICK, 0);

											CGGameActivity.this
													.popTopFragment();
											mPvClicked = false;
										}
									});

							MobclickAgent
									.onEvent(
											CGGameActivity.this
													.getBaseContext(),
											"event_guess_tips_face_By_face",
											String.valueOf(CGSubjectManager
													.getInstance()
													.currentIndex()));
						}
					}
				}
			});

			if (i < 2)
				mBottomFaceContainer.addView(view);
			else
				mTopFaceContainer.addView(view);

			view.setImage(picName, i + 1);
			mFaceMaskList.add(view);
		}

		// put the top row views in front of the bottom row views
		if (mFaceMaskList.size() == 4) {
			PartialImageView v0 = mFaceMaskList.get(0);
			PartialImageView v1 = mFaceMaskList.get(1);
			PartialImageView v2 = mFaceMaskList.get(2);
			PartialImageView v3 = mFaceMaskList.get(3);
			// After these inserts, positions 0 to 3 hold v2, v3, v0, v1: the top-row masks, then
			// the bottom-row ones. getRegion() and the order values index these positions.
			mFaceMaskList.add(0, v2);
			mFaceMaskList.add(1, v3);
			mFaceMaskList.add(2, v0);
			mFaceMaskList.add(3, v1);
		}
	}

	/**
	 * Builds the keys. A saved non-empty key string of at most KEY_COUNT characters is reused, so
	 * the grid keeps its layout between visits. Otherwise the answer without "+" comes first so
	 * its letters are not cut, then the subject keys cut to fit, then random characters up to
	 * KEY_COUNT; the list is shuffled and saved. Example: answer "AB+C" with 10 subject keys gives
	 * 3 + 10 = 13, so 11 random characters are added.
	 */
	private void initKeys() {
		String _keys = null;

		Object keystr_obj = mCurAnsInfo.get("keys");
		if (keystr_obj != null)
			_keys = String.valueOf(keystr_obj);
		else
			_keys = "";

		ArrayList<String> keys = null;
		if (_keys.length() != 0 && _keys.length() <= KEY_COUNT) {
			keys = new ArrayList<String>(_keys.length());
			String[] _keysArr = StringUtil.String2StringArr(_keys);
			for (int i = 0; i < _keys.length(); i++)
				keys.add(_keysArr[i]);
		} else {
			// keys not set before: combine the correct answer with the
			// subject keys, fill up with random ones, shuffle and save
			_keys = String.valueOf(mCurSubject.get("keys"));
			String ans = String.valueOf(mCurSubject.get("answer")).replace("+",
					"");

			// insure keys not out of bound
			_keys = String.format("%s%s", ans,
					_keys.length() + ans.length() > KEY_COUNT ? _keys
							.substring(0, KEY_COUNT - ans.length()) : _keys);
			if (_keys.length() < KEY_COUNT) {
				String cn = String.valueOf(mCurSubject.get("cn"));
				Boolean flag = cn.equals("1");
				_keys = String.format(
						"%s%s",
						_keys,
						CGSubjectManager.getInstance().randomCharacters(
								KEY_COUNT - _keys.length(), flag));
			}

			keys = new ArrayList<String>(_keys.length());
			String[] _keysArr = StringUtil.String2StringArr(_keys);
			for (int i = 0; i < _keysArr.length; i++)
				keys.add(_keysArr[i]);

			Collections.shuffle(keys);

			// now save key order
			StringBuilder sb = new StringBuilder();
			for (Object key : keys)
				sb.append(String.valueOf(key));

			mCurAnsInfo.put("keys", sb.toString());
			CGGlobalVars.getInstance().userConfig().save();
		}

		// A null keyGrid (first run, or after reset()) gets a new grid and adapter. Otherwise the
		// existing adapter reloads the list and the layout animation is replayed.
		if (keyGrid == null)
			initKeysGrid(keys);
		else {
			keyGrid.getLayoutAnimation().start();
			mAdapter.reloadList(keys);
		}
	}

	/**
	 * Inflates the grid into mGridContainer and gives the adapter a KeyClick as its item listener.
	 * The transparent selector hides the grid's default tap highlight.
	 */
	private void initKeysGrid(ArrayList<String> keys) {
		keyGrid = (GridView) mInflate.inflate(R.layout.key_grid, null);
		mGridContainer.addView(keyGrid);

		mAdapter = new CGAnswerItemAdapter(getBaseContext(), keys);

		mItemClickListener = new KeyClick();
		mAdapter.setItemListener(mItemClickListener);

		keyGrid.setAdapter(mAdapter);

		keyGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));

		// use linear interpolators for the layout animation
		LayoutAnimationController controller = keyGrid.getLayoutAnimation();
		if (controller != null) {
			AnimationSet animation = (AnimationSet) controller.getAnimation();
			List<Animation> anims = animation.getAnimations();
			animation.setInterpolator(new LinearInterpolator());
			controller.setInterpolator(new LinearInterpolator());

			for (Animation anim : anims) {
				anim.setInterpolator(new LinearInterpolator());
			}
		}
	}

	/**
	 * Reveals the next hidden part of the picture, following mOrders from entry 1 (entry 0 was
	 * shown at start). A combined entry above 4 is split, and each still-visible piece, mapped
	 * through getRegion(), is hidden and saved; one COIN_TIPS_WORD is charged if any piece
	 * changed, otherwise the loop moves on. A single entry hides the mask at value - 1 if it is
	 * visible, checking coins again and opening PayFragment when short. With nothing left hidden,
	 * nothing happens.
	 */
	private void showHint() {
		for (int i = 1; i < mOrders.size(); i++) {
			String order = mOrders.get(i);
			int indexVal = Integer.parseInt(order);
			if (indexVal > 4) {
				Boolean changeFlag = false;
				String[] orders = StringUtil.String2StringArr(order);
				for (int j = 0; j < orders.length; j++) {
					int region = getRegion(Integer.parseInt(orders[j]) - 1);
					PartialImageView view = mFaceMaskList.get(region);
					if (view.isVisible()) {
						changeFlag = true;
						view.hide(0);
						updateProgressBar();
						saveHintTips(view.region());
					}
				}
				if (changeFlag) {
					CGGlobalVars.getInstance().userConfig().operateCoin(-CGConsts.COIN_TIPS_WORD);
					return;
				}

			} else {
				int index = Integer.parseInt(order) - 1;
				PartialImageView view = mFaceMaskList.get(index);

				if (view.isVisible()) {
					if (CGGlobalVars.getInstance().userConfig().coin < CGConsts.HINT_NEED_COIN)
						pushFragment(PayFragment.class, R.id.play_push_stack,
								null, true, 0);
					else {
						view.hide(0);
						CGGlobalVars.getInstance().userConfig().operateCoin(-CGConsts.COIN_TIPS_WORD);
						updateProgressBar();
						saveHintTips(view.region());
					}
					return;
				}
			}
		}
	}

	/**
	 * Makes the first KEY_COUNT adapter items visible again, skipping null items.
	 */
	private void showAllKeys() {
		for (int i = 0; i < KEY_COUNT; i++) {
			View v = (View) mAdapter.getItem(i);
			if (v == null)
				continue;
			CGAnswerButton btn = ((CGAnswerButton) v.getTag());
			if (i < KEY_COUNT)
				btn.Visible(true);
			else
				break;
		}
	}

	/**
	 * Hides one random visible key whose title does not appear anywhere in the answer and charges
	 * COIN_DEL_WORD. It records the title under "deletes" so modifyAnswer() can hide it again
	 * later. If no such key is visible, nothing is charged or saved.
	 */
	private void deleteWrongOne() {
		// get answer
		String ans = String.valueOf(mCurSubject.get("answer"));

		// get no correct ans index from grid
		ArrayList<Integer> list = new ArrayList<Integer>();
		for (int i = 0; i < mAdapter.getCount(); i++) {
			View obj = (View) mAdapter.getItem(i);
			if (obj == null)
				continue;
			CGAnswerButton item = (CGAnswerButton) obj.getTag();
			String key = item.title();
			if (item.isVisible() && ans.lastIndexOf(key) < 0) {
				list.add(i);
			}
		}

		// get the wrong list ,random order lists and pick the first one to
		// delete
		if (list.size() > 0) {
			Collections.shuffle(list);
			View obj = (View) mAdapter.getItem(list.get(0));
			if (obj == null)
				return;

			CGAnswerButton item = (CGAnswerButton) obj.getTag();
			item.Visible(false);

			CGGlobalVars.getInstance().userConfig().operateCoin(-CGConsts.COIN_DEL_WORD);

			ArrayList<String> delete = (ArrayList<String>) mCurAnsInfo
					.get("deletes");
			if (delete == null) {
				delete = new ArrayList<String>();
				mCurAnsInfo.put("deletes", delete);
			}

			String str = item.title();
			delete.add(str);
			CGGlobalVars.getInstance().userConfig().save();
		}
	}

	/**
	 * Moves to the next subject on this screen: reset() clears the old round, then begin() builds
	 * the new one.
	 */
	public void next() {
		reset();
		begin();
	}

	/**
	 * Callback for grid key taps, given the tapped view and its position in the adapter.
	 */
	public interface onKeyClickListener {
		public void keyClicked(View v, int pos);
	}

}
