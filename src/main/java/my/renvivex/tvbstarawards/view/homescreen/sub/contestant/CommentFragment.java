/*
 * Shows pages of comments for the post whose url and id come from shared data, and sends a new
 * comment typed into the edit field. Every page request is code 111 with the url plus "&page=N".
 * handleMessage parses the reply into itemList, and initList then creates the adapter, replaces
 * its items after a reset, or appends them. Pages are requested on first load, on pull-to-refresh,
 * when scrolling reaches the list end, and after a post. Posting uses code 128. pageNo, preLast,
 * loadingMore, resetList and the footer view carry state between these paths, and code 5001 rolls
 * a failed request back.
 */
package my.renvivex.tvbstarawards.view.homescreen.sub.contestant;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

import my.renvivex.tvbstarawards.R;
import my.renvivex.tvbstarawards.datastructure.AppData;
import my.renvivex.tvbstarawards.datastructure.StringArrayItemsDataModel;
import my.renvivex.tvbstarawards.helper.SocialAcctUtil;
import my.renvivex.tvbstarawards.view.BaseFragment;
import my.renvivex.tvbstarawards.view.homescreen.adapter.ContestantCommentListAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentFragment extends BaseFragment implements View.OnClickListener, AbsListView.OnScrollListener {

	private View mRootView;
	private static final String TAG = CommentFragment.class.getSimpleName();
	private PullToRefreshListView mListViewPtr;
	private ListView mListView;
	private ContestantCommentListAdapter mAdapter;
	private View mFooterView;
	/**
	 * Appends the page with "&", e.g. url "a.php?id=5" and page 2 give "a.php?id=5&page=2".
	 */
	private static final String PAGE_PATTERN = "%1$s&page=%2$s";
	/**
	 * Set by resetList(); initList reads it once to replace the adapter items instead of
	 * appending, then clears it.
	 */
	private boolean resetList = false;
	/**
	 * Next page to ask for; each request post-increments it, so after the first load it is 2.
	 */
	private int pageNo = 1;
	private String url;
	/**
	 * Holds only the most recently parsed page, which requestNextPage checks to judge whether that
	 * page was full.
	 */
	private ArrayList<StringArrayItemsDataModel> itemList;
	/**
	 * totalItemCount at which the last next-page request fired, so onScroll asks once per list
	 * size; resetList sets it to -1.
	 */
	private int preLast;
	private boolean loadingMore = false;
	private EditText mEditText;
	/**
	 * Blocks a second post until reply 128 or failure 5001 clears it.
	 */
	private boolean isSend = false;
	private String postId = "";

	@Override
	public String getFragmentTag() {
		return TAG;
	}

	@Override
	@SuppressLint("InflateParams")
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.ptr_listview_comment, null);
		mListViewPtr = (PullToRefreshListView) mRootView.findViewById(R.id.list);
		mEditText = (EditText) mRootView.findViewById(R.id.comment);
		mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Either a hardware Enter key event or the IME's GO action submits the comment.
				if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_GO)) {
					if (!isSend) {
						Log.d(TAG, "IME_ACTION_GO");
						isSend = true;
						// The map carries the target url and form fields to the controller under
						// code 128; name and photo come from SocialAcctUtil.
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("url", "http://203.0.113.10/tvbstarmy/api/postcomment.php");
						map.put("id", postId);
						map.put("user", SocialAcctUtil.getInstance().getName());
						map.put("message", mEditText.getText().toString());
						map.put("profilephoto", SocialAcctUtil.getInstance().getPicsUrl());
						controllerManager.getMainController().sendRequest(128, map, context);
						// Runs right after sending, not after the reply: it clears the field and
						// reloads the list from page 1.
						hideKeyboard();
					}
					return true;
				} else if (event != null && event.getAction() == KeyEvent.ACTION_DOWN && (actionId == KeyEvent.KEYCODE_ENTER)) {
					Log.d(TAG, "KEYCODE_ENTER");
					return true;
				}
				return false;
			}

		});
		mListViewPtr.setBackgroundColor(getResources().getColor(R.color.menu_bg));
		mListViewPtr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resetting before formatting makes the pull ask for page 1 and leaves pageNo at
				// 2.
				resetList();
				String[] array = { String.format(PAGE_PATTERN, url, pageNo++), "no" };
				controllerManager.getMainController().sendRequest(111, array, context);
			}
		});
		mListView = mListViewPtr.getRefreshableView();
		mListView.setDivider(new ColorDrawable(getResources().getColor(R.color.contestant_line_br)));
		mListView.setDividerHeight(2);
		mListView.setOnScrollListener(this);
		// Kept hidden until the first code-111 reply makes it visible.
		mRootView.setVisibility(View.INVISIBLE);
		// Inflated once and reused; requestNextPage adds it and removeFooter takes it off.
		mFooterView = inflater.inflate(R.layout.loading_view, null);
		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// url and postId are read here, before the first request for page 1.
		url = context.getData().getUrl();
		postId = context.getData().getmId();
		String[] array = { String.format(PAGE_PATTERN, url, (pageNo++)), "yes" };
		controllerManager.getMainController().sendRequest(111, array, context);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 111:
			JSONArray array;
			try {
				// Shown even when parsing then fails.
				mRootView.setVisibility(View.VISIBLE);
				JSONObject head = new JSONObject((String) msg.obj);
				array = head.getJSONArray("comments");
				// A fresh list per reply, so the adapter gets only this page's comments.
				itemList = new ArrayList<StringArrayItemsDataModel>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					itemList.add(new StringArrayItemsDataModel(obj.getString("profilephoto"), obj.getString("user"), obj.getString("comment"), obj.getString("posted")));
				}
				initList();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 128:
			try {
				isSend = false;
				JSONObject head = new JSONObject((String) msg.obj);
				if (head.getBoolean("success")) {
					Log.d(TAG, " like success");
				} else {
					Log.d(TAG, " like fail: " + head.getString("error"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 5001:
			// A failed next page is asked again, a failed pull ends and a failed post can be sent again.
			if (mListView.getFooterViewsCount() > 0) pageNo--;
			if (mListViewPtr.isRefreshing())
				mListViewPtr.onRefreshComplete();
			isSend = false;
			removeFooter();
			// Lowering preLast lets the same list size fire again, e.g. 20 items with preLast 20
			// becomes 19, so the next scroll to the end retries that page.
			preLast--;
			break;
		}

		return super.handleMessage(msg);
	}

	private void initList() {
		// The first reply creates the adapter with its page; later replies go to setItem or
		// appendItem.
		if (mAdapter == null) {
			mAdapter = new ContestantCommentListAdapter(getActivity(), itemList);
			mAdapter.setListener(new ContestantCommentListAdapter.onWidgetClickListener() {

				@Override
				public void onLikeClicked(StringArrayItemsDataModel data) {

				}

				@Override
				public void onCommentClicked(StringArrayItemsDataModel data) {

				}
			});
			mListView.setAdapter(mAdapter);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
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
		// Every path ends any pull spinner and takes the footer off, which also clears
		// loadingMore.
		if (mListViewPtr.isRefreshing())
			mListViewPtr.onRefreshComplete();
		removeFooter();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// An empty list never triggers paging.
		if (totalItemCount == 0)
			return;
		if (preLast != totalItemCount) {
			int lastItem = firstVisibleItem + visibleItemCount;
			// Example: 10 rows from index 5 in a 15-row list give lastItem 15, equal to
			// totalItemCount, so page pageNo is requested and preLast becomes 15.
			if (lastItem == totalItemCount && !loadingMore && preLast != lastItem) {
				Log.d(TAG, " -------->item is Last");
				requestNextPage();
				preLast = lastItem;
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Example: a last page of 7 comments stops paging, while a page of 10 or more adds the footer
	 * and asks for the next page.
	 */
	private void requestNextPage() {
		// only load another page when the last one was full
		if (mListView.getFooterViewsCount() < 2 && itemList.size() >= 10) {
			mListView.addFooterView(mFooterView, null, false);
			loadingMore = true; // the footer's own scroll asks for no second page
			String[] array = { String.format(PAGE_PATTERN, url, pageNo++), "no" };
			controllerManager.getMainController().sendRequest(111, array, context);
		}
	}

	private void removeFooter() {
		if (mListView.getFooterViewsCount() > 0) {
			Log.d(TAG, "remove footer size: " + mListView.getFooterViewsCount());
			mListView.removeFooterView(mFooterView);
		}
		loadingMore = false; // no next page is on its way
	}

	/**
	 * Used before a pull and after a post, so the next reply replaces the list, paging restarts at
	 * page 1, and any list size can trigger paging again.
	 */
	private void resetList() {
		resetList = true;
		pageNo = 1;
		preLast = -1;
		itemList = new ArrayList<StringArrayItemsDataModel>();
	}

	private void hideKeyboard() {
		InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
		mEditText.setText("");
		resetList();
		// Asks for page 1 with the same "yes" flag as the first load.
		String[] array = { String.format(PAGE_PATTERN, url, pageNo++), "yes" };
		controllerManager.getMainController().sendRequest(111, array, context);
	}

	@Override
	public void updateDisplay(AppData appData) {

	}
}
