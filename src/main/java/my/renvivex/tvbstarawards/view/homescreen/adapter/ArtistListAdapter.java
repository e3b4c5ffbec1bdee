/*
 * Supplies rows for an Android list from string-array records. Each row shows array elements 2 and
 * 3 as two lines of text and loads the image whose address is element 5 through the Universal
 * Image Loader singleton. getView inflates a new row or reuses a recycled one, keeps the child
 * views in a ViewHolder stored as the row's tag, binds the text and image, and wires a row click
 * that hands the record to the listener given to setListener. setItem swaps in a whole new backing
 * list and asks the list to redraw.
 */
package my.renvivex.tvbstarawards.view.homescreen.adapter;

import android.annotation.SuppressLint;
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

public class ArtistListAdapter extends BaseAdapter {

    /**
     * Obtained once from the context's layout-inflater service and reused for every new row.
     */
    private LayoutInflater mInflater;
    private Context mContext;
    private List<StringArrayItemsDataModel> mItemsString;
    private DisplayImageOptions options;
    private onWidgetClickListener mListener;

    public ArtistListAdapter(Context context,
                                  List<StringArrayItemsDataModel> items) {
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;
        mItemsString = items;

        // One options object shared by all rows: images are cached in memory and on disk, and EXIF
        // orientation is applied when decoding.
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

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder holder;

        // No view to recycle, so the row layout is inflated without a parent (hence the suppressed
        // InflateParams lint warning) and its child views are cached in a holder set as the tag.
        if (v == null) {
            holder = new ViewHolder();

            v = mInflater.inflate(R.layout.entry_artist_list, null);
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
        // Joins elements 2 and 3 with a newline, e.g. an array {.., .., "A", "B", ..} shows "A" on
        // the first line and "B" on the second; since index 5 is read below, each array needs at
        // least six elements.
        holder.mDescription.setText(mItemsString.get(position).getArray()[2]+"\n"+mItemsString.get(position).getArray()[3]);


        ImageLoader.getInstance().displayImage(mItemsString.get(position).getArray()[5], holder.profilePic, options);

        // The listener is reattached on every bind so the click reports the record at the current
        // position; taps do nothing until setListener has been called.
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(mListener != null){
                    mListener.onItemClicked(mItemsString.get(position));
                }
            }
        });

        return v;
    }


    /**
     * Finds the description and image views and records the position the holder was built for; the
     * isnew flag is not read.
     */
    private ViewHolder initHolder(View v, ViewHolder holder, int position,
                                  boolean isnew) {
        holder.mDescription = (TextView) v.findViewById(R.id.desc);
        holder.profilePic = (ImageView) v.findViewById(R.id.profileImg);
        holder.position = position;
        return holder;
    }

    /**
     * Keeps the caller's list object itself, so later changes to it appear after the next notify.
     */
    public void setItem(List<StringArrayItemsDataModel> items) {
        mItemsString = items;
        notifyDataSetChanged();
    }


    public class ViewHolder {

        public TextView mDescription;
        public ImageView profilePic;
        /**
         * Position the holder was last built for, compared in getView to decide whether a recycled
         * row needs a new holder.
         */
        public int position;


    }

    /**
     * Callback for a tap anywhere on a row, receiving that row's record.
     */
    public interface onWidgetClickListener {
        void onItemClicked(StringArrayItemsDataModel item);
    }

    public void setListener(onWidgetClickListener listener) {
        this.mListener = listener;
    }
}
