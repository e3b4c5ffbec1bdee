/*
 * Shows a schedule of live streams: each row displays a title, a date and a time taken as plain
 * strings from indices 1, 3 and 4 of a record's string array. getView inflates a row or reuses
 * one, keeps a ViewHolder as its tag and sets the three texts; the holder also keeps the on-air
 * logo view. initUI parses a "yyyy-MM-dd HH:mm:ss" start time into a Calendar and compares it with
 * the current time through timeDiff.
 */
package my.renvivex.tvbstarawards.view.homescreen.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import my.renvivex.tvbstarawards.R;
import my.renvivex.tvbstarawards.datastructure.StringArrayItemsDataModel;

public class LiveStreamListAdapter extends BaseAdapter {

	private static final String	TAG	= LiveStreamListAdapter.class.getSimpleName();

	private LayoutInflater				mInflater;

	private Context						mContext;

	private List<StringArrayItemsDataModel>	mItemsString;

	private DisplayImageOptions			options;

	public LiveStreamListAdapter(Context context, List<StringArrayItemsDataModel> items) {
		super();

		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = context;
		mItemsString = items;

		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
	}

	@Override
	public int getCount() {
		return mItemsString.size();
	}

	@Override
	public StringArrayItemsDataModel getItem(int position) {
		return mItemsString.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View v = convertView;
		if (v == null) {
			holder = new ViewHolder();
			v = mInflater.inflate(R.layout.entry_live_list, null);
			holder = initHolder(v, holder, position);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
			// A reused row whose holder records a different position gets a new holder built from
			// the same view, recording the new position.
			if (holder.position == -1 || holder.position != position) {
				holder = new ViewHolder();
				holder = initHolder(v, holder, position);
				v.setTag(holder);
			}
		}

		// Index 4 is the highest one read, so each array needs at least five entries; indices 0
		// and 2 are not shown.
		int titleIdx = 1;
		int dateIdx = 3;
		int timeIdx = 4;

		holder.mTitle.setText(mItemsString.get(position).getArray()[titleIdx]);
		holder.mDate.setText(mItemsString.get(position).getArray()[dateIdx]);
		holder.mTime.setText(mItemsString.get(position).getArray()[timeIdx]);

		return v;
	}

	private ViewHolder initHolder(View v, ViewHolder holder, int position) {
		holder.mTitle = (TextView) v.findViewById(R.id.title);
		holder.mDate = (TextView) v.findViewById(R.id.date);
		holder.mTime = (TextView) v.findViewById(R.id.time);
		// getView sets neither the image nor the visibility of this logo, so it stays as the
		// inflated layout declares it.
		holder.mOnAirLogo = (ImageView) v.findViewById(R.id.onair);
		holder.position = position;
		return holder;
	}

	public void setItem(List<StringArrayItemsDataModel> items) {
		mItemsString = items;
		notifyDataSetChanged();
	}

	public class ViewHolder {

		public TextView	mDate;

		public TextView	mTime;

		public TextView	mTitle;

		public int		position;

		public ImageView	mOnAirLogo;

	}

	@SuppressLint("SimpleDateFormat")
	private void initUI(String startDateTime, ImageView logo) throws ParseException {
		// No time zone or locale is set, so the device defaults apply. A string that does not
		// match the pattern makes parse throw ParseException, which initUI passes on to its
		// caller.
		SimpleDateFormat startFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		Calendar startDate = Calendar.getInstance();

		startDate.setTime(startFormatter.parse(startDateTime));

		// The current time is passed as d1 and the start as d2, so a start time already in the
		// past yields false.
		Calendar curTime = Calendar.getInstance();

		timeDiff(curTime, startDate);
	}

	/**
	 * True if d2 is not before d1, less than a day ahead, and the minute part
	 * of the difference is at most 30.
	 */
	private boolean timeDiff(Calendar d1, Calendar d2) {
		boolean result = false;
		// When d1 is after d2 this branch is empty and false is returned; equal times fall through
		// to the else branch with a difference of 0, which yields true.
		if (d1.after(d2)) {

		} else {
			long diff = d2.getTimeInMillis() - d1.getTimeInMillis();
			// Only the minute part of the difference is tested. A difference of 95 minutes gives
			// 95 % 60 = 35, so the result is false. A difference of 75 minutes gives 15, so it is
			// true. A difference of 25 hours gives diffDays = 1, which is false whatever the
			// minutes.
			long diffMinutes = diff / (60 * 1000) % 60;
			long diffDays = diff / (24 * 60 * 60 * 1000);
			Log.d(TAG, "diff minutes: " + diffMinutes);

			if (diffDays == 0 && diffMinutes <= 30) {
				result = true;
			}
		}

		return result;
	}
}
