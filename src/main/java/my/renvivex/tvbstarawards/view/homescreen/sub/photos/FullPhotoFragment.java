/*
 * Shows the photo list held in the shared app data as a swipeable full-screen pager, with a
 * "page/total" counter and a close button that finishes the host activity. onCreateView only finds
 * the views. onActivityCreated builds the adapter from the shared list, caches the list size as
 * text and then jumps to the stored page number. After that, the page-change listener keeps the
 * counter in step with swipes. The counter reads mTotalSize, so the size has to be cached before
 * the first jump.
 */
package my.renvivex.tvbstarawards.view.homescreen.sub.photos;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import my.renvivex.tvbstarawards.R;
import my.renvivex.tvbstarawards.datastructure.AppData;
import my.renvivex.tvbstarawards.view.BaseFragment;
import my.renvivex.tvbstarawards.view.homescreen.adapter.FullPhotoPagerAdapter;

public class FullPhotoFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = FullPhotoFragment.class.getSimpleName();

    private View mRootView;
    private ViewPager mViewpager;
    private TextView mPageno;
    private String mTotalSize;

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
        mRootView = inflater.inflate(R.layout.frag_full_photo, container, false);

        mViewpager = (ViewPager)mRootView.findViewById(R.id.content_pager);
        // With state saving off, the pager does not restore its own current item when it is
        // recreated, so the starting page always comes from the stored page number.
        mViewpager.setSaveEnabled(false);

        mPageno = (TextView)mRootView.findViewById(R.id.page);
        mRootView.findViewById(R.id.close).setOnClickListener(this);

        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initImagePager();
        // This is set before jumpTopage because setPageText, which runs directly there and from
        // onPageSelected, appends this text.
        mTotalSize = String.valueOf(context.getData().getmArrayList().size());
        jumpTopage(context.getData().getPageNo());
    }

    private void initImagePager()
    {
        FullPhotoPagerAdapter mAdapter = new FullPhotoPagerAdapter(getActivity(), context.getData().getmArrayList());
        mViewpager.setAdapter(mAdapter);
        mViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                setPageText(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void jumpTopage(int page)
    {
        // The counter is also written directly, because selecting the item that is already current
        // (such as 0 on a fresh pager) does not report a page change.
        mViewpager.setCurrentItem(page);
        setPageText(page);
    }
    @Override
    public void onClick(View v) {

        switch(v.getId())
        {
            case R.id.close:
                getActivity().finish();
                break;
        }
    }

    private void setPageText(int position)
    {
        // Positions are zero-based, so position 0 in a list of 12 shows "1/12".
        mPageno.setText((position+1) + "/" + mTotalSize);
    }
}
