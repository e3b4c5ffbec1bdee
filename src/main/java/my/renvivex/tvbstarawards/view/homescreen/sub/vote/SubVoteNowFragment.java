/*
 * Shows the currently running poll, with its title in two TextViews and its options in a vertical
 * RecyclerView. Both are read from the shared data on context once the activity is created. Each
 * row's submit button sends a vote request carrying the row's poll and option ids and the stored
 * user email. handleMessage picks up the reply under request code 118 and shows the outcome in a
 * dialog. A row's video button opens the row's URL with an ACTION_VIEW intent. onCreateView has to
 * run before onActivityCreated, because initUI writes into the views it looks up.
 */
package my.renvivex.tvbstarawards.view.homescreen.sub.vote;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import my.renvivex.tvbstarawards.R;
import my.renvivex.tvbstarawards.datastructure.AppData;
import my.renvivex.tvbstarawards.datastructure.StringArrayItemsDataModel;
import my.renvivex.tvbstarawards.preference.AppPref;
import my.renvivex.tvbstarawards.view.BaseFragment;
import my.renvivex.tvbstarawards.view.dialog.DefaultDialogFragment;
import my.renvivex.tvbstarawards.view.homescreen.adapter.VotingNowListAdapter;
import my.renvivex.tvbstarawards.view.util.CustomLinearLayoutManager;
import my.renvivex.tvbstarawards.view.util.CustomRecyclerView;

import org.json.JSONException;
import org.json.JSONObject;

public class SubVoteNowFragment extends BaseFragment {

    private static final String TAG = SubVoteNowFragment.class.getSimpleName();
    private CustomRecyclerView mListView;
    private View mRootView;
    /**
     * Poll options shown as rows; this stays null until onActivityCreated fills it.
     */
    private List<StringArrayItemsDataModel> listCharacter;
    private TextView mEngName, mChineseName;
    /**
     * The poll itself; its string array holds the English name at index 1 and the Chinese name at
     * index 2.
     */
    private StringArrayItemsDataModel mVoteData;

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
        // Inflated with attachToRoot false, so the fragment manager attaches the view to container
        // itself.
        mRootView = inflater.inflate(R.layout.frag_sub_vote, container, false);
        mListView = (CustomRecyclerView) mRootView.findViewById(R.id.list);
        CustomLinearLayoutManager mgm = new CustomLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mListView.setLayoutManager(mgm);
        mListView.setBackgroundColor(getResources().getColor(R.color.menu_bg));
        // Tells RecyclerView that adapter changes never alter its own size, so it can skip
        // relayout of the list container.
        mListView.setHasFixedSize(true);

        mChineseName = (TextView) mRootView.findViewById(R.id.cname);
        mEngName = (TextView) mRootView.findViewById(R.id.ename);

        Log.d("TAG", "onCreateView");

        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Both values come from the shared data on context, and initUI reads them, so these
        // assignments must precede the call below.
        listCharacter = context.getData().getmArrayList();
        mVoteData = context.getData().getmArrayObject();

        initUI();
        Log.d("TAG", "onActivityCreated");
    }

    private void initUI() {
        // An array shorter than three elements throws ArrayIndexOutOfBoundsException here.
        mChineseName.setText(mVoteData.getArray()[2]);
        mEngName.setText(mVoteData.getArray()[1]);
        initList();
    }

    private void initList() {
        // The adapter calls back once per tapped row: submit goes to submitVote, and video passes
        // the row's element at index 7 as the URL.
        VotingNowListAdapter mListAdapter = new VotingNowListAdapter(listCharacter, getActivity(), new VotingNowListAdapter.onItemClickListener() {
            @Override
            public void onSubmitClick(StringArrayItemsDataModel data) {
                submitVote(data);
            }

            @Override
            public void onVideoClick(StringArrayItemsDataModel data) {
                watchYoutubeVideo(data.getArray()[7]);
            }
        });
        mListView.setAdapter(mListAdapter);
    }

    private void watchYoutubeVideo(String url) {
        // A null or empty URL does nothing, so rows without a video ignore the tap.
        if (url != null && !url.equals("")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // The extra is an optional hint; receivers that do not read it simply ignore it.
            intent.putExtra("force_fullscreen", true);
            startActivity(intent);
        }
    }

    private void submitVote(StringArrayItemsDataModel data) {
        // The endpoint travels in the same map as the form fields under the "url" key, and
        // sendRequest tags the call with 118, the code that handleMessage matches.
        HashMap<String, String> map = new HashMap<>();
        map.put("url", "http://203.0.113.10/awards/api/pollvote.php");
        // Row element 1 is sent as the poll id and element 0 as the option id.
        map.put("pollid", data.getArray()[1]);
        map.put("optionid", data.getArray()[0]);
        map.put("email", AppPref.getInstance().getUserBasicInfo()[1]);
        controllerManager.getMainController().sendRequest(118, map, context);
    }

    @Override
    public boolean handleMessage(Message msg) {

        switch (msg.what) {
            case 118:
                JSONObject head;
                try {
                    // A reply whose "success" is "Y" or "y" shows the success text, and any other
                    // value shows the server's "errormsg". Non-JSON text or a missing key throws
                    // JSONException, which is only printed, so no dialog appears.
                    head = new JSONObject((String) msg.obj);
                    if (head.getString("success").equalsIgnoreCase("Y"))
                        showDialog(getString(R.string.success_vote));
                    else showDialog(head.getString("errormsg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
        // Every message, handled here or not, still reaches the base class.
        return super.handleMessage(msg);
    }


    private void showDialog(String content) {

        // isLogout is true only when content equals the logout text, and then newInstance gets
        // false as its third argument. For example, the success-vote text gives true.
        boolean isLogout = false;
        if (getString(R.string.c_profile_logout_content).equals(content)) {
            isLogout = true;
        }
        DefaultDialogFragment frag = DefaultDialogFragment.newInstance(content, -1, isLogout ? false : true, getActivity());
        frag.SetNotificationDialogFragmentListener(new DefaultDialogFragment.NotificationDialogFragmentListener() {
            @Override
            public boolean onNotificationDialogButtonClicked(DefaultDialogFragment.ClickedButton btn, DialogFragment frag) {
                // The dialog is dismissed for either button before the switch, and neither case
                // does anything further.
                frag.dismiss();
                switch (btn) {
                    case Pos:
                        break;
                    case Neg:
                        break;
                }
                return false;
            }

            @Override
            public void onCancelDialog() {

            }
        });

        frag.show(getActivity().getSupportFragmentManager(), TAG);

    }

}
