/*
 * Shows a ranked list of WeeklyResultVO entries and reads each entry's fields from the string
 * array of its getArrayString model: index 2 is the name, index 3 the score and index 1 the
 * profile image URI. The rank comes from the row position, not from stored data, so the order of
 * the list given to the adapter is the ranking shown. getView inflates or reuses a row and loads
 * the image through the shared ImageLoader with memory and disk caching. setItem replaces the list
 * and refreshes the view.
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

import java.util.ArrayList;

import my.renvivex.tvbstarawards.R;
import my.renvivex.tvbstarawards.datastructure.WeeklyResultVO;

public class ResultListAdapter extends BaseAdapter {
	
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Held by reference and replaced whole by setItem; an entry's position in this list decides
     * its displayed rank.
     */
    private ArrayList<WeeklyResultVO> mItemsString;
    private onWidgetClickListener mListener;
    
    private DisplayImageOptions options;
    
    public ResultListAdapter(Context context, ArrayList<WeeklyResultVO> items) {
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
    public WeeklyResultVO getItem(int position) {
        return mItemsString.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public class ViewHolder {
        public TextView		mTitle, mRank, mScore;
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
            v = mInflater.inflate(R.layout.entry_result_list, null);
            holder = initHolder(v, holder, position);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
            // Rows recycled from another position get a fresh holder with their views looked up
            // again; rows for the same position reuse theirs.
            if (holder.position == -1 || holder.position != position) {
                holder = new ViewHolder();
                holder = initHolder(v, holder, position);
                v.setTag(holder);
            }
        }
        
        // Rank is one-based and zero-padded to at least two digits: position 0 shows 01, position
        // 9 shows 10, and position 99 shows 100.
        holder.mRank.setText(String.format("%02d",position+1));
        
        holder.mTitle.setText(mItemsString.get(position).getArrayString().getArray()[2]);
        // Every percent sign is removed from the score, so 87.5% is shown as 87.5.
        holder.mScore.setText(mItemsString.get(position).getArrayString().getArray()[3].replace("%", ""));

        ImageLoader.getInstance().displayImage(mItemsString.get(position).getArrayString().getArray()[1],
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
        holder.mTitle = (TextView) v.findViewById(R.id.name);
        holder.mRank = (TextView) v.findViewById(R.id.rank);
        holder.mScore = (TextView) v.findViewById(R.id.score);
        holder.profilePic = (ImageView) v.findViewById(R.id.profileImg);
        holder.position = position;
        return holder;
    }
    
    public void setItem(ArrayList<WeeklyResultVO> items){
    	mItemsString = items;
    	notifyDataSetChanged();
    }

    
    public void setListener(onWidgetClickListener listener){
    	mListener = listener;
    }
    
    public interface onWidgetClickListener {
    }
}
