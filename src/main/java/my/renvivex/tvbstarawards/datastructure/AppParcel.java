/*
 * Wraps an AppData so it can travel in a Parcel, writing and reading its fields in one fixed
 * order. writeToParcel and readFromParcel must list the same fields in the same order with the
 * same types. If a field is added to one and not the other, every later read is shifted.
 */
package my.renvivex.tvbstarawards.datastructure;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import my.renvivex.tvbstarawards.connection.rss.RssItem;

public class AppParcel implements Parcelable
{
	/**
	 * Starts as a fresh AppData, so getValue on a parcel built with the no-argument constructor
	 * returns an object rather than null. setValue replaces it by reference.
	 */
	private AppData appData = new AppData();

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flag)
	{
		out.writeString(appData.getUrl());
		out.writeString(appData.getState());
		out.writeInt(appData.getSubHsType());
		out.writeString(appData.getTitle());
		out.writeValue(appData.getmArrayObject());
		out.writeList(appData.getmArrayList());
		out.writeInt(appData.getPageNo());
		out.writeString(appData.getmId());
		out.writeList(appData.getmRSSList());
	}

	public static final Parcelable.Creator<AppParcel> CREATOR = new Parcelable.Creator<AppParcel>()
	{
		public AppParcel createFromParcel(Parcel in)
		{
			return new AppParcel(in);
		}

		public AppParcel[] newArray(int size)
		{
			return new AppParcel[size];
		}
	};

	public AppParcel()
	{
	}

	public AppParcel(Parcel in)
	{
		readFromParcel(in);
	}

	private void readFromParcel(Parcel in)
	{
		appData.setUrl(in.readString());
		appData.setState(in.readString());
		appData.setSubHsType(in.readInt());
		appData.setTitle(in.readString());
		appData.setmArrayObject((StringArrayItemsDataModel) in.readValue(StringArrayItemsDataModel.class.getClassLoader()));
		// Both lists are read into new ArrayLists, so the rebuilt AppData holds list objects of
		// its own.
		List<StringArrayItemsDataModel> mArrayList = new ArrayList<StringArrayItemsDataModel>();
		in.readList(mArrayList, StringArrayItemsDataModel.class.getClassLoader());
		appData.setmArrayList(mArrayList);
		appData.setPageNo(in.readInt());
		appData.setmId(in.readString());
		
		List<RssItem> mRsslist = new ArrayList<RssItem>();
		in.readList(mRsslist, RssItem.class.getClassLoader());
		appData.setmRSSList(mRsslist);
	}

	public void setValue(AppData activityInfo)
	{
		appData = activityInfo;
	}

	public AppData getValue()
	{
		return appData;
	}

}
