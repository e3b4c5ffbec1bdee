/*
 * Pages a ViewPager through groups of weekly results, one page per inner list, with each page
 * title taken from the parallel titles list. instantiateItem inflates a ListView layout, backs it
 * with a ResultListAdapter for that page, and adds it to the pager. The inflated view itself is
 * returned as the page key, so isViewFromObject compares by identity and destroyItem removes that
 * same view. A click on a result row sends the row's string-array model to the listener given to
 * setListener.
 */
package my.renvivex.tvbstarawards.view.homescreen.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import my.renvivex.tvbstarawards.R;
import my.renvivex.tvbstarawards.datastructure.StringArrayItemsDataModel;
import my.renvivex.tvbstarawards.datastructure.WeeklyResultVO;

public class WeekResultPagerAdapter extends PagerAdapter {
    private ArrayList<ArrayList<WeeklyResultVO>> mItems;
    private LayoutInflater inflate;
    private Context mContext;
    private onListWidgetClickListener mListener;
    private ArrayList<String> titles;

    private RelativeLayout.LayoutParams params;

    /**
     * The titles list needs at least as many entries as items, because getPageTitle indexes it
     * with the same position.
     */
    public WeekResultPagerAdapter(Context context, ArrayList<ArrayList<WeeklyResultVO>> items, LayoutInflater inflate,
            ArrayList<String> title) {
        this.mItems = items;
        this.inflate = inflate;
        this.mContext = context;
        notifyDataSetChanged();
        this.params = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        this.params.addRule(RelativeLayout.CENTER_IN_PARENT);

        this.titles = title;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == (View) object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        // The pager builds pages on demand, so a page revisited after destroyItem gets a freshly
        // inflated ListView and a new ResultListAdapter.
        View v = inflate.inflate(R.layout.one_listview_nodivider, null);

        ListView list = (ListView) v.findViewById(R.id.list);
        list.setScrollingCacheEnabled(false);

        // The same position indexes mItems and titles. For example, position 2 shows the third
        // inner list under titles.get(2).
        this.initList(list, mItems.get(position));

        // Add the newly created View to the ViewPager
        ((ViewPager) container).addView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        return v;
    }

    private void initList(ListView list, ArrayList<WeeklyResultVO> weeklyResultVO) {

        ResultListAdapter adapter = new ResultListAdapter(mContext, weeklyResultVO);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                WeeklyResultVO model = (WeeklyResultVO) parent.getItemAtPosition(position);
                // The row object comes from ResultListAdapter and is cast to WeeklyResultVO;
                // mListener must be set before any row is clicked, since it is read with no check.
                mListener.onItemClickListener(model.getArrayString());
            }

        });
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        // The view is removed only when the container is a ViewPager; otherwise nothing happens.
        if (container instanceof ViewPager) {
            ((ViewPager) container).removeView((View) object);
        }
    }

    public interface onListWidgetClickListener {
        /**
         * A callback that notifies clients when a result item was clicked.
         *
         * @param model
         *            Triggers when user click on this item
         */
        public void onItemClickListener(StringArrayItemsDataModel model);
    }

    /**
     * getItemPosition is not overridden, so PagerAdapter's default reports existing pages as
     * unchanged. Pages already built keep their old lists, and only the page count and pages built
     * later reflect the new items.
     */
    public void setItems(ArrayList<ArrayList<WeeklyResultVO>> items) {
        this.mItems = items;
        this.notifyDataSetChanged();
    }

    public void setListener(onListWidgetClickListener listener) {
        this.mListener = listener;
    }
}
