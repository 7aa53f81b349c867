// Replaces the maker's SDK library (com.alvoria.sdk): sound effects in SoundPool slots and one music player.
package com.alvoria.sdk.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;

import java.util.HashMap;

public class SoundManager {
	private Context mContext;
	private SoundPool mPool;
	private SoundPool.OnLoadCompleteListener mLoadListener;
	private HashMap<Integer, Integer> mSlots = new HashMap<Integer, Integer>();
	private MediaPlayer mPlayer;

	public SoundManager(Context context) {
		mContext = context;
		mPool = newPool();
	}

	private SoundPool newPool() {
		SoundPool pool = new SoundPool.Builder().setMaxStreams(10).build();
		if (mLoadListener != null)
			pool.setOnLoadCompleteListener(mLoadListener);
		return pool;
	}

	/** Loads the sound into that slot (replacing what was there); returns the slot. */
	public int loadSfx(int resId, int slot) {
		Integer old = mSlots.put(slot, mPool.load(mContext, resId, 1));
		if (old != null)
			mPool.unload(old);
		return slot;
	}

	public void play(int slot, int loop) {
		Integer id = mSlots.get(slot);
		if (id != null)
			mPool.play(id, 1f, 1f, 1, loop, 1f);
	}

	public void unLoadSfx(int slot) {
		Integer id = mSlots.remove(slot);
		if (id != null)
			mPool.unload(id);
	}

	public void resetPool() {
		mPool.release();
		mSlots.clear();
		mPool = newPool();
	}

	public void release() {
		mPool.release();
		mSlots.clear();
		stopMediaPlayer();
	}

	public void setLoadCompleteListener(SoundPool.OnLoadCompleteListener listener) {
		mLoadListener = listener;
		mPool.setOnLoadCompleteListener(listener);
	}

	/** MediaPlayer.create prepares at once, so the prepared listener is called here. */
	public void createMusic(Context context, int resId, MediaPlayer.OnPreparedListener preparedListener,
			MediaPlayer.OnCompletionListener completionListener) {
		stopMediaPlayer();
		mPlayer = MediaPlayer.create(context, resId);
		if (mPlayer == null) {
			Log.w("SoundManager", "cannot play resource " + resId);
			return;
		}
		mPlayer.setOnCompletionListener(completionListener);
		if (preparedListener != null)
			preparedListener.onPrepared(mPlayer);
	}

	public void createMusicAsync(Context context, String url, MediaPlayer.OnPreparedListener preparedListener,
			MediaPlayer.OnCompletionListener completionListener) {
		stopMediaPlayer();
		mPlayer = new MediaPlayer();
		mPlayer.setOnPreparedListener(preparedListener);
		mPlayer.setOnCompletionListener(completionListener);
		try {
			mPlayer.setDataSource(context, android.net.Uri.parse(url));
			mPlayer.prepareAsync();
		} catch (Exception e) {
			Log.w("SoundManager", "cannot play " + url, e);
			stopMediaPlayer();
		}
	}

	public void stopMediaPlayer() {
		if (mPlayer != null) {
			try {
				mPlayer.stop();
			} catch (IllegalStateException e) {
				// not started
			}
			mPlayer.release();
			mPlayer = null;
		}
	}
}
