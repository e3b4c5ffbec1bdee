/*
 * Shows a list of live-stream entries loaded from a remote endpoint. onActivityCreated sends
 * request 114 through the main controller, and the reply comes back to handleMessage as a JSON
 * string in msg.obj. Each "livestream" entry becomes a StringArrayItemsDataModel that also carries
 * a formatted date and a 12-hour time from getDateTime, and the list goes to initList. The first
 * list creates the adapter and click listener, and later lists only replace the adapter's items.
 * Tapping a row stores that entry in the shared AppData and opens ContainerFromRightAct as
 * sub-screen 8005.
 */
package my.renvivex.tvbstarawards.view.homescreen;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import my.renvivex.tvbstarawards.R;
import my.renvivex.tvbstarawards.datastructure.AppData;
import my.renvivex.tvbstarawards.datastructure.StringArrayItemsDataModel;
import my.renvivex.tvbstarawards.view.BaseFragment;
import my.renvivex.tvbstarawards.view.homescreen.adapter.LiveStreamListAdapter;
import my.renvivex.tvbstarawards.view.homescreen.sub.ContainerFromRightAct;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveStreamFragment extends BaseFragment {

	private static final String TAG = LiveStreamFragment.class.getSimpleName();
	private LiveStreamListAdapter mListAdapter;
	private ListView mListView;
	private View mRootView;

	
	@Override
	public String getFragmentTag() {
		return TAG;
	}

	@Override
	public void updateDisplay(AppData data) {

	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.frag_livestream, container , false);
		mListView = (ListView)mRootView.findViewById(R.id.list);
		// hidden until the stream list has loaded
		mRootView.setVisibility(View.INVISIBLE);

		return mRootView;
	}
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Code 114 must match the case in handleMessage, which is where the reply for this request
		// is handled.
		controllerManager.getMainController().sendRequest(114,
				"http://203.0.113.10/tvbstarmy/api/livestream.php",
				context);
	}
	/**
	 * Scratch results written by getDateTime and read right after it for the same entry, so the
	 * call must come before the model is built.
	 */
	private String dateString  , timeString;
	@Override
	public boolean handleMessage(Message msg) {
		switch(msg.what) {
		case 114:
			try {
				// The view is made visible as soon as a 114 reply arrives, even if parsing below
				// then fails.
				mRootView.setVisibility(View.VISIBLE);
				JSONArray array = new JSONObject((String) msg.obj)
					.getJSONArray("livestream");
				List<StringArrayItemsDataModel> modelList = new ArrayList<StringArrayItemsDataModel>();
				for(int i=0; i< array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					// A datetime not in the expected pattern throws ParseException, which aborts
					// the whole loop, so no list is built for that reply.
					getDateTime(obj.getString("datetime"));
					modelList.add(new StringArrayItemsDataModel(
							obj.getString("id"),
							obj.getString("title"),
							obj.getString("datetime"),
							dateString,
							timeString,
							obj.getString("youtube"),
							obj.getString("commentlink"),
							obj.getString("video")));
				}
				initList(modelList);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			break;
		}
		// Every message, including 114, is also passed on to the base class.
		return super.handleMessage(msg);
	}
	
	private void initList(final List<StringArrayItemsDataModel> modelList) {
		// The adapter is null only on the first reply. Later replies reuse it and its listener and
		// only swap the items.
		if(mListAdapter == null) {
			mListAdapter = new LiveStreamListAdapter(getActivity(), modelList);
			mListView.setAdapter(mListAdapter);
			mListView.setScrollingCacheEnabled(false);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The row object comes from the adapter, so it is the same model built in
					// handleMessage.
					StringArrayItemsDataModel data = (StringArrayItemsDataModel) parent.getItemAtPosition(position);
					context.getData().setmArrayObject(data);
					context.getData().setSubHsType(8005);
					context.getData().setTitle(context.getData().getTitle());
					controllerManager.getViewManager().goToScreen(context.getHandler(), ContainerFromRightAct.class
							, context.getData());
				}
			});
		} else {
			mListAdapter.setItem(modelList);
		}
	}

	/**
	 * Fills dateString and timeString from a "yyyy-MM-dd HH:mm:ss" value.
	 *
	 * @param startDateTime
	 * @throws ParseException
	 */
	@SuppressLint("SimpleDateFormat")
	private void getDateTime(String startDateTime) throws ParseException {
		
		SimpleDateFormat startFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar startDate = Calendar.getInstance();
		startDate.setTime(startFormatter.parse(startDateTime));
		

		// Calendar.MONTH is zero-based, so 1 is added and January is passed as 1 into the
		// R.string.date format along with year and day.
		dateString = getResources().getString(R.string.date, 
				startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH) + 1, startDate.get(Calendar.DAY_OF_MONTH));
		
		// Calendar.HOUR runs 0 to 11, so 0 is shown as 12. A time of 00:05:00 gives "12:05AM", and
		// 13:30:00 gives HOUR 1 and PM, so "1:30PM", with no space before the suffix.
		timeString = ((startDate.get(Calendar.HOUR) == 0) ? 12 : startDate.get(Calendar.HOUR))
				+ ":" + String.format("%02d", startDate.get(Calendar.MINUTE));
		if (startDate.get(Calendar.AM_PM) == Calendar.PM) {
			timeString += "PM";
		} else {
			timeString += "AM";
		}
	}
}
