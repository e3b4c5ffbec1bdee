/*
 * Lists rewards fetched with request 122. handleMessage parses the "reward" array into models of
 * thumb, title and details link, then starts runBgTask with that list. The task's background step
 * calls initList, which posts the list work back to the UI thread. The first load creates the
 * adapter and click listener, and later loads only replace the items. Tapping a row puts that
 * reward's details link and a detail title into AppData and opens ContainerFromRightAct as
 * sub-screen 8003.
 */
package my.renvivex.tvbstarawards.view.homescreen;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import my.renvivex.tvbstarawards.R;
import my.renvivex.tvbstarawards.datastructure.AppData;
import my.renvivex.tvbstarawards.datastructure.StringArrayItemsDataModel;
import my.renvivex.tvbstarawards.view.BaseFragment;
import my.renvivex.tvbstarawards.view.homescreen.adapter.RewardListAdapter;
import my.renvivex.tvbstarawards.view.homescreen.sub.ContainerFromRightAct;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RewardFragment extends BaseFragment {
	/**
	 * Uses the full class name, unlike the simple name used by the other fragments here, and
	 * getFragmentTag returns it.
	 */
	private static final String TAG = RewardFragment.class.getName();

	private ListView mListView;
	private RewardListAdapter mListAdapter;
	private View mRootView;
	
	@Override
	public String getFragmentTag() {
		return TAG;
	}

	@Override
	public void updateDisplay(AppData data) {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Code 122 must match the case in handleMessage, which handles this request's reply.
		controllerManager.getMainController().sendRequest(122,
				"http://203.0.113.10/app/reward.php",
				context);
	}

	@SuppressLint("InflateParams")
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflated without a parent, as the lint suppression above allows. The fragment framework
		// attaches the view.
		mRootView = inflater.inflate(R.layout.one_listview, null);
		mListView = (ListView)mRootView.findViewById(R.id.list);

		mListView.setBackgroundColor(getResources().getColor(R.color.contestant_bg_color));

		return mRootView;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch(msg.what) {
		case 122:
			try {
				JSONArray array = new JSONObject((String) msg.obj)
				.getJSONArray("reward");
				List<StringArrayItemsDataModel> modelList = new ArrayList<StringArrayItemsDataModel>();
				for(int i=0; i< array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					// Each model's strings are, in order, thumb, title and details link. The click
					// handler below reads index 2 as the link.
					modelList.add(new StringArrayItemsDataModel(
						obj.getString("thumb"),
						obj.getString("title"),
						obj.getString("detailslink")));
				}
				// A JSONException on any entry skips this line, so no task runs and the list stays
				// as it was.
				new runBgTask().execute(modelList);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
		return super.handleMessage(msg);
	}
	
	/**
	 * The background step only hands the list to initList, which moves the work to the UI thread.
	 * The pre- and post-execute hooks do nothing.
	 */
	private class runBgTask extends AsyncTask<List<StringArrayItemsDataModel>, Void, String> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(List<StringArrayItemsDataModel>... params) {
			// params[0] is the single list passed to execute.
			initList(params[0]);
			return "done";
		}

		@Override
		protected void onPostExecute(String result) {

		}
	}
	
	
	private void initList(final List<StringArrayItemsDataModel> modelList) {
		// list views may only be touched on the UI thread
		getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Null only on the first load. Later loads keep the same adapter and listener and
				// just replace the items.
				if(mListAdapter == null) {
					mListAdapter = new RewardListAdapter(getActivity(), modelList);
					mListView.setAdapter(mListAdapter);
					mListView.setScrollingCacheEnabled(false);
					mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							// The row is read from the adapter by position, so it is the same
							// model parsed from the reply.
							StringArrayItemsDataModel data = mListAdapter.getItem(position);
							String detailsLink = data.getArray()[2];
							Log.d(TAG, "details: "+detailsLink);
							context.getData().setUrl(detailsLink);
							context.getData().setTitle(getResources().getString(R.string.reward_detail));
							// The details URL and the reward-detail title are stored before the
							// sub-screen type. The next screen gets them all through the same
							// AppData passed to goToScreen.
							context.getData().setSubHsType(8003);
							controllerManager.getViewManager().goToScreen(
									context.getHandler(),
									ContainerFromRightAct.class,
									context.getData());
						}
					});
				} else {
					mListAdapter.setItem(modelList);
				}
			}
		});
	}
}
