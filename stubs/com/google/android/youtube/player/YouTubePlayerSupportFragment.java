/*
 * Stand-in for the YouTube Android Player API's YouTubePlayerSupportFragment, which no registry
 * serves. It is a plain renderer, not a video player: initialize succeeds with any developer key
 * (onInitializationSuccess, once the fragment's view exists), and the player it hands out records
 * the video cued and shows its id. A test reads the cued video from getCuedVideoId().
 */
package com.google.android.youtube.player;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

	private YouTubePlayer.OnInitializedListener mListener;
	private String mVideoId;
	private TextView mScreen;

	private final YouTubePlayer mPlayer = new YouTubePlayer() {
		@Override
		public void cueVideo(String videoId) {
			mVideoId = videoId;
			render();
		}
	};

	public YouTubePlayerSupportFragment() {
	}

	/**
	 * Any key is accepted. Called before the fragment is shown, the success report waits for the
	 * fragment's view.
	 */
	@Override
	public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
		mListener = listener;
		if (mScreen != null) {
			mListener.onInitializationSuccess(this, mPlayer, false);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mScreen = new TextView(getActivity());
		mScreen.setBackgroundColor(Color.BLACK);
		mScreen.setTextColor(Color.WHITE);
		mScreen.setGravity(Gravity.CENTER);
		render();
		return mScreen;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (mListener != null) {
			mListener.onInitializationSuccess(this, mPlayer, false);
		}
	}

	@Override
	public void onDestroyView() {
		mScreen = null;
		super.onDestroyView();
	}

	/**
	 * The id of the video last cued, or null before any.
	 */
	public String getCuedVideoId() {
		return mVideoId;
	}

	private void render() {
		if (mScreen != null) {
			mScreen.setText(mVideoId == null ? "YouTube" : "\u25B6 YouTube: " + mVideoId);
		}
	}
}
