/*
 * Holds the state one screen hands to another: a URL, state text, a title, an id, a page number, a
 * sub type, an item object, and lists of items and RSS entries. AppParcel copies it into and out
 * of a Parcel.
 */
package my.renvivex.tvbstarawards.datastructure;

import java.util.List;

import my.renvivex.tvbstarawards.connection.rss.RssItem;

public class AppData
{

	 /**
	  * The lists and the single item start null until set. The strings start empty and the two
	  * ints start at -1, so a value that was never set reads back as -1 rather than 0.
	  */
	 private List<StringArrayItemsDataModel>mArrayList;	
	 private StringArrayItemsDataModel mArrayObject;
	 private List<RssItem> mRSSList;
	 private String url = "";
	 private String state = "";
	 private int subHsType = -1;
	 private int pageNo = -1;
	 private String mTitle="";
	 private String mId = "";
	 
	 
	
	public String getTitle()
	{
		return mTitle;
	}
	public void setTitle(String mTitle)
	{
		this.mTitle = mTitle;
	}
	public int getSubHsType()
	{
		return subHsType;
	}
	public void setSubHsType(int subHsType)
	{
		this.subHsType = subHsType;
	}
	
	
	public String getState()
	{
		return state;
	}
	public void setState(String state)
	{
		this.state = state;
	}

	public String getUrl()
	{
		return url;
	}
	public void setUrl(String url)
	{
		this.url = url;
	}
	
	public StringArrayItemsDataModel getmArrayObject() {
		return mArrayObject;
	}
	public void setmArrayObject(StringArrayItemsDataModel mArrayObject) {
		this.mArrayObject = mArrayObject;
	}
	public List<StringArrayItemsDataModel> getmArrayList() {
		return mArrayList;
	}
	public void setmArrayList(List<StringArrayItemsDataModel> mArrayList) {
		this.mArrayList = mArrayList;
	}
	public int getPageNo() {
		return pageNo;
	}
	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}
	public String getmId() {
		return mId;
	}
	public void setmId(String mId) {
		this.mId = mId;
	}
	public List<RssItem> getmRSSList()
	{
		return mRSSList;
	}
	public void setmRSSList(List<RssItem> mRSSList)
	{
		this.mRSSList = mRSSList;
	}
	
	
}
