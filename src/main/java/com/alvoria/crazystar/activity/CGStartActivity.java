/*
 * Builds and runs the game's start screen. onCreate publishes the activity in the static INSTANCE,
 * wires the start, invite, sound and reward-wall buttons in initialize(), starts the push service
 * if it is not already running, and checks for updates. The channel string returned by Channel
 * decides which SDKs are set up and which buttons are shown. The current-question title is
 * refreshed in both onStart and onPause. downloadApk downloads on a worker thread and posts its
 * progress back through a Handler, and register() sets up the ad and payment SDKs once per
 * instance, guarded by mInit.
 */
package com.alvoria.crazystar.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alvoria.crazystar.R;
import com.alvoria.crazystar.adv.YouMi;
import com.alvoria.crazystar.common.CGConsts;
import com.alvoria.crazystar.common.CGGlobalVars;
import com.alvoria.crazystar.common.Channel;
import com.alvoria.crazystar.fragment.ShareFragment;
import com.alvoria.crazystar.pay.PayMM;
import com.alvoria.crazystar.service.PushService;
import com.alvoria.crazystar.subject.CGSubjectManager;
import com.alvoria.crazystar.utils.ServiceUtil;
import com.alvoria.sdk.ui.SimpleButton;
import com.alvoria.sdk.ui.WaittingAlertView;
import com.alvoria.sdk.utils.AnimationUtil;
import com.alvoria.sdk.utils.DownloadAndInstallApkUtil;
import com.alvoria.sdk.utils.PreferenceUtils;
import com.qihoopay.insdk.matrix.Matrix;
import com.qihoopay.sdk.protocols.IDispatcherCallback;
import com.umeng.analytics.MobclickAgent;
import com.umeng.newxp.controller.ExchangeDataService;
import com.umeng.newxp.view.ExchangeViewManager;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;

public class CGStartActivity extends CGBaseActivity {

	/**
	 * Assigned in onCreate so other code can reach the start screen; it holds the most recently
	 * created instance.
	 */
	public static CGStartActivity INSTANCE = null;
	
	private SimpleButton startButton;
	private SimpleButton inviteButton;
	private SimpleButton soundButton;
	private SimpleButton advButton;
	
	/**
	 * Guard for register(): the SDK setup inside it runs at most once per activity instance.
	 */
	private Boolean mInit = false;
	/**
	 * In-memory copy of the persisted "adv_award_gived" flag; loaded in initialize() and set to
	 * true on the first reward-wall click.
	 */
	private Boolean mAdvAward;
	
	private TextView titleTip;
    
    /**
     * Starts an update check and installs a listener whose callback ignores the result; onCreate
     * also calls UmengUpdateAgent.update directly, so a launch requests the check twice.
     */
    private void checkUpdateNewVersion() {
        UmengUpdateAgent.update(this);
        
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            
            @Override
            public void onUpdateReturned(int updateStatus,UpdateResponse updateInfo) {
                // update results are not handled here
            }
        });
    }
    
    private void downloadApk(String apkUrl) {
        final WaittingAlertView waittingView = WaittingAlertView.createWaittingAlertView(this);
        waittingView.setLoadingText("已下载0%");
        final DownloadAndInstallApkUtil downloader = new DownloadAndInstallApkUtil(this);
        // Created on the calling thread, so the listener callbacks, which run on the download
        // thread, can post dialog and toast changes back to it.
        final Handler uiHandler = new Handler();
        downloader.setDownloadParams(apkUrl);
        downloader.setListener(new DownloadAndInstallApkUtil.DownloadListener() {
            
            @Override
            public void onProcess(final int rate) {
                uiHandler.post(new Runnable() {
                    
                    @Override
                    public void run() {
                        waittingView.setLoadingText("已下载"+rate+"%");
                    }
                });
            }
            
            @Override
            public void onError(final String msg, final int errorCode) {
                uiHandler.post(new Runnable() {
                    
                    @Override
                    public void run() {
                        Toast.makeText(CGStartActivity.this, msg + ", error code:" + errorCode, -1).show();
                        waittingView.dismiss();
                    }
                });
            }
            
            @Override
            public void onComplete(File file) {
                uiHandler.post(new Runnable() {
                    
                    @Override
                    public void run() {
                        waittingView.dismiss();
                    }
                });
                            
                // Runs on the download thread right after the dismiss is posted, so installation
                // can begin before the dialog has actually closed.
                downloader.installApk(file);
            }
        });
        
        waittingView.show();
        
        // downLoadFile is called off the UI thread; progress, error and completion reach the
        // screen only through uiHandler.
        Thread downloadThread = new Thread() {
            
            @Override
            public void run() {
                downloader.downLoadFile();
            }
        };
        downloadThread.start();
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		
		// Set before any other setup so INSTANCE is available while initialize() and the SDK calls
		// below run.
		INSTANCE = this;
		UmengUpdateAgent.update(this);
		initialize();
		CGApplication.INSTANCE.start();
		// Matrix is initialized only on the "m360" channel, and any exception is swallowed so a
		// failing SDK does not stop the screen from starting.
		try {
			if("m360".equals(Channel.getInstance().channel()))
				Matrix.init(this, false, new IDispatcherCallback(){ public void onFinished(String str) { } });
		} catch(Exception e) {
			
		}
		startService(getBaseContext());
		
		// INVISIBLE, not GONE, so the hidden reward button and coin badge still keep their space
		// in the layout.
		if("goapk".equals(Channel.getInstance().channel())) {
			findViewById(R.id.btn_start_adv).setVisibility(View.INVISIBLE);
			findViewById(R.id.adv_coin).setVisibility(View.INVISIBLE);
		}
		
		// Sends the second update request and attaches the listener.
		checkUpdateNewVersion();
	}
	
	private void initialize() {
		titleTip = (TextView)findViewById(R.id.cur_question_tip_text);
		
		startButton = (SimpleButton)findViewById(R.id.btn_start_start);
		startButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//在此统计玩家点击开始游戏的事件
				MobclickAgent.onEvent(getBaseContext(), "event_guess_play");
				
				CGGlobalVars.getInstance().playSound(CGConsts.SOUND_BUTTON_KEY_CLICK, 0);
				Intent intent = new Intent(CGStartActivity.this, CGGameActivity.class);
				AnimationUtil.startActivity(CGStartActivity.this, intent, 3);
			}
		});
		
		inviteButton = (SimpleButton)findViewById(R.id.btn_start_invite);
		inviteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CGGlobalVars.getInstance().playSound(CGConsts.SOUND_BUTTON_KEY_CLICK, 0);
				
				pushFragment(ShareFragment.class, R.id.start_push_stack, null, true, ShareFragment.SHARE_CODE_INVITE);
				
				//在此统计玩家点击邀请好友的事件
				MobclickAgent.onEvent(getBaseContext(), "event_guess_share_invite");
			}
		});
		
		soundButton = (SimpleButton)findViewById(R.id.btn_start_sound);
		setSoundBtnText();
		soundButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CGGlobalVars.getInstance().playSound(CGConsts.SOUND_BUTTON_KEY_CLICK, 0);
				
				Boolean bSound_on = CGGlobalVars.getInstance().soundOn();
				if(bSound_on) {
					((TextView)v).setText(R.string.start_sound_off);
					
					//在此统计玩家在音效开启时点击关闭音效的事件
					MobclickAgent.onEvent(getBaseContext(), "event_guess_sound_on", "0");

				} else {
					((TextView)v).setText(R.string.start_sound_on);
					//在此统计玩家在音效关闭时点击开启音效的事件
					MobclickAgent.onEvent(getBaseContext(), "event_guess_sound_on", "1");
				}
				CGGlobalVars.getInstance().setSoundOn(!bSound_on);
			}
		});
		
		// Read before the reward button is set up, because both its label and the coin badge
		// depend on whether the award was already given.
		mAdvAward = PreferenceUtils.getPreferences().getBoolean("adv_award_gived", false);
		
		advButton = (SimpleButton)findViewById(R.id.btn_start_adv);
		// On the "mm" channel the button is removed from the layout and gets no click listener.
		if("mm".equals(Channel.getInstance().channel())) {
			advButton.setVisibility(View.GONE);
		} else {
			if(!mAdvAward) {
				// The " +20" suffix matches the 20 coins granted by operateCoin on the first
				// click.
				String coin = getString(R.string.start_adv_tip) + " +20";
				findViewById(R.id.adv_coin).setVisibility(View.VISIBLE);
				advButton.setText(coin);
			}
			advButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The first click persists the flag with commit() before granting coins, so
					// the award is given once even across restarts; later clicks only open the
					// wall.
					if(!mAdvAward) {
						PreferenceUtils.getPreferences().edit().putBoolean("adv_award_gived", true).commit();
						mAdvAward = true;
						advButton.setText(getString(R.string.start_adv_tip));
						CGGlobalVars.getInstance().userConfig().operateCoin(20);
						findViewById(R.id.adv_coin).setVisibility(View.GONE);
					}
					
					// Runs on every click, whether or not the award was just granted.
					ExchangeDataService dataService = new ExchangeDataService("");  
					dataService.autofill = 0;  
					ExchangeViewManager manager = new ExchangeViewManager(CGStartActivity.this, dataService);
					manager.addView(7, null, new Drawable[0]);  
					
					//在此统计玩家点击积分墙的事件
					MobclickAgent.onEvent(getBaseContext(), "event_guess_btn_adv");
				}
				
			});
		}
	}
	
	/**
	 * Refreshing here as well as in onStart keeps the title in step with the current question
	 * while the game screen is in front.
	 */
	@Override
	public void onPause() {
		super.onPause();
		setTitle();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		setTitle();
	}
	
	/**
	 * Shows the current sound state; the click handler then swaps the label and stores the
	 * inverted value.
	 */
	private void setSoundBtnText() {
		Boolean bSound_on = CGGlobalVars.getInstance().soundOn();
		if(bSound_on)
			soundButton.setText(R.string.start_sound_on);
		else
			soundButton.setText(R.string.start_sound_off);
	}
	
	private void setTitle() {
		String curQuestionTipFormat = getString(R.string.cur_question_tip);
		// currentIndex is zero-based, so it is shifted by one for display: index 0 shows as
		// question 1.
		String curQuestionTip = String.format(curQuestionTipFormat, (CGSubjectManager.getInstance().currentIndex() + 1));
		titleTip.setText(curQuestionTip);
	}
	
	private void startService(Context ctx) {
		// The check is made by the service's fully qualified class name, so the string must stay
		// equal to PushService's real name or the service will be started again.
		Boolean bRun = ServiceUtil.isServiceRunning(ctx, "com.alvoria.crazystar.service.PushService");
		if(!bRun)
			ctx.startService(new Intent(ctx, PushService.class));
	}
	
	/**
	 * Registers the YouMi ads and, on the "mm" channel only, initializes PayMM; mInit makes repeat
	 * calls do nothing.
	 */
	public void register() {
		if(!mInit) {
			YouMi.getInstance(this).register();
			if("mm".equals(Channel.getInstance().channel()))
				PayMM.getInstance(this).init();
			
			mInit = true;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matrix.destroy is called on every channel, although Matrix.init only runs on "m360".
		Matrix.destroy(this);
	}
}
