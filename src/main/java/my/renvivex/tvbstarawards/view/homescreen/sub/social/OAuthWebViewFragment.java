package my.renvivex.tvbstarawards.view.homescreen.sub.social;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import my.renvivex.tvbstarawards.R;
import my.renvivex.tvbstarawards.helper.TwitterHelper;
import my.renvivex.tvbstarawards.helper.TwitterUtil;
import my.renvivex.tvbstarawards.view.homescreen.sub.SubHSWebViewFrag;

/**
 * OAuthActivity's page: the Twitter sign-in page from the data's URL, shown by the
 * SubHSWebViewFrag web view. When the page redirects to the app's callback
 * (oauth://app.example...), the callback goes to TwitterHelper, which finishes the login with its
 * oauth_verifier, and the activity closes. Other pages load in the same view.
 */
public class OAuthWebViewFragment extends SubHSWebViewFrag {
    private static final String TAG = OAuthWebViewFragment.class.getSimpleName();

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The parent sets up the view and starts loading the URL; the client is replaced before any
        // redirect can arrive, since both run on the main thread.
        super.onActivityCreated(savedInstanceState);

        WebView webview = (WebView) getView().findViewById(R.id.webview);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith(TwitterUtil.CALLBACK_URL)) {
                    Log.d(TAG, "OAuth callback " + url);
                    TwitterHelper.getInstance().initControl(Uri.parse(url));
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                    return true;
                }
                return false;
            }
        });
    }
}
