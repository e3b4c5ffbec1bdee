/*
 * Shows the page at the URL from the app data in a WebView, with a progress bar and support for
 * full-screen video. The chrome client toggles the bar as the page loads. When a page asks for a
 * custom view, it swaps the WebView for customViewContainer and keeps that view and its callback
 * in mCustomView and customViewCallback. canGoBack serves a back press: it first leaves full
 * screen, then steps back in page history. The lifecycle methods keep the WebView and the
 * full-screen state in step with the fragment.
 */
package my.renvivex.tvbstarawards.view.homescreen.sub;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.util.List;

import my.renvivex.tvbstarawards.R;
import my.renvivex.tvbstarawards.datastructure.AppData;
import my.renvivex.tvbstarawards.view.BaseFragment;

public class SubHSWebViewFrag extends BaseFragment {
    private static final String TAG = SubHSWebViewFrag.class.getSimpleName();

    private View mRootView;
    private WebView mWebview;
    private ProgressBar bar;
    /**
     * Non-null exactly while a full-screen custom view is shown, and inCustomView reads it to
     * report that state.
     */
    private View mCustomView;
    private FrameLayout customViewContainer;
    private WebChromeClient.CustomViewCallback customViewCallback;

    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        private Bitmap mDefaultVideoPoster;
        private View mVideoProgressView;

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

            // The bar shows for any progress below 100 and hides at 100. The visibility checks
            // skip setting a state that is already in place.
            if ((newProgress != 100) && (bar.getVisibility() != View.VISIBLE)) {
                bar.setVisibility(View.VISIBLE);
            } else if ((newProgress == 100) && (bar.getVisibility() != View.GONE)) {
                bar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
            // The requested orientation is ignored, and both variants share one handler.
            onShowCustomView(view, callback);
        }

        @Override
        public void onShowCustomView(View view,CustomViewCallback callback) {
            // Only one custom view is shown at a time. A second request is refused by telling its
            // callback at once that it is hidden.
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }

            mCustomView = view;
            mWebview.setVisibility(View.GONE);
            customViewContainer.setVisibility(View.VISIBLE);
            customViewContainer.addView(view);
            customViewCallback = callback;
        }

        @Override
        public View getVideoLoadingProgressView() {
            // The progress view is inflated on first use and reused for every later video load.
            if (mVideoProgressView == null) {
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                mVideoProgressView = inflater.inflate(R.layout.video_progress, null);
            }
            return mVideoProgressView;
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();

            // This guard makes a hide with nothing showing, e.g. from onStop, do nothing. The
            // callback is told before mCustomView is cleared, so the page learns it left full
            // screen.
            if (mCustomView != null) {
                mWebview.setVisibility(View.VISIBLE);
                customViewContainer.setVisibility(View.GONE);
                mCustomView.setVisibility(View.GONE);
                customViewContainer.removeView(mCustomView);
                customViewCallback.onCustomViewHidden();
                mCustomView = null;
            }
        }
    };

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    public void updateDisplay(AppData data) {
        // Don't need to update anything
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.one_web_view, container, false);

        customViewContainer = (FrameLayout) mRootView.findViewById(R.id.customViewContainer);
        bar = (ProgressBar)mRootView.findViewById(R.id.bar);

        mWebview = (WebView) mRootView.findViewById(R.id.webview);

        return mRootView;
    }

    @Override
    public void onDestroyView() {
        if (mWebview != null) {
            // Halts any page load still running as the view is torn down.
            mWebview.stopLoading();
            mWebview.loadUrl("");
        }

        super.onDestroyView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Lets the activity follow the device rotation while this page is shown, e.g. to turn
        // full-screen video to landscape.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        // With the cache off, each load fetches the page from the network.
        mWebview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebview.getSettings().setJavaScriptEnabled(true);

        // A wide viewport with overview mode fits the page width to the screen. Pinch zoom stays
        // on while the zoom buttons are hidden.
        mWebview.getSettings().setUseWideViewPort(true);
        mWebview.getSettings().setLoadWithOverviewMode(true);
        mWebview.getSettings().setBuiltInZoomControls(true);
        mWebview.getSettings().setDisplayZoomControls(false); // Hide zoom-in icon (+)/(-)

        mWebview.setWebChromeClient(mWebChromeClient);
        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load the URL itself. It returns true only when
                // another app took the link.
                boolean handle = false;
                Log.d(TAG, "Redirecting URL " + url);
                // Links marked with window=1 open in an external app, where an installed app takes them
                if (url.contains("window=1")) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        handle = true;
                    } catch (ActivityNotFoundException e) {
                        Log.d(TAG, "No app opens " + url);
                    }
                }
                return handle;
            }
        });

        // Hide scroll bar when navigating
        mWebview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebview.setScrollbarFadingEnabled(false);
        mWebview.setVerticalScrollBarEnabled(false);
        // The page loads last, after the settings and both clients are in place, so the first page
        // already uses them.
        mWebview.loadUrl(context.getData().getUrl());
    }

    private boolean isIntentAvailable(Context ctx, Intent intent) {
        final PackageManager pm = ctx.getPackageManager();
        final List<ResolveInfo> list = pm.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    /**
     * Performs a back step: an open full-screen view is closed first, or else the page history
     * goes back one entry. A false result means neither applied, so the caller must handle back
     * itself.
     */
    public boolean canGoBack() {
        boolean handle = true;
        if (inCustomView()) {
            hideCustomView();
        } else if (mWebview.canGoBack()) {
            mWebview.goBack();
        } else {
            handle = false;
        }
        return handle;
    }

    public boolean inCustomView() {
        return (mCustomView != null);
    }

    public void hideCustomView() {
        mWebChromeClient.onHideCustomView();
    }


    @Override
    public void onPause() {
        super.onPause();

        // Pauses the WebView along with the fragment, and onResume restarts it.
        mWebview.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        mWebview.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Full screen is closed when the fragment stops, so it is no longer showing when the user
        // returns.
        if (inCustomView()) {
            hideCustomView();
        }
    }
}
