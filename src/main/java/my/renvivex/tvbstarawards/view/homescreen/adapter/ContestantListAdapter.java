/*
 * Presents contestant records, each a string array, as list rows. Each row shows element 2 as the
 * name and element 3 in the like field, and loads the image addressed by element 1 into a
 * CustomAutoScalableImageView through the Universal Image Loader singleton. getView inflates or
 * recycles a row, caches its views in a ViewHolder tag, binds the record, and makes the like field
 * report the record to the listener from setListener. Each getView call writes start and end debug
 * log lines. setItem replaces the backing list and asks the list to redraw.
 */
package my.renvivex.tvbstarawards.view.homescreen.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import my.renvivex.tvbstarawards.R;
import my.renvivex.tvbstarawards.datastructure.StringArrayItemsDataModel;
import my.renvivex.tvbstarawards.view.util.CustomAutoScalableImageView;

public class ContestantListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context mContext;
    private List<StringArrayItemsDataModel> mItemsString;
    private DisplayImageOptions options;
    private onWidgetClickListener mListener;

    public ContestantListAdapter(Context context,
                            List<StringArrayItemsDataModel> items) {
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;
        mItemsString = items;

        // All rows share these options: memory and disk caching, with EXIF orientation applied
        // when decoding.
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

        // Logged under tag getView on entry and again just before return, so each pair brackets a
        // single row bind.
        Log.d("getView","start");
        if (v == null) {
            holder = new ViewHolder();

            // Inflated with a null parent, which the InflateParams suppression on this method
            // allows; the holder is stored as the row tag for reuse.
            v = mInflater.inflate(R.layout.entry_contestant_list, null);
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
        // Elements 1 to 3 of each record's array are read, so every array needs at least four
        // elements.
        holder.mTitle.setText(mItemsString.get(position).getArray()[2]);
         holder.mLike.setText(mItemsString.get(position).getArray()[3]);
        // Like taps call mListener without a null check, so setListener must be called before rows
        // can be tapped.
        holder.mLike.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mListener.onLikeClicked(mItemsString.get(position));
            }
        });
        ImageLoader.getInstance().displayImage(mItemsString.get(position).getArray()[1], holder.profilePic, options);
        Log.d("getView","end");
        return v;
    }


    /**
     * Finds the name, like and image views; the image view is cast to CustomAutoScalableImageView,
     * so the element with id profileImg must be of that type or the cast throws.
     */
    private ViewHolder initHolder(View v, ViewHolder holder, int position) {

        holder.mTitle = (TextView) v.findViewById(R.id.name);
         holder.mLike = (TextView) v.findViewById(R.id.like);
        holder.profilePic = (CustomAutoScalableImageView) v.findViewById(R.id.profileImg);
        holder.position = position;

        return holder;
    }

    /**
     * Stores the caller's list object itself and triggers a redraw.
     */
    public void setItem(List<StringArrayItemsDataModel> items) {
        mItemsString = items;
        notifyDataSetChanged();
    }


    /**
     * Static, so holders hold no reference to the adapter.
     */
    public static class ViewHolder {

        public TextView mTitle;
        public TextView mLike;
        public CustomAutoScalableImageView profilePic;
        public int position;


    }

    /**
     * Single callback for taps on a row's like field.
     */
    public interface onWidgetClickListener {
        void onLikeClicked(StringArrayItemsDataModel item);
    }

    public void setListener(onWidgetClickListener listener) {
        this.mListener = listener;
    }
}
