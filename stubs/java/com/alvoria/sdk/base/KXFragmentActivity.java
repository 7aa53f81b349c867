// Replaces the maker's SDK library (com.alvoria.sdk): an activity keeping a stack of KXFragments.
package com.alvoria.sdk.base;

import android.app.Activity;
import android.app.FragmentTransaction;

import java.util.ArrayList;

public class KXFragmentActivity extends Activity {

	public static class CommunicationPacket {
		public int code;
		public Object data;
	}

	private ArrayList<KXFragment> mStack = new ArrayList<KXFragment>();

	public void pushFragment(Class<? extends KXFragment> cls, int containerId, Object dataIn, boolean animated, int code) {
		KXFragment fragment;
		try {
			fragment = cls.newInstance();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		fragment.dataIn = dataIn;
		fragment.code = code;
		mStack.add(fragment);
		FragmentTransaction ft = getFragmentManager().beginTransaction().add(containerId, fragment);
		if (animated)
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		ft.commitNowAllowingStateLoss();
	}

	public void popTopFragment() {
		if (mStack.isEmpty())
			return;
		KXFragment top = mStack.remove(mStack.size() - 1);
		getFragmentManager().beginTransaction().remove(top).commitNowAllowingStateLoss();
		if (!mStack.isEmpty()) {
			CommunicationPacket packet = new CommunicationPacket();
			packet.code = top.code;
			mStack.get(mStack.size() - 1).onBackFailed(packet);
		}
	}

	@Override
	public void onBackPressed() {
		if (mStack.isEmpty()) {
			super.onBackPressed();
		} else if (mStack.get(mStack.size() - 1).onBackPressed()) {
			popTopFragment();
		}
	}
}
