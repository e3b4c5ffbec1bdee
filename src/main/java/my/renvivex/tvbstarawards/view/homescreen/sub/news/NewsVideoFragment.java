/*
 * Lists video news items in a pull-to-refresh list fed page by page from the url in the shared
 * AppData, and opens a row's video link on tap. The first request goes out in onActivityCreated;
 * each reply with what 117 has its "video" array turned into itemList, which initList uses to
 * build the adapter, replace the rows after a reset, or append them. Reaching the last row
 * triggers requestNextPage with a loading footer. Pulling down or a successful like restarts from
 * page 1. Paging state lives in pageNo, preLast, loadingMore and resetList.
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
import my.renvivex.tvbstarawards.view.homescreen.adapter.ContestantVideoListAdapter;
import my.renvivex.tvbstarawards.view.homescreen.sub.contestant.SlideUpActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsVideoFragment extends BaseFragment implements
		View.OnClickListener, AbsListView.OnScrollListener {

	private final static String TAG = NewsVideoFragment.class.getSimpleName();

	/**
	 * Joins base url and page: base u with page 2 gives "u?page=2".
	 */
	private static final String PAGE_PATTERN = "%1$s?page=%2$s";
	private View mRootView, mFooterView;
	private PullToRefreshListView mListViewPtr;
	private ListView mListView;
	private String url;

	private ArrayList<StringArrayItemsDataModel> itemList;
	private ContestantVideoListAdapter mAdapter;

	/**
	 * Set by resetList so the next reply replaces the rows instead of being appended; cleared in
	 * initList.
	 */
	private boolean resetList = false;
	/**
	 * pageNo names the next page to request and each request post-increments it; preLast is the
	 * row total at the last load trigger, 0 at first.
	 */
	private int pageNo = 1, preLast;
	private boolean loadingMore = false;

	@Override
	public String getFragmentTag() {
		return TAG;
	}

	@Override
	public void updateDisplay(AppData data) {

	}

	@SuppressLint("InflateParams")
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.ptr_one_list_view, null);
		mListViewPtr = (PullToRefreshListView) mRootView.findViewById(R.id.list);
		mListViewPtr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Paging is reset before formatting, so page 1 is asked for and pageNo ends at 2.
				resetList();
				String[] data = {String.format(PAGE_PATTERN, url, pageNo++),"no"};
				controllerManager.getMainController().sendRequest(
						117, data, context);
			}
		});

		mListView = mListViewPtr.getRefreshableView();
		mListView.setOnScrollListener(this);
		mListView.setScrollingCacheEnabled(false);

		// Stays invisible until handleMessage receives the first reply.
		mRootView.setVisibility(View.INVISIBLE);

		// A single footer view, reused by every next-page load.
		mFooterView = inflater.inflate(R.layout.loading_view, null);

		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Read once, so paging keeps this url even after onCommentClicked writes a comment link
		// into the shared data.
		url = context.getData().getUrl();
		String[] data = {String.format(PAGE_PATTERN, url, pageNo++),"yes"};
		controllerManager.getMainController().sendRequest(
				117, data, context);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 117:
			try {
				mRootView.setVisibility(View.VISIBLE);
				JSONArray json = new JSONObject((String) msg.obj)
						.getJSONArray("video");
				// Holds only this reply's rows; a reply whose items lack any of the seven keys
				// throws, and the page is dropped with the spinner stopped and the footer removed.
				itemList = new ArrayList<StringArrayItemsDataModel>();
				for (int i = 0; i < json.length(); i++) {
					JSONObject jsonObj = json.getJSONObject(i);
					itemList.add(new StringArrayItemsDataModel(jsonObj.getString("id"), jsonObj
							.getString("like"), jsonObj.getString("comment"),
							jsonObj.getString("img"), jsonObj
									.getString("caption"), jsonObj
									.getString("commentlink"), jsonObj.getString("youtube")));
				}
				initList();
			} catch (JSONException e) {
				e.printStackTrace();
				if (mListViewPtr.isRefreshing()) mListViewPtr.onRefreshComplete();
				removeFooter();
			}
			break;
		case 127:
			try {
				// On success the list is fetched again from page 1; otherwise a message is shown
				// and the rows stay as they are.
				if(new JSONObject((String) msg.obj).getBoolean("success")){
					Log.d(TAG, " like success");
					resetList();
					String[] data = {String.format(PAGE_PATTERN, url, pageNo++), "no"};
					controllerManager.getMainController().sendRequest(
							117, data, context);
				}else{
					Log.d(TAG, " like fail");
					controllerManager.getViewManager().displayMessage(context.getHandler(), "您已经在今天赞过此事项！", -1);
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
			// After the footer is removed the row total falls back to preLast; lowering preLast by
			// one makes the two differ, so the next scroll to the end sends the request again.
			// Example: preLast 20, total 21 with footer, then 20 without; preLast 19 lets row 20
			// retry.
			preLast--;
			break;

		}

		return super.handleMessage(msg);
	}

	private void initList() {

		// Only the first reply creates the adapter and listeners; later replies replace or append
		// rows.
		if (mAdapter == null) {
			mAdapter = new ContestantVideoListAdapter(getActivity(), itemList);
			mAdapter.setListener(new ContestantVideoListAdapter.onWidgetClickListener() {

				@Override
				public void onLikeClicked(StringArrayItemsDataModel data) {
					if(((HomeScreenAct)getActivity()).checkLoggedInAcctHS()){
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("url", "http://203.0.113.10/app/like.php");
						// Slot 0, the first constructor argument, is the id sent with the user id
						// in request 127.
						map.put("id", data.getArray()[0]);
						map.put("userid", SocialAcctUtil.getInstance().getUserId());
						
						controllerManager.getMainController().sendRequest(
								127, map,
								context);
					}
				}

				@Override
				public void onCommentClicked(StringArrayItemsDataModel data) {
					if(((HomeScreenAct)getActivity()).checkLoggedInAcctHS()){
						// Slot 5 is the commentlink value; it and the id from slot 0 go into the
						// shared AppData, which SlideUpActivity is then opened with.
						context.getData().setUrl(data.getArray()[5]);
						context.getData().setSubHsType(8002);
						context.getData().setmId(data.getArray()[0]);
						controllerManager.getViewManager().goToScreen(
								context.getHandler(), SlideUpActivity.class,
								context.getData());
					}
				}
			});
			mListView.setAdapter(mAdapter);
			mListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							StringArrayItemsDataModel data = (StringArrayItemsDataModel) parent
									.getItemAtPosition(position);
							// Slot 6 is the seventh constructor argument, the youtube value,
							// passed on as the link to open.
							watchYoutubeVideo(data.getArray()[6]);
						}
					});

		} else {
			if (resetList) {
				mAdapter.setItem(itemList);
				resetList = false;
			} else
				mAdapter.appendItem(itemList);
		}

		// The spinner stops and the footer is removed for every reply, which resets loadingMore
		// too.
		if (mListViewPtr.isRefreshing())
			mListViewPtr.onRefreshComplete();
		removeFooter();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// Skips an empty list and a total already used as a trigger. Example: first 8, visible 2,
		// total 10 gives lastItem 10, equal to the total, so a page is asked for and preLast
		// becomes 10.
		if (totalItemCount == 0)
			return;
		if (preLast == totalItemCount)
			return;
		final int lastItem = firstVisibleItem + visibleItemCount;
		if (lastItem == totalItemCount && !loadingMore) {
			if (preLast != lastItem) {
				// to avoid multiple calls for last item
				Log.d(TAG, " -------->item is Last:prelast: " + preLast
						+ ", lastItem: " + lastItem);
				requestNextPage();
				// Recorded even if requestNextPage declines, so the same total does not try again.
				preLast = lastItem;
			}
		}
	}

	private void removeFooter() {
		if (mListView.getFooterViewsCount() > 0) {
			Log.d(TAG, "remove footer size: " + mListView.getFooterViewsCount());
			mListView.removeFooterView(mFooterView);
		}
		loadingMore = false; // no next page is on its way
	}

	private void requestNextPage() {
		// Sends only with fewer than two footers attached and at least 10 rows in the latest
		// reply; a reply of under 10 rows ends paging until the list is reset.
		if (mListView.getFooterViewsCount() < 2 && itemList.size() >= 10) {
			mListView.addFooterView(mFooterView, null, false);
			loadingMore = true; // the footer's own scroll asks for no second page
			String[] data = {String.format(PAGE_PATTERN, url, pageNo++), "no"};
			controllerManager.getMainController().sendRequest(
					117, data, context);
		}
	}

	private void resetList() {
		resetList = true;
		pageNo = 1;
		// No row total equals -1, so the end of the list can trigger a load again after the
		// reload.
		preLast = -1;
		itemList = new ArrayList<StringArrayItemsDataModel>();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Opens the link with an ACTION_VIEW intent; startActivity throws ActivityNotFoundException
	 * when no installed app handles the link.
	 */
	private void watchYoutubeVideo(String link) {
	    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
	    intent.putExtra("force_fullscreen", true);
	    startActivity(intent);
	}
}
