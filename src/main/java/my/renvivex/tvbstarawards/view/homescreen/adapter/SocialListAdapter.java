/*
 * Shows RSS items as ListView rows with a title, publish date, author and description, plus an
 * optional image. getView reuses or inflates a row and URL-decodes each text field through decode.
 * It then either hands the item's image URL to the shared image loader or hides the image view.
 * The constructor flag fixes that choice, so within one adapter every row either loads or hides
 * its image. setItem swaps the backing list and triggers a redraw, and setListener only stores a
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
import java.net.URLDecoder;
import java.util.List;

import my.renvivex.tvbstarawards.R;
import my.renvivex.tvbstarawards.connection.rss.RssItem;
import my.renvivex.tvbstarawards.datastructure.StringArrayItemsDataModel;

public class SocialListAdapter extends BaseAdapter {
    private onWidgetClickListener mListener;
    private LayoutInflater mInflater;
    private Context mContext;
    private List<RssItem> mItemsString;
    private DisplayImageOptions options;
    private boolean mShowImages;

    public SocialListAdapter(Context context, List<RssItem> items, boolean showImages) {
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;
        mItemsString = items;
        // Loaded bitmaps are kept in memory and on disk, and EXIF orientation is applied, so
        // returning to a row can reuse the cached image.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).build();
        mShowImages = showImages;
    }

    @Override
    public int getCount() {
        return mItemsString.size();
    }

    @Override
    public RssItem getItem(int position) {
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
        if (v == null) {
            holder = new ViewHolder();
            v = mInflater.inflate(R.layout.entry_rss_list, null);
            holder = initHolder(v, holder, position);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
            // Same reuse rule as the schedule list: a holder built for a different position is
            // rebuilt over the same views and stamped with the current position.
            if (holder.position == -1 || holder.position != position) {
                holder = new ViewHolder();
                holder = initHolder(v, holder, position);
                v.setTag(holder);
            }
        }

        RssItem item = mItemsString.get(position);
        // Text fields are URL-decoded as UTF-8 (see decode), and a missing publish date shows "-".
        try {
            holder.mTitle.setText(decode(item.getTitle()));
            holder.mDate.setText(item.getPubDate() == null ? "-" : decode(item.getPubDate().toString()));
            holder.mAuthor.setText(decode(item.getAuthor()));
            holder.mDescription.setText(decode(item.getDescription()));

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Log.d("RssItem", "position:" + position);
        if (mShowImages) {
            ImageLoader.getInstance().displayImage(mItemsString.get(position).getInstaImage().getUrl(), holder.mImages, options);
        } else {
            // Nothing makes the view visible again, and none is needed because mShowImages never
            // changes after construction.
            holder.mImages.setVisibility(View.GONE);
        }

        return v;
    }

    /** The text URL-decoded; one with a "%" that starts no escape is shown as it came. */
    static String decode(String text) throws UnsupportedEncodingException {
        // Plus signs become spaces and %XX runs become UTF-8 characters, so "Star%20Awards+2"
        // turns into "Star Awards 2". A malformed escape such as "100%" makes URLDecoder throw
        // IllegalArgumentException, which is caught below.
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (IllegalArgumentException e) {
            return text;
        }
    }

    /**
     * Fills the given holder from the row's child views and records the position it was built for.
     */
    private ViewHolder initHolder(View v, ViewHolder holder, int position) {
        holder.mAuthor = (TextView) v.findViewById(R.id.author);
        holder.mDescription = (TextView) v.findViewById(R.id.desc);
        holder.mTitle = (TextView) v.findViewById(R.id.title);
        holder.mDate = (TextView) v.findViewById(R.id.date);
        holder.mImages = (ImageView) v.findViewById(R.id.images);
        holder.position = position;
        return holder;
    }

    public class ViewHolder {
        public TextView mAuthor;
        public TextView mDate;
        public TextView mDescription;
        public TextView mTitle;
        public ImageView mImages;
        public int position;

    }

    public interface onWidgetClickListener {
        /**
         * A callback that notifies clients when an item was liked or unliked.
         *
         * @param value
         *            the value on which the user has like/unlike
         */
        public void onLikeClicked(StringArrayItemsDataModel value);
    }

    /**
     * Keeps the caller's list itself and notifies the ListView, which calls getView again for the
     * visible rows.
     */
    public void setItem(List<RssItem> items) {
        this.mItemsString = items;
        this.notifyDataSetChanged();
    }

    public void setListener(onWidgetClickListener listener) {
        this.mListener = listener;
    }
}
