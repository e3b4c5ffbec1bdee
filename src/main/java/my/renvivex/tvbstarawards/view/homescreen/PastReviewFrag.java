/*
 * Shows two yearly review pages in a ViewPager controlled by two image tabs. The page data come
 * from the entry another screen stored in AppData: onActivityCreated takes the first two strings
 * of its array and gives them to PastReviewPagerAdapter. A tab click moves the pager, and the
 * page-change listener moves the selected state between the tabs, so mSelectedItem follows the
 * current page. onCreateView must run before onActivityCreated because initPage uses mViewpager
 * and the tabs.
 */
package my.renvivex.tvbstarawards.view.homescreen;

import android.os.Bundle;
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
import my.renvivex.tvbstarawards.view.homescreen.adapter.PastReviewPagerAdapter;

public class PastReviewFrag extends BaseFragment implements View.OnClickListener {

    private static final String TAG = PastReviewFrag.class.getSimpleName();
    private View mRootView;

    private ViewPager mViewpager;
    /**
     * The tab currently shown as selected. It is kept in step with the pager page by
     * onPageSelected.
     */
    private View mSelectedItem;

    private ImageView m2014tab;
    private ImageView m2013tab;

    private StringArrayItemsDataModel urls;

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
        mRootView = inflater.inflate(R.layout.frag_past_review, container, false);

        // ViewPager switches between the yearly review pages
        mViewpager = (ViewPager) mRootView.findViewById(R.id.content_pager);
        // Pager state is not saved, so after recreation it starts at page 0 again, which matches
        // the first tab being selected below.
        mViewpager.setSaveEnabled(false);
        // A limit of 2 keeps both pages alive, so switching tabs does not rebuild a page.
        mViewpager.setOffscreenPageLimit(2);

        m2013tab = (ImageView) mRootView.findViewById(R.id.year2013);
        m2014tab = (ImageView) mRootView.findViewById(R.id.year2014);
        m2013tab.setOnClickListener(this);
        m2014tab.setOnClickListener(this);
        // The first tab starts selected because the pager starts at page 0.
        mSelectedItem = m2013tab;
        mSelectedItem.setSelected(true);

        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        urls = context.getData().getmArrayObject();
        ArrayList<String> mdata = new ArrayList<String>();
        // The stored array needs at least two strings. With fewer, these reads throw
        // ArrayIndexOutOfBoundsException.
        mdata.add(urls.getArray()[0]);
        mdata.add(urls.getArray()[1]);
        initPage(mdata);
    }

    private void setTabSelected(View tab) {
        // Clicking the tab that is already selected does nothing. Otherwise only the page is
        // changed here, and onPageSelected then updates the selected state.
        if (mSelectedItem.getId() != tab.getId()) {
            switch (tab.getId()) {
                case R.id.year2013:
                    mViewpager.setCurrentItem(0);
                    break;
                case R.id.year2014:
                    mViewpager.setCurrentItem(1);
                    break;
            }
        }
    }

    private void initPage(ArrayList<String> items) {

        PastReviewPagerAdapter mAdapter = new PastReviewPagerAdapter(getActivity(), items);

        mViewpager.setAdapter(mAdapter);
        mViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // The old tab is cleared first. A position other than 0 or 1 would leave no tab
                // selected, but the adapter gets exactly two items.
                mSelectedItem.setSelected(false);
                switch (position) {
                    case 0:
                        mSelectedItem = m2013tab;
                        m2013tab.setSelected(true);
                        break;
                    case 1:
                        mSelectedItem = m2014tab;
                        m2014tab.setSelected(true);
                        break;
                    default:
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
        setTabSelected(v);
    }

}
