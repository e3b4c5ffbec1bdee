/*
 * Shows a paged news list with pull-to-refresh, asking a controller for pages of JSON and drawing
 * each reply as it arrives through handleMessage. Each request goes out as message code 106 with a
 * URL built from PAGE_PATTERN and the counter pageNo, which is bumped after each use; replies come
 * back under 106 and failures under 5001. initList then builds the adapter, replaces its rows
 * after a pull, or appends the page, and in each case ends the refresh and drops the loading
 * footer. onScroll asks for the next page when the last row shows, guarded by loadingMore, preLast
 * and the size of the last page.
 */
package my.renvivex.tvbstarawards.view.homescreen;

import android.content.Intent;
import android.net.Uri;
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

public class HomeFragment extends BaseFragment implements View.OnClickListener, AbsListView.OnScrollListener {

    private static final String TAG = HomeFragment.class.getSimpleName();

    private View mRootView, mFooterView;
    private HomeListAdapter mListAdapter;
    private PullToRefreshListView mListViewPtr;
    private ListView mListView;
    /**
     * Holds only the most recent page parsed from a reply, not every row shown; onScroll and
     * requestNextPage read its size to judge whether more pages may exist.
     */
    private ArrayList<StringArrayItemsDataModel> itemList;
    /**
     * resetList tells initList to replace rather than append; loadingMore blocks a second page
     * request while one is out.
     */
    private boolean resetList = false, loadingMore = false;
    private String url;
    /**
     * pageNo is the next page to ask for, so after the first request it is 2; preLast is the row
     * count at which a next page was last requested, so each end of the list asks only once.
     */
    private int pageNo = 1, preLast;
    private int mItemPerpage;
    /**
     * For a URL u and page 3 this gives u?page=3.
     */
    private static final String PAGE_PATTERN = "%1$s?page=%2$s";


    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    public void updateDisplay(AppData appData) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        url = "http://203.0.113.10/tvbstarmy/api/news.php";
        // The post-increment sends page 1 and leaves pageNo at 2.
        String[] data = new String[]{String.format(PAGE_PATTERN, url, pageNo++), "yes"};
        controllerManager.getMainController().sendRequest(106, data, context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.ptr_one_list_view, container, false);
        mListViewPtr = (PullToRefreshListView) mRootView.findViewById(R.id.list);
        // Set a listener to be invoked when the list should be refreshed.
        mListViewPtr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clears the paging state first so the request below asks for page 1 again and its
                // reply replaces the rows.
                resetList();
                String[] data = new String[]{String.format(PAGE_PATTERN, url, pageNo++), "no"};
                controllerManager.getMainController().sendRequest(106, data, context);
            }
        });
        mListView = mListViewPtr.getRefreshableView();
        mListView.setDividerHeight(0);
        mListView.setOnScrollListener(this);
        //back ground invisible until data prepared done
        mRootView.setVisibility(View.INVISIBLE);

        // Inflated once without a parent so the same view can be added and removed as the footer
        // on each page load.
        mFooterView = inflater.inflate(R.layout.loading_view, null);

        return mRootView;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            default:
                break;
            case 106:
                try {
                    mRootView.setVisibility(View.VISIBLE);
                    // A missing "news" array or field throws here and is only logged, so a refresh
                    // indicator or footer already showing stays as it was.
                    JSONObject jsoMain = new JSONObject((String) msg.obj);
                    JSONArray jsaMain = jsoMain.getJSONArray("news");
                    // an empty page still ends the refresh and the loading footer
                    itemList = new ArrayList<>();
                    if (jsaMain.length() != 0) {
                        // itemsPerPage is read only from a non-empty page, so an empty page keeps
                        // the last known value.
                        mItemPerpage = jsoMain.getInt("itemsPerPage");
                        for (int i = 0; i < jsaMain.length(); i++) {
                            JSONObject jsob = jsaMain.getJSONObject(i);
                            itemList.add(new StringArrayItemsDataModel(jsob.getString("id"),
                                    jsob.getString("type"), jsob.getString("img"),
                                    jsob.getString("dataurl")));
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
                // Lowering preLast by one matches the footer just removed from the row count, so
                // onScroll no longer sees preLast equal to totalItemCount and can ask for the same
                // page again. With 10 rows, preLast 10 and the footer making 11, a failure leaves
                // 10 rows and preLast 9, and reaching the end asks again.
                preLast--;
                break;
        }
        return super.handleMessage(msg);
    }

    private void initList() {
        // The first reply builds the adapter and click handling; later replies either replace the
        // rows after a pull or append a page below them.
        if(mListAdapter == null) {
            mListAdapter = new HomeListAdapter(getActivity(), itemList);
            mListView.setAdapter(mListAdapter);
            mListView.setScrollingCacheEnabled(false);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The entry at index 1 picks the screen and the one at index 3 is the link,
                    // stored on the shared data before moving on.
                    StringArrayItemsDataModel item = (StringArrayItemsDataModel) parent.getItemAtPosition(position);
                    String type = item.getArray()[1];
                    context.getData().setUrl(item.getArray()[3]);
                    // Article and video both use sub type 8003 and photo uses 8009, each opening
                    // ContainerFromRightAct; a banner hands its link to an ACTION_VIEW intent, and
                    // any other type does nothing.
                    if (type.equalsIgnoreCase("article")) {
                        context.getData().setSubHsType(8003);
                        controllerManager.getViewManager().goToScreen(context.getHandler(),
                                ContainerFromRightAct.class, context.getData());
                    } else if (type.equalsIgnoreCase("photo")) {
                        context.getData().setSubHsType(8009);
                        controllerManager.getViewManager().goToScreen(context.getHandler(),
                                ContainerFromRightAct.class, context.getData());
                    } else if (type.equalsIgnoreCase("video")) {
                        context.getData().setSubHsType(8003);
                        controllerManager.getViewManager().goToScreen(context.getHandler(),
                                ContainerFromRightAct.class, context.getData());
                    } else if (type.equalsIgnoreCase("banner")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(item.getArray()[3]));
                        startActivity(intent);
                    }
                }
            });
        }else if(resetList){
            mListAdapter.setItem(itemList);
            resetList = false;
        }else{
            mListAdapter.appendItem(itemList);
        }

        // Done on every successful reply, so both pull and scroll loads end their indicators.
        if(mListViewPtr.isRefreshing()){
            mListViewPtr.onRefreshComplete();
        }
        removeFooter();
    }

    private void removeFooter() {
        if(mListView.getFooterViewsCount() > 0) {
            Log.d(TAG, "remove footer size: "+mListView.getFooterViewsCount());
            mListView.removeFooterView(mFooterView);
        }
        loadingMore = false; // no next page is on its way
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (totalItemCount == 0) return;
        // Skips repeated scroll events at the same row count, so one end of the list gives one
        // request.
        if (preLast == totalItemCount) return;
        // For example rows 5 to 9 visible out of 10 gives lastItem 10, equal to totalItemCount;
        // with mItemPerpage 10 and a full last page this requests the next page, while a last page
        // smaller than mItemPerpage is taken as the end.
        int lastItem = firstVisibleItem + visibleItemCount;
        // request the next page once the last item becomes visible
        if ((lastItem == totalItemCount) && !loadingMore && itemList.size() >= mItemPerpage && !(preLast == lastItem)) {
            Log.d(TAG, " -------->item is Last");
            requestNextPage();
            preLast = lastItem;
        }
    }

    private void requestNextPage(){
        // Requests only when fewer than two footers are present and the last page had at least 10
        // rows; otherwise nothing is sent and loadingMore stays false.
        if((mListView.getFooterViewsCount() < 2) && itemList.size() >= 10) {
            // Passing false as selectable keeps the loading row from taking clicks.
            mListView.addFooterView(mFooterView, null, false);
            loadingMore = true; // the footer's own scroll asks for no second page
            String[] data = new String[]{String.format(PAGE_PATTERN, url, pageNo++), "no"};
            controllerManager.getMainController().sendRequest(106, data, context);
        }
    }

    private void resetList() {
        resetList = true;
        // A preLast of -1 matches no row count, so the first end of list after a pull can ask for
        // a page.
        pageNo = 1;
        preLast = -1;
        itemList = new ArrayList<>();
    }
}
