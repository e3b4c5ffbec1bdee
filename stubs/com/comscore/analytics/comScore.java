/*
 * Stand-in for the comScore analytics SDK's comScore class, which no registry serves: an
 * analytics service is not rebuilt; this one only tracks whether the app is in the foreground.
 */
package com.comscore.analytics;

public class comScore {

	private static int foregroundCount = 0;

	private comScore() {
	}

	public static synchronized void onEnterForeground() {
		foregroundCount++;
	}

	public static synchronized void onExitForeground() {
		if (foregroundCount > 0) {
			foregroundCount--;
		}
	}
}
