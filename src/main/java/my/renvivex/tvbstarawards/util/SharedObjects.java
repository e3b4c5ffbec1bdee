/*
 * Eager singleton that holds one list of StringArrayItemsDataModel so different parts of the app
 * read the same list; it is null until setMlistArrayString runs.
 */
package my.renvivex.tvbstarawards.util;

import java.util.List;

import my.renvivex.tvbstarawards.datastructure.StringArrayItemsDataModel;

public class SharedObjects{

	public static SharedObjects M_INSTANCE = new SharedObjects();
	
	private  List<StringArrayItemsDataModel> mlistArrayString;
	
	public static SharedObjects getInstance(){
		return M_INSTANCE;
	}
	
	public  List<StringArrayItemsDataModel> getMlistArrayString() {
		return mlistArrayString;
	}

	/**
	 * Stores the caller's reference, not a copy, so later changes to that list are seen through
	 * the getter.
	 */
	public  void setMlistArrayString(List<StringArrayItemsDataModel> list) {	
		mlistArrayString = list;
	}
}
