/*
 * Loads one contestant's profile with request 107 from the url in the shared app data. It turns
 * the three links in the reply into a three-page pager: details, photos and videos. Three image
 * buttons act as tabs, and mSelectedItem tracks the highlighted one so the page-change listener
 * can move the highlight. A button click only moves the pager, and the listener then updates the
 * highlight. The pager has no adapter until the reply arrives.
 */
package my.renvivex.tvbstarawards.view.homescreen.sub.contestant;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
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

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileFragment extends BaseFragment implements View.OnClickListener{

	private static final String TAG = ProfileFragment.class.getSimpleName(); 
	private ViewPager mViewpager ;
	private ImageButton mDetails,mPhoto,mVideo;
	private  View mSelectedItem , mRootView;


	@Override
	public String getFragmentTag() {
		return TAG;
	}

	@SuppressLint("InflateParams")
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.frag_profile_contestant, null);
		mViewpager = (ViewPager) mRootView.findViewById(R.id.content_pager) ;
		// The pager does not save or restore its own state with the view hierarchy.
		mViewpager.setSaveEnabled(false);
		// There are only three pages, so a limit of 3 keeps all of them once built, and switching
		// tabs does not recreate them.
		mViewpager.setOffscreenPageLimit(3);

		mDetails = (ImageButton)mRootView.findViewById(R.id.details) ;
		mPhoto = (ImageButton)mRootView.findViewById(R.id.photo) ;
		mVideo= (ImageButton)mRootView.findViewById(R.id.video) ;

		mDetails.setOnClickListener(this);
		mPhoto.setOnClickListener(this);
		mVideo.setOnClickListener(this);
		
		// Details starts highlighted to match page 0, the pager's first page.
		mDetails.setSelected(true);
		mSelectedItem = mDetails;

		// Hidden until the 107 reply arrives, and visible from then on even if that reply fails to
		// parse.
		mRootView.setVisibility(View.INVISIBLE);
		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		String url = context.getData().getUrl();
		controllerManager.getMainController().sendRequest(107,url, context);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 107: {
			try {
				mRootView.setVisibility(View.VISIBLE);
				JSONObject jsonObject = new JSONObject((String) msg.obj);

				// If any of the three keys is missing, the JSONException skips initPage and the
				// pager stays empty.
				initPage(jsonObject.getString("profilelink"),jsonObject.getString("photolink"),jsonObject.getString("videolink"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
		}
		return super.handleMessage(msg);
	}

	@Override
	public void updateDisplay(AppData updateData) {

	}


	/**
	 * Each child fragment gets its own AppData carrying the parent's title and one link. The order
	 * of the adds fixes page indexes 0, 1 and 2, which onPageSelected and onClick rely on.
	 */
	private void initPage(String detailsUrl,String photoUrl,String videoUrl){
		AppData _details = new AppData() ;
		_details.setTitle(context.getData().getTitle());

		AppData _photo = new AppData() ;
		_photo.setTitle(context.getData().getTitle());

		AppData _video = new AppData() ;
		_video.setTitle(context.getData().getTitle());

		// Tab Initialization
		Vector<Fragment> fragments = new Vector<>() ;

		_details.setUrl(detailsUrl);
		_photo.setUrl(photoUrl);
		_video.setUrl(videoUrl);

		fragments.add(((BaseActivity)getActivity()).addFragmentForPager(Fragment.instantiate(getActivity(), DetailsFragment.class.getName()),_details)) ;
		fragments.add(((BaseActivity)getActivity()).addFragmentForPager(Fragment.instantiate(getActivity(), PhotoFragment.class.getName()),_photo)) ;
		fragments.add(((BaseActivity)getActivity()).addFragmentForPager(Fragment.instantiate(getActivity(), VideoFragment.class.getName()),_video)) ;

		PagerAdapter mAdapter ;

		mAdapter = new PagerAdapter(getActivity().getSupportFragmentManager() , fragments) ;
		mViewpager.setAdapter(mAdapter);
		mViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {

				// The previous button is cleared first; a position outside 0 to 2 would leave no
				// button highlighted.
				mSelectedItem.setSelected(false);
				
				switch (position) {
				case 0:
					mSelectedItem = mDetails  ;
					mDetails.setSelected(true);
					break;
				case 1:
					mSelectedItem = mPhoto  ;
					mPhoto.setSelected(true);
					break;
				case 2:
					mSelectedItem = mVideo  ;
					mVideo.setSelected(true);
					break;

				default:
					break;
				}

			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		// Tapping the tab that is already highlighted does nothing. Other taps only change the
		// page, and onPageSelected then moves the highlight.
		if(mSelectedItem.getId() != v.getId()){
			switch (v.getId()) {
			case R.id.details:
				mViewpager.setCurrentItem(0);
				break;
			case R.id.photo:
				mViewpager.setCurrentItem(1);
				break;
			case R.id.video:
				mViewpager.setCurrentItem(2);
				break;

			}
		}
	}
}
