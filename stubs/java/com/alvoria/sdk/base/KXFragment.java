// Replaces the maker's SDK library (com.alvoria.sdk): a fragment shown by KXFragmentActivity.pushFragment.
package com.alvoria.sdk.base;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class KXFragment extends Fragment {
	public Object dataIn;
	public int code;

	protected abstract int getLayoutId();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(getLayoutId(), container, false);
		// taps must not fall through to the screen below
		view.setClickable(true);
		return view;
	}

	@Override
	public KXFragmentActivity getContext() {
		return (KXFragmentActivity) getActivity();
	}

	/** true: the activity pops this fragment; false: the fragment handled back itself. */
	public boolean onBackPressed() {
		return true;
	}

	/** Called when the fragment above this one was popped. */
	public void onBackFailed(KXFragmentActivity.CommunicationPacket result) {
	}
}
