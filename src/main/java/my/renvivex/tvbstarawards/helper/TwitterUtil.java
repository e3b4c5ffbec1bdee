package my.renvivex.tvbstarawards.helper;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * Keeps the one Twitter client of the app, its factory and the request token it handed out.
 */
public class TwitterUtil {

	public static final String CALLBACK_URL = "oauth://app.example";
	private static final TwitterUtil M_INSTANCE = new TwitterUtil();
	private TwitterFactory twitterFactory;
	private Twitter twitter;
	private RequestToken requestToken;

	private TwitterUtil() {
		reset();
	}

	public static TwitterUtil getInstance() {
		return M_INSTANCE;
	}

	/**
	 * The request token that produced the authentication URL, asked for once; null when Twitter
	 * refuses it.
	 */
	public RequestToken getRequestToken() {
		if (requestToken == null) {
			try {
				requestToken = twitter.getOAuthRequestToken(CALLBACK_URL);
			} catch (TwitterException | IllegalStateException e) {
				e.printStackTrace();
			}
		}
		return requestToken;
	}

	public Twitter getTwitter() {
		return twitter;
	}

	public TwitterFactory getTwitterFactory() {
		return twitterFactory;
	}

	public void setTwitterFactory(AccessToken accessToken) {
		twitter = twitterFactory.getInstance(accessToken);
	}

	public void reset() {
		twitterFactory = new TwitterFactory();
		twitter = twitterFactory.getInstance();
		requestToken = null;
	}
}
