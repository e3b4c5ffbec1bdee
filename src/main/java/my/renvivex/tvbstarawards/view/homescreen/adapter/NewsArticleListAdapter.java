/*
 * Backs a list of news entries, each a StringArrayItemsDataModel whose string array supplies the
 * fields shown: index 5 is the title, 2 the like count, 3 the comment text and 4 the banner image
 * URI. getView binds those fields, loads the banner through the shared ImageLoader with memory and
 * disk caching, and wires the like, comment and video views to pass the row's item to an
 * onWidgetClickListener. setItem replaces the list and appendItem grows it, and both refresh the
 * attached view. setListener must be called before any of those views is tapped, because the click
 * handlers call the listener without a null check.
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

public class NewsArticleListAdapter extends BaseAdapter {
	
    private LayoutInflater mInflater;
    private Context mContext;
    private List<StringArrayItemsDataModel> mItemsString;
    private onWidgetClickListener mListener;
    
    /**
     * Built once and reused for every banner load; it caches in memory and on disk and honours
     * EXIF orientation.
     */
    private DisplayImageOptions options;
    
    public NewsArticleListAdapter(Context context, List<StringArrayItemsDataModel> items) {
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

    public static class ViewHolder {
        public TextView		mTitle, mComment, mLike;
        public ImageView	mBanner, mVideo;
        public int			position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder holder;
        if (v == null) {
            holder = new ViewHolder();
            v = mInflater.inflate(R.layout.entry_news_article_list, null);
            holder = initHolder(v, holder, position);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
            // Views are looked up again only when the recycled row was last set up for a different
            // position; otherwise the stored holder is reused as is.
            if (holder.position == -1 || holder.position != position) {
                holder = new ViewHolder();
                holder = initHolder(v, holder, position);
                v.setTag(holder);
            }
        }

        holder.mTitle.setText(mItemsString.get(position).getArray()[5]);
        
        // A fixed suffix character is appended to the count, so an array whose index 2 is "12"
        // gives "12" followed by that character.
        holder.mLike.setText(mItemsString.get(position).getArray()[2] + "\u8d5e");
        // Each handler captures this call's position, so a tap reports the item at that index in
        // whatever list the adapter holds at tap time.
        holder.mLike.setOnClickListener(new View.OnClickListener() {
        	
        	@Override
        	public void onClick(View v) {
        		mListener.onLikeClicked(mItemsString.get(position));
        		
        	}
        });
        
        holder.mComment.setText(mItemsString.get(position).getArray()[3]);
        holder.mComment.setOnClickListener(new View.OnClickListener() {
        	
        	@Override
        	public void onClick(View v) {
        		mListener.onCommentClicked(mItemsString.get(position));
        		
        	}
        });
        
        holder.mVideo.setOnClickListener(new View.OnClickListener() {
        	
        	@Override
        	public void onClick(View v) {
        		mListener.onVideoClicked(mItemsString.get(position));
        		
        	}
        });

        ImageLoader.getInstance().displayImage(mItemsString.get(position).getArray()[4],
                holder.mBanner,
                options);
        return v;
    }

    private ViewHolder initHolder(View v, ViewHolder holder, int position) {
        holder.mTitle = (TextView) v.findViewById(R.id.title);
        holder.mComment = (TextView) v.findViewById(R.id.comment);
        holder.mLike = (TextView) v.findViewById(R.id.like);
        holder.mBanner = (ImageView) v.findViewById(R.id.banner);
        holder.mVideo = (ImageView) v.findViewById(R.id.video);
        holder.position = position;
        return holder;
    }
    
    public void setItem(List<StringArrayItemsDataModel> items){
    	mItemsString = items;
    	notifyDataSetChanged();
    }
    
    /**
     * Adds into the list object the adapter already holds, which is the one passed to the
     * constructor or to setItem, so that caller's list grows as well.
     */
    public void appendItem(List<StringArrayItemsDataModel> items){
    	mItemsString.addAll(items);
    	notifyDataSetChanged();
    }
    
    public void setListener(onWidgetClickListener listener){
    	mListener = listener;
    }
    
    public interface onWidgetClickListener {
    	void onLikeClicked(StringArrayItemsDataModel item);
    	void onVideoClicked(StringArrayItemsDataModel item);
    	void onCommentClicked(StringArrayItemsDataModel item);
    }
}
