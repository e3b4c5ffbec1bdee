/*
 * Stand-in for the YouTube Android Player API's YouTubePlayerSupportFragment, which no registry
 * serves. It is a plain renderer, not a video player: initialize succeeds with any developer key
 * (onInitializationSuccess, once the fragment's view exists), and the player it hands out records
 * the video cued and shows its id; tapping it opens the video in the YouTube app or a browser.
 * A test reads the cued video from getCuedVideoId().
 */
package com.google.android.youtube.player;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {
	private static final String STATE_VIDEO_ID = "youtube_stand_in_video_id";
	private static final String WATCH_URL = "https://www.youtube.com/watch?v=";

	private String mDeveloperKey;
	private YouTubePlayer.OnInitializedListener mListener;
	private boolean mInitialized = false;
	private boolean mRestored = false;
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
		mDeveloperKey = developerKey;
		mListener = listener;
		mInitialized = false;
		if (mScreen != null) {
			deliverInitialized();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null && savedInstanceState.containsKey(STATE_VIDEO_ID)) {
			mVideoId = savedInstanceState.getString(STATE_VIDEO_ID);
			mRestored = true;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout root = new FrameLayout(getActivity());
		root.setBackgroundColor(Color.BLACK);

		mScreen = new TextView(getActivity());
		mScreen.setTextColor(Color.WHITE);
		mScreen.setGravity(Gravity.CENTER);
		mScreen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openVideo();
			}
		});
		root.addView(mScreen, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		render();
		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (mListener != null && !mInitialized) {
			deliverInitialized();
		}
	}

	@Override
	public void onDestroyView() {
		mScreen = null;
		super.onDestroyView();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mVideoId != null) {
			outState.putString(STATE_VIDEO_ID, mVideoId);
		}
	}

	/**
	 * The id of the video last cued, or null before any.
	 */
	public String getCuedVideoId() {
		return mVideoId;
	}

	/**
	 * The key the last initialize call gave, or null before any.
	 */
	public String getDeveloperKey() {
		return mDeveloperKey;
	}

	/**
	 * True once onInitializationSuccess has been called for the last initialize call.
	 */
	public boolean isInitialized() {
		return mInitialized;
	}

	/**
	 * The player handed to onInitializationSuccess.
	 */
	public YouTubePlayer getPlayer() {
		return mPlayer;
	}

	private void deliverInitialized() {
		mInitialized = true;
		mListener.onInitializationSuccess(this, mPlayer, mRestored);
	}

	private void render() {
		if (mScreen != null) {
			mScreen.setText(mVideoId == null ? "YouTube" : "\u25B6 YouTube: " + mVideoId);
		}
	}

	private void openVideo() {
		if (mVideoId == null || getActivity() == null) {
			return;
		}
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(WATCH_URL + mVideoId)));
		} catch (ActivityNotFoundException e) {
			// Nothing can show the video; the cued id stays on screen.
		}
	}
}
