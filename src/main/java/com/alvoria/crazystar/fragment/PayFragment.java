/*
 * Drives the coin purchase dialog: up to three buy buttons start a PayManager purchase for their
 * index, and other buttons open YouMi, open the update screen or close the dialog. Closing
 * triggers CGApplication.payCheck: Cancel always calls it, while Back and a failed back call it
 * only on the common channel. Each creation logs an analytics event and stores this instance in
 * the static INSTANCE, so it holds the most recently created dialog.
 */
package com.alvoria.crazystar.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import com.alvoria.crazystar.R;
import com.alvoria.crazystar.activity.CGApplication;
import com.alvoria.crazystar.adv.YouMi;
import com.alvoria.crazystar.common.CGConsts;
import com.alvoria.crazystar.common.CGGlobalVars;
import com.alvoria.crazystar.common.Channel;
import com.alvoria.crazystar.pay.PayManager;
import com.alvoria.sdk.base.KXFragment;
import com.alvoria.sdk.base.KXFragmentActivity;
import com.alvoria.sdk.net.KXRequestManager;
import com.alvoria.sdk.ui.SimpleButton;
import com.umeng.analytics.MobclickAgent;

public class PayFragment extends KXFragment implements WebViewFragement.IWebView{
	private KXFragmentActivity mActivity;
	/**
	 * Set in onCreateView and never cleared here, so after the dialog closes it still points at
	 * the last instance.
	 */
	public static PayFragment INSTANCE;
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View view = super.onCreateView(inflater, container, savedInstanceState);
    	mActivity = getContext();
    	initialize((ViewGroup)view);
		MobclickAgent.onEvent(getContext(), "event_guess_buy_coin");
		INSTANCE = this;
    	return view;
    }
    
    @Override
    public boolean onBackPressed() {
    	if (Channel.getInstance().isCommonChannel()) {
    		// payCheck runs before the parent handles Back, and the parent's result is returned
    		// unchanged.
    		CGApplication.INSTANCE.payCheck();
    	}
    	return super.onBackPressed();
    }
    
    @Override
    public void onBackFailed(KXFragmentActivity.CommunicationPacket result) {
    	super.onBackFailed(result);
    	if (Channel.getInstance().isCommonChannel()) {
    		CGApplication.INSTANCE.payCheck();
    	}
    }
    
    @Override
	protected int getLayoutId() {
		return R.layout.dialog_buy;
	}
	    
	private void initialize(ViewGroup view) {
		SimpleButton btnCancel = (SimpleButton) view.findViewById(R.id.btn_cancel);
    	btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
    	    	// Unlike Back, Cancel calls payCheck on every channel, then pops this dialog.
    	    	CGApplication.INSTANCE.payCheck();
				CGGlobalVars.getInstance().playSound(CGConsts.SOUND_BUTTON_KEY_CLICK, 0);
				getContext().popTopFragment();
			}
		});
    	SimpleButton btnYouMi = (SimpleButton) view.findViewById(R.id.youmi_btn);
    	btnYouMi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				YouMi.getInstance(getContext()).show();
			}
		});
    	// Buttons are found by the resource names buy_btn_0 to buy_btn_2, so a layout can offer
    	// fewer packs; a name with no matching view gives null and is skipped.
    	for (int index = 0; index < 3; index++) {
            String szBuyBtnId = String.format("buy_btn_%d", index);
            int resBuyBtnId = getContext().getResources().getIdentifier(szBuyBtnId, "id", getContext().getPackageName());
            SimpleButton buyBtn = (SimpleButton) view.findViewById(resBuyBtnId);
            if (buyBtn != null) {
                // The index is kept as a String tag and parsed back on click, so one listener body
                // serves all three buttons; tag "1" calls goBuy(1).
                buyBtn.setTag(String.format("%d", index));
                buyBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						goBuy(Integer.valueOf((String)v.getTag()));
						MobclickAgent.onEvent(getContext(), "event_guess_by_coin_click", 
								Integer.valueOf((String)v.getTag()));
					}
				});
            }
        }
        SimpleButton btnUserCenter = (SimpleButton) view.findViewById(R.id.update);
        btnUserCenter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CGGlobalVars.getInstance().playSound(CGConsts.SOUND_BUTTON_KEY_CLICK, 0);
		        mActivity.pushFragment(UpdateFragment.class, R.id.play_push_stack, null, true, 0);
			}
		});
	}
	
	private void goBuy(int payJID) {
    	// Without a network only a toast is shown and no purchase starts; otherwise the button
    	// index goes straight to PayManager as the pay id.
    	if (KXRequestManager.getInstance().getNetworkReachableType() == KXRequestManager.NetworkStatus.NotReachable) {
            Toast toast = Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.BOTTOM, 0, 0);
            toast.show();
            return;
        }

        PayManager.getInstance(getContext()).pay(payJID);
	}

	@Override
	public boolean shouldOverrideUrl(WebViewFragement fragment, WebView view,
			String url) {
		// Returns false for every URL; this fragment adds no URL handling of its own.
		return false;
	}
}
