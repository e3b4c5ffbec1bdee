/*
 * Stand-in for the YouTube Android Player API's YouTubePlayer, which no registry serves: the
 * player calls the app makes, played by YouTubePlayerSupportFragment's plain renderer.
 */
package com.google.android.youtube.player;

public interface YouTubePlayer {

	/**
	 * Loads the video's thumbnail without playing it.
	 */
	void cueVideo(String videoId);

	/**
	 * What can be initialized into a player (the player fragment).
	 */
	interface Provider {
		void initialize(String developerKey, OnInitializedListener listener);
	}

	interface OnInitializedListener {
		void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

		void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
	}
}
