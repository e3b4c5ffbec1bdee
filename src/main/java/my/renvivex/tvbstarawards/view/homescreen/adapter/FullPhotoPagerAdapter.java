package my.renvivex.tvbstarawards.view.homescreen.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import my.renvivex.tvbstarawards.datastructure.StringArrayItemsDataModel;

/**
 * Full-screen pages of gallery photos. Each row is [id, newsid, img, thumb]; the pages
 * show the full image, [2], while the grid shows the thumbnail.
 */
public class FullPhotoPagerAdapter extends ImagePagerAdapter {
	private static final int IMG = 2;

	public FullPhotoPagerAdapter(Context context, List<StringArrayItemsDataModel> photos) {
		super(context, toImageUrls(photos));
	}

	private static ArrayList<String> toImageUrls(List<StringArrayItemsDataModel> photos) {
		ArrayList<String> urls = new ArrayList<String>();
		if (photos != null) {
			for (StringArrayItemsDataModel photo : photos) {
				urls.add(photo.getArray()[IMG]);
			}
		}
		return urls;
	}
}
