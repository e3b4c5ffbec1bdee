/*
 * Keeps the app's login credentials, profile fields and Twitter and Facebook session details in
 * one private SharedPreferences file, reached through a single eagerly created instance. Each
 * setter writes its keys through one editor and commits synchronously, and each getter supplies a
 * default when a key is absent.
 */
package my.renvivex.tvbstarawards.preference;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

import my.renvivex.tvbstarawards.TVBStartApplication;

public class AppPref {

    /**
     * The key strings, not the constant names, are what get saved, so changing a value here
     * orphans data stored under the old key.
     */
    public static final String LOGIN = "login";
    public static final String NAME = "name";
    public static final String DOB = "dob";
    public static final String EMAIL = "email";
    public static final String GENDER = "gender";
    public static final String TOKEN = "age";
    public static final String JOB = "job";
    public static final String PHOTO = "photo";
    public static final String U_NAME = "username";
    public static final String PASS = "pass";
    public static final String TWNAME = "twname";
    public static final String TWPICS = "twpics";
    public static final String TWID = "twid";
    public static final String REMINDER = "remind";
    private SharedPreferences appPrefInfo = null;


    private AppPref() {
        if(appPrefInfo == null)
        appPrefInfo = TVBStartApplication.getInstance().getApplicationContext().getSharedPreferences("app_pref", Context.MODE_PRIVATE);

    }

    /**
     * Created when the class loads, so the application instance must exist by the first use of
     * AppPref; a failure here leaves the class unusable.
     */
    private static final AppPref M_INSTANCE = new AppPref();

    public static AppPref getInstance() {
        return M_INSTANCE;
    }



    public void setCurrentUserInfo(String username, String pass){
        // Both keys go in one commit, so username and password are saved together or not at all.
        appPrefInfo.edit().putString(U_NAME, username).putString(PASS, pass).commit();
    }
    public String getCurrentUserName(){

        // Returns an empty string when no user has been saved.
        return appPrefInfo.getString(U_NAME,"");
    }
    public String getCurrentUserPass(){

        return appPrefInfo.getString(PASS,"");
    }
    public void setReminder(Set<String> remind){
        appPrefInfo.edit().putStringSet(REMINDER,remind).commit();
    }
    public void setTwitterInfo(String token, String tokenSecret , String twitterName , String twitterID, String pics){
        appPrefInfo.edit().putString("TWITTER_OAUTH_TOKEN",token).
                putString("TWITTER_OAUTH_TOKEN_SECRET",tokenSecret).
                putString(TWNAME,twitterName).
                putString(TWID,twitterID).putString(TWPICS,pics).commit();
    }
    public void setTwitterLoginFlag(boolean flag){
        appPrefInfo.edit().putBoolean("TWITTER_IS_LOGGED_IN",flag).commit();
    }
    public boolean getTwitterLoginFlag() {
        return appPrefInfo.getBoolean("TWITTER_IS_LOGGED_IN",false);
    }
    public String getTwitterID() {
        return appPrefInfo.getString(TWID,"");
    }
    public String getTwitterName() {
        return appPrefInfo.getString(TWNAME,"");
    }
    public String getTwitterPics() {
        return appPrefInfo.getString(TWPICS,"");
    }


    public String getTwitterToken() {
        return appPrefInfo.getString("TWITTER_OAUTH_TOKEN","");
    }

    public String getTwitterTokenSecret() {
        return appPrefInfo.getString("TWITTER_OAUTH_TOKEN_SECRET","");
    }

    public void setBasicInfo(String Picsurl,String name, String id){
        // Facebook details use literal keys, and their getters below default to null rather than
        // an empty string, so callers must check for null.
        appPrefInfo.edit().putString("p_pics", Picsurl).putString("fb_name",name).putString("fb_id",id).commit();
    }
    public String getFbID(){
        return appPrefInfo.getString("fb_id",null);
    }
    public String getPPics(){
        return appPrefInfo.getString("p_pics",null);
    }
    public String getFBName(){
        return appPrefInfo.getString("fb_name",null);
    }
    public void setFbLoggedInFlag(boolean flag){
        // Stored under "logged_in", apart from the LOGIN flag, so the Facebook and app login
        // states are independent.
        appPrefInfo.edit().putBoolean("logged_in",flag).commit();
    }

    public boolean getFbLoggedInFlag(){
        return appPrefInfo.getBoolean("logged_in",false);
    }
    public void setLoggedInFlag(boolean flag){
        appPrefInfo.edit().putBoolean(LOGIN,flag).commit();
    }
    public boolean getLoggedInFlag(){
        return appPrefInfo.getBoolean(LOGIN, false);
    }
    public void setUserBasicInfo(String token, String email, String name, String dob, String gender, String occupation,String photo){
        appPrefInfo.edit().putString(TOKEN,token).putString(EMAIL,email).putString(PHOTO,photo)
                .putString(NAME,name).putString(DOB,dob).putString(JOB,occupation).putString(GENDER,gender).commit();
    }
    public String[] getUserBasicInfo(){
        // Array order differs from the setter's parameters: index 0 token, 1 email, 2 photo, 3
        // name, 4 dob, 5 job, 6 gender; for example getUserBasicInfo()[2] is the photo, not the
        // name.
        return new String[]{appPrefInfo.getString(TOKEN,"")
                ,appPrefInfo.getString(EMAIL,""),appPrefInfo.getString(PHOTO,"")
                ,appPrefInfo.getString(NAME,""),appPrefInfo.getString(DOB,"")
                ,appPrefInfo.getString(JOB,""),appPrefInfo.getString(GENDER,"")
        };
    }

}
