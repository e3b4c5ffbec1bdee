/*
 * Feeds a RecyclerView grid of images, one cell per StringArrayItemsDataModel, using index 3 of
 * each item's array as the image URI. onBindViewHolder sets a click handler that passes the item's
 * full array and position to the listener given at construction. It then starts an ImageLoader
 * load whose callbacks hide the cell while loading, and once the bitmap arrives they show it, fade
 * it in and size the image square. lastPosition is shared across binds, so the fade plays once per
 * position as the grid scrolls forward. updateList either appends to the data set or replaces it.
 */
package my.renvivex.tvbstarawards.view.homescreen.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

import my.renvivex.tvbstarawards.R;
import my.renvivex.tvbstarawards.datastructure.StringArrayItemsDataModel;
import my.renvivex.tvbstarawards.view.util.ScreenConfig;

public class PhotoGridAdapter extends RecyclerView.Adapter<PhotoGridAdapter.ViewHolder> {
    
    private static final String TAG = PhotoGridAdapter.class.getSimpleName();
    private ArrayList<StringArrayItemsDataModel> mDataset;
    private DisplayImageOptions options;
    private onItemClickListener mListener;
    
    private Context mContext;
    /**
     * Highest position animated so far; starting at -1 lets position 0 animate on its first load.
     */
    private int lastPosition = -1;

    
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView mImages;
        public View rootView;
        public ViewHolder(View v) {
            super(v);
            rootView = v;
            mImages = (ImageView) v.findViewById(R.id.images);
        }
    }

    public interface onItemClickListener{
    	void onItemClick(String[] data, int position);
    }
    
    public PhotoGridAdapter(ArrayList<StringArrayItemsDataModel> myDataset,
    		Context context ,onItemClickListener listener) {
        mDataset = myDataset;
        mContext = context;
        mListener = listener;
        
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    @Override
    public PhotoGridAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.one_image_view, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
    	holder.rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG, "position: "+position+" ,onclick");
				mListener.onItemClick(mDataset.get(position).getArray(), position);
			}
		});
    	
        ImageLoader.getInstance().displayImage(mDataset.get(position).getArray()[3],
                holder.mImages,
                options,
                new ImageLoadingListener(){

					@Override
					public void onLoadingCancelled(String arg0, View arg1) {
						
					}

					@Override
					public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {


						// Sizing runs only when the loader reports a target view; a failed or
						// cancelled load leaves the cell as onLoadingStarted set it, which is
						// invisible.
						if (arg1 != null) {
							setAnimation(holder.rootView, position);
							holder.rootView.setVisibility(View.VISIBLE);
							
							Log.d(TAG, "width: "+arg2.getWidth());
							// The cast applies to the difference, and integer division by 4
							// follows. For example, if getWidth returns 1080 and convertDpToPixel
							// returns 78, (1080 - 78) / 4 gives 250, so the image is set to 250 by
							// 250.
							int width =(int) (ScreenConfig.getInstance().getWidth() - 
									ScreenConfig.getInstance().convertDpToPixel(26, mContext)) / 4;

							arg1.getLayoutParams().width = width;
							arg1.getLayoutParams().height = width;

						}	
					}

					@Override
					public void onLoadingFailed(String arg0, View arg1,
							FailReason arg2) {
						
					}

					@Override
					public void onLoadingStarted(String arg0, View arg1) {
						holder.rootView.setVisibility(View.INVISIBLE);		

					}
        	
                });            
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }
    
    /**
     * With mIsreset false the new items are appended to the held list in place; with true the held
     * reference is swapped for the given list. Either way the whole grid rebinds.
     */
    public void updateList(ArrayList<StringArrayItemsDataModel> myDataset, boolean mIsreset) {
		if(!mIsreset)
            mDataset.addAll(myDataset);
		else
			mDataset = myDataset;
        notifyDataSetChanged();
    }
    
    private void setAnimation(View viewToAnimate, int position)
    {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition)
        {
            Animation animation = AnimationUtils.loadAnimation(mContext, android.R.anim.fade_in);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

}
