/*
 * Turns string-array comment records into list rows. Each row shows element 1 as the name, element
 * 2 as the comment text and element 3 in the time field, and loads a profile image from the
 * address in element 0 through the Universal Image Loader singleton. getView inflates or recycles
 * a row, caches its four child views in a ViewHolder kept as the row's tag, binds the record, and
 * sets click handlers on the time and comment fields that report the record to the listener.
 * setItem replaces the backing list, while appendItem adds to the current one; both ask the list
 * to redraw.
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

public class ContestantCommentListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context mContext;
    private List<StringArrayItemsDataModel> mItemsString;
    private DisplayImageOptions options;
    private onWidgetClickListener mListener;

    public ContestantCommentListAdapter(Context context,
                             List<StringArrayItemsDataModel> items) {
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;
        mItemsString = items;

        // Images are cached in memory and on disk, and EXIF orientation is honoured when decoding;
        // every row shares this object.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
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

        // First use of a row: inflate it without a parent and keep its child views in a holder
        // stored as the tag.
        if (v == null) {
            holder = new ViewHolder();

            v = mInflater.inflate(R.layout.entry_comment_contes_list, null);
            holder = initHolder(v, holder, position, false);
            v.setTag(holder);

        } else {
            holder = (ViewHolder) v.getTag();
            // A recycled view bound to another position gets a fresh holder
            if(holder.position != -1 && holder.position == position)
            {

            }else {
                holder = new ViewHolder();
                holder = initHolder(v,holder,position,true);
                v.setTag(holder);
            }

        }
        // Indices 0 through 3 of each record's array are read, so every array needs at least four
        // elements.
        holder.mName.setText(mItemsString.get(position).getArray()[1]);
        holder.mTime.setText(mItemsString.get(position).getArray()[3]);
        // A tap on the time field is reported as a like; mListener is called directly, so
        // setListener must run before rows can be tapped.
        holder.mTime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mListener.onLikeClicked(mItemsString.get(position));
            }
        });
        holder.mComment.setText(mItemsString.get(position).getArray()[2]);

        // A tap on the comment text reports onCommentClicked for the same record.
        holder.mComment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mListener.onCommentClicked(mItemsString.get(position));
            }
        });


        ImageLoader.getInstance().displayImage(mItemsString.get(position).getArray()[0], holder.mProfilePic, options);

        return v;
    }


    /**
     * Looks up the four child views once per holder and records the position they were found for;
     * the isnew flag is not read.
     */
    private ViewHolder initHolder(View v, ViewHolder holder, int position,
                                  boolean isnew) {
        holder.mName = (TextView) v.findViewById(R.id.name);
        holder.mComment = (TextView) v.findViewById(R.id.comment);
        holder.mTime = (TextView) v.findViewById(R.id.time);
        holder.mProfilePic = (ImageView) v.findViewById(R.id.profile_pics);

        holder.position = position;

        return holder;
    }

    public void setItem(List<StringArrayItemsDataModel> items) {
        mItemsString = items;
        notifyDataSetChanged();
    }
    /**
     * Adds into the list given to the constructor or to setItem, so that list must accept addAll;
     * the caller's own list grows as well.
     */
    public void appendItem(List<StringArrayItemsDataModel> items) {
        mItemsString.addAll(items);
        notifyDataSetChanged();
    }


    /**
     * Static, so a holder keeps no reference to the adapter.
     */
    public static class ViewHolder {
        public TextView mName;
        public TextView mTime;
        public TextView mComment;
        public ImageView mProfilePic;
        /**
         * Position the holder was built for; getView makes a new holder when a recycled row comes
         * back for a different position.
         */
        public int position;
    }

    /**
     * Callbacks for taps on a row's time field (reported as a like) and on its comment text.
     */
    public interface onWidgetClickListener {
        void onLikeClicked(StringArrayItemsDataModel item);
        void onCommentClicked(StringArrayItemsDataModel item);
    }

    public void setListener(onWidgetClickListener listener) {
        this.mListener = listener;
    }
}
