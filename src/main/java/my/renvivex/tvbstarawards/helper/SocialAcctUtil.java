/*
 * Loads the current user's display name, picture URL and id from whichever social login is
 * flagged, caching them in the singleton for the getters, which return empty strings until this
 * has run.
 */
package my.renvivex.tvbstarawards.helper;

import android.content.Context;

import my.renvivex.tvbstarawards.preference.AppPref;
import my.renvivex.tvbstarawards.preference.InstagramPref;

public class SocialAcctUtil {

    public static SocialAcctUtil M_INSTANCE = new SocialAcctUtil();
    private String userName = "";
    private String picUrl = "";
    private String userID = "";

    public static SocialAcctUtil getInstance() {
        return M_INSTANCE;
    }

    public void getDetails(Context context) {
        // Facebook is checked before Twitter, so when both flags are set the Facebook details win;
        // the prefixes fb-, tw- and ins- keep ids from different networks distinct.
        if (AppPref.getInstance().getFbLoggedInFlag()) {
            picUrl = AppPref.getInstance().getPPics();
            userName = AppPref.getInstance().getFBName();
            userID = "fb-" + AppPref.getInstance().getFbID();
        } else if (AppPref.getInstance().getTwitterLoginFlag()) {
            picUrl = AppPref.getInstance().getTwitterPics();
            userName = AppPref.getInstance().getTwitterName();
            userID = "tw-" + AppPref.getInstance().getTwitterID();
        } else {
            // Reached whenever neither flag is set, even if no Instagram login exists; the context
            // is read only in this branch.
            InstagramPref ins_pref = new InstagramPref(context);
            picUrl = ins_pref.getProfilePics();
            userName = ins_pref.getName();
            userID = "ins-" + ins_pref.getId();
        }
    }

    public String getName() {
        return userName;
    }

    public String getPicsUrl() {
        return picUrl;
    }

    public String getUserId() {
        return userID;
    }

}
