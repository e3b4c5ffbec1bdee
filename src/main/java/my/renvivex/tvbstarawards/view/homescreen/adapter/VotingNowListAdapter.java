package my.renvivex.tvbstarawards.view.homescreen.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import my.renvivex.tvbstarawards.R;
import my.renvivex.tvbstarawards.datastructure.StringArrayItemsDataModel;

/**
 * The adapter is itself the click listener for every row and tells the clicks apart by view id.
 */
public class VotingNowListAdapter extends RecyclerView.Adapter<VotingNowListAdapter.ViewHolder> implements View.OnClickListener {
    private static final String TAG = VotingNowListAdapter.class.getSimpleName();

    private List<StringArrayItemsDataModel> mDataset;
    private onItemClickListener mListener;
    /**
     * Static, so all instances share one context and the most recently constructed adapter's
     * context wins.
     */
    private static Context mContext;
    private DisplayImageOptions options;

    public static interface onItemClickListener {
        void onVideoClick(StringArrayItemsDataModel model);

        void onSubmitClick(StringArrayItemsDataModel model);
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ImageView mImages;
        public TextView engName, actEngName;
        public TextView mCname, actCname;
        public View voteBtn;

        public ViewHolder(View v) {
            super(v);
            this.rootView = v;
            this.mImages = (ImageView) v.findViewById(R.id.profileicon);
            this.mCname = (TextView) v.findViewById(R.id.name);
            this.engName = (TextView) v.findViewById(R.id.ename);
            this.actCname = (TextView) v.findViewById(R.id.act_name);
            this.actEngName = (TextView) v.findViewById(R.id.act_ename);
            this.voteBtn = v.findViewById(R.id.vote_now);
        }
    }

    // Provide a suitable constructor (depends on the kind of dataset)
    public VotingNowListAdapter(List<StringArrayItemsDataModel> myDataset, Context context, onItemClickListener mListener) {
        mDataset = myDataset;
        mContext = context;
        this.mListener = mListener;
        // Loaded images are cached in memory and on disk, and their EXIF orientation is respected.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
    }

    // Create new views (invoked by the layout manager)
    @Override
    public VotingNowListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.entry_sub_vote_list, parent, false);

        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        final StringArrayItemsDataModel data = mDataset.get(position);

        // Array layout used here: 3 to mCname, 2 to engName, 5 to actCname, 4 to actEngName, and 6
        // is the image URL.
        holder.mCname.setText(data.getArray()[3]);
        holder.engName.setText(data.getArray()[2]);
        holder.actCname.setText(data.getArray()[5]);
        holder.actEngName.setText(data.getArray()[4]);

        ImageLoader.getInstance().displayImage(data.getArray()[6], holder.mImages, options);
        // The row's model is tagged onto both clickable views so the shared onClick can read it
        // without a position lookup. The tags are rewritten on every bind, so recycled views carry
        // the current row.
        holder.mImages.setTag(data);
        holder.voteBtn.setTag(data);
        holder.mImages.setOnClickListener(this);
        holder.voteBtn.setOnClickListener(this);
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * With isrefresh false, the items are appended to the current list. With true, the reference
     * is replaced. Either way the whole list is redrawn.
     */
    public void updateList(List<StringArrayItemsDataModel> item, boolean isrefresh) {
        if (!isrefresh) {
            mDataset.addAll(item);
        } else {
            mDataset = item;
        }

        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored when no listener is set, and so are ids other than the two below.
        if (mListener != null) {
            switch (v.getId()) {
            case R.id.profileicon:
                mListener.onVideoClick((StringArrayItemsDataModel) v.getTag());
                break;

            case R.id.vote_now:
                mListener.onSubmitClick((StringArrayItemsDataModel) v.getTag());
                break;

            default:
                break;
            }
        }
    }
}
