package my.renvivex.tvbstarawards.view.homescreen.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;

/**
 * One page per past-year review link (links.php's review2013link and review2014link). The links
 * are web pages like the app's other *link values, so each page is a WebView fitted to the screen;
 * a link to a plain image shows too. Links followed inside a page stay in that page.
 */
public class PastReviewPagerAdapter extends PagerAdapter {

	private Context mContext;

	private ArrayList<String> mItems;

	public PastReviewPagerAdapter(Context context, ArrayList<String> links) {
		mContext = context;
		mItems = links;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		WebView page = new WebView(mContext);
		page.getSettings().setJavaScriptEnabled(true);
		page.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		page.getSettings().setUseWideViewPort(true);
		page.getSettings().setLoadWithOverviewMode(true);
		page.setWebViewClient(new WebViewClient());
		page.loadUrl(mItems.get(position));

		container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		WebView page = (WebView) object;
		container.removeView(page);
		page.destroy();
	}
}
