/*
 * Lists poll entries from StringArrayItemsDataModel items. Index 2 of each array is the name,
 * index 3 the vote text and index 1 the profile image URI, which loads through the shared
 * ImageLoader with memory and disk caching. getView inflates or reuses a row, binds these fields
 * and makes the play icon pass the row's item to the onWidgetClickListener set by setListener.
 * setItem swaps in a new list and refreshes the view. The listener must be set before the play
 * icon is tapped, since the handler calls it without a null check.
 */
package my.renvivex.tvbstarawards.view.homescreen.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import my.renvivex.tvbstarawards.R;
import my.renvivex.tvbstarawards.datastructure.StringArrayItemsDataModel;

public class PollListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	private List<StringArrayItemsDataModel> mItemsString;
	private onWidgetClickListener mListener;

	private DisplayImageOptions options;

	public PollListAdapter(Context context,
			List<StringArrayItemsDataModel> items) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = context;
		mItemsString = items;

		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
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

	public class ViewHolder {
		public TextView mTitle, Vote;
		public ImageView profilePic, playVideo;
		public int position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder holder;
		if (v == null) {
			holder = new ViewHolder();
			v = mInflater.inflate(R.layout.entry_poll_list, null);
			holder = initHolder(v, holder, position);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
			// A recycled row set up for another position has its views looked up again and its tag
			// replaced; a row for the same position keeps its holder.
			if (holder.position == -1 || holder.position != position) {
				holder = new ViewHolder();
				holder = initHolder(v, holder, position);
				v.setTag(holder);
			}
		}

		holder.mTitle.setText(mItemsString.get(position).getArray()[2]);
		holder.Vote.setText(mItemsString.get(position).getArray()[3]);

		ImageLoader.getInstance().displayImage(
				mItemsString.get(position).getArray()[1], holder.profilePic,
				options);

		// Each bind attaches a new handler that replaces the previous one, so the icon reports the
		// item at the position this row was last bound to.
		holder.playVideo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mListener.onVideoClicked(mItemsString.get(position));

			}
		});

		return v;
	}

	private ViewHolder initHolder(View v, ViewHolder holder, int position) {
		holder.mTitle = (TextView) v.findViewById(R.id.name);
		holder.Vote = (TextView) v.findViewById(R.id.vote);

		holder.profilePic = (ImageView) v.findViewById(R.id.profileImg);
		holder.playVideo = (ImageView) v.findViewById(R.id.play);

		holder.position = position;
		return holder;
	}

	public void setItem(List<StringArrayItemsDataModel> items) {
		mItemsString = items;
		notifyDataSetChanged();
	}

	public void setListener(onWidgetClickListener listener) {
		mListener = listener;
	}

	public interface onWidgetClickListener {
		void onVideoClicked(StringArrayItemsDataModel item);
	}
}
