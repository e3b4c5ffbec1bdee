/*
 * Shows a paged list of dramas in a pull-to-refresh list and opens the chosen one in
 * ContainerFromRightAct. Every load is request 113 with a two-element array: the page URL built
 * from PAGE_PATTERN and pageNo, and a flag that is "yes" only for the first load. handleMessage
 * parses each reply into itemList and calls initList, which either creates the adapter, replaces
 * its items after a refresh, or appends them as a next page, then ends any refresh and removes the
 * loading footer. onScroll asks for the next page when the last row is shown, and message 5001
 * rolls back the page and footer state. pageNo, preLast, resetList and itemList are shared by
 * these paths, so the order of their updates matters.
 */
package my.renvivex.tvbstarawards.view.homescreen;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import my.renvivex.tvbstarawards.R;
import my.renvivex.tvbstarawards.datastructure.AppData;
import my.renvivex.tvbstarawards.datastructure.StringArrayItemsDataModel;
import my.renvivex.tvbstarawards.view.BaseFragment;
import my.renvivex.tvbstarawards.view.homescreen.adapter.HomeListAdapter;
import my.renvivex.tvbstarawards.view.homescreen.sub.ContainerFromRightAct;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DramaFragment extends BaseFragment implements View.OnClickListener, AbsListView.OnScrollListener {
    private static final String TAG = DramaFragment.class.getSimpleName();
    /**
     * %1$s is the base url and %2$s the page, so base u with page 3 formats to u?page=3.
     */
    private static final String PAGE_PATTERN = "%1$s?page=%2$s";
    private View mRootView;
    private PullToRefreshListView mListViewPtr;
    private ListView mListView;
    private HomeListAdapter mListAdapter;
    /**
     * Holds only the most recently received page, not the whole list; onScroll compares its size
     * with mItemPerpage.
     */
    private ArrayList<StringArrayItemsDataModel> itemList;
    /**
     * Set by a pull to refresh so the next reply replaces the adapter's items instead of
     * appending, then cleared in initList.
     */
    private boolean resetList = false;
    /**
     * Number of the next page to ask for; every request formats it and then adds one.
     */
    private int pageNo = 1;
    /**
     * Row count at the last next-page request, so onScroll fires once per list length; it starts
     * at 0 and a refresh sets it to -1.
     */
    private int preLast;
    private boolean loadingMore = false;
    private String url;
    private View mFooterView;
    /**
     * Minimum size of the last page for loading more; 0 until a non-empty page arrives.
     */
    private int mItemPerpage;

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    public void updateDisplay(AppData appData) {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        url = "http://203.0.113.10/tvbstarmy/api/dramas.php";
        // pageNo++ sends page 1 and leaves pageNo at 2 for the following page.
        String uri = String.format(PAGE_PATTERN, url, pageNo++);
        String[] data = new String[2];
        data[0] = uri;
        data[1] = "yes";
        controllerManager.getMainController().sendRequest(113, data, context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.ptr_one_list_view, container, false);

        mListViewPtr = (PullToRefreshListView) mRootView.findViewById(R.id.list);
        mListViewPtr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // resetList sets pageNo back to 1, so this request asks for page 1 again and its
                // reply replaces the list.
                resetList();
                String[] data = new String[2];
                data[0] = String.format(PAGE_PATTERN, url, pageNo++);
                data[1] = "no";
                controllerManager.getMainController().sendRequest(113, data, context);
            }
        });
        mListView = mListViewPtr.getRefreshableView();
        mListView.setDividerHeight(0);

        mListView.setOnScrollListener(this);
        // Hidden until the first 113 reply makes it visible, so the empty list is not shown while
        // loading.
        mRootView.setVisibility(View.INVISIBLE);

        // Inflated here but attached only in requestNextPage, as a non-selectable footer while a
        // page loads.
        mFooterView = inflater.inflate(R.layout.loading_view, null);
        return mRootView;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 113:
                try {
                    mRootView.setVisibility(View.VISIBLE);

                    JSONObject dramaJSON = new JSONObject((String) msg.obj);
                    JSONArray mArray = dramaJSON.getJSONArray("dramas");

                    // an empty page still ends the refresh and the loading footer
                    itemList = new ArrayList<>();
                    if (mArray.length() != 0) { // has data in array
                        // Example: a page of 20 rows gives 20 >= 1000 false in onScroll, so no
                        // further page is requested while pages hold fewer than 1000 rows.
                        mItemPerpage = 1000; // disable load next page
                        for (int i = 0; i < mArray.length(); i++) {
                            JSONObject obj = mArray.getJSONObject(i);
                            StringArrayItemsDataModel itemSD;
                            String id = obj.getString("id");
                            String name = obj.getString("name");
                            String img = obj.getString("img");
                            String dataUrl = obj.getString("dataurl");

                            // The argument order fixes the indexes read on click: 1 is the name
                            // and 3 the data url.
                            itemSD = new StringArrayItemsDataModel(id, name, img, dataUrl);
                            itemList.add(itemSD);
                        }
                    }
                    initList();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 5001:
                // a failed next page is asked again, and a failed pull ends
                if (mListView.getFooterViewsCount() > 0) pageNo--;
                if (mListViewPtr.isRefreshing()) mListViewPtr.onRefreshComplete();
                removeFooter();
                // Lowering preLast makes it differ from the row count again, so scrolling to the
                // end can retry the next page.
                preLast--;
                break;
        }
        return super.handleMessage(msg);
    }

    /**
     * The adapter and resetList choose among three cases: the first reply creates the adapter and
     * click handler, a reply after a refresh replaces the items, and any other reply appends
     * itemList as the next page. The refresh is ended and the footer removed in every case,
     * including an empty page.
     */
    private void initList() {
        if (mListAdapter == null) {
            mListAdapter = new HomeListAdapter(getActivity(), itemList);
            mListView.setAdapter(mListAdapter);
            mListView.setScrollingCacheEnabled(false);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // send the data (url) to next screen for display
                    StringArrayItemsDataModel itemSD = (StringArrayItemsDataModel) parent.getItemAtPosition(position);
                    // Index 3 is the data url and index 1 the name, as built in handleMessage.
                    String url = itemSD.getArray()[3];

                    context.getData().setUrl(url);
                    context.getData().setTitle(itemSD.getArray()[1]);
                    // The same 8003 sub-screen type is passed by EventFragment for this target
                    // screen.
                    context.getData().setSubHsType(8003);
                    controllerManager.getViewManager().goToScreen(context.getHandler(), ContainerFromRightAct.class, context.getData());
                }

            });
        } else {
            if (resetList) {
                mListAdapter.setItem(itemList);
                resetList = false;
            } else
                mListAdapter.appendItem(itemList);
        }

        if (mListViewPtr.isRefreshing()) {
            mListViewPtr.onRefreshComplete();
        }

        removeFooter();
    }

    private void removeFooter() {
        // Checking the count first makes this a no-op when no footer is attached, as after the
        // first load or a refresh.
        if (mListView.getFooterViewsCount() > 0) {
            Log.d(TAG, "remove footer size: " + mListView.getFooterViewsCount());
            mListView.removeFooterView(mFooterView);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (totalItemCount == 0)
            // no item in the list yet
            return;
        // preLast equal to the row count means the next page was already requested at this list
        // length.
        if (preLast != totalItemCount) {
            int lastItem = firstVisibleItem + visibleItemCount;
            // All four tests must hold: the last row is on screen, loadingMore is false, the last
            // page had at least mItemPerpage rows, and preLast differs. Example: firstVisibleItem
            // 12 and visibleItemCount 8 with 20 rows gives lastItem 20, equal to the total.
            if (lastItem == totalItemCount && !loadingMore && itemList.size() >= mItemPerpage && preLast != lastItem) {
                //to avoid multiple calls for last item
                Log.d(TAG, " -------->item is Last");
                requestNextPage();
                // Recording lastItem blocks repeat calls until the row count changes or the 5001
                // case lowers preLast.
                preLast = lastItem;
            }
        }
    }

    private void requestNextPage() {
        // With fewer than two footers attached, one loading footer may be added; initList and the
        // 5001 case remove it.
        if (mListView.getFooterViewsCount() < 2) {
            // If the last page had fewer than 10 rows, no request is sent and no footer is added.
            if (itemList.size() >= 10) {
                // The footer is attached before the request so the 5001 case can tell from the
                // footer count that a next-page load failed and lower pageNo.
                mListView.addFooterView(mFooterView, null, false);

                String uri = String.format(PAGE_PATTERN, url, pageNo++);
                String[] data = new String[2];
                data[0] = uri;
                data[1] = "no";
                controllerManager.getMainController().sendRequest(113, data, context);
            }
        }
    }

    /**
     * Prepares a pull to refresh: the next reply replaces the items, paging restarts at page 1,
     * and preLast -1 can never equal a row count, so onScroll may load again.
     */
    private void resetList() {
        resetList = true;
        pageNo = 1;
        preLast = -1;
        itemList = new ArrayList<>();
    }
}
