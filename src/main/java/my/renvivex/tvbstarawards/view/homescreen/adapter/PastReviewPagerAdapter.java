package my.renvivex.tvbstarawards.view.homescreen.adapter;

import android.content.Context;

import java.util.ArrayList;

/**
 * One page per past-year review image (links.php's review2013link and review2014link).
 */
public class PastReviewPagerAdapter extends ImagePagerAdapter {

	public PastReviewPagerAdapter(Context context, ArrayList<String> links) {
		super(context, links);
	}
}
