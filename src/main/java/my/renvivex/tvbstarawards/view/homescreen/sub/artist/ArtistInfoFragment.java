/*
 * Fetches the artist list once the activity exists, splits it by gender and shows it as two pages
 * of a ViewPager: page 0 holds entries whose gender is "M" and page 1 holds all others. Two image
 * tabs and the pager drive each other. A tap on a tab moves the pager, and a page change moves the
 * selected mark between tabs, with mSelectedItem tracking the marked tab. Tapping an artist stores
 * its link and name in shared data and opens the next screen.
 */
package my.renvivex.tvbstarawards.view.homescreen.sub.artist;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import my.renvivex.tvbstarawards.R;
import my.renvivex.tvbstarawards.datastructure.AppData;
import my.renvivex.tvbstarawards.datastructure.StringArrayItemsDataModel;
import my.renvivex.tvbstarawards.view.BaseFragment;
import my.renvivex.tvbstarawards.view.homescreen.adapter.ArtistPagerAdapter;
import my.renvivex.tvbstarawards.view.homescreen.sub.ContainerFromRightAct;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArtistInfoFragment extends BaseFragment implements View.OnClickListener {

	private View mRootView;
	private static final String TAG = ArtistInfoFragment.class.getSimpleName();
	private ViewPager mViewpager;
	private ImageView male, female;
	/**
	 * The tab currently marked selected; onPageSelected clears it before marking the new one, and
	 * onClick compares ids against it.
	 */
	private View mSelectedItem;

	@Override
	public String getFragmentTag() {
		return TAG;
	}

	@Override
	@SuppressLint("InflateParams")
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.frag_artist, null);
		mViewpager = (ViewPager) mRootView.findViewById(R.id.content_pager);
		// The pager's own state is not saved with the view hierarchy, so pages come only from the
		// fetch in onActivityCreated.
		mViewpager.setSaveEnabled(false);
		mViewpager.setOffscreenPageLimit(2);
		male = (ImageView) mRootView.findViewById(R.id.male);
		female = (ImageView) mRootView.findViewById(R.id.female);
		male.setOnClickListener(this);
		female.setOnClickListener(this);
		// Page 0 is the male list, so the male tab starts marked to match the pager's first page.
		male.setSelected(true);
		mSelectedItem = male;

		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Request code 108 comes back as msg.what in handleMessage, where the reply is parsed and
		// the pages are built.
		controllerManager.getMainController().sendRequest(108, "http://203.0.113.10/tvbstarmy/api/artists.php", context);
	}

	/**
	 * The outer list must hold the male list at index 0 and the female list at index 1, matching
	 * the tab cases in onPageSelected and onClick.
	 */
	private void initPage(ArrayList<ArrayList<StringArrayItemsDataModel>> items) {
		ArtistPagerAdapter mAdapter = new ArtistPagerAdapter(getActivity(), items);
		mViewpager.setAdapter(mAdapter);
		mViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int index) {
				// The old tab is cleared first so only one tab looks selected; an index other than
				// 0 or 1 leaves no tab marked and mSelectedItem unchanged.
				mSelectedItem.setSelected(false);
				switch (index) {
				case 0:
					mSelectedItem = male;
					male.setSelected(true);
					break;

				case 1:
					mSelectedItem = female;
					female.setSelected(true);
					break;

				default:
					break;
				}
			}
		});

		mAdapter.setListener(new ArtistPagerAdapter.selectedListener() {

			@Override
			public void onItemClick(StringArrayItemsDataModel data) {
				// By the constructor argument order in handleMessage, index 6 is "dataurl" and
				// index 2 is "chinesename".
				String url = data.getArray()[6];
				context.getData().setUrl(url);
				context.getData().setTitle(data.getArray()[2]);
				context.getData().setSubHsType(8003);
				controllerManager.getViewManager().goToScreen(context.getHandler(), ContainerFromRightAct.class, context.getData());
			}
		});
	}

	@Override
	public void onClick(View v) {
		// A tap on the tab already marked does nothing; the selected mark itself moves later, in
		// onPageSelected.
		if (mSelectedItem.getId() != v.getId()) {
			switch (v.getId()) {
			case R.id.male:
				mViewpager.setCurrentItem(0);
				break;
			case R.id.female:
				mViewpager.setCurrentItem(1);
				break;
			}
		}
	}

	/**
	 * Goes through performClick so the same onClick path moves the pager and the tabs follow.
	 */
	private void jumpPage(int index) {
		switch (index) {
		case 0:
			male.performClick();
			break;

		case 1:
			female.performClick();
			break;

		default:
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 108:
			JSONArray array;
			try {
				// The reply must be a JSON string with an "artists" array; any JSONException
				// abandons the whole parse and no adapter is set.
				JSONObject head = new JSONObject((String) msg.obj);
				array = head.getJSONArray("artists");
				JSONObject obj;
				ArrayList<StringArrayItemsDataModel> mFemale = new ArrayList<StringArrayItemsDataModel>();
				ArrayList<StringArrayItemsDataModel> mMale = new ArrayList<StringArrayItemsDataModel>();
				ArrayList<ArrayList<StringArrayItemsDataModel>> allartist = new ArrayList<ArrayList<StringArrayItemsDataModel>>();
				for (int i = 0; i < array.length(); i++) {
					obj = array.getJSONObject(i);
					// The match ignores case, and every other value, including an empty string,
					// goes to the female list.
					if (obj.getString("gender").equalsIgnoreCase("M")) {
						mMale.add(new StringArrayItemsDataModel(obj.getString("id"), obj.getString("sortorder"), obj.getString("chinesename"), obj.getString("englishname"), obj.getString("gender"), obj.getString("img"), obj.getString("dataurl")));
					} else {
						mFemale.add(new StringArrayItemsDataModel(obj.getString("id"), obj.getString("sortorder"), obj.getString("chinesename"), obj.getString("englishname"), obj.getString("gender"), obj.getString("img"), obj.getString("dataurl")));
					}
				}
				allartist.add(mMale);
				allartist.add(mFemale);
				initPage(allartist);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
		// super.handleMessage runs for every message code, including 108.
		return super.handleMessage(msg);
	}

	@Override
	public void updateDisplay(AppData appData) {

	}
}
