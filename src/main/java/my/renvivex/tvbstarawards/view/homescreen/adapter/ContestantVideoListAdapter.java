/*
 * Presents video records, each a string array, as list rows. Each row shows element 4 as the
 * title, element 1 followed by 赞 as the like count and element 2 as the comment text, with a
 * banner image loaded from the address in element 3 through the Universal Image Loader singleton.
 * getView inflates or recycles a row, caches its views in a ViewHolder tag, binds the record, and
 * routes taps on the like and comment fields to the listener. setItem replaces the backing list
 * and appendItem extends it; both call notifyDataSetChanged.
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

public class ContestantVideoListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context mContext;
    private List<StringArrayItemsDataModel> mItemsString;
    private DisplayImageOptions options;
    private onWidgetClickListener mListener;

    public ContestantVideoListAdapter(Context context,
                                      List<StringArrayItemsDataModel> items) {
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;
        mItemsString = items;

        // Shared by every row: memory and disk caching plus EXIF-aware decoding.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisc(true)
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder holder;

        if (v == null) {
            holder = new ViewHolder();

            // No recycled view: inflate the row layout without a parent and cache its child views
            // in a holder attached as the tag.
            v = mInflater.inflate(R.layout.entry_video_contes_list, null);
            holder = initHolder(v, holder, position);
            v.setTag(holder);

        } else {
            holder = (ViewHolder) v.getTag();
            // A recycled view bound to another position gets a fresh holder
            if(holder.position != -1 && holder.position == position)
            {

            }else {
                holder = new ViewHolder();
                holder = initHolder(v,holder,position);
                v.setTag(holder);
            }

        }
        // Indices 1 through 4 of each record's array are read, so each array must have at least
        // five elements.
        holder.mTitle.setText(mItemsString.get(position).getArray()[4]);
        // Appends 赞 to element 1, e.g. "7" is shown as "7赞".
        holder.mLike.setText(mItemsString.get(position).getArray()[1]+"赞");
        // Calls mListener without checking it, so a listener must be set before rows can be
        // tapped.
        holder.mLike.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mListener.onLikeClicked(mItemsString.get(position));
            }
        });
        holder.mComment.setText(mItemsString.get(position).getArray()[2]);

        // A tap on the comment text reports onCommentClicked for this row's record.
        holder.mComment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mListener.onCommentClicked(mItemsString.get(position));
            }
        });
        ImageLoader.getInstance().displayImage(mItemsString.get(position).getArray()[3], holder.mBanner, options);
        return v;
    }


    /**
     * Finds the four child views once per holder and stores the position they were bound to.
     */
    private ViewHolder initHolder(View v, ViewHolder holder, int position) {
        holder.mTitle = (TextView) v.findViewById(R.id.title);
        holder.mComment = (TextView) v.findViewById(R.id.comment);
        holder.mLike = (TextView) v.findViewById(R.id.like);
        holder.mBanner = (ImageView) v.findViewById(R.id.banner);


        holder.position = position;

        return holder;
    }

    public void setItem(List<StringArrayItemsDataModel> items) {
        mItemsString = items;
        notifyDataSetChanged();
    }
    /**
     * Adds into whatever list was last given to the constructor or to setItem, which must support
     * addAll; that list is shared with the caller.
     */
    public void appendItem(List<StringArrayItemsDataModel> items) {
        mItemsString.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Non-static inner class, so every holder references the adapter instance.
     */
    public class ViewHolder {
        public TextView mTitle;
        public TextView mLike;
        public TextView mComment;
        public ImageView mBanner;
        /**
         * Position the holder was built for; getView replaces the holder when a recycled row comes
         * back for a different position.
         */
        public int position;

    }

    /**
     * Callbacks for taps on a row's like field and on its comment text.
     */
    public interface onWidgetClickListener {
        void onLikeClicked(StringArrayItemsDataModel item);
        void onCommentClicked(StringArrayItemsDataModel item);
    }

    public void setListener(onWidgetClickListener listener) {
        this.mListener = listener;
    }
}
