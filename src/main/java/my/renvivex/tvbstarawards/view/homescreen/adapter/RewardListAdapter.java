/*
 * Lists rewards from StringArrayItemsDataModel items, where index 1 of each array is the
 * description text and index 0 the image URI. getView inflates a row or reuses a recycled one,
 * keeping its TextView and ImageView in a ViewHolder stored as the view's tag. It then sets the
 * text and starts an ImageLoader load with memory and disk caching. setItem replaces the backing
 * list and refreshes the attached view.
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

public class RewardListAdapter extends BaseAdapter {
	
    private LayoutInflater mInflater;
    private Context mContext;
    private List<StringArrayItemsDataModel> mItemsString;
    private onWidgetClickListener mListener;
    
    /**
     * Shared by every image load in this adapter and fixed at construction.
     */
    private DisplayImageOptions options;
    
    public RewardListAdapter(Context context, List<StringArrayItemsDataModel> items) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;
        mItemsString = items;
        
        options = new DisplayImageOptions.Builder()
        .cacheInMemory(true)
        .cacheOnDisc(true)
        .considerExifParams(true)
        .build();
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
        public TextView		mDescription;
        public ImageView	profilePic;
        public int			position;
    }

    @SuppressLint("InflateParams")
	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder holder;
        if (v == null) {
            holder = new ViewHolder();
            v = mInflater.inflate(R.layout.entry_reward_list, null);
            holder = initHolder(v, holder, position);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
            // The holder is rebuilt only when the recycled row was last bound to another position;
            // the row view itself is reused either way, and only its lookups repeat.
            if (holder.position == -1 || holder.position != position) {
                holder = new ViewHolder();
                holder = initHolder(v, holder, position);
                v.setTag(holder);
            }
        }
        
        // Each item's array needs an index 1 here, as it needs an index 0 for the image below; a
        // shorter array throws during binding.
        holder.mDescription.setText(mItemsString.get(position).getArray()[1]);
        
        ImageLoader.getInstance().displayImage(mItemsString.get(position).getArray()[0],
                holder.profilePic,
                options, new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String arg0, View arg1) {
						
					}
					
					@Override
					public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
						
					}
					
					@Override
					public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
						
					}
					
					@Override
					public void onLoadingCancelled(String arg0, View arg1) {
						
					}
				});
        return v;
    }

    private ViewHolder initHolder(View v, ViewHolder holder, int position) {
        holder.mDescription = (TextView) v.findViewById(R.id.desc);
        holder.profilePic = (ImageView) v.findViewById(R.id.profileImg);

        holder.position = position;
        return holder;
    }
    
    /**
     * The given list is held by reference, and notifyDataSetChanged makes the list view rebind its
     * rows from it.
     */
    public void setItem(List<StringArrayItemsDataModel> items){
    	mItemsString = items;
    	notifyDataSetChanged();
    }
    
    public void setListener(onWidgetClickListener listener){
    	mListener = listener;
    }
    
    public interface onWidgetClickListener {
    	void onLikeClicked(StringArrayItemsDataModel item);
    }
}
