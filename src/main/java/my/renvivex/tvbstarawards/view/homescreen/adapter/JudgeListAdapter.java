/*
 * Lists judges: each row shows a name and a description from a record's string array and loads a
 * profile picture from its first entry through the ImageLoader singleton. getView inflates a row
 * or reuses one, keeps a ViewHolder as the row's tag, and then binds the three fields. The loading
 * listener passed with the image request reacts to no event. setItem swaps the backing list and
 * redraws the list, and setListener stores a callback of type onWidgetClickListener.
 */
package my.renvivex.tvbstarawards.view.homescreen.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

import my.renvivex.tvbstarawards.R;
import my.renvivex.tvbstarawards.datastructure.StringArrayItemsDataModel;

public class JudgeListAdapter extends BaseAdapter {

	private LayoutInflater				mInflater;

	private Context						mContext;

	private List<StringArrayItemsDataModel>	mItemsString;

	private onWidgetClickListener		mListener;

	private DisplayImageOptions			options;

	public JudgeListAdapter(Context context, List<StringArrayItemsDataModel> items) {
		super();

		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = context;
		mItemsString = items;

		// Caches each profile picture in memory and on disk, so scrolling back to a judge reuses
		// the fetched image.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).build();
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
			v = mInflater.inflate(R.layout.entry_judge_list, null);
			holder = initHolder(v, holder, position);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
			// The holder is rebuilt whenever it records another position; a row made for position
			// 1 and reused for position 6 looks up its three views again and records 6.
			if (holder.position == -1 || holder.position != position) {
				holder = new ViewHolder();
				holder = initHolder(v, holder, position);
				v.setTag(holder);
			}
		}

		// Index 0 (thumbIdx) is passed to the loader as the image URI, index 1 is the name and
		// index 2 the description, so each array needs at least three entries.
		int thumbIdx = 0;
		int nameIdx = 1;
		int descIdx = 2;

		holder.mName.setText(mItemsString.get(position).getArray()[nameIdx]);
		holder.mDescription.setText(mItemsString.get(position).getArray()[descIdx]);
		// All four callbacks below are empty, so the row neither hides nor animates the picture
		// during loading, unlike the banners in the home list.
		ImageLoader.getInstance().displayImage(mItemsString.get(position).getArray()[thumbIdx],
				holder.profilePic, options, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});

		return v;
	}

	/**
	 * Finds the three child views by id in entry_judge_list; if an id is absent from that layout
	 * the field is null and the setText calls in getView throw NullPointerException.
	 */
	private ViewHolder initHolder(View v, ViewHolder holder, int position) {
		holder.mName = (TextView) v.findViewById(R.id.name);
		holder.mDescription = (TextView) v.findViewById(R.id.desc);
		holder.profilePic = (ImageView) v.findViewById(R.id.profileImg);
		holder.position = position;
		return holder;
	}

	/**
	 * Stores the caller's list object itself and notifies observers, so the next getCount and
	 * getView read the new contents.
	 */
	public void setItem(List<StringArrayItemsDataModel> items) {
		mItemsString = items;
		notifyDataSetChanged();
	}

	public class ViewHolder {

		public TextView	mDescription;

		public TextView	mName;

		public int			position;

		public ImageView	profilePic;

	}

	public void setListener(onWidgetClickListener listener) {
		mListener = listener;
	}

	public interface onWidgetClickListener {
		public void onLikeClicked(StringArrayItemsDataModel item);
	}

}
