/*
 * Stand-in for the PullToRefresh library (com.handmark.pulltorefresh), which no registry serves:
 * a small replacement written from the app's calls. The support library's SwipeRefreshLayout does
 * the pulling: a pull down at the top of the wrapped view shows the spinner, and its release
 * calls the OnRefreshListener; onRefreshComplete hides the spinner again.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public abstract class PullToRefreshBase<T extends View> extends SwipeRefreshLayout {

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T mRefreshableView;
	private OnRefreshListener<T> mOnRefreshListener;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// The wrapped view was built from the same attributes and applies the padding itself.
		setPadding(0, 0, 0, 0);
	}

	/**
	 * Builds the view that scrolls inside this layout; the pull starts when it is at its top.
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	/**
	 * The listener is called on the main thread as soon as a pull far enough is released (the
	 * spinner then moves to its resting place); isRefreshing() is true from then until
	 * onRefreshComplete().
	 */
	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean wasRefreshing = isRefreshing();
		boolean handled = super.onTouchEvent(ev);
		notifyIfPulled(wasRefreshing);
		return handled;
	}

	@Override
	public void onStopNestedScroll(View target) {
		// A nested-scrolling child ends its pull here instead of in onTouchEvent.
		boolean wasRefreshing = isRefreshing();
		super.onStopNestedScroll(target);
		notifyIfPulled(wasRefreshing);
	}

	private void notifyIfPulled(boolean wasRefreshing) {
		if (!wasRefreshing && isRefreshing() && mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		}
	}

	public final void onRefreshComplete() {
		setRefreshing(false);
	}
}
