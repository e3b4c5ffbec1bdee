/*
 * Loads the lecturer list once the activity is created, through the main controller with code 113,
 * and shows it in a plain list whose rows open a details page. The JSON reply reaches
 * handleMessage, which reads its array into four-string models and hands them to initList.
 * initList builds the adapter on the first call and replaces its rows on later ones. Tapping a row
 * sets the same screen type and judges title as the judge list does.
 */
package my.renvivex.tvbstarawards.view.homescreen.sub.judges;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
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
import my.renvivex.tvbstarawards.view.homescreen.adapter.JudgeListAdapter;
import my.renvivex.tvbstarawards.view.homescreen.sub.ContainerFromRightAct;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LecturerFragment extends BaseFragment {

	private static final String TAG = LecturerFragment.class.getName();
	
	private ListView mListView;
	private JudgeListAdapter mListAdapter;
	
	private View mRootView;

	@Override
	public String getFragmentTag() {
		return TAG;
	}
	
	@Override
	public void updateDisplay(final AppData value) {

	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		String url = "http://203.0.113.10/app/lecturer.php";
		controllerManager.getMainController().sendRequest(113, url, context);
		
	}
	
	@SuppressLint("InflateParams")
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.one_listview, null);
		mListView = (ListView)mRootView.findViewById(R.id.list);
		mListView.setBackgroundColor(getResources().getColor(R.color.contestant_bg_color));
		
		mListView.setScrollingCacheEnabled(false);
		
		return mRootView;
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		switch(msg.what){
			case 113: // lecturer list
				try {		
					JSONObject jObj = new JSONObject((String)msg.obj);
					// The array is read under the key "judge", the same key the judge list reads.
					JSONArray jArray = jObj.getJSONArray("judge");
					
					JSONObject item;
					
					List<StringArrayItemsDataModel> modelList = new ArrayList<>();
					
					for(int i = 0; i < jArray.length(); i++){
						item = jArray.getJSONObject(i);
						
						// A missing key in any entry throws and drops the whole list; index 3 is
						// the details link the tap handler reads.
						modelList.add(new StringArrayItemsDataModel(item.getString("thumb"), item.getString("name"), item.getString("shortdesc"), item.getString("detailslink")));
					}
					
					initList(modelList);
					
				} catch (JSONException e) {
					// On a parse failure the list keeps its earlier rows, or stays empty before
					// the first good reply.
					e.printStackTrace();
					
				}
				break;
				
		}
		return super.handleMessage(msg);
	}
	
	private void initList(final List<StringArrayItemsDataModel> modelList){
		// The adapter and its click listener are created only once; later replies only swap the
		// rows through setItem.
		if (mListAdapter == null) {
			mListAdapter = new JudgeListAdapter(getActivity(), modelList);
			mListView.setAdapter(mListAdapter);
			
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {					
					// The details link is read from index 3 and written, with the title and type
					// 8003, into the shared context data before goToScreen hands that data to the
					// opened screen.
					String detailsLink = mListAdapter.getItem(position).getArray()[3];
					context.getData().setUrl(detailsLink);
					context.getData().setTitle(getResources().getString(R.string.judges));
					context.getData().setSubHsType(8003);
					controllerManager.getViewManager().goToScreen(context.getHandler(), ContainerFromRightAct.class, context.getData());
				}				
			});
		} else {
			mListAdapter.setItem(modelList);
		}
		
	}

}
