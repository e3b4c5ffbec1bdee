/*
 * Lets a logged-in user pick one poll option from a grid and submit it. onActivityCreated reads
 * the option list and poll id from the shared data on context. It then starts an AsyncTask that
 * does no background work, and the task builds the grid on the main thread in onPostExecute.
 * Tapping cells toggles their selection, and mSelected follows the most recently selected
 * position. Submit sends the chosen option's id, the poll id and the social user id; handleMessage
 * then reads the JSON reply, finishing the activity on success and posting a message either way.
 * Close just finishes the host activity.
 */
package my.renvivex.tvbstarawards.view.homescreen.sub.vote;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.HashMap;
import java.util.List;

import my.renvivex.tvbstarawards.R;
import my.renvivex.tvbstarawards.datastructure.AppData;
import my.renvivex.tvbstarawards.datastructure.StringArrayItemsDataModel;
import my.renvivex.tvbstarawards.helper.SocialAcctUtil;
import my.renvivex.tvbstarawards.view.BaseFragment;
import my.renvivex.tvbstarawards.view.homescreen.adapter.GridVoteAdapter;
import my.renvivex.tvbstarawards.view.homescreen.sub.contestant.SlideUpActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class VoteFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = VoteFragment.class.getSimpleName();
    private View mRootView;
    private GridView mGridView;
    private List<StringArrayItemsDataModel> dataList;
    /**
     * A value of -1 means no option is chosen, and onClick refuses to submit while it is negative.
     */
    private int mSelected = -1;
    private String mId;

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    public void updateDisplay(AppData data) {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout parameters are not resolved against any
        // container.
        mRootView = inflater.inflate(R.layout.frag_want_vote, null);
        mRootView.findViewById(R.id.poll_submit).setOnClickListener(this);
        mRootView.findViewById(R.id.close).setOnClickListener(this);
        mGridView = (GridView) mRootView.findViewById(R.id.grid);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        dataList = context.getData().getmArrayList();
        mId = context.getData().getmId();
        // The task's background step only returns "done". Its effect is to run initList later on
        // the main thread, after this callback has returned.
        new runBgTask().execute("run");
    }

    private class runBgTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            return "done";
        }

        @Override
        protected void onPostExecute(String result) {
            initList(dataList);
        }
    }

    private void initList(List<StringArrayItemsDataModel> data) {
        GridVoteAdapter adapter = new GridVoteAdapter(getActivity(), data);
        mGridView.setAdapter(adapter);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Selection state lives on the tapped view itself. Choosing a second cell leaves
                // the first one highlighted; only mSelected moves to the new position.
                if (view.isSelected()) {
                    view.setSelected(false);
                    // Deselecting the chosen option leaves none chosen.
                    if (mSelected == position) mSelected = -1;
                } else {
                    view.setSelected(true);
                    mSelected = position;
                }
            }
        });
    }


    @Override
    public boolean handleMessage(Message msg) {

        switch (msg.what) {
            case 118:

                try {
                    JSONObject object = new JSONObject((String) msg.obj);
                    // getBoolean accepts a JSON boolean or the strings "true"/"false". Any other
                    // value, such as "Y", throws JSONException, which is only printed.
                    if (object.getBoolean("success")) {
                        Log.d(TAG, " like success");
                        // The activity is finished first, and the thank-you text is then posted
                        // through the handler on context.
                        getActivity().finish();
                        controllerManager.getViewManager().displayMessage(context.getHandler(), "投票已提交，谢谢支持", -1);
                    } else {
                        Log.d(TAG, " like fail");
                        controllerManager.getViewManager().displayMessage(context.getHandler(), "您已经在今天投选过了！", -1);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
        return super.handleMessage(msg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                getActivity().finish();
                break;
            case R.id.poll_submit:
                // With no option chosen, a prompt is shown and no request is sent.
                if (mSelected < 0) {
                    controllerManager.getViewManager().displayMessage(context.getHandler(), R.string.choose_favourite, -1);
                    break;
                }
                // The host must be a SlideUpActivity, or this cast throws ClassCastException. The
                // request goes out only when checkLoggedInAcctHS(true) returns true.
                if (((SlideUpActivity) getActivity()).checkLoggedInAcctHS(true)) {
                    HashMap<String, String> postData = new HashMap<>();
                    postData.put("url", "http://203.0.113.10/awards/api/pollvote.php");
                    // The option id is element 0 of the chosen row; the poll id comes from mId and
                    // the user id from SocialAcctUtil.
                    postData.put("id", dataList.get(mSelected).getArray()[0]);
                    postData.put("pollid", mId);
                    postData.put("userid", SocialAcctUtil.getInstance().getUserId());
                    controllerManager.getMainController().sendRequest(118, postData, context);
                }
                // This line logs whether or not the login check let the request through.
                Log.d(TAG, "submit id: " + dataList.get(mSelected).getArray()[0]);
                break;
        }
    }
}
