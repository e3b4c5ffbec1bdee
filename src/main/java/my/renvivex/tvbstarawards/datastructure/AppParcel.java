package my.renvivex.tvbstarawards.datastructure;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import my.renvivex.tvbstarawards.connection.rss.RssItem;

/**
 * Parcelable wrapper around a single AppData.
 */
public class AppParcel implements Parcelable
{
	private AppData dlnaData = new AppData();

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flag)
	{
		// This write order must match readFromParcel exactly. A new field has to go in at the same
		// position in both methods.
		out.writeString(dlnaData.getUrl());
		out.writeString(dlnaData.getState());
		out.writeInt(dlnaData.getSubHsType());
		out.writeString(dlnaData.getTitle());
		// writeValue only accepts objects of a kind Parcel can write, such as Parcelable or
		// Serializable.
		out.writeValue(dlnaData.getmArrayObject());
		out.writeList(dlnaData.getmArrayList());
		out.writeInt(dlnaData.getPageNo());
		out.writeString(dlnaData.getmId());
		out.writeList(dlnaData.getmRSSList());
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
		dlnaData.setUrl(in.readString());
		dlnaData.setState(in.readString());
		dlnaData.setSubHsType(in.readInt());
		dlnaData.setTitle(in.readString());
		dlnaData.setmArrayObject((StringArrayItemsDataModel) in.readValue(StringArrayItemsDataModel.class.getClassLoader()));
		// Lists are always read into new ArrayLists, so a list that was null when written comes
		// back empty rather than null.
		List<StringArrayItemsDataModel> mArrayList = new ArrayList<StringArrayItemsDataModel>();
		in.readList(mArrayList, StringArrayItemsDataModel.class.getClassLoader());
		dlnaData.setmArrayList(mArrayList);
		dlnaData.setPageNo(in.readInt());
		dlnaData.setmId(in.readString());
		
		List<RssItem> mRsslist = new ArrayList<RssItem>();
		in.readList(mRsslist, RssItem.class.getClassLoader());
		dlnaData.setmRSSList(mRsslist);
	}

	/**
	 * Keeps the caller's instance without copying it. Later changes to it appear in the next
	 * writeToParcel.
	 */
	public void setValue(AppData activityInfo)
	{
		dlnaData = activityInfo;
	}

	public AppData getValue()
	{
		return dlnaData;
	}

}
