/*
 * Shows a web page inside a WebView, taking its address from the shared AppData and showing a
 * progress bar while it loads. onCreateView inflates the layout and looks up the bar and the
 * WebView. onActivityCreated, which runs afterwards, then configures the WebView, attaches a
 * progress listener and loads the URL, so it depends on the views found earlier.
 */
package my.renvivex.tvbstarawards.view.webview;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import my.renvivex.tvbstarawards.R;
import my.renvivex.tvbstarawards.datastructure.AppData;
import my.renvivex.tvbstarawards.view.BaseFragment;

public class SignupTermWebViewFrag extends BaseFragment implements
		View.OnClickListener {
	private static final String TAG = SignupTermWebViewFrag.class
			.getSimpleName();
	private View mRootView;
	private WebView mWebview;
	private ProgressBar bar;

	@Override
	public String getFragmentTag() {
		return TAG;
	}

	@Override
	public void updateDisplay(AppData data) {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Both view fields stay null until this runs, and onActivityCreated uses them.
		mRootView = inflater.inflate(R.layout.one_web_view, container, false);
		bar = (ProgressBar) mRootView.findViewById(R.id.bar);
		mWebview = (WebView) mRootView.findViewById(R.id.webview);
		return mRootView;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Caching is turned off, so each load fetches the page again.
		mWebview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebview.getSettings().setJavaScriptEnabled(true);
		// Wide viewport, overview mode and an initial scale of 1 together fit the page to the
		// screen width, while text zoom draws text at 50 percent of its normal size.
		mWebview.getSettings().setUseWideViewPort(true);
		mWebview.getSettings().setLoadWithOverviewMode(true);
		mWebview.getSettings().setBuiltInZoomControls(true);
		mWebview.getSettings().setDisplayZoomControls(false);
		mWebview.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		mWebview.getSettings().setTextZoom(50);
		mWebview.setInitialScale(1);
		mWebview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Shows the bar while progress is below 100 and hides it at 100; the visibility
				// checks skip setting a state the bar already has.
				if (newProgress != 100 && bar.getVisibility() != View.VISIBLE)
					bar.setVisibility(View.VISIBLE);
				else if (newProgress == 100 && bar.getVisibility() != View.GONE)
					bar.setVisibility(View.GONE);
			}
		});
		mWebview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		mWebview.setScrollbarFadingEnabled(false);
		mWebview.setVerticalScrollBarEnabled(false);
		
		// Loaded last, after every setting and the progress listener are in place, so the first
		// load already uses them.
		mWebview.loadUrl(context.getData().getUrl());

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}

	

}
