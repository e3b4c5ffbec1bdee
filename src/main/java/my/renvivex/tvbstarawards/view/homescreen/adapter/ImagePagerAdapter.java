/*
 * Pages through a list of image URIs, with one scalable image view per page. instantiateItem
 * builds the view, starts the ImageLoader request for its URI and adds it to the ViewPager at full
 * size. destroyItem removes the view again, and isViewFromObject compares by identity because the
 * view itself serves as the page key.
 */
package my.renvivex.tvbstarawards.view.homescreen.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import my.renvivex.tvbstarawards.view.util.CustomScalableImageView;

public class ImagePagerAdapter extends PagerAdapter {

	private Context			mContext;

	private ArrayList<String>	mItems;

	private DisplayImageOptions	options;

	private RelativeLayout.LayoutParams params;

	public ImagePagerAdapter(Context context, ArrayList<String> images) {
		mItems = images;
		mContext = context;
		notifyDataSetChanged();

		params = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT );
		params.addRule( RelativeLayout.CENTER_IN_PARENT );

		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
				.considerExifParams(true).build();
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The cast needs every page object to be a CustomScalableImageView, which holds because
		// instantiateItem returns only those.
		return view == ((CustomScalableImageView) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		CustomScalableImageView imageView = new CustomScalableImageView(mContext);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

		ImageLoader.getInstance().displayImage(mItems.get(position), imageView, options);

		((ViewPager) container).addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removal happens only when the container is a ViewPager, the same type instantiateItem
		// casts to when adding.
		if (container instanceof ViewPager)
			((ViewPager) container).removeView((CustomScalableImageView) object);
	}

	/**
	 * getItemPosition is not overridden, so PagerAdapter's default keeps pages already created;
	 * only pages built after this call load URIs from the new list.
	 */
	public void setItems(ArrayList<String> mItems) {
		this.mItems = mItems;
		notifyDataSetChanged();
	}
}
