/*
 * Shows the result screen after a subject is solved. It reads the solved subject's index, coin
 * award, answer and music from the incoming map, fills the labels and logs analytics. Share
 * captures the visible screen as a bitmap plus a 400x400 thumbnail and pushes ShareFragment with
 * them, while Next and Back both pop this screen and ask CGGameActivity to move on. initialize
 * must run before the ad check in onCreateView, because it sets mSubjectId.
 */
package com.alvoria.crazystar.fragment;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.alvoria.crazystar.R;
import com.alvoria.crazystar.activity.CGBaseActivity;
import com.alvoria.crazystar.activity.CGGameActivity;
import com.alvoria.crazystar.adv.YouMi;
import com.alvoria.crazystar.common.CGConsts;
import com.alvoria.crazystar.common.CGGlobalVars;
import com.alvoria.sdk.base.KXFragment;
import com.alvoria.sdk.base.KXLocalDisplay;
import com.alvoria.sdk.ui.SimpleButton;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class CGSuccFragment extends KXFragment {

    CGBaseActivity mActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	final View view = super.onCreateView(inflater, container, savedInstanceState);
    	// getContext() is cast and kept here because the click handlers later call pushFragment
    	// and popTopFragment on the activity.
    	mActivity = (CGBaseActivity) getContext();
    	initialize((ViewGroup)view);
    	fitScreenSize((ViewGroup)view);
    	// Show a spot ad on every eighth subject
        if ((mSubjectId + 1) % 8 == 0) {
                YouMi.getInstance(getContext()).spotManagerShow();
        }

        return view;
    }
    
    @Override
	protected int getLayoutId() {
		return R.layout.succ_fragment;
	}
	    
	private void fitScreenSize(ViewGroup view) {
		TextView title = (TextView)view.findViewById(R.id.title_text);
		// Only screens 320dp wide or narrower have the title's top margin replaced by 40 design
		// dp, scaled to this screen; the other three margins are kept.
		if (KXLocalDisplay.SCREEN_WIDTH_DP <= 320) {
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)title.getLayoutParams();
			lp.setMargins(lp.leftMargin, KXLocalDisplay.getScaledWidthPixelsByDesignDP(40), 
					lp.rightMargin, lp.bottomMargin);
			title.setLayoutParams(lp);
		}
	}
    
    private String mCurMusic;
    private int mSubjectId;
    
    @SuppressWarnings("unchecked")
	private void initialize(final ViewGroup view) {
        TextView newCoin = (TextView) view.findViewById(R.id.succ_awardcoin_text);
        TextView curIndex = (TextView) view.findViewById(R.id.succ_cur_index);
        if (dataIn != null && dataIn instanceof HashMap) {
        	// The index arrives as a String and is stored 1-based for display and analytics; a
        	// missing or non-numeric value makes parseInt throw.
        	mSubjectId = Integer.parseInt((String) ((HashMap<String, Object>)dataIn).get("index")) + 1;
        	// A missing entry stays null, so a share from here sends the screenshot.
        	mCurMusic = (String) ((HashMap<String, Object>)dataIn).get("music");
        	String coin = (String) ((HashMap<String, Object>)dataIn).get("coin");
        	// Once the whole game is complete the award always reads X0, whatever coin value came
        	// in.
        	newCoin.setText("X" + (CGGlobalVars.getInstance().userConfig().GameComplete() ? "0" : coin));
            curIndex.setText(String.valueOf(mSubjectId));
            
            TextView answer = (TextView) view.findViewById(R.id.succ_answer);
            answer.setText(String.valueOf(((HashMap<String, Object>)dataIn).get("answer")));
            
    		MobclickAgent.onEvent(getContext(), "event_guess_complete", 
    				String.format("%d", mSubjectId));
        }
        SimpleButton btnShare = (SimpleButton) view.findViewById(R.id.btn_succ_share);
        btnShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CGGlobalVars.getInstance().playSound(CGConsts.SOUND_BUTTON_KEY_CLICK, 0);
				HashMap<String, Object> params = new HashMap<String, Object>();
				Window window = getContext().getWindow();
                View contentView = window.getDecorView().findViewById(android.R.id.content);
                // The whole content view is rendered to one bitmap, and ThumbnailUtils scales and
                // center-crops it into the 400x400 thumbnail.
                Bitmap bitmap = CGBaseActivity.getBitmapOfView(contentView);
                Bitmap thumb = ThumbnailUtils.extractThumbnail(bitmap, 400, 400);
                params.put("thumb", thumb);
                params.put("image", bitmap);
                params.put("music", mCurMusic);
                // The keys thumb, image and music match what ShareFragment.pubTo and pubToSina
                // read, and SHARE_CODE_SHARE selects the screenshot branch there.
                mActivity.pushFragment(ShareFragment.class, R.id.play_push_stack, params, true,
                		ShareFragment.SHARE_CODE_SHARE);
                MobclickAgent.onEvent(getContext(), "event_guess_share_subject",
                		String.format("%d", mSubjectId));
			}
		});
        SimpleButton btnNext = (SimpleButton) view.findViewById(R.id.btn_succ_next);
        btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nextQuestion();
			}
		});
    }
    
    @Override
    public boolean onBackPressed() {
    	// Back is handled like the Next button, so leaving this screen always advances the game.
    	nextQuestion();
    	return false;
    }

	private void nextQuestion() {
		CGGlobalVars.getInstance().playSound(CGConsts.SOUND_BUTTON_KEY_CLICK, 0);
		// This screen is popped before the game activity is told to advance, from Next and from
		// Back alike.
		mActivity.popTopFragment();
		CGGameActivity.INSTANCE.next();
		MobclickAgent.onEvent(getContext(), "event_guess_subject_next");
	}
}
