/*
 * Fills a home-screen list with banner images: each row holds one ImageView loaded from the URI at
 * index 2 of a record's string array. A loading listener hides the banner when loading starts and,
 * once the bitmap arrives, slides it in from the left and shows it. A cancelled load also makes
 * the banner visible again. setItem replaces the list, while appendItem adds to the existing one,
 * so rows already loaded stay in place.
 */
package my.renvivex.tvbstarawards.view.homescreen.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

import my.renvivex.tvbstarawards.R;
import my.renvivex.tvbstarawards.datastructure.StringArrayItemsDataModel;

public class HomeListAdapter extends BaseAdapter {

	private LayoutInflater					mInflater;

	private Context						mContext;

	private List<StringArrayItemsDataModel>	mItemsString;

	private DisplayImageOptions			options;

	public HomeListAdapter(Context context, List<StringArrayItemsDataModel> items) {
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
			v = mInflater.inflate(R.layout.entry_home_list, null);
			holder = initHolder(v, holder, position);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
			// A reused row whose holder was built for a different position gets a fresh holder
			// that records the new position.
			if (holder.position == -1 || holder.position != position) {
				holder = new ViewHolder();
				holder = initHolder(v, holder, position);
				v.setTag(holder);
			}
		}

		int imgUrlIdx = 2;
		// Visibility follows the loading events: start sets GONE, complete plays slide_in_left and
		// then sets VISIBLE, cancel sets VISIBLE, and failure does nothing. A failed load
		// therefore leaves the banner hidden.
		ImageLoader.getInstance().displayImage(mItemsString.get(position).getArray()[imgUrlIdx],
				holder.mBanner, options, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						if (view != null) {
							view.setVisibility(View.GONE);
						}
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						if (view != null) {
							playAnimation(android.R.anim.slide_in_left, view);
							view.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						if (view != null) {
							view.setVisibility(View.VISIBLE);
						}
					}
				});

		return v;
	}

	/**
	 * Loads the animation resource anew with the adapter's context on every call and starts it on
	 * the given banner view.
	 */
	private void playAnimation(int anim, View view) {
		Animation anima = AnimationUtils.loadAnimation(mContext, anim);
		view.startAnimation(anima);
	}

	private ViewHolder initHolder(View v, ViewHolder holder, int position) {
		holder.mBanner = (ImageView) v.findViewById(R.id.banner);
		holder.position = position;
		return holder;
	}

	public void setItem(List<StringArrayItemsDataModel> items) {
		mItemsString = items;
		notifyDataSetChanged();
	}

	/**
	 * Calls addAll on the list given at construction or to setItem, so that caller's list changes
	 * too. The list must support additions; an unmodifiable list throws
	 * UnsupportedOperationException.
	 */
	public void appendItem(List<StringArrayItemsDataModel> items) {
		mItemsString.addAll(items);
		notifyDataSetChanged();
	}

	public static class ViewHolder {

		public ImageView	mBanner;

		public int		position;

	}
}
