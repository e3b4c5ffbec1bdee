/*
 * Lists news articles in a paged, pull-to-refresh list in which each row can be liked, commented
 * on, opened or played as a video. onActivityCreated takes the base URL from shared data and
 * requests page 1 with code 115. handleMessage parses each 115 reply's article array into row
 * models, and initList creates the adapter on the first reply and replaces or appends rows after
 * that. Reaching the list end calls requestNextPage, while a pull or a successful like resets
 * paging and reloads from page 1. Row and comment taps write a URL and a screen type into the
 * shared data before the view manager opens another activity.
 */
package my.renvivex.tvbstarawards.view.homescreen.sub.news;

import android.annotation.SuppressLint;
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
import java.util.HashMap;

import my.renvivex.tvbstarawards.R;
import my.renvivex.tvbstarawards.datastructure.AppData;
import my.renvivex.tvbstarawards.datastructure.StringArrayItemsDataModel;
import my.renvivex.tvbstarawards.helper.SocialAcctUtil;
import my.renvivex.tvbstarawards.view.BaseFragment;
import my.renvivex.tvbstarawards.view.homescreen.HomeScreenAct;
import my.renvivex.tvbstarawards.view.homescreen.adapter.NewsArticleListAdapter;
import my.renvivex.tvbstarawards.view.homescreen.sub.ContainerFromRightAct;
import my.renvivex.tvbstarawards.view.homescreen.sub.contestant.SlideUpActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleFragment extends BaseFragment implements View.OnClickListener, AbsListView.OnScrollListener {
    private final static String TAG = ArticleFragment.class.getSimpleName();

    /**
     * The page parameter starts the query with '?', so url must hold none; for example, url "x"
     * with page 3 gives "x?page=3".
     */
    private final static String PAGE_PATTERN = "%1$s?page=%2$s";

    private View mFooterView;
    private ListView mListView;
    private View mRootView;
    private PullToRefreshListView mListViewPtr;

    private NewsArticleListAdapter mAdapter;
    private ArrayList<StringArrayItemsDataModel> itemList;
    private int preLast;
    private String url;
    private boolean resetList = false;
    private int pageNo = 1;
    private boolean loadingMore = false;

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    @SuppressLint("InflateParams")
    @Nullable
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.ptr_one_list_view, null);
        mListViewPtr = (PullToRefreshListView) mRootView.findViewById(R.id.list);

        mListViewPtr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                resetList();
                String[] data = new String[]{String.format(PAGE_PATTERN, url, pageNo++), "no"};
                controllerManager.getMainController().sendRequest(115, data, context);
            }
        });

        mListView = mListViewPtr.getRefreshableView();
        mListView.setOnScrollListener(this);
        // The root stays hidden until the first 115 reply, which shows it even if that reply fails
        // to parse.
        mRootView.setVisibility(View.INVISIBLE);

        mFooterView = inflater.inflate(R.layout.loading_view, null);

        return mRootView;
    }

    @Override
    public void updateDisplay(AppData data) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        url = context.getData().getUrl();
        String[] data = new String[]{String.format(PAGE_PATTERN, url, pageNo++), "yes"};
        controllerManager.getMainController().sendRequest(115, data, context);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 115:
                try {
                    mRootView.setVisibility(View.VISIBLE);
                    JSONArray array = new JSONObject((String) msg.obj).getJSONArray("article");
                    itemList = new ArrayList<StringArrayItemsDataModel>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        // Order matters: getArray() index 0 is the id, 6 the details link, 7 the
                        // video link and 8 the comment link, which the listeners below read.
                        itemList.add(new StringArrayItemsDataModel(
                                obj.getString("id"),
                                obj.getString("rowId"),
                                obj.getString("like"),
                                obj.getString("comment"),
                                obj.getString("img"),
                                obj.getString("caption"),
                                obj.getString("detailslink"),
                                obj.getString("youtube"),
                                obj.getString("commentlink")
                        ));
                    }
                    initList();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure here ends the pull and drops the footer, so the list is not
                    // left loading.
                    if (mListViewPtr.isRefreshing()) mListViewPtr.onRefreshComplete();
                    removeFooter();
                }
                break;

            case 127:
                try {
                    boolean success = new JSONObject((String) msg.obj).getBoolean("success");

                    if (success) {
                        Log.d(TAG, " like success");
                        // A successful like reloads every row from page 1, so the counts shown
                        // come from the server.
                        resetList();
                        String[] data = new String[]{String.format(PAGE_PATTERN, url, pageNo++), "no"};
                        controllerManager.getMainController().sendRequest(115, data, context);
                    } else {
                        Log.d(TAG, " like fail");
                        // On refusal a fixed message string is shown through the view manager and
                        // the list is left as it is.
                        controllerManager.getViewManager().displayMessage(context.getHandler(),
                                "\u60a8\u5df2\u7ecf\u5728\u4eca\u5929\u8d5e\u8fc7\u6b64\u4e8b\u9879\uff01", -1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case 5001:
                // A failed next page is asked again, and a failed pull ends.
                if (mListView.getFooterViewsCount() > 0) pageNo--;
                if (mListViewPtr.isRefreshing()) mListViewPtr.onRefreshComplete();
                removeFooter();
                // Makes preLast differ from the current count, so scrolling to the end again can
                // retry.
                preLast--;
                break;
        }

        return super.handleMessage(msg);
    }

    private void initList() {
        if (mAdapter == null) {
            mAdapter = new NewsArticleListAdapter(getActivity(), itemList);
            mAdapter.setListener(new NewsArticleListAdapter.onWidgetClickListener() {
                @Override
                public void onLikeClicked(StringArrayItemsDataModel item) {
                    // The host activity must be a HomeScreenAct, and the like is sent only when
                    // its login check returns true.
                    if (((HomeScreenAct) getActivity()).checkLoggedInAcctHS()) {
                        HashMap<String, String> postLike = new HashMap<String, String>();
                        postLike.put("url", "http://203.0.113.10/app/like.php");
                        postLike.put("id", item.getArray()[0]);
                        postLike.put("userid", SocialAcctUtil.getInstance().getUserId());
                        controllerManager.getMainController().sendRequest(
                                127, postLike, context);
                    }
                }

                @Override
                public void onCommentClicked(StringArrayItemsDataModel item) {
                    if (((HomeScreenAct) getActivity()).checkLoggedInAcctHS()) {
                        // Screen type 8002, with the row's comment link and id, is stored in
                        // shared data for the activity being opened.
                        context.getData().setUrl(item.getArray()[8]);
                        context.getData().setSubHsType(8002);
                        context.getData().setmId(item.getArray()[0]);
                        controllerManager.getViewManager().goToScreen(context.getHandler(),
                                SlideUpActivity.class, context.getData());
                    }
                }

                @Override
                public void onVideoClicked(StringArrayItemsDataModel item) {
                    String link = item.getArray()[7];
                    // A null or empty video link does nothing.
                    if (link != null && !link.equalsIgnoreCase("")) {
                        watchYoutubeVideo(item.getArray()[7]);
                    }
                }
            });

            mListView.setScrollingCacheEnabled(false);
            mListView.setAdapter(mAdapter);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    StringArrayItemsDataModel item = (StringArrayItemsDataModel) parent.getItemAtPosition(position);
                    context.getData().setUrl(item.getArray()[6]);
                    // Screen type 8003 with the row's details link opens the article view.
                    context.getData().setSubHsType(8003);
                    controllerManager.getViewManager().goToScreen(context.getHandler(),
                            ContainerFromRightAct.class, context.getData());
                }
            });
        } else {
            if (resetList) {
                mAdapter.setItem(itemList);
                resetList = false;
            } else {
                mAdapter.appendItem(itemList);
            }
        }

        if (mListViewPtr.isRefreshing()) {
            mListViewPtr.onRefreshComplete();
        }
        removeFooter();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        if (totalItemCount == 0 || preLast == totalItemCount) {
            return;
        }
        int lastInScreen = firstVisibleItem + visibleItemCount;
        // Unlike the comments screen, this has no page-size check, so only requestNextPage's
        // 10-row rule stops paging.
        if ((lastInScreen == totalItemCount) && !loadingMore) {
            if (preLast != lastInScreen) {
                Log.d(TAG, " -------->item is Last");
                requestNextPage();
                preLast = lastInScreen;
            }

        }
    }

    private void removeFooter() {
        if (mListView.getFooterViewsCount() > 0) { // remove loading footer
            Log.d(TAG, "remove footer size: " + mListView.getFooterViewsCount());
            mListView.removeFooterView(mFooterView);
        }
        loadingMore = false; // no next page is on its way
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onClick(View v) {
    }

    private void requestNextPage() {
        // Skips the request when footers already exist or the last reply had fewer than 10 rows,
        // which is taken as the final page.
        if (mListView.getFooterViewsCount() >= 2 || itemList.size() < 10)
            return;
        mListView.addFooterView(mFooterView, null, false);
        loadingMore = true; // the footer's own scroll asks for no second page
        String[] data = new String[]{String.format(PAGE_PATTERN, url, pageNo++), "no"};
        controllerManager.getMainController().sendRequest(115, data, context);
    }

    private void resetList() {
        resetList = true;
        pageNo = 1;
        // -1 never equals an item count, so the first scroll event after a reload can request
        // again.
        preLast = -1;
        itemList = new ArrayList<StringArrayItemsDataModel>();
    }

    private void watchYoutubeVideo(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // The "force_fullscreen" extra is only a request; whichever app handles the link decides
        // whether to use it.
        intent.putExtra("force_fullscreen", true);
        startActivity(intent);
    }
}
