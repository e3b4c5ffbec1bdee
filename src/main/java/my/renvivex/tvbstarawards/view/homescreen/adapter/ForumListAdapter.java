/*
 * Binds string-array records to forum rows that hold a single line of text, taken from index 1 of
 * each record's array. getView inflates a row or reuses one, caches its TextView in a ViewHolder
 * kept as the view's tag, and sets the text. setItem swaps the backing list and triggers a redraw.
 */
package my.renvivex.tvbstarawards.view.homescreen.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

import my.renvivex.tvbstarawards.R;
import my.renvivex.tvbstarawards.datastructure.StringArrayItemsDataModel;

public class ForumListAdapter extends BaseAdapter {

	private LayoutInflater				mInflater;

	private Context						mContext;

	private List<StringArrayItemsDataModel>	mItemsString;

	private onWidgetClickListener		mListener;

	private DisplayImageOptions			options;

	public ForumListAdapter(Context context, List<StringArrayItemsDataModel> items) {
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

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View v = convertView;
		if (v == null) {
			holder = new ViewHolder();
			v = mInflater.inflate(R.layout.entry_forum_list, null);
			holder = initHolder(v, holder, position);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
			// The stored holder is kept only when it was built for the same position. A row moved
			// from position 2 to position 9 looks up desc again and records 9.
			if (holder.position == -1 || holder.position != position) {
				holder = new ViewHolder();
				holder = initHolder(v, holder, position);
				v.setTag(holder);
			}
		}

		// Only index 1 is read, so each array needs at least two entries; index 0 and any later
		// entries never appear in the row.
		holder.mDescription.setText(mItemsString.get(position).getArray()[1]);

		return v;
	}

	private ViewHolder initHolder(View v, ViewHolder holder, int position) {
		holder.mDescription = (TextView) v.findViewById(R.id.desc);
		holder.position = position;
		return holder;
	}

	/**
	 * Stores the caller's list object itself, and notifying observers makes the list ask getCount
	 * and getView again for the new size and contents.
	 */
	public void setItem(List<StringArrayItemsDataModel> items) {
		mItemsString = items;
		notifyDataSetChanged();
	}

	public class ViewHolder {

		public TextView	mDescription;

		public int			position;

	}

	public void setListener(onWidgetClickListener listener) {
		mListener = listener;
	}

	public interface onWidgetClickListener {
		public void onLikeClicked(StringArrayItemsDataModel item);
	}

}
