/*
 * Shows a two-button confirm dialog whose texts and click handlers come from the caller. show
 * packs the string resource ids and the two listeners into a map under fixed keys and pushes this
 * fragment, and initialize reads the same keys back when the view is built. Nothing here removes
 * the dialog, so a listener that should close it has to do that itself.
 */
package com.alvoria.crazystar.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvoria.crazystar.R;
import com.alvoria.sdk.base.KXFragment;
import com.alvoria.sdk.base.KXFragmentActivity;
import com.alvoria.sdk.ui.SimpleButton;

import java.util.HashMap;

public class DlgFragment extends KXFragment {
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View view = super.onCreateView(inflater, container, savedInstanceState);
    	initialize((ViewGroup)view);
    	return view;
    }
    
    @Override
	protected int getLayoutId() {
		return R.layout.dialog_common;
	}
	
	@SuppressWarnings("unchecked")
	private void initialize(ViewGroup view) {
		if (dataIn != null && dataIn instanceof HashMap) {
			SimpleButton confirm_btn = (SimpleButton)view.findViewById(R.id.confirm_btn);
			// The values are boxed resource ids, so setText resolves them as string resources; a
			// missing key would fail when unboxed, which is why show always fills all five keys.
			confirm_btn.setText((Integer)((HashMap<String, Object>)dataIn).get("left"));
			confirm_btn.setOnClickListener((View.OnClickListener)((HashMap<String, Object>)dataIn).get("leftlistener"));
			
			SimpleButton cancel_btn = (SimpleButton)view.findViewById(R.id.cancel_btn);
			cancel_btn.setText((Integer)((HashMap<String, Object>)dataIn).get("right"));
			cancel_btn.setOnClickListener((View.OnClickListener)((HashMap<String, Object>)dataIn).get("rightlistener"));
			
			TextView dialog_content = (TextView)view.findViewById(R.id.dialog_content);
			dialog_content.setText((Integer)((HashMap<String, Object>)dataIn).get("content"));
		}
	}
	
	public static void show(KXFragmentActivity parent, int container, int btntext0, int btntext1, int content, 
			View.OnClickListener listener0,
			View.OnClickListener listener1) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("left", btntext0);
		map.put("right", btntext1);
		map.put("content", content);
		map.put("leftlistener", listener0);
		map.put("rightlistener", listener1);
		// The dialog is pushed with request code 0, and the map is its only input.
		parent.pushFragment(DlgFragment.class, container, map, true, 0);
	}
}
