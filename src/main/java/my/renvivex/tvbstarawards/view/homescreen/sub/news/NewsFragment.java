/*
 * Hosts a three-page news pager (article, photo, video) and keeps a row of three image buttons in
 * step with it. onCreateView builds the views and highlights the details button. onActivityCreated
 * builds the pages, each with its own AppData holding the news title and one request url, then
 * opens the page number held in the shared data. Button taps only move the pager, and the
 * page-change listener moves the highlight, so mSelectedItem follows the page on screen.
 */
package my.renvivex.tvbstarawards.view.homescreen.sub.news;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import java.util.Vector;

import my.renvivex.tvbstarawards.R;
import my.renvivex.tvbstarawards.datastructure.AppData;
import my.renvivex.tvbstarawards.view.BaseActivity;
import my.renvivex.tvbstarawards.view.BaseFragment;
import my.renvivex.tvbstarawards.view.homescreen.adapter.PagerAdapter;

public class NewsFragment extends BaseFragment implements View.OnClickListener{
	@SuppressWarnings("unused")
	private static final String TAG = NewsFragment.class.getSimpleName();
	

	private View mRootView;
	private ViewPager mViewpager;
	private ImageButton mDetails, mPhoto, mVideo;
	private View mSelectedItem;

	
	@Override
	public String getFragmentTag() {
		return TAG;
	}

	@Override
	public void updateDisplay(AppData data) {
		
	}

	@SuppressLint("InflateParams")
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.frag_news, null);
		mViewpager = (ViewPager)mRootView.findViewById(R.id.content_pager);
		// With state saving off, the pager does not restore its old position; the page shown comes
		// from jumpPage, or the first page.
		mViewpager.setSaveEnabled(false);
		// With three pages, a limit of 3 on each side keeps every page alive once built, so moving
		// between tabs does not tear child pages down.
		mViewpager.setOffscreenPageLimit(3);
		
		mDetails = (ImageButton)mRootView.findViewById(R.id.details);
		mPhoto = (ImageButton)mRootView.findViewById(R.id.photo);
		mVideo = (ImageButton)mRootView.findViewById(R.id.video);

		mDetails.setOnClickListener(this);
		mPhoto.setOnClickListener(this);
		mVideo.setOnClickListener(this);
		
		// The pager starts on page 0, so details is highlighted to match before any page-change
		// event arrives.
		mDetails.setSelected(true);
		mSelectedItem = mDetails;
		
		return mRootView;
	}
	
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs here rather than in onCreateView because initPage needs the host activity as a
		// BaseActivity and the pager built above.
		initPage("http://203.0.113.10/app/news-article.php","http://203.0.113.10/app/news-photo.php",
				"http://203.0.113.10/app/news-video.php");
	}
	
	/**
	 * Needs at least three urls, read as urls[0] to urls[2]; fewer throws
	 * ArrayIndexOutOfBoundsException. The order the fragments are added fixes positions 0 article,
	 * 1 photo, 2 video, which onPageSelected and onClick both rely on.
	 */
	private void initPage(String...urls) {
		Vector<Fragment> fragments = new Vector<Fragment>();
		
		final String TITLE = getResources().getString(R.string.news);
		AppData detailsData = new AppData();
		detailsData.setTitle(TITLE);
		AppData photoData = new AppData();
		photoData.setTitle(TITLE);
		AppData videoData = new AppData();
		videoData.setTitle(TITLE);
		
		detailsData.setUrl(urls[0]);
		photoData.setUrl(urls[1]);
		videoData.setUrl(urls[2]);
		
		// Set data for sub fragment
		fragments.add(((BaseActivity)getActivity()).addFragmentForPager
					(Fragment.instantiate(getActivity(), ArticleFragment.class.getName()), detailsData));

		fragments.add(((BaseActivity)getActivity()).addFragmentForPager
					(Fragment.instantiate(getActivity(), NewsPhotoFragment.class.getName()), photoData));

		fragments.add(((BaseActivity)getActivity()).addFragmentForPager
					(Fragment.instantiate(getActivity(), NewsVideoFragment.class.getName()), videoData));

		PagerAdapter mAdapter = new PagerAdapter(getChildFragmentManager(),
				fragments);
		mViewpager.setAdapter(mAdapter);
		mViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				mSelectedItem.setSelected(false);
				switch(position){
				case 0:
					mSelectedItem = mDetails;
					mDetails.setSelected(true);
					break;
				case 1:
					mSelectedItem = mPhoto;
					mPhoto.setSelected(true);
					break;
				case 2:
					mSelectedItem = mVideo;
					mVideo.setSelected(true);
					break;
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
		
		// Must follow setAdapter and the listener: jumpPage clicks a button, which calls
		// setCurrentItem, whose onPageSelected moves the highlight. Page 0 or any number other
		// than 1 or 2 leaves the pager on the article page.
		jumpPage(context.getData().getPageNo());
	}

	@Override
	public void onClick(View v) {
		// A tap on the button already highlighted does nothing; otherwise the id maps to a page
		// index, and the highlight changes later in onPageSelected.
		if(mSelectedItem.getId() != v.getId()){
			switch(v.getId()){
			case R.id.video:
				mViewpager.setCurrentItem(2);
				break;
			case R.id.details:
				mViewpager.setCurrentItem(0);
				break;
			case R.id.photo:
				mViewpager.setCurrentItem(1);
				break;
			}
		}
	}
	
	/**
	 * Uses performClick so a user tap's path runs: for page 1 while details is selected, onClick
	 * sees different ids and calls setCurrentItem(1).
	 */
	private void jumpPage(int page) {
		switch(page){
		case 1:
			mPhoto.performClick();
			break;
		case 2:
			mVideo.performClick();
			break;
		}
	}
}
