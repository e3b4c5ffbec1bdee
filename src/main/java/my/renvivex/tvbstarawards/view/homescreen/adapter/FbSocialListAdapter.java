/*
 * Binds a list of string-array records to rows of a Facebook-style feed: each row shows author,
 * date and decoded post text, and loads a post picture and a profile picture through the shared
 * ImageLoader singleton. getView inflates a row or reuses one, keeps the row's child views in a
 * ViewHolder stored as the view's tag, then fills them from the record at that position. setItem
 * swaps the whole backing list and makes the attached list redraw, while setListener only stores a
 * callback.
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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.util.List;

import my.renvivex.tvbstarawards.R;
import my.renvivex.tvbstarawards.datastructure.StringArrayItemsDataModel;

public class FbSocialListAdapter extends BaseAdapter {

	private LayoutInflater				mInflater;

	private Context						mContext;

	private List<StringArrayItemsDataModel>	mItemsString;

	private onWidgetClickListener		mListener;

	/**
	 * Shared by both image loads; caching in memory and on disk lets a recycled row show a picture
	 * it has already fetched without downloading it again.
	 */
	private DisplayImageOptions			options;

	public FbSocialListAdapter(Context context, List<StringArrayItemsDataModel> items) {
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
			v = mInflater.inflate(R.layout.entry_fb_list, null);
			holder = initHolder(v, holder, position);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
			// A reused row keeps its holder only if the holder was built for this same position.
			// For example, a row first made for position 0 and now asked for position 7 gets a new
			// holder that records 7, and findViewById runs again on the same view.
			if (holder.position == -1 || holder.position != position) {
				holder = new ViewHolder();
				holder = initHolder(v, holder, position);
				v.setTag(holder);
			}
		}

		// The array is read at fixed indices: 0 author, 1 profile image URI, 2 date, 3 post text
		// and 4 post image URI. Each record therefore needs at least five entries, or an
		// ArrayIndexOutOfBoundsException is thrown.
		StringArrayItemsDataModel item = mItemsString.get(position);

		try {
			holder.mDate.setText(item.getArray()[2]);
			holder.mAuthor.setText(item.getArray()[0]);
			// Index 3 is URL-decoded, so "+" becomes a space and "%20" a space; a "%" that starts
			// no escape leaves the text as it came.
			holder.mDescription.setText(SocialListAdapter.decode(item.getArray()[3]));
		} catch (UnsupportedEncodingException e) {
			// If decoding throws, date and author have already been set, but the description keeps
			// whatever text the row view held before; the two image loads below still run.
			e.printStackTrace();
		}

		Log.d("RssItem", "position:" + position);

		int postPictureIndex = 4;
		int facebookProfileIndex = 1;

		ImageLoader.getInstance().displayImage(item.getArray()[postPictureIndex],
				holder.mImages, options);
		ImageLoader.getInstance().displayImage(item.getArray()[facebookProfileIndex],
				holder.mProfilePics, options);

		return v;
	}

	private ViewHolder initHolder(View v, ViewHolder holder, int position) {
		holder.mAuthor = (TextView) v.findViewById(R.id.author);
		holder.mDescription = (TextView) v.findViewById(R.id.desc);
		holder.mDate = (TextView) v.findViewById(R.id.date);
		holder.mImages = (ImageView) v.findViewById(R.id.images);
		holder.mProfilePics = (ImageView) v.findViewById(R.id.profileIcon);
		holder.position = position;
		return holder;
	}

	/**
	 * Keeps the caller's list object itself rather than a copy, and the notify call makes getCount
	 * and getView read the new contents.
	 */
	public void setItem(List<StringArrayItemsDataModel> items) {
		mItemsString = items;
		notifyDataSetChanged();
	}

	public class ViewHolder {

		public TextView	mAuthor;

		public TextView	mDescription;

		public ImageView	mImages;

		public TextView	mDate;

		public ImageView	mProfilePics;

		public int			position;

	}

	public void setListener(onWidgetClickListener listener) {
		mListener = listener;
	}

	public interface onWidgetClickListener {
		public void onLikeClicked(StringArrayItemsDataModel item);
	}

}
