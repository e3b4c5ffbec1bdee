/*
 * Stand-in for the PullToRefresh library's PullToRefreshListView, which no registry serves: a
 * ListView inside the pull-to-refresh layout of PullToRefreshBase. Declared in XML like the
 * original; the ListView takes the tag's attributes (divider, selector, ...) and the id
 * android.R.id.list.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context, attrs);
		listView.setId(android.R.id.list);
		return listView;
	}
}
