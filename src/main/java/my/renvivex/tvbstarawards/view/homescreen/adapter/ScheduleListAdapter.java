/*
 * Binds schedule entries, each a string array, to ListView rows and lets the user toggle a
 * reminder for each entry. getView fills the title and date from array slots 0 and 1. It marks the
 * reminder icon selected when slot 2 is in ReminderTaskHelper's list. A tap flips the icon, adds
 * or removes slot 2 through ReminderDBAdapter, and then passes it to the listener given to
 * setListener.
 */
package my.renvivex.tvbstarawards.view.homescreen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import my.renvivex.tvbstarawards.R;
import my.renvivex.tvbstarawards.datastructure.StringArrayItemsDataModel;
import my.renvivex.tvbstarawards.db.ReminderDBAdapter;
import my.renvivex.tvbstarawards.helper.ReminderTaskHelper;

public class ScheduleListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context mContext;
    private List<StringArrayItemsDataModel> mItemsString;
    private onWidgetClickListener mListener;

    public ScheduleListAdapter(Context context, List<StringArrayItemsDataModel> items) {
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;
        mItemsString = items;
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
            v = mInflater.inflate(R.layout.entry_schedule_list, null);
            holder = initHolder(v, holder, position);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
            // A recycled row keeps its child views; when its holder was built for another
            // position, a new holder is made over the same views and stamped with this position,
            // so after this block holder.position always equals the row being bound.
            if (holder.position == -1 || holder.position != position) {
                holder = new ViewHolder();
                holder = initHolder(v, holder, position);
                v.setTag(holder);
            }
        }

        // Slot 2 is the reminder key for both the initial state and the database calls. For
        // example, an entry whose slot 2 is already in the helper's list opens with the icon
        // selected, and one tap removes it and clears the icon.
        final String date = mItemsString.get(position).getArray()[2];
        holder.mTitle.setText(mItemsString.get(position).getArray()[0]);
        holder.mDate.setText(mItemsString.get(position).getArray()[1]);
        //check reminder.
        holder.mReminder.setSelected(ReminderTaskHelper.getInstance().getmInList().contains(date));

        // Each bind replaces the row's previous click listener, so the captured date always
        // belongs to the entry now shown.
        holder.mReminder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // toggle the reminder in the database
                if(v.isSelected()) {
                    v.setSelected(false);
                    ReminderDBAdapter.getInstance().removeReminder(date);
                } else {
                    v.setSelected(true);
                    ReminderDBAdapter.getInstance().addReminder(date);
                }
                // mListener is read with no null check, so setListener must be called before any
                // icon is tapped; it is notified after the database change.
                mListener.onReminderClick(date);
            }
        });
        return v;
    }

    /**
     * Fills the given holder from the row's child views and records the position it was built for.
     */
    private ViewHolder initHolder(View v, ViewHolder holder, int position) {
        holder.mTitle = (TextView) v.findViewById(R.id.episode);
        holder.mDate = (TextView) v.findViewById(R.id.datetime);
        holder.mLogo = (ImageView) v.findViewById(R.id.logo);
        holder.mReminder = (ImageView) v.findViewById(R.id.reminder);
        holder.position = position;
        return holder;
    }

    public class ViewHolder {
        public TextView mTitle;
        public TextView mDate;
        public ImageView mLogo;
        public ImageView mReminder;
        public int position;

    }

    public interface onWidgetClickListener {
        /**
         * A callback that notifies clients when the reminder of an entry was toggled.
         *
         * @param value
         *            the date of the entry whose reminder was toggled
         */
        public void onReminderClick(String value);
    }

    /**
     * Keeps the caller's list itself rather than a copy, then asks the ListView to redraw.
     */
    public void setItem(List<StringArrayItemsDataModel> items) {
        this.mItemsString = items;
        this.notifyDataSetChanged();
    }

    public void setListener(onWidgetClickListener listener) {
        this.mListener = listener;
    }
}
