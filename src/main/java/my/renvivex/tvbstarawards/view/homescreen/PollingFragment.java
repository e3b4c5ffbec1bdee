/*
 * Loads the polls and shows them in a recycler list. onActivityCreated sends request 117, and
 * handleMessage parses the reply. A "votinglive" flag sets mCanVote, "votingendmessage" is kept
 * for a dialog, and each poll becomes a VotingDataModel that holds a header model and its list of
 * option models. Tapping a poll reads mCanVote at click time. If voting is open, the poll's
 * options and header go into AppData and ContainerFromRightAct opens as sub-screen 8004. Otherwise
 * a dialog shows the stored end message.
 */
package my.renvivex.tvbstarawards.view.homescreen;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import java.util.ArrayList;

import my.renvivex.tvbstarawards.R;
import my.renvivex.tvbstarawards.datastructure.AppData;
import my.renvivex.tvbstarawards.datastructure.StringArrayItemsDataModel;
import my.renvivex.tvbstarawards.datastructure.VotingDataModel;
import my.renvivex.tvbstarawards.view.BaseFragment;
import my.renvivex.tvbstarawards.view.dialog.DefaultDialogFragment;
import my.renvivex.tvbstarawards.view.homescreen.adapter.VotingListAdapter;
import my.renvivex.tvbstarawards.view.homescreen.sub.ContainerFromRightAct;
import my.renvivex.tvbstarawards.view.util.CustomLinearLayoutManager;
import my.renvivex.tvbstarawards.view.util.CustomRecyclerView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PollingFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = PollingFragment.class.getSimpleName();
    private View mRootView;
    private CustomRecyclerView mListView;
    private ArrayList<VotingDataModel> dataList;
    /**
     * Set from each 117 reply and read by the row click handler, so a tap uses the value from the
     * latest reply.
     */
    private boolean mCanVote;
    private String mNoVoteMsg;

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
        // Inflated without a parent. The fragment framework attaches the returned view itself.
        mRootView = inflater.inflate(R.layout.one_recycview, null);
        mListView = (CustomRecyclerView) mRootView.findViewById(R.id.list);
        // Vertical and not reversed, so polls are listed top to bottom in reply order.
        CustomLinearLayoutManager mgm = new CustomLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mListView.setLayoutManager(mgm);
        mListView.setBackgroundColor(getResources().getColor(R.color.menu_bg));
        mListView.setHasFixedSize(true);
        // The stub is registered as the list's empty view.
        ViewStub emptyView = (ViewStub) mRootView.findViewById(android.R.id.empty);
        mListView.setEmptyView(emptyView);
        mRootView.setBackgroundColor(getResources().getColor(R.color.menu_bg));

        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Code 117 must match the case in handleMessage, which handles this request's reply.
        controllerManager.getMainController().sendRequest(117,
                "http://203.0.113.10/tvbstarmy/api/polls.php",
                context);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 117:
                try {
                    JSONObject head = new JSONObject((String) msg.obj);
                    // Only "Y", in any letter case, opens voting. Any other value, such as "N",
                    // makes taps show the end message instead.
                    mCanVote = head.getString("votinglive").equalsIgnoreCase("Y");
                    mNoVoteMsg = head.getString("votingendmessage");

                    JSONArray array = head.getJSONArray("polls");
                    // A new list is built for each reply and is not merged with an earlier one.
                    dataList = new ArrayList<VotingDataModel>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        ArrayList<StringArrayItemsDataModel> innerList = new ArrayList<StringArrayItemsDataModel>();
                        // Every option object must have all nine keys read below. Any missing key
                        // throws JSONException, which stops parsing of the whole reply. By then
                        // mCanVote and mNoVoteMsg may already hold the new values, but no list is
                        // shown.
                        JSONArray innerArray = obj.getJSONArray("options");
                        for (int j = 0; j < innerArray.length(); j++) {
                            JSONObject innerobj = innerArray.getJSONObject(j);
                            innerList.add(new StringArrayItemsDataModel(
                                    innerobj.getString("optionid"),
                                    innerobj.getString("pollid"),
                                    innerobj.getString("artisten"),
                                    innerobj.getString("artistcn"),
                                    innerobj.getString("dramaen"),
                                    innerobj.getString("dramacn"),
                                    innerobj.getString("thumb"),
                                    innerobj.getString("youtube"),
                                    innerobj.getString("votes")));
                        }
                        // The header model holds the poll's id, title and Chinese title. The
                        // option list parsed above is attached to it.
                        dataList.add(new VotingDataModel(new StringArrayItemsDataModel(
                                obj.getString("id"),
                                obj.getString("title"),
                                obj.getString("chinesetitle")),
                                innerList));
                    }
                    // initList creates a fresh adapter on each reply rather than updating an old
                    // one.
                    initList(dataList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
        return super.handleMessage(msg);
    }

    private void initList(final ArrayList<VotingDataModel> modelList) {
        // The click callback reads the fields at tap time, so a later reply changes its behaviour
        // without rebuilding the listener.
        final VotingListAdapter mListAdapter = new VotingListAdapter(modelList, getActivity(), new VotingListAdapter.onItemClickListener() {

            @Override
            public void onItemClick(VotingDataModel data, int position) {
                if (mCanVote) {
                    // Both the option list and the poll header are stored in the shared AppData
                    // before switching screens, where the next screen can read them.
                    context.getData().setmArrayList(data.getModelList());
                    context.getData().setmArrayObject(
                            data.getModel());
                    context.getData().setSubHsType(8004);
                    controllerManager.getViewManager().goToScreen(
                            context.getHandler(),
                            ContainerFromRightAct.class,
                            context.getData()
                    );
                } else {
                    showDialog(mNoVoteMsg);
                }
            }
        });
        mListView.setAdapter(mListAdapter);
    }

    private void watchYoutubeVideo(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.putExtra("force_fullscreen", true);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void showDialog(String content) {
        boolean isLogout = false;
        // The third argument to newInstance is false only when the content equals the logout
        // confirmation text. The voting-end message is normally different, so it passes true.
        if (getString(R.string.c_profile_logout_content).equals(content)) {
            isLogout = true;
        }

        final DefaultDialogFragment frag = DefaultDialogFragment.newInstance(content, -1, !isLogout, getActivity());
        frag.SetNotificationDialogFragmentListener(new DefaultDialogFragment.NotificationDialogFragmentListener() {
            @Override
            public boolean onNotificationDialogButtonClicked(DefaultDialogFragment.ClickedButton button,
                                                             DialogFragment dialogFragment) {

                // Any button dismisses the dialog. The empty switch adds no per-button action, and
                // false is returned in every case.
                dialogFragment.dismiss();
                switch (button) {

                }
                return false;
            }

            @Override
            public void onCancelDialog() {
            }
        });
        // The dialog is shown through the activity's support fragment manager under this
        // fragment's tag.
        frag.show(getActivity().getSupportFragmentManager(), TAG);
    }
}
