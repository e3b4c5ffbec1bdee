/*
 * Supplies rows for a list widget from two parallel lists of resource IDs: a string resource for
 * each row's text and a drawable resource shown to the left of that text. getCount follows the
 * text list only, so the drawable list needs at least as many entries. getView inflates a row or
 * reuses a recycled one, and keeps the looked-up TextView in a ViewHolder stored as the view's
 * tag.
 */
package my.renvivex.tvbstarawards.view.homescreen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import my.renvivex.tvbstarawards.R;

public class MenuAdapter extends BaseAdapter {
	
    private LayoutInflater	mInflater;
    private Context			mContext;
    /**
     * Both lists are held by reference and indexed by the same position.
     */
    private List<Integer>	mItemsString;
    private List<Integer>	mImageId;

    public MenuAdapter(Context context, List<Integer> items, List<Integer> mimages) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;
        mItemsString = items;
        mImageId = mimages;

    }

    @Override
    public int getCount() {
        return mItemsString.size();
    }

    @Override
    public Integer getItem(int position) {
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
            v = mInflater.inflate(R.layout.layout_left_image_textview, null);
            holder = initHolder(v, holder, position);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
            // A recycled row whose holder was built for another position gets a fresh holder, so
            // the TextView is looked up again and the tag records the new position.
            if (holder.position == -1 || holder.position != position) {
                holder = new ViewHolder();
                holder = initHolder(v, holder, position);
                v.setTag(holder);
            }
        }

        holder.mTitle.setText(mItemsString.get(position));
        // The Integer unboxes to a drawable resource ID placed in the left slot; the zeros leave
        // the other three sides empty.
        holder.mTitle.setCompoundDrawablesWithIntrinsicBounds(mImageId.get(position), 0, 0, 0);
        return v;
    }

    private ViewHolder initHolder(View v, ViewHolder holder, int position) {
        holder.mTitle = (TextView) v.findViewById(R.id.menu);
        holder.position = position;
        return holder;
    }

    public class ViewHolder {
        public TextView mTitle;
        public int		position;
    }
}
