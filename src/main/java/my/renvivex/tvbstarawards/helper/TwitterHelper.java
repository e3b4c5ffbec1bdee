/*
 * Drives Twitter sign-in and posting through twitter4j on AsyncTasks, keeping session data in
 * AppPref and the Twitter client in TwitterUtil. login() fetches a request token and hands its
 * authentication URL to a listener; once the browser returns to the callback URL, initControl()
 * trades the verifier for an access token and stores the user's details. Without a callback,
 * initControl() instead reuses a stored token pair, updateStatus() posts with that pair, and
 * Logout() clears it.
 */
package my.renvivex.tvbstarawards.helper;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import my.renvivex.tvbstarawards.preference.AppPref;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.User;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

public class TwitterHelper {
    /**
     * Public and not final: Logout() replaces it, so references taken earlier keep pointing at the
     * old helper.
     */
    public static TwitterHelper M_INSTANCE = new TwitterHelper();
    private Context mContext;

    /**
     * Constructor
     */
    private TwitterHelper() {
    }

    public void setContext(Context context) {
        mContext = context;
    }


    /**
     * Get singleton instance
     *
     * @return TwitterHelper instance
     */
    public static TwitterHelper getInstance() {
        return M_INSTANCE;
    }

    public void initControl(Uri uri) {
        // Any other URI, or null, passes an empty verifier, which sends the task down its
        // stored-token path.
        if ((uri != null) && (uri.toString().startsWith(TwitterUtil.CALLBACK_URL))) {
            String verifier = uri.getQueryParameter("oauth_verifier");
            new TwitterGetAccessTokenTask().execute(verifier);
        } else {
            new TwitterGetAccessTokenTask().execute("");
        }
    }


    public void login(onListener listener) {
        new TwitterAuthenticateTask(listener).execute();
    }

    /**
     * Clears all five stored Twitter fields in the same slots setTwitterInfo fills, then swaps in
     * a fresh singleton that has no context set.
     */
    public void Logout() {
        AppPref.getInstance().setTwitterInfo("", "", "", "", "");
        AppPref.getInstance().setTwitterLoginFlag(false);
        TwitterUtil.getInstance().reset();
        M_INSTANCE = new TwitterHelper();
        Log.d("twitter", "Logout");
    }

    public void updateStatus(String text) {
        new TwitterUpdateStatusTask().execute(text);
    }


    private class TwitterAuthenticateTask extends AsyncTask<String, String, RequestToken> {
        private onListener mListener;

        public TwitterAuthenticateTask(onListener Listener) {
            mListener = Listener;
        }

        @Override
        protected RequestToken doInBackground(String... params) {
            return TwitterUtil.getInstance().getRequestToken();
        }

        /**
         * Runs on the main thread, so the listener's onLogin or onFail can touch the UI; a null
         * token goes to onFail.
         */
        @Override
        protected void onPostExecute(final RequestToken requestToken) {
            if (requestToken != null) {
                mListener.onLogin(requestToken.getAuthenticationURL());
            } else {
                mListener.onFail();
            }
        }

    }

    public class TwitterGetAccessTokenTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            Twitter twitter = TwitterUtil.getInstance().getTwitter();
            RequestToken requestToken = TwitterUtil.getInstance().getRequestToken();
            if (params[0] != null && !params[0].equals("")) {
                try {
                    // The verifier only matches the request token the user authorized, so
                    // TwitterUtil must still hold the token fetched by login().
                    AccessToken accessToken = twitter.getOAuthAccessToken(requestToken, params[0]);
                    User user = twitter.showUser(accessToken.getUserId());
                    // Argument order is token, secret, name, id, image URL; the numeric id becomes
                    // a string by concatenation with an empty string.
                    AppPref.getInstance().setTwitterInfo(accessToken.getToken(), accessToken.getTokenSecret(), user.getName(), user.getId() + "", user.getProfileImageURL());
                    AppPref.getInstance().setTwitterLoginFlag(true);
                    return user.getName();
                } catch (TwitterException e) {
                    e.printStackTrace();
                }
            } else {
                final String accessTokenString = AppPref.getInstance().getTwitterToken();
                final String accessTokenSecret = AppPref.getInstance().getTwitterTokenSecret();

                // Only when both parts are empty is the restore skipped; one empty part still
                // builds an AccessToken and tries showUser.
                if (accessTokenString.equals("") && accessTokenSecret.equals("")) {
                    Log.d("Twitter", "no login required");
                } else {
                    // Check if there is an existing token pair in preferences. If there is, try to use this token pair (authorization information) to initialize a twitter4j twitter instance.
                    final AccessToken accessToken = new AccessToken(AppPref.getInstance().getTwitterToken(), AppPref.getInstance().getTwitterTokenSecret());
                    try {
                        TwitterUtil.getInstance().setTwitterFactory(accessToken);
                        User user = TwitterUtil.getInstance().getTwitter().showUser(accessToken.getUserId());
                        return user.getName();
                    } catch (TwitterException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Null covers a TwitterException in either path and the case with no stored tokens.
            return null;
        }

        @Override
        protected void onPostExecute(String userName) {
        }
    }


    public class TwitterUpdateStatusTask extends AsyncTask<String, String, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            try {
                final String accessTokenString = AppPref.getInstance().getTwitterToken();
                final String accessTokenSecret = AppPref.getInstance().getTwitterTokenSecret();
                // Returns false without contacting Twitter when either stored part is empty; each
                // call builds a new Twitter instance from the factory with the stored pair.
                if (!accessTokenString.equals("") && !accessTokenSecret.equals("")) {
                    final AccessToken accessToken = new AccessToken(accessTokenString, accessTokenSecret);
                    TwitterUtil.getInstance().getTwitterFactory().getInstance(accessToken).updateStatus(params[0]);
                    return true;
                }
            } catch (TwitterException e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {

        }
    }


    /**
     * Both callbacks are invoked from onPostExecute, so they run on the main thread.
     */
    public interface onListener {
        void onLogin(String Url);

        void onFail();
    }
}
