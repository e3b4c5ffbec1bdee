/*
 * Eager singleton holding values passed between parts of the app: a version name, a score model,
 * an exit flag and Parse objects. Each setter stores the given reference as is. Each getter
 * returns it, or the default until set: "" for the version name, false for the flag and null for
 * the rest.
 */
package my.renvivex.tvbstarawards.util;

import com.parse.ParseObject;

import java.util.List;

import my.renvivex.tvbstarawards.datastructure.ScoreInfoDataModel;

public class TempStorage {

	private static TempStorage mInstance = new TempStorage();
	/**
	 * Written by setHSExitFlag and read by getExitFlag; both names refer to this same field.
	 */
	private boolean HSNeedExit = false;
	private List<ParseObject> mListObj;
	private ParseObject mParseObj;
	private ScoreInfoDataModel model;
	private String versionName = ""; 
	private TempStorage() {
	}
	
	public String getVersionName(){
		return versionName;
	}
	
	public void setVersionName(String versionName){
		this.versionName = versionName;
	}
	
	public ScoreInfoDataModel getScoreModel(){
		return model;
	}
	
	public void setScoreModel(ScoreInfoDataModel model){
		this.model = model;
	}
	
	public static TempStorage getInstance() {
		return mInstance;
	}

	public void setHSExitFlag(boolean need){
		HSNeedExit = need;
	}
	
	public boolean getExitFlag(){
		return HSNeedExit;
	}
	
	public void setListParseObject(List<ParseObject> obj){
		mListObj = obj;
	}
	
	public List<ParseObject> getListParseObject(){
		return mListObj;
	}
	
	public void setParseObject(ParseObject obj){
		mParseObj = obj;
	}
	
	public ParseObject getParseObject(){
		return mParseObj;
	}
}
