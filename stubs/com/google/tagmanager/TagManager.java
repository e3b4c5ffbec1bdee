/*
 * Stand-in for Google Tag Manager v3's TagManager, which no registry serves: an analytics service
 * is not rebuilt; this one holds the app's single DataLayer in memory.
 */
package com.google.tagmanager;

import android.content.Context;

public class TagManager {

	private static TagManager sInstance;

	private final Context context;
	private final DataLayer dataLayer = new DataLayer();

	private TagManager(Context context) {
		this.context = context;
	}

	public static synchronized TagManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new TagManager(context.getApplicationContext() != null
					? context.getApplicationContext() : context);
		}
		return sInstance;
	}

	public DataLayer getDataLayer() {
		return dataLayer;
	}
}
