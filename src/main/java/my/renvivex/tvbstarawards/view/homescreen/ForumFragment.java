/*
 * Shows a list of forum topics and opens a chosen topic's comment page, only for a logged-in user.
 * onActivityCreated sends request 124, and handleMessage parses the forum array into rows and
 * starts runBgTask. Its background step calls initList, which posts the adapter work to the UI
 * thread. The first list creates the adapter and click handler, and later ones only replace its
 * items. A click passes the topic's link, id and title to SlideFromRightActivity through the
 * shared context data.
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
import my.renvivex.tvbstarawards.view.homescreen.adapter.ForumListAdapter;
import my.renvivex.tvbstarawards.view.homescreen.sub.contestant.SlideFromRightActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForumFragment extends BaseFragment {
    private static final String TAG = ForumFragment.class.getName();
    private View mRootView;
    private ListView mListView;
    private ForumListAdapter mListAdapter;

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    public void updateDisplay(AppData appData) {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Sent once the activity exists, because the request takes the context; the reply is
        // handled in handleMessage as what 124.
        controllerManager.getMainController().sendRequest(124, "http://203.0.113.10/app/forum.php", context);
    }

    @Nullable
    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, hence the suppressed InflateParams warning.
        mRootView = inflater.inflate(R.layout.one_listview, null);

        mListView = (ListView) mRootView.findViewById(R.id.list);
        mListView.setBackgroundColor(getResources().getColor(R.color.contestant_bg_color));

        return mRootView;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 124:
                try {
                    JSONObject forumJSON = new JSONObject((String) msg.obj);
                    JSONArray mArray = forumJSON.getJSONArray("forum");

                    List<StringArrayItemsDataModel> itemsSD = new ArrayList<>();
                    // A missing id, title or commentlink key throws and drops the whole reply, so
                    // no list is shown; an empty array gives an empty list.
                    for (int i = 0; i < mArray.length(); i++) {
                        JSONObject obj = mArray.getJSONObject(i);
                        StringArrayItemsDataModel itemSD;
                        String id = obj.getString("id");
                        String title = obj.getString("title");
                        String commentLink = obj.getString("commentlink");

                        // The argument order fixes the indexes read on click: 0 is the id, 1 the
                        // title and 2 the comment link.
                        itemSD = new StringArrayItemsDataModel(id, title, commentLink);
                        itemsSD.add(itemSD);
                    }
                    // The list reaches initList through the task, and initList moves the adapter
                    // work back to the UI thread.
                    new runBgTask().execute(itemsSD);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
        return super.handleMessage(msg);
    }

    /**
     * Wraps its work in runOnUiThread because runBgTask calls it from a background thread. The
     * first call sets up the adapter, scrolling cache and click handler; later calls only swap the
     * items.
     */
    private void initList(final List<StringArrayItemsDataModel> items) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mListAdapter == null) {
                    mListAdapter = new ForumListAdapter(getActivity(), items);
                    mListView.setAdapter(mListAdapter);
                    mListView.setScrollingCacheEnabled(false);

                    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            StringArrayItemsDataModel itemSD = mListAdapter.getItem(position);
                            // The link is read before the login check but used only when the check
                            // passes; otherwise the click goes no further here.
                            String commentLink = itemSD.getArray()[2];

                            //check login
                            if (((HomeScreenAct) getActivity()).checkLoggedInAcctHS()) {
                                Log.d(TAG, "details: " + commentLink);

                                context.getData().setUrl(commentLink);
                                // Unlike the other lists, this screen also gets the topic id
                                // through setmId, and it uses sub-screen type 8002.
                                context.getData().setmId(itemSD.getArray()[0]);
                                context.getData().setTitle(itemSD.getArray()[1]);
                                context.getData().setSubHsType(8002);
                                controllerManager.getViewManager().goToScreen(context.getHandler(), SlideFromRightActivity.class, context.getData());
                            }
                        }
                    });
                } else {
                    mListAdapter.setItem(items);
                }
            }
        });
    }

    /**
     * Does nothing on the background thread beyond passing the list to initList; onPreExecute and
     * onPostExecute are empty.
     */
    private class runBgTask extends AsyncTask<List<StringArrayItemsDataModel>, Void, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(List<StringArrayItemsDataModel>... params) {
            initList(params[0]);
            return "done";
        }

        @Override
        protected void onPostExecute(String result) {
        }
    }
}
