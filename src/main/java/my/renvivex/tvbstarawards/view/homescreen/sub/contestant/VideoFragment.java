/*
 * Shows a paged list of videos for the item whose URL is held in the shared context data. It loads
 * page 1 when the activity is created and loads further pages as the user scrolls to the end.
 * Requests go out through the main controller with code 110 and come back to handleMessage, which
 * parses the JSON and hands the rows to initList to replace or append them. Pull to refresh and a
 * successful like both call resetList first, so the next response replaces the list from page 1.
 * The fields pageNo, preLast and loadingMore, together with the footer view, stop a second
 * next-page request while one is pending and let a failed one be asked again.
 */
package my.renvivex.tvbstarawards.view.homescreen.sub.contestant;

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
import my.renvivex.tvbstarawards.view.BaseActivity;
import my.renvivex.tvbstarawards.view.BaseFragment;
import my.renvivex.tvbstarawards.view.homescreen.adapter.ContestantVideoListAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoFragment extends BaseFragment implements View.OnClickListener,
		AbsListView.OnScrollListener {
	
	private static final String TAG = VideoFragment.class.getSimpleName();
	
	/**
	 * Appends the page number to the URL as a further query parameter, so the stored URL must
	 * already hold a query string; for url "v.php?id=3" and page 2 it gives "v.php?id=3&page=2".
	 */
	private static final String PAGE_PATTERN = "%1$s&page=%2$s";

	private PullToRefreshListView mListViewPtr; // pull to refresh listview
	private ListView mListView;
	private ContestantVideoListAdapter mAdapter;
	/**
	 * Holds only the rows of the most recent response, not the whole list, since each response
	 * creates it anew.
	 */
	private ArrayList<StringArrayItemsDataModel> itemList;
	private boolean resetList = false;
	
	/**
	 * The number of the next page to ask for: each request reads it and then adds one, so after
	 * the first load it is 2.
	 */
	private int pageNo = 1;
	/**
	 * The lastItem value at which the last next-page request was made, so scrolling at the same
	 * bottom does not ask twice; after a reset it is -1, which matches no count.
	 */
	private int preLast;
	private boolean loadingMore = false;
	
	private View mFooterView;
	
	private View mRootView;
	
	private String url;
	
	@Override
	public String getFragmentTag() {
		return TAG;
	}

	@Override
	public void updateDisplay(final AppData value) {

	}

	@SuppressLint("InflateParams")
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.ptr_one_list_view, null);
		mListViewPtr = (PullToRefreshListView) mRootView.findViewById(R.id.list);
		mListViewPtr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// resetList puts pageNo back to 1 before this line reads it, so a pull always
				// reloads from page 1 and its response replaces the rows instead of appending
				// them.
				resetList();
				String[] data = {String.format(PAGE_PATTERN, url, pageNo++), "no"};
				controllerManager.getMainController().sendRequest(110, data, context);
			}

			
		});
		
		mListView = mListViewPtr.getRefreshableView();
		mListView.setOnScrollListener(this);
		
		// Stays hidden until the first code-110 response reaches handleMessage, whether or not
		// that response parses.
		mRootView.setVisibility(View.INVISIBLE);
		// Inflated once, then added and removed as the loading row below the list while a next
		// page is being fetched.
		mFooterView = inflater.inflate(R.layout.loading_view, null);
		
		return mRootView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		url = context.getData().getUrl();
		// The first page is sent with "yes", while refreshes and next pages send "no".
		String[] data = {String.format(PAGE_PATTERN, url, pageNo++), "yes"};
		controllerManager.getMainController().sendRequest(110, data, context);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch(msg.what){
			case 110: // video list
				try {		
					mRootView.setVisibility(View.VISIBLE);
					
					JSONObject jObj = new JSONObject((String)msg.obj);
					JSONArray jArray = jObj.getJSONArray("video");
					JSONObject item;
					
					itemList = new ArrayList<>();	
					for(int i = 0; i < jArray.length(); i++){
						item = jArray.getJSONObject(i);
						// Each entry of "video" must carry all seven keys, or the whole page is
						// dropped by the catch below; the order makes index 0 the id, 5 the
						// comment link and 6 the video link that the click handlers read.
						itemList.add(new StringArrayItemsDataModel(item.getString("id"), item.getString("like"), item.getString("comment"), item.getString("img"), item.getString("caption"), item.getString("commentlink"), item.getString("youtube")));
					}
					
					initList();
				} catch (JSONException e) {
					// On a parse failure nothing is added, but the refresh spinner and loading
					// footer are cleared so the list can be pulled or scrolled again.
					e.printStackTrace();
					if (mListViewPtr.isRefreshing()) mListViewPtr.onRefreshComplete();
					removeFooter();
				}
				break;
				
			case 127: // like
				try {
					JSONObject jObj = new JSONObject((String)msg.obj);
					boolean result = jObj.getBoolean("success");
					
					// A successful like reloads the list from page 1 so the new count shows; a
					// refusal leaves the list as it is and shows a message instead.
					if(result){
						Log.d(VideoFragment.TAG, " like success");
					
						resetList();
						String[] data = {String.format(PAGE_PATTERN, url, pageNo++), "no"};
						controllerManager.getMainController().sendRequest(110, data, context);
					}else{
						Log.d(VideoFragment.TAG, " like fail");
						controllerManager.getViewManager().displayMessage(context.getHandler(), "您已经在今天赞过此事项！", -1);
					}										
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			
			case 5001: // remove load-more footer
				// A failed next page is asked again, and a failed pull ends.
				if (mListView.getFooterViewsCount() > 0) pageNo--;
				if (mListViewPtr.isRefreshing()) mListViewPtr.onRefreshComplete();
				removeFooter();
				// Makes preLast differ from the item count again, so reaching the bottom asks once
				// more; with preLast 20 and 20 rows it becomes 19, and the next scroll to row 20
				// passes both checks in onScroll.
				preLast--;

				break;
				
			default:
				break;
				
		}
		return super.handleMessage(msg);
	}
	
	/**
	 * Builds the adapter and its listeners on the first response; on later ones it replaces the
	 * rows after a reset or appends them for a next page, then ends any refresh and drops the
	 * footer.
	 */
	private void initList(){
		if (mAdapter == null) {
			mAdapter = new ContestantVideoListAdapter(getActivity(), itemList);
			mAdapter.setListener(new ContestantVideoListAdapter.onWidgetClickListener() {
				
				@Override
				public void onLikeClicked(StringArrayItemsDataModel data) {
					if (((BaseActivity)getActivity()).checkLoggedInAcctHS(true)){
						// Sends the row's id with the signed-in user's id; the reply comes back to
						// handleMessage as code 127.
						HashMap<String, String> postData = new HashMap<String, String>();
						postData.put("url", "http://203.0.113.10/app/like.php");
						postData.put("id", data.getArray()[0]);
						postData.put("userid", SocialAcctUtil.getInstance().getUserId());
						
						controllerManager.getMainController().sendRequest(127, postData, context);
					}					
				}

				@Override
				public void onCommentClicked(StringArrayItemsDataModel data) {
					if (((BaseActivity)getActivity()).checkLoggedInAcctHS(true)){
						// These values go into the shared context data before goToScreen, which
						// passes that same object on to the opened screen.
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
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Reads the row through the parent view, so the position is matched the way
					// the list view itself counts it.
					StringArrayItemsDataModel data = (StringArrayItemsDataModel)parent.getItemAtPosition(position);
					watchYoutubeVideo(data.getArray()[6]);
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
		
		// pull to refresh complete
		if (mListViewPtr.isRefreshing()) {
			mListViewPtr.onRefreshComplete();
		}
		
		removeFooter();
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Skips an empty list and a count for which a page has already been asked.
		if (totalItemCount == 0 || preLast == totalItemCount) {
	        return;
	    }
		
		// Check if bottom has been reached
	    int lastItem = firstVisibleItem + visibleItemCount;
	    if (lastItem == totalItemCount && !loadingMore && preLast != lastItem) { 
	        preLast = lastItem;		        
	        Log.d(VideoFragment.TAG, " -------->item is Last");
	        
	        requestNextPage();
	    }
		
	}
	
	private void requestNextPage(){
		// A page is asked for only while fewer than two footers are attached and the last response
		// held at least 10 rows, so a shorter page ends paging; a page of 7 videos stops further
		// loads until a reset.
		if(mListView.getFooterViewsCount() < 2 && itemList.size() >= 10){
        	mListView.addFooterView(mFooterView, null, false);
        	loadingMore = true; // the footer's own scroll asks for no second page
        	
        	String[] data = {String.format(PAGE_PATTERN, url, pageNo++), "no"};
			controllerManager.getMainController().sendRequest(110, data, context);
        }
	}
	
	private void removeFooter(){
		if(mListView.getFooterViewsCount() > 0){
			Log.d(VideoFragment.TAG, "remove footer size: " + mListView.getFooterViewsCount());
        	mListView.removeFooterView(mFooterView);	
		}
		loadingMore = false; // no next page is on its way
	}
	
	private void resetList(){
		// Clears the paging state so the next response counts as page 1 and replaces the rows.
		resetList = true;
		pageNo = 1;
		preLast = -1;
		itemList = new ArrayList<>();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		
	}

	private void watchYoutubeVideo(String url){
		// Opens the link in whichever app handles it; the extra matters only to a receiver that
		// reads it.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.putExtra("force_fullscreen",true);
		startActivity(intent);
	}
}
