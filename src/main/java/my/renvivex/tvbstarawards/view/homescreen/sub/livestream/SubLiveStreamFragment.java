/*
 * Shows one live-stream post: its title, date and time from the shared data model, an optional
 * embedded YouTube player, and a paged, pull-to-refresh list of comments with a box for posting a
 * new one. onActivityCreated reads the post's string array and requests page 1 with code 116.
 * handleMessage parses each 116 reply and hands the rows to initList, which builds the adapter
 * once and afterwards replaces or appends rows depending on the resetList flag. Scrolling to the
 * end calls requestNextPage, while a pull or a successful post resets paging and reloads from page
 * 1. The fields pageNo, preLast, loadingMore, resetList and isSend are shared by these callbacks
 * and keep requests from being repeated.
 */
package my.renvivex.tvbstarawards.view.homescreen.sub.livestream;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

import my.renvivex.tvbstarawards.R;
import my.renvivex.tvbstarawards.datastructure.AppData;
import my.renvivex.tvbstarawards.datastructure.StringArrayItemsDataModel;
import my.renvivex.tvbstarawards.preference.AppPref;
import my.renvivex.tvbstarawards.view.BaseFragment;
import my.renvivex.tvbstarawards.view.homescreen.adapter.ContestantCommentListAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubLiveStreamFragment extends BaseFragment implements View.OnClickListener, AbsListView.OnScrollListener {
	private final static String TAG = SubLiveStreamFragment.class
			.getSimpleName();

	/**
	 * The page parameter is joined with '&', so url must already carry a query string; for
	 * example, url "x?id=3" with page 2 gives "x?id=3&page=2".
	 */
	private final static String PAGE_PATTERN = "%1$s&page=%2$s";

	private View mFooterView;

	private View mRootView;

	private PullToRefreshListView mListViewPtr;

	private ContestantCommentListAdapter mAdapter;
	/**
	 * Holds only the rows parsed from the latest reply, not every row shown, and its size is what
	 * onScroll and requestNextPage compare against a page size.
	 */
	private ArrayList<StringArrayItemsDataModel> itemList;

	private ListView mListView;
	private EditText mEditText;

	private String postId;

	/**
	 * The item count at which the last page request fired; onScroll ignores scroll events while
	 * the count still equals it.
	 */
	private int preLast;
	private String url;
	/**
	 * isSend is set when a comment is sent and cleared on the 115 reply or on code 5001, so taps
	 * in between send nothing.
	 */
	private boolean resetList = false, isSend;

	private int mItemPerpage;
	private int pageNo = 1;
	private boolean loadingMore = false, hasVideo;

	private YouTubePlayerSupportFragment fragment;
	private TextView mTitle, mTime, mdate;
	private View youtubeview;

	@Override
	public String getFragmentTag() {
		return TAG;
	}

	@Override
	@Nullable
	public View onCreateView(
			LayoutInflater inflater,
			@Nullable
			ViewGroup container,
			@Nullable
			Bundle savedInstanceState) {

		mRootView = inflater.inflate(R.layout.frag_sublive_stream, container, false);

		mListViewPtr = (PullToRefreshListView) mRootView
				.findViewById(R.id.list);

		mEditText = (EditText) mRootView.findViewById(R.id.comment);
		mEditText.setVerticalScrollBarEnabled(true);
		mEditText.setHorizontallyScrolling(false);
		mEditText.setMovementMethod(new ScrollingMovementMethod());
		mRootView.findViewById(R.id.post).setOnClickListener(this);

		mListViewPtr.setBackgroundColor(getResources().getColor(R.color.menu_bg));
		mListViewPtr
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						resetList();
						// After resetList pageNo is 1, so this asks for page=1 and leaves pageNo
						// at 2 for the next page.
						String[] data = new String[]{String.format(PAGE_PATTERN, url, pageNo++), "no"};
						controllerManager.getMainController().sendRequest(116, data, context);
					}
				});

		mListView = mListViewPtr.getRefreshableView();
		mListView.setOnScrollListener(this);
		mListView.setDivider(new ColorDrawable(getResources().getColor(
				R.color.contestant_line_br)));
		mListView.setDividerHeight(2);
		mListView.setScrollingCacheEnabled(false);
		// Inflated once and reused, because removeFooterView needs the same view instance that
		// addFooterView was given.
		mFooterView = inflater
				.inflate(R.layout.loading_view, null);

		mTitle = (TextView) mRootView.findViewById(R.id.title);
		mdate = (TextView) mRootView.findViewById(R.id.date);
		mTime = (TextView) mRootView.findViewById(R.id.time);
		youtubeview = mRootView.findViewById(R.id.youtube_view);

		return mRootView;
	}

	private void initYoutube(final StringArrayItemsDataModel model) {
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// The player fragment is placed inside the youtube_view container and initialised with the
		// developer key from resources.
		fragment = new YouTubePlayerSupportFragment();
		fragmentTransaction.add(R.id.youtube_view, fragment);
		fragmentTransaction.commit();

		fragment.initialize(getResources().getString(R.string.dev_key),
				new YouTubePlayer.OnInitializedListener() {
					@Override
					public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
						if (!wasRestored) {
							// Takes the text between the first and second '=' of the link, so
							// "…watch?v=abc" gives "abc"; the video is cued only, not played, and
							// a restored player keeps its own state.
							String code = model.getArray()[5].split("=")[1];
							player.cueVideo(code);
						}
					}

					@Override
					public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {

					}
				});
	}

	@Override
	public void updateDisplay(AppData data) {

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Indexes used from the post array: 1 title, 3 date, 4 time, 5 video link, 6 comment list
		// URL, 7 video flag.
		final StringArrayItemsDataModel model = context.getData().getmArrayObject();
		//array[0] = media/postid
		postId = model.getArray()[0];
		mTitle.setText(model.getArray()[1]);
		mdate.setText(model.getArray()[3]);
		mTime.setText(model.getArray()[4]);
		// The flag is compared ignoring case, so "YES" also counts; any other value hides the
		// player container and creates no player.
		if (model.getArray()[7].equalsIgnoreCase("yes")) {
			hasVideo = true;
			initYoutube(model);
		} else {
			youtubeview.setVisibility(View.GONE);
		}
		url = model.getArray()[6];
		String[] data = new String[]{String.format(PAGE_PATTERN, url, pageNo++), "yes"};
		controllerManager.getMainController().sendRequest(116, data, context);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {

			case 116:
				try {
					JSONObject head = new JSONObject((String) msg.obj);
					JSONArray array = head.getJSONArray("comments");

					mItemPerpage = head.getInt("itemsPerPage");
					// A fresh list per reply; if any item fails to parse, initList is skipped and
					// this reply clears neither the refresh indicator nor the footer.
					itemList = new ArrayList<StringArrayItemsDataModel>();

					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						itemList.add(new StringArrayItemsDataModel(
								obj.getString("profilephoto"),
								obj.getString("user"),
								obj.getString("comment"),
								obj.getString("posted")));
					}
					initList();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			case 115:
				try {
					// Cleared before parsing, so even a reply that fails to parse lets the user
					// post again.
					isSend = false;
					JSONObject head = new JSONObject((String) msg.obj);

					if (head.getString("success").equalsIgnoreCase("Y")) {
						Log.d(TAG, " post success");
						// hideKeyboard also empties the box and reloads comments from page 1, so
						// the new comment appears in the list.
						hideKeyboard();
					} else {
						Log.d(TAG, " post fail: " + head.getString("errormsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			case 5001:
				// A failed next page is asked again, a failed pull ends and a failed post can be sent again.
				if (mListView.getFooterViewsCount() > 0) pageNo--;
				if (mListViewPtr.isRefreshing()) mListViewPtr.onRefreshComplete();
				isSend = false;
				removeFooter();
				// Makes preLast differ from the current count, so the next scroll event at the
				// same position can request again.
				preLast--;
				break;

		}

		return super.handleMessage(msg);
	}

	private void initList() {
		if (mAdapter == null) {
			mAdapter = new ContestantCommentListAdapter(getActivity(), itemList);

			mAdapter.setListener(new ContestantCommentListAdapter.onWidgetClickListener() {
				@Override
				public void onLikeClicked(StringArrayItemsDataModel item) {

				}

				@Override
				public void onCommentClicked(StringArrayItemsDataModel item) {

				}
			});

			mListView.setAdapter(mAdapter);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
				}
			});
		} else {
			// Set by resetList() before a reload, so page 1 replaces the old rows instead of being
			// appended; clearing the flag lets the following pages append.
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
		// Requests only when the last row is visible, no page is loading, and the last reply was a
		// full page; for example, with itemsPerPage 10 a reply of 7 rows stops paging.
		if ((lastInScreen == totalItemCount) && !loadingMore
				&& !(itemList.size() < mItemPerpage)) {
			if(preLast!=lastInScreen){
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
		switch (v.getId()) {
			case R.id.post:
				if (!isSend) {
					Log.d(TAG, "IME_ACTION_GO");
					isSend = true;
					HashMap<String, String> postData = new HashMap<String, String>();
					postData.put("url", "http://203.0.113.10/tvbstarmy/api/postcomment.php");
					postData.put("id", postId);
					postData.put("message", mEditText.getText().toString());
					// The poster is identified by element 1 of the stored user info.
					postData.put("email", AppPref.getInstance().getUserBasicInfo()[1]);
					controllerManager.getMainController().sendRequest(
							115, postData, context);


				}
		}
	}

	private void requestNextPage() {
		// A fixed limit of 10 rows in the last reply applies here in addition to onScroll's
		// itemsPerPage check.
		if (mListView.getFooterViewsCount() >= 2 || itemList.size() < 10) return;
		mListView.addFooterView(mFooterView, null, false);
		loadingMore = true; // the footer's own scroll asks for no second page
		String[] data = new String[]{String.format(PAGE_PATTERN, url, pageNo++), "no"};
		controllerManager.getMainController().sendRequest(116, data, context);
	}

	private void resetList() {
		resetList = true;
		pageNo = 1;
		// -1 never equals an item count, so the first scroll event after a reload can request
		// again.
		preLast = -1;
		itemList = new ArrayList<StringArrayItemsDataModel>();
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
		mEditText.setText("");
		resetList();
		String[] data = new String[]{String.format(PAGE_PATTERN, url, pageNo++), "yes"};
		controllerManager.getMainController().sendRequest(116, data, context);
	}
}
