/*
 * Feeds a grid of letter keys from a list of key titles and keeps one view per key, so each key's
 * state survives scrolling and reloads. reloadList trims or grows the kept views to match the
 * titles, then resets each key's title, position and visibility. Taps go to the listener given to
 * setItemListener, along with the key's position.
 */
package com.alvoria.crazystar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.alvoria.crazystar.R;
import com.alvoria.crazystar.activity.CGGameActivity;
import com.alvoria.crazystar.view.CGAnswerButton;

import java.util.ArrayList;

/**
 * The key grid. Each key's view is inflated once and kept; its tag is its CGAnswerButton.
 */
public class CGAnswerItemAdapter extends BaseAdapter {

	private Context mCtx;
	/**
	 * Always the same length as the last titles list, and the index is the grid position.
	 */
	private ArrayList<View> mViews = new ArrayList<View>();
	private CGGameActivity.onKeyClickListener mListener;

	public CGAnswerItemAdapter(Context ctx, ArrayList<String> keys) {
		mCtx = ctx;
		reloadList(keys);
	}

	public void setItemListener(CGGameActivity.onKeyClickListener listener) {
		mListener = listener;
	}

	/**
	 * Gives the keys new titles and shows them all again.
	 */
	public void reloadList(ArrayList<String> keys) {
		// Example: 24 kept views and 20 titles drop the last 4; going back to 24 titles inflates 4
		// new views in the loop below.
		while (mViews.size() > keys.size())
			mViews.remove(mViews.size() - 1);
		for (int i = 0; i < keys.size(); i++) {
			if (i == mViews.size()) {
				// inflated against a GridView so the key keeps its layout size
				TextView v = (TextView) LayoutInflater.from(mCtx).inflate(R.layout.key_item,
						new GridView(mCtx), false);
				v.setTag(new CGAnswerButton(v));
				// Captured once, when the view is made. It stays right on reuse because views are
				// never reordered.
				final int pos = i;
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (mListener != null)
							mListener.keyClicked(view, pos);
					}
				});
				mViews.add(v);
			}
			CGAnswerButton btn = (CGAnswerButton) mViews.get(i).getTag();
			btn.setTitle(keys.get(i));
			btn.setPos(i);
			btn.Visible(true);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mViews.size();
	}

	@Override
	public Object getItem(int position) {
		if (position < 0 || position >= mViews.size())
			return null;
		return mViews.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored; the kept view for the position is returned.
		return mViews.get(position);
	}
}
