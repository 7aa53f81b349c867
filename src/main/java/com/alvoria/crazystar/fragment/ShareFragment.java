/*
 * Offers sharing to WeChat chat, WeChat timeline or Weibo, then closes itself whatever the
 * outcome. The inherited code selects what is shared: SHARE_CODE_INVITE sends an invite web page
 * with the launcher icon, and SHARE_CODE_SHARE sends the screenshot or a music link built from the
 * incoming map, whose keys image, thumb, music and help are read here. Each share button first
 * checks the network, and Weibo also needs a stored token, starting authorization when there is
 * none. checkSinaIsOpen runs after the buttons are wired and hides the Weibo group when it is
 * turned off.
 */
package com.alvoria.crazystar.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alvoria.crazystar.R;
import com.alvoria.crazystar.activity.CGApplication;
import com.alvoria.crazystar.activity.CGBaseActivity;
import com.alvoria.crazystar.common.CGConsts;
import com.alvoria.crazystar.common.CGGlobalVars;
import com.alvoria.crazystar.sns.CGTokenInfo;
import com.alvoria.crazystar.sns.SinaUploadListener;
import com.alvoria.crazystar.sns.SinaWeiBo;
import com.alvoria.sdk.base.KXFragment;
import com.alvoria.sdk.base.KXLocalDisplay;
import com.alvoria.sdk.image.ImageCache;
import com.alvoria.sdk.net.KXRequestManager;
import com.alvoria.sdk.ui.SimpleButton;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXMusicObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.umeng.analytics.MobclickAgent;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.api.StatusesAPI;

import java.io.File;
import java.util.HashMap;

public class ShareFragment extends KXFragment {

	public static int WX_SHARE_TYPE_WEIXIN = 1;
	public static int WX_SHARE_TYPE_CIRCLE = 2;
	
	/**
	 * Compared with the inherited code in pubTo; CGSuccFragment pushes this fragment with
	 * SHARE_CODE_SHARE.
	 */
	public static int SHARE_CODE_SHARE = 2;
	public static int SHARE_CODE_INVITE = 1;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View view = super.onCreateView(inflater, container, savedInstanceState);
    	initialize((ViewGroup)view);
    	checkSinaIsOpen((ViewGroup)view);
    	
    	return view;
    }
    
    @Override
	protected int getLayoutId() {
		return R.layout.dialog_share;
	}
    
    private void initialize(ViewGroup view) {
    	SimpleButton btnWx = (SimpleButton) view.findViewById(R.id.share_btn_weixin);
    	btnWx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CGGlobalVars.getInstance().playSound(CGConsts.SOUND_BUTTON_KEY_CLICK, 0);
				if (checkNet()) {
					// The chat button passes scene 0 and the timeline button scene 1 into the
					// request's scene field.
					pubTo(0);
				}
				// The fragment pops even when checkNet fails, so the toast is the only feedback.
				getContext().popTopFragment();
			}
		});
    	SimpleButton btnCircle = (SimpleButton) view.findViewById(R.id.share_btn_circle);
    	btnCircle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CGGlobalVars.getInstance().playSound(CGConsts.SOUND_BUTTON_KEY_CLICK, 0);
				if (checkNet()) {
					pubTo(1);
				}
				getContext().popTopFragment();
			}
		});
    	SimpleButton btnSina = (SimpleButton) view.findViewById(R.id.share_btn_sina);
    	btnSina.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CGGlobalVars.getInstance().playSound(CGConsts.SOUND_BUTTON_KEY_CLICK, 0);
				if (checkNet()) {
					pubToSina();
				}
				getContext().popTopFragment();
			}
		});
    	SimpleButton btnCancel = (SimpleButton) view.findViewById(R.id.share_btn_cancel);
    	btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click sound is guarded so that a failure there still lets the dialog close.
				try {
					CGGlobalVars.getInstance().playSound(CGConsts.SOUND_BUTTON_KEY_CLICK, 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
				getContext().popTopFragment();
			}
		});
    }
    
    /**
     * Shows a bottom toast and returns false only when the request manager reports NotReachable;
     * any other status counts as online.
     */
    private Boolean checkNet() {
    	if (KXRequestManager.getInstance().getNetworkReachableType() == KXRequestManager.NetworkStatus.NotReachable) {
            Toast toast = Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.BOTTOM, 0, 0);
            toast.show();
            return false;
        }
    	return true;
    }
    
    @SuppressWarnings("unchecked")
    private void pubToSina() {
    	Oauth2AccessToken accessToken = CGTokenInfo.getInstance().getToken();
    	SinaWeiBo mSina = ((CGBaseActivity)getContext()).mSina;
    	// Without a token this tap only starts authorization and logs it. Nothing is uploaded and
    	// the fragment still pops, so sharing must be started again after login.
    	if (accessToken == null) {
    		mSina.authorize();
    		MobclickAgent.onEvent(getContext(), "event_guess_share_authorize_sina");
    	} else if (dataIn != null && dataIn instanceof HashMap) {
    		Bitmap bitmap = (Bitmap)((HashMap<String, Object>)dataIn).get("image");
    		// The screenshot is written to one fixed file in a crazystar folder on external
    		// storage, so each upload overwrites the previous one, and the upload reads from that
    		// path.
    		File directory = new File( Environment.getExternalStorageDirectory() + "/crazystar/");
            File imagePath = new File(directory, "kxcrazystar_upload_tmp.jpg");
            ImageCache.saveBitmapToFileWithAbsolutePath(getContext(), bitmap, null, imagePath.toString());
    		// The status text is the invite detail string with a fixed link appended.
    		String content = getString(R.string.share_invite_detail) + "http://baby.sharegame.example/star";
    		SinaUploadListener requestListener = new SinaUploadListener(null);
    		StatusesAPI status = new StatusesAPI(accessToken);
    		status.upload(content, imagePath.toString(), "", "", requestListener);
    		// The toast and the completion event come right after upload is called, not from
    		// SinaUploadListener, so they show whatever the upload later returns.
    		Toast toast = Toast.makeText(getContext(), R.string.share_sina_complete, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.BOTTOM, 0, 0);
            toast.show();
            
            MobclickAgent.onEvent(getContext(), "event_guess_share_sina_complete");
    	}
    }
    
    private void checkSinaIsOpen(ViewGroup view) {
    	ViewGroup btnLayout = (ViewGroup) view.findViewById(R.id.first_share_btn_layout);
    	ViewGroup container2 = (ViewGroup) view.findViewById(R.id.second_share_container);
    	ViewGroup container3 = (ViewGroup) view.findViewById(R.id.third_share_container);
    	
    	// With Weibo turned off, its container is hidden, the first button group gets a 40dp left
    	// margin and the second a 40dp right margin, so the two remaining groups are inset evenly.
    	if (!CGGlobalVars.getInstance().sina()) {
    		container3.setVisibility(View.GONE);
    		int shareLabelHoriMargin = KXLocalDisplay.getScaledWidthPixelsByDP(40);
    		ViewGroup.MarginLayoutParams lp2 = (ViewGroup.MarginLayoutParams)btnLayout.getLayoutParams();
    		lp2.setMargins(shareLabelHoriMargin, lp2.topMargin, lp2.rightMargin, lp2.bottomMargin);
    		btnLayout.setLayoutParams(lp2);
    		ViewGroup.MarginLayoutParams lp3 = (ViewGroup.MarginLayoutParams)container2.getLayoutParams();
    		lp3.setMargins(lp3.leftMargin, lp3.topMargin, shareLabelHoriMargin, lp3.bottomMargin);
    		container2.setLayoutParams(lp3);
    	}
    }
	
    @SuppressWarnings("unchecked")
	private void pubTo(int scene) {
    	SendMessageToWX.Req req = new SendMessageToWX.Req();
    	// The current time in milliseconds serves as the transaction id for this request.
    	req.transaction = String.valueOf(System.currentTimeMillis());
    	req.scene = scene;
    	WXMediaMessage msg = new WXMediaMessage();
    	if (code == SHARE_CODE_INVITE) {
    		msg.title = getString(R.string.share_invite_title);
    		msg.description = getString(R.string.share_invite_detail);
            // The invite carries the launcher icon as its thumbnail and the invite URL string as a
            // web page.
            Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
            msg.setThumbImage(thumb);
    		WXWebpageObject webpage = new WXWebpageObject();
    		webpage.webpageUrl = getString(R.string.share_invite_url);
    		msg.mediaObject = webpage;
    	} else if (code == SHARE_CODE_SHARE) {
    		if (dataIn != null && dataIn instanceof HashMap) {
    			Bitmap bitmap = (Bitmap)((HashMap<String, Object>)dataIn).get("image");
    			msg.setThumbImage((Bitmap)((HashMap<String, Object>)dataIn).get("thumb"));
    			msg.title = getString(R.string.share_invite_title);
    			msg.description = getString(R.string.share_help_detail);
    			WXImageObject wxImg = new WXImageObject(bitmap);
    			WXMusicObject wxMusic = new WXMusicObject();
    			String music = (String)((HashMap<String, Object>)dataIn).get("music");
    			// The music URL is built before the name is checked but is used only when music is
    			// non-empty; otherwise, as for a null entry, the full screenshot is sent as an
    			// image.
    			wxMusic.musicDataUrl = "http://img.sharegame.example/baobei/music/" + music +".mp3";
    			wxMusic.musicUrl = "http://baby.sharegame.example/star";
    			if (!TextUtils.isEmpty(music)) {
    				msg.mediaObject = wxMusic;
    			} else {
    				msg.mediaObject = wxImg;
    			}
    		}
		}
		req.message = msg;
		// sendReq runs for every code value; a media object is set only in the two branches above.
		CGApplication.INSTANCE.api.sendReq(req);
		// Only shares whose map holds a help key are logged, by scene: 1 as timeline, any other as
		// friend.
		if (dataIn != null && dataIn instanceof HashMap
				&& ((HashMap<String, Object>)dataIn).containsKey("help")) {
			if (scene == 1) {
				MobclickAgent.onEvent(getContext(), "event_guess_share_help_timeline");
			} else {
				MobclickAgent.onEvent(getContext(), "event_guess_share_help_friend");
			}
		}
    }
}
