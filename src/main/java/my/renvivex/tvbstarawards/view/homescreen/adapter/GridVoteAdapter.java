/*
 * Supplies the cells of a voting grid: each cell shows a name from index 2 of a record's string
 * array and a thumbnail loaded through the ImageLoader singleton from the URI at index 1. It
 * follows the same inflate-or-reuse flow as the list adapters, caching the two child views in a
 * ViewHolder tag. setItems replaces the backing list and redraws the grid.
 */
package my.renvivex.tvbstarawards.view.homescreen.adapter;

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

public class GridVoteAdapter extends BaseAdapter {

	private static final String		TAG	= GridVoteAdapter.class.getSimpleName();

	private LayoutInflater				mInflater;

	private List<StringArrayItemsDataModel>	mItems;

	private Context					mContext;

	private DisplayImageOptions		options;

	public GridVoteAdapter(Context context, List<StringArrayItemsDataModel> items) {
		mItems = items;
		mContext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		options = new DisplayImageOptions.Builder().showImageOnLoading(null).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true).build();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public StringArrayItemsDataModel getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup container) {
		ViewHolder holder;
		View v = view;
		if (v == null) {
			holder = new ViewHolder();
			v = mInflater.inflate(R.layout.entry_grid_vote, null);
			holder = initHolder(v, holder, position);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
			// A recycled cell whose holder records another position gets a fresh holder, so a cell
			// reused from position 3 for position 5 looks up thumb and name again and records 5.
			if (holder.position == -1 || holder.position != position) {
				holder = new ViewHolder();
				holder = initHolder(v, holder, position);
				v.setTag(holder);
			}
		}

		// Index 1 is the thumbnail URI and index 2 the name, so each array needs at least three
		// entries; index 0 is not read here.
		int nameIdx = 2;
		int imgUrlIdx = 1;

		holder.mName.setText(mItems.get(position).getArray()[nameIdx]);

		ImageLoader.getInstance().displayImage(mItems.get(position).getArray()[imgUrlIdx],
				holder.mThumb, options);

		return v;
	}

	/**
	 * Replaces the list reference without copying it, and the notify call makes the grid ask
	 * getCount and getView again.
	 */
	public void setItems(List<StringArrayItemsDataModel> items) {
		mItems = items;
		notifyDataSetChanged();
	}

	private ViewHolder initHolder(View v, ViewHolder holder, int position) {
		holder.mThumb = (ImageView) v.findViewById(R.id.thumb);
		holder.mName = (TextView) v.findViewById(R.id.name);
		holder.position = position;
		return holder;
	}

	class ViewHolder {
		public int		position;

		public ImageView	mThumb;

		public TextView	mName;

	};
}
