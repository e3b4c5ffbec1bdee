/*
 * Reads the stored Instagram account from the private preferences file "instagram_pref". Each
 * getter returns null when its key was never stored. This class only reads the values.
 */
package my.renvivex.tvbstarawards.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The Instagram account stored after an Instagram sign-in.
 */
public class InstagramPref {

	private final SharedPreferences pref;

	public InstagramPref(Context context) {
		pref = context.getSharedPreferences("instagram_pref", Context.MODE_PRIVATE);
	}

	public String getAccessToken() {
		return pref.getString("access_token", null);
	}

	public String getId() {
		return pref.getString("id", null);
	}

	public String getName() {
		return pref.getString("name", null);
	}

	public String getProfilePics() {
		return pref.getString("profile_pics", null);
	}
}
