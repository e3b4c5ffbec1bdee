/*
 * Fetches a reply holding two links and shows each one in its own web-view page inside a tabbed
 * ViewPager. The request is sent once the activity exists. handleMessage parses the reply, and
 * initPage builds the two pages on the UI thread, giving each page its URL through its own
 * AppData. Tab titles come from string resources, in the same order as the fragments.
 */
package my.renvivex.tvbstarawards.view.homescreen;

import android.os.Bundle;
import android.os.Message;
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
import my.renvivex.tvbstarawards.view.BaseActivity;
import my.renvivex.tvbstarawards.view.BaseFragment;
import my.renvivex.tvbstarawards.view.homescreen.adapter.JudgesPagerAdapter;
import my.renvivex.tvbstarawards.view.homescreen.sub.SubHSWebViewFrag;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialPlatformFragment extends BaseFragment {
    private View mRootView;
    private static final String TAG = SocialPlatformFragment.class.getSimpleName();
    private ViewPager mViewpager;

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    public void updateDisplay(AppData data) {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.frag_viewpager_tab, null);
        PagerTabStrip pagerTabStrip = (PagerTabStrip) mRootView.findViewById(R.id.pager_title_strip);
        mViewpager = (ViewPager) mRootView.findViewById(R.id.content_pager);
        pagerTabStrip.setTabIndicatorColor(getResources().getColor(R.color.blue_txt_contest));
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The reply arrives with what 131 and is handled in handleMessage.
        controllerManager.getMainController().sendRequest(131, "http://203.0.113.1/app/social.php", context);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 131:
                try {
                    // Both link keys are required; if either is missing, JSONException skips
                    // initPage and the pager gets no adapter.
                    JSONObject head = new JSONObject((String) msg.obj);
                    initPage (head.getString("facebook-link"), head.getString("instagram-link"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        return super.handleMessage(msg);
    }

    /**
     * initialize pager
     */
    private void initPage(final String fblink, final String insLink) {

        // Adapter and pager changes are posted to the UI thread, since views may only be touched
        // there.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //pass url via datamodel
                AppData fbData = new AppData();
                AppData insData = new AppData();
                insData.setUrl(insLink);
                fbData.setUrl(fblink);
                Vector<Fragment> fragments = new Vector<>();
                // addFragmentForPager attaches the AppData to the new fragment. The first page
                // shows the first link and the second page the second, matching the title array
                // below.
                fragments.add(((BaseActivity) getActivity()).addFragmentForPager(Fragment.instantiate(getActivity(), SubHSWebViewFrag.class.getName()), fbData));
                fragments.add(((BaseActivity) getActivity()).addFragmentForPager(Fragment.instantiate(getActivity(), SubHSWebViewFrag.class.getName()), insData));

                String[] title = new String[]{getString(R.string.fb), getString(R.string.ins)};

                // The child fragment manager is used because the pages are nested inside this
                // fragment.
                JudgesPagerAdapter mAdapter = new JudgesPagerAdapter(getChildFragmentManager(), fragments, title);
                mViewpager.setAdapter(mAdapter);
                mViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
            }
        });

    }
}
