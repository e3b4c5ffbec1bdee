package my.renvivex.tvbstarawards.view.homescreen.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import my.renvivex.tvbstarawards.R;
import my.renvivex.tvbstarawards.datastructure.VotingDataModel;

/**
 * RecyclerView adapter for voting entries. A row click hands the listener the row's model and the
 * position it was bound at.
 */
public class VotingListAdapter extends RecyclerView.Adapter<VotingListAdapter.ViewHolder> {
    private static final String TAG = VotingListAdapter.class.getSimpleName();

    private ArrayList<VotingDataModel> mDataset;
    private onItemClickListener mListener;
    /**
     * Static, so all instances share one context and the most recently constructed adapter's
     * context wins.
     */
    private static Context mContext;

    public static interface onItemClickListener {
        void onItemClick(VotingDataModel model, int position);
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ImageView mImages;
        public TextView mDesc, mTitle;

        public ViewHolder(View v) {
            super(v);
            this.rootView = v;
            this.mImages = (ImageView) v.findViewById(R.id.images);
            this.mTitle = (TextView) v.findViewById(R.id.name);
            this.mDesc = (TextView) v.findViewById(R.id.desc);
        }
    }

    // Provide a suitable constructor (depends on the kind of dataset)
    public VotingListAdapter(ArrayList<VotingDataModel> myDataset, Context context, onItemClickListener mListener) {
        mDataset = myDataset;
        mContext = context;
        this.mListener = mListener;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public VotingListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.entry_vote_list, parent, false);

        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        final VotingDataModel data = mDataset.get(position);
        // The listener is set again on every bind so it captures this row's data and position. The
        // position is the one at bind time.
        holder.rootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d(TAG, "position: " + position + " ,onclick");
                mListener.onItemClick(data, position);
            }
        });

        // Title comes from index 2 of the model's array and description from index 1.
        holder.mTitle.setText(data.getModel().getArray()[2]);
        holder.mDesc.setText(data.getModel().getArray()[1]);

    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * With isrefresh false, the items are appended to the current list, which mutates the list the
     * caller passed in. With true, the reference is replaced. Either way the whole list is
     * redrawn.
     */
    public void updateList(ArrayList<VotingDataModel> item, boolean isrefresh) {
        if (!isrefresh) {
            mDataset.addAll(item);
        } else {
            mDataset = item;
        }

        notifyDataSetChanged();
    }
}
