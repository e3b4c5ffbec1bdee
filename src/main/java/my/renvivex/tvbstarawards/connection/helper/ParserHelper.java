/*
 * Wraps Parse user calls behind one shared instance: login hands the credentials to Parse, and
 * sign-up copies a SignUpModel into a new ParseUser and registers it in the background, with
 * results going to the caller's callback.
 */
package my.renvivex.tvbstarawards.connection.helper;

import com.parse.LogInCallback;
import com.parse.ParseUser;
import com.parse.SignUpCallback;

import my.renvivex.tvbstarawards.datastructure.SignUpModel;

public class ParserHelper {
	
	private static ParserHelper M_INSTANCE = new ParserHelper();
	
	private ParserHelper(){}

	
	public static ParserHelper getInstance() {
        return M_INSTANCE;
	}
	
	
	/**
	 * Logs the user in through Parse.
	 * @param pass
	 * @param username
	 * @param callback
	 */
	public void userLogin(String pass, String username, LogInCallback callback){
		// The parameters arrive as password then username, but Parse takes username first, so they
		// are swapped here.
		ParseUser.logInInBackground(username, pass, callback);
	}
	
	public void userSignUp(String sharedId, SignUpModel modelData, SignUpCallback callback){
		ParseUser user = new ParseUser();
		// The email doubles as the username, so the account logs in with its email address.
		user.setUsername(modelData.getEmail());
		user.setPassword(modelData.getPassw());
		user.setEmail(modelData.getEmail());
		user.put("phoneNo", modelData.getPhoneno());
		// other fields can be set just like with ParseObject
		user.put("state", modelData.getState());
		user.put("ic", modelData.getIc());
		user.put("name", modelData.getName());
		user.put("shareId", sharedId);
		// astroId is stored only when non-empty; getAstroId must not return null, since equals is
		// called on it.
		if(!modelData.getAstroId().equals("")){
			user.put("astroId", modelData.getAstroId());
		}
		
		user.signUpInBackground(callback);
		
	}
	
}
