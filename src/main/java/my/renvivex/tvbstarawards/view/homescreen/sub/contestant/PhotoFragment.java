/*
 * Shows a contestant's photos as a paged list with pull-to-refresh, loads more pages as the user
 * reaches the bottom, and lets a logged-in user like a photo or open its comments. Every network
 * call goes through the main controller with a request code, and each reply comes back to
 * handleMessage under the same code: 109 for a photo page, 127 for a like. The refresh listener,
 * onScroll and the reply handler share the paging state: pageNo, preLast, loadingMore and
 * resetList. onActivityCreated must run first, because it stores url and asks for page one. Each
 * page reply then goes through initList, which builds the adapter once and afterwards replaces or
 * appends rows.
 */
package my.renvivex.tvbstarawards.view.homescreen.sub.contestant;

import android.annotation.SuppressLint;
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
import my.renvivex.tvbstarawards.view.BaseActivity;
import my.renvivex.tvbstarawards.view.BaseFragment;
import my.renvivex.tvbstarawards.view.homescreen.adapter.ContestantPhotoListAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoFragment extends BaseFragment implements View.OnClickListener, AbsListView.OnScrollListener {

	private static final String TAG = PhotoFragment.class.getSimpleName();
	/**
	 * Appends a page number to the base url; for example, url "u" and page 2 give "u&page=2".
	 */
	private static final String PAGE_PATTERN = "%1$s&page=%2$s";

	private View mRootView ;
	private ListView mListView;
	private View mFooterView;
	private PullToRefreshListView mListViewPtr;
	private ContestantPhotoListAdapter mAdapter;
	
	private ArrayList<StringArrayItemsDataModel> itemList;
	/**
	 * Set by resetList so the next page reply replaces the adapter's rows instead of appending to
	 * them; initList clears it once it has done so.
	 */
	private boolean resetList = false ;
	private String url;
	/**
	 * Number of the next page to ask for. Each request formats the current value and then
	 * increments it, so once page 1 has been requested it holds 2.
	 */
	private int pageNo = 1 ; // first page
	/**
	 * Total item count at which a next page was last requested. onScroll does nothing while the
	 * total is unchanged, and resetList sets it to -1 so any total counts as new.
	 */
	private int preLast;
	/**
	 * True while a next-page request is outstanding. requestNextPage sets it and removeFooter
	 * clears it, so onScroll never starts a second request.
	 */
	private boolean loadingMore = false ;

	@Override
	public String getFragmentTag() {
		return TAG;
	}

	@SuppressLint("InflateParams")
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.ptr_one_list_view, null);
		mListViewPtr = (PullToRefreshListView) mRootView.findViewById(R.id.list);
		// A pull restarts paging: the list is reset and page 1 is requested, which leaves pageNo
		// at 2 for the next scroll load.
		mListViewPtr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				resetList() ;
				String[] data = new String[2];
				data[0] = String.format(PAGE_PATTERN, url,pageNo++);
				data[1] = "no";
				controllerManager.getMainController().sendRequest(109,data, context);
			}
		});
		mListView = mListViewPtr.getRefreshableView();
		mListView.setOnScrollListener(this);
		// Stays hidden until the first 109 reply arrives, and becomes visible then even if that
		// reply fails to parse.
		mRootView.setVisibility(View.INVISIBLE);
		// One footer view is inflated here and reused; requestNextPage adds it and removeFooter
		// takes it out.
		mFooterView = inflater.inflate(R.layout.loading_view, null);
		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// url has to be stored before any page is requested, since every page request formats it
		// into the address.
		url = context.getData().getUrl();
		String[] data = new String[2];
		data[0] = String.format(PAGE_PATTERN, url,pageNo++);
		data[1] = "yes";
		controllerManager.getMainController().sendRequest(109,data, context);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// /////////////////////////////////////Contestant Photo//////////////////////////////////////////
		case 109: {
			try {
				mRootView.setVisibility(View.VISIBLE);
				JSONObject jsonObject = new JSONObject((String) msg.obj);
				JSONArray list = jsonObject.getJSONArray("photo");
				// itemList holds only this reply's rows, not the whole list. The adapter keeps the
				// full list, and requestNextPage reads this size to decide whether more pages
				// exist.
				itemList = new ArrayList<>();
				for (int i = 0; i < list.length(); i++) {
					JSONObject obj =  list.getJSONObject(i);
					// Each photo needs all six keys, or the catch below drops the whole page.
					// Field order matters: the like and comment handlers read index 0 as the id
					// and index 5 as the comment link.
					itemList.add(new StringArrayItemsDataModel(obj.getString("id"),obj.getString("like"),obj.getString("comment"),
							obj.getString("img"),obj.getString("caption"),obj.getString("commentlink")));
				}
				initList();
			} catch (JSONException e) {
				e.printStackTrace();
				// On a parse failure the spinner stops and the footer is removed, which also
				// resets loadingMore; pageNo stays advanced.
				if (mListViewPtr.isRefreshing()) mListViewPtr.onRefreshComplete();
				removeFooter();
			}
			break;
		}
		// /////////////////////////////////////Like Photo//////////////////////////////////////////
		case 127: {
			try {
				JSONObject jsonObject = new JSONObject((String) msg.obj);
				boolean success = jsonObject.getBoolean("success");
				if(success){
					Log.d(TAG, " like success");
					// A successful like reloads from page 1 and replaces every row, so the list
					// shows the rows of the new reply.
					resetList() ;
					String[] data = new String[2];
					data[0] = String.format(PAGE_PATTERN, url,pageNo++);
					data[1] = "no";
					controllerManager.getMainController().sendRequest(109,data, context);

				}else{
					// On failure a fixed message is displayed and the list is left as it is.
					Log.d(TAG, " like fail");
					controllerManager.getViewManager().displayMessage(context.getHandler(),
							"\u60a8\u5df2\u7ecf\u5728\u4eca\u5929\u8d5e\u8fc7\u6b64\u4e8b\u9879\uff01", -1);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
		// Drops the loading footer, steps pageNo back to a failed next page and lowers preLast
		// below the current total, so reaching the bottom again asks for that page again. A failed
		// pull ends its spinner.
		case 5001: {
			if (mListView.getFooterViewsCount() > 0) pageNo--;
			if (mListViewPtr.isRefreshing()) mListViewPtr.onRefreshComplete();
			removeFooter() ;
			preLast -- ;
			break;
		}
		}
		return super.handleMessage(msg);
	}

	/**
	 * The first call creates the adapter with itemList and wires the like and comment actions.
	 * Later calls either replace the rows, after a reset, or append this page. Every call then
	 * stops a running refresh and removes the footer, which also clears loadingMore.
	 */
	private void initList(){
		if(mAdapter == null) {
			mAdapter = new ContestantPhotoListAdapter(getActivity(),itemList);
			mAdapter.setListener( new ContestantPhotoListAdapter.onWidgetClickListener() {
				@Override
				public void onLikeClicked(StringArrayItemsDataModel data) {
					// Both actions do nothing unless checkLoggedInAcctHS(true) returns true.
					if (((BaseActivity)getActivity()).checkLoggedInAcctHS(true)) {
						HashMap<String, String> postData = new HashMap<>();
						postData.put("url", "http://203.0.113.10/app/like.php");
						postData.put("id", data.getArray()[0]);
						postData.put("userid", SocialAcctUtil.getInstance().getUserId());

						// The reply comes back to handleMessage as code 127.
						controllerManager.getMainController().sendRequest(127,postData, context);

					}
				}

				@Override
				public void onCommentClicked(StringArrayItemsDataModel data) {
					if (((BaseActivity)getActivity()).checkLoggedInAcctHS(true)) {
						// The comment link, code 8002 and the photo id go into the shared app
						// data. SlideUpActivity reads that data to add CommentFragment.
						context.getData().setUrl(data.getArray()[5]);
						context.getData().setSubHsType(8002);
						context.getData().setmId(data.getArray()[0]);
						controllerManager.getViewManager().goToScreen(context.getHandler(), SlideUpActivity.class, context.getData());

					}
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
			if(resetList){
				mAdapter.setItem(itemList);
				resetList = false ;
			}else{
				mAdapter.appendItem(itemList);
			}
		}

		if (mListViewPtr.isRefreshing()) {
			mListViewPtr.onRefreshComplete();
		}
		removeFooter() ;
	}

	/**
	 * Requests the next page once per new list length. Example: the last visible position reaches
	 * a total of 20 while preLast is not 20, so requestNextPage runs and preLast becomes 20. Later
	 * scroll events at a total of 20 do nothing until the total changes.
	 */
	@Override
	public void onScroll(AbsListView lw, int firstVisibleItem, int visibleItemCount, int totalItemCount) {


		// An empty list never triggers a load.
		if(totalItemCount == 0)
			return ;

		if (preLast != totalItemCount) { // to avoid multiple calls for last item
			int lastItem = firstVisibleItem + visibleItemCount;
			if (lastItem == totalItemCount && !loadingMore) {
				if(preLast != lastItem){
					Log.d(TAG," -------->item is Last");
					requestNextPage() ;
					preLast = lastItem;
				}
			}
		}
	}

	/**
	 * Removes the footer only if one is attached; loadingMore is cleared either way.
	 */
	private void removeFooter() {
		if (mListView.getFooterViewsCount() > 0) {
			Log.d(TAG, "remove footer size: " +mListView.getFooterViewsCount());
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

	@Override
	public void updateDisplay(AppData updateData) {

	}

	/**
	 * itemList holds only the latest reply, so a page shorter than 10 rows is treated as the last
	 * one. Right after a reset itemList is empty, so no load starts until page 1 has arrived.
	 * Fewer than two footers must also be attached.
	 */
	private void requestNextPage(){
		if(mListView.getFooterViewsCount() < 2 && itemList.size() >= 10){
			// Passing false makes the footer row not selectable.
			mListView.addFooterView(mFooterView, null, false); //add footer for the new page request
			loadingMore = true; // the footer's own scroll asks for no second page
			String[] data = new String[2];
			data[0] = String.format(PAGE_PATTERN, url, pageNo++);
			data[1] = "no";
			controllerManager.getMainController().sendRequest(109, data, context);
		}
	}
	/**
	 * Each caller sends the page-1 request right after this, using pageNo++.
	 */
	private void resetList(){
		resetList = true ;
		pageNo = 1 ;
		preLast = -1 ;
		itemList = new ArrayList<>();
	}

}
