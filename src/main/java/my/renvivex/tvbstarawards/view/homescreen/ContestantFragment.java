/*
 * Shows a list of contestants fetched from the server and lets a logged-in user like one.
 * onActivityCreated sends request 106, and handleMessage turns the JSON reply into
 * StringArrayItemsDataModel rows and hands them to initList. initList builds the adapter once and
 * only swaps its items on later replies. A like click sends request 127; a successful reply clears
 * the list and asks for request 106 again, so the list is redrawn from fresh server data. Tapping
 * a row opens ContainerFromRightAct with the row's link and name written into the shared context
 * data.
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
import java.util.HashMap;
import java.util.List;

import my.renvivex.tvbstarawards.R;
import my.renvivex.tvbstarawards.datastructure.AppData;
import my.renvivex.tvbstarawards.datastructure.StringArrayItemsDataModel;
import my.renvivex.tvbstarawards.helper.SocialAcctUtil;
import my.renvivex.tvbstarawards.view.BaseFragment;
import my.renvivex.tvbstarawards.view.homescreen.adapter.ContestantListAdapter;
import my.renvivex.tvbstarawards.view.homescreen.sub.ContainerFromRightAct;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered on the adapter as its widget listener, so like buttons in rows call back into
 * onLikeClicked.
 */
public class ContestantFragment extends BaseFragment implements ContestantListAdapter.onWidgetClickListener {
    private static final String TAG = ContestantFragment.class.getName();
    private View mRootView;
    private ListView mListView;
    private ContestantListAdapter mListAdapter;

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
        // Sent once the host activity exists, because the request takes the context; the reply
        // comes back to handleMessage with what 106.
        controllerManager.getMainController().sendRequest(106, "http://203.0.113.10/app/contestant.php", context);
    }

    @Nullable
    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, hence the suppressed InflateParams warning; the fragment
        // framework attaches the returned view.
        mRootView = inflater.inflate(R.layout.one_listview, null);

        mListView = (ListView) mRootView.findViewById(R.id.list);
        mListView.setBackgroundColor(getResources().getColor(R.color.contestant_bg_color));

        return mRootView;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 127:
                try {
                    JSONObject likeJSON = new JSONObject((String) msg.obj);
                    // getBoolean throws JSONException if the success key is missing, which lands
                    // in the catch below and changes nothing on screen.
                    if (likeJSON.getBoolean("success")) {
                        Log.d(TAG, " like success");

                        // The list is reloaded because the like counts shown come from the server
                        // reply, not from any local state.
                        resetList();
                    } else {
                        Log.d(TAG, " like fail");
                        // On failure the user is told the item was already liked today, and the
                        // list is left as it is.
                        controllerManager.getViewManager().displayMessage(context.getHandler(), "您已经在今天赞过此事项！", -1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 106:
                try {
                    JSONObject contestantJSON = new JSONObject((String) msg.obj);
                    JSONArray mArray = contestantJSON.getJSONArray("contestants");

                    List<StringArrayItemsDataModel> itemsSD = new ArrayList<>();
                    // Any entry missing one of the five keys throws, so the whole reply is dropped
                    // and initList is not called; an empty array gives an empty list.
                    for (int i = 0; i < mArray.length(); i++) {
                        JSONObject obj = mArray.getJSONObject(i);
                        StringArrayItemsDataModel itemSD;
                        String id = obj.getString("id");
                        String thumb = obj.getString("thumb");
                        String name = obj.getString("name");
                        String like = obj.getString("like");
                        String detailsLink = obj.getString("detailslink");

                        // The argument order fixes the indexes read elsewhere: 0 is the id, 2 the
                        // name and 4 the details link.
                        itemSD = new StringArrayItemsDataModel(id, thumb, name, like, detailsLink);
                        itemsSD.add(itemSD);
                    }

                    initList(itemsSD);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
        return super.handleMessage(msg);
    }

    /**
     * Runs its body through runOnUiThread, so it works from any calling thread. The first call
     * creates the adapter, registers this fragment as its listener and sets the row click handler;
     * each later call only replaces the adapter's items.
     */
    private void initList(final List<StringArrayItemsDataModel> items) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mListAdapter == null) {
                    mListAdapter = new ContestantListAdapter(getActivity(), items);
                    mListAdapter.setListener(ContestantFragment.this);
                    mListView.setAdapter(mListAdapter);
                    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            StringArrayItemsDataModel itemSD = mListAdapter.getItem(position);
                            // Index 4 is the details link and index 2 the name, matching the
                            // constructor order in handleMessage.
                            String detailsLink = itemSD.getArray()[4];
                            Log.d(TAG, "details: " + detailsLink);

                            context.getData().setUrl(detailsLink);
                            context.getData().setTitle(itemSD.getArray()[2]);
                            // 8001 is stored as the sub-screen type for the opened screen, where
                            // the other lists here pass 8002 or 8003.
                            context.getData().setSubHsType(8001);
                            controllerManager.getViewManager().goToScreen(context.getHandler(), ContainerFromRightAct.class, context.getData());
                        }
                    });
                } else {
                    mListAdapter.setItem(items);
                }
            }
        });
    }

    /**
     * Its background step only passes the list to initList, which posts the work back to the UI
     * thread; the pre and post steps are empty.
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

    @Override
    public void onLikeClicked(StringArrayItemsDataModel itemSD) {
        // Index 2, the name, is used only for the log, while index 0, the id, is what goes to the
        // server.
        String name = itemSD.getArray()[2];
        Log.d(TAG, "details: " + name);

        // The like is sent only when the host HomeScreenAct reports a logged-in account; otherwise
        // this method sends nothing.
        if (((HomeScreenAct) getActivity()).checkLoggedInAcctHS()) {
            HashMap<String, String> map = new HashMap<>();
            // The request URL travels inside the map together with the item id and the user id,
            // and the reply arrives as what 127.
            map.put("url", "http://203.0.113.10/app/like.php");
            map.put("id", itemSD.getArray()[0]);
            map.put("userid", SocialAcctUtil.getInstance().getUserId());
            controllerManager.getMainController().sendRequest(127, map, context);
        }
    }

    private void resetList() {
        // Emptying the adapter first clears the old rows while the new list is fetched; the 106
        // reply then fills it through initList's setItem branch.
        mListAdapter.setItem(new ArrayList<StringArrayItemsDataModel>());
        controllerManager.getMainController().sendRequest(106, "http://203.0.113.10/app/contestant.php", context);
    }
}
