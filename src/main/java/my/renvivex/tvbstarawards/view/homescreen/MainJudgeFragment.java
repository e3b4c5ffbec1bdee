/*
 * Hosts a ViewPager with a tab strip that pages between a judges page and a lecturer page.
 * onCreateView inflates the layout, colours the tab indicator and calls initPage. initPage builds
 * both pages as child fragments and pairs them with their titles in JudgesPagerAdapter.
 */
package my.renvivex.tvbstarawards.view.homescreen;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Vector;

import my.renvivex.tvbstarawards.R;
import my.renvivex.tvbstarawards.datastructure.AppData;
import my.renvivex.tvbstarawards.view.BaseFragment;
import my.renvivex.tvbstarawards.view.homescreen.adapter.JudgesPagerAdapter;
import my.renvivex.tvbstarawards.view.homescreen.sub.judges.JudgeFragment;
import my.renvivex.tvbstarawards.view.homescreen.sub.judges.LecturerFragment;

public class MainJudgeFragment extends BaseFragment {
	
	private static final String TAG = MainJudgeFragment.class.getSimpleName();


	private View mRootView;
	private ViewPager mViewpager;
	
	@Override
	public String getFragmentTag() {
		return TAG;
	}
	
	@Override
	public void updateDisplay(AppData data) {
	}
	
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflated without a parent. The fragment framework attaches the returned view itself.
		mRootView = inflater.inflate(R.layout.frag_viewpager_tab, null);

		// Find the tab strip
		PagerTabStrip pagerTabStrip = (PagerTabStrip) mRootView.findViewById(R.id.pager_title_strip);

		// ViewPager switches between the judges and lecturer pages
		mViewpager = (ViewPager) mRootView.findViewById(R.id.content_pager);
		pagerTabStrip.setTabIndicatorColor(getResources().getColor(R.color.blue_txt_contest));

		// initPage needs mViewpager, so it must run after the lookup above.
		initPage();

		return mRootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	private void initPage() {
		// List order is page order: index 0 is judges and index 1 is lecturer. The title array
		// below must keep the same order.
		Vector<Fragment> fragments = new Vector<Fragment>();
		fragments.add(Fragment.instantiate(getActivity(), JudgeFragment.class.getName()));
		fragments.add(Fragment.instantiate(getActivity(), LecturerFragment.class.getName()));

		String[] title = {
				getString(R.string.judges),
				getString(R.string.lecturer)
		};

		// The child fragment manager ties the nested pages to this fragment's lifecycle rather
		// than the activity's.
		JudgesPagerAdapter mAdapter = new JudgesPagerAdapter(
				getChildFragmentManager(), fragments, title);

		mViewpager.setAdapter(mAdapter);
		// The listener's callbacks are empty, so page changes trigger no extra work here.
		mViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}
}
