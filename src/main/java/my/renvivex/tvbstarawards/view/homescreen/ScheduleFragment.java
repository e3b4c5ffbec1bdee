/*
 * Shows the broadcast schedule. Once the activity exists, it requests the schedule, and
 * handleMessage uses the reply to fill the live-episode header and a list of repeat airings. A
 * reminder is keyed by its reminder datetime string. reminderClicked toggles that key in the
 * shared ReminderTaskHelper list, shows a confirmation dialog and asks HomeScreenAct to add or
 * drop a timer for it. The header's reminder icon also writes the key to ReminderDBAdapter before
 * that toggle. refreshReminder re-syncs the icon and the list from the helper list, and the banner
 * opens a store page through an ACTION_VIEW intent.
 */
package my.renvivex.tvbstarawards.view.homescreen;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import my.renvivex.tvbstarawards.R;
import my.renvivex.tvbstarawards.datastructure.AppData;
import my.renvivex.tvbstarawards.datastructure.StringArrayItemsDataModel;
import my.renvivex.tvbstarawards.db.ReminderDBAdapter;
import my.renvivex.tvbstarawards.helper.ReminderTaskHelper;
import my.renvivex.tvbstarawards.view.BaseFragment;
import my.renvivex.tvbstarawards.view.dialog.OptionCancelDefaultDialogFragment;
import my.renvivex.tvbstarawards.view.homescreen.adapter.ScheduleListAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Schedule fragment
 */
public class ScheduleFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = ScheduleFragment.class.getName();
    private View mRootView;
    private TextView mLiveEpisode, mLiveDate;
    private ImageView mReminder;
    private ListView mListView;
    private ScheduleListAdapter mListAdapter;
    /**
     * Last parsed repeat entries, kept so refreshReminder can rebuild the list; null until a
     * schedule reply has been handled.
     */
    private ArrayList<StringArrayItemsDataModel> modelList;
    /**
     * Reminder key of the live airing, taken from the reply; it stays null until then, which the
     * header reminder click checks before doing anything.
     */
    private String mReminderTime;
    private static final String ASTRO_PLAYSTORE = "https://play.google.com/store/apps/details?id=com.astro.astroview";

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    public void updateDisplay(AppData data) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The reply arrives as a Message whose what is 105 and is handled in handleMessage.
        super.onActivityCreated(savedInstanceState);
        //send request directly once activity has been created
        controllerManager.getMainController().sendRequest(105, "http://203.0.113.1/app/schedule.php", context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.frag_schedule, null);

        View mLiveView = mRootView.findViewById(R.id.live);
        mReminder = (ImageView) mLiveView.findViewById(R.id.reminder);
        mReminder.setOnClickListener(this);

        //banner
        mRootView.findViewById(R.id.banner).setOnClickListener(this);

        ImageView logo = (ImageView) mLiveView.findViewById(R.id.logo);
        mLiveEpisode = (TextView) mLiveView.findViewById(R.id.episode);
        mLiveDate = (TextView) mLiveView.findViewById(R.id.datetime);

        mListView = (ListView) mRootView.findViewById(R.id.list);

        return mRootView;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 105:
                try {
                    // The reply body is a JSON object string. A missing key throws JSONException
                    // and stops parsing at that key, so header fields set before it keep their new
                    // text and the list is not rebuilt.
                    JSONObject head = new JSONObject((String) msg.obj);

                    mLiveEpisode.setText(head.getString("live-title"));
                    mLiveDate.setText(head.getString("live-datetime"));
                    // The reminder key, not the display datetime, is what gets stored and matched
                    // in the reminder lists; reminderClicked later parses it with the pattern
                    // yyyy-MM-dd HH:mm:ss.
                    mReminderTime = head.getString("live-datetime-reminder-en");

                    JSONArray array = head.getJSONArray("repeat");
                    modelList = new ArrayList<>();
                    // Each repeat entry becomes one model holding title, display datetime and
                    // reminder key in that order; an empty array gives an empty list.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);

                        modelList.add(new StringArrayItemsDataModel(obj.getString("title"),
                                obj.getString("datetime"), obj.getString("reminder-en")));
                    }
                    initList(modelList);

                    // Only sets the mark when the key is already in the helper list; clearing it
                    // is left to refreshReminder.
                    if (ReminderTaskHelper.getInstance().getmInList().contains(mReminderTime))
                        mReminder.setSelected(true);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        return super.handleMessage(msg);
    }

    /**
     * one big list with many customized items
     */
    private void initList(List<StringArrayItemsDataModel> modelList) {
        // The adapter and its listeners are built only on the first call; later calls just hand
        // the new items to the existing adapter.
        if (mListAdapter == null) {
            mListAdapter = new ScheduleListAdapter(getActivity(), modelList);

            mListView.setAdapter(mListAdapter);
            mListAdapter.setListener(new ScheduleListAdapter.onWidgetClickListener() {
                @Override
                public void onReminderClick(String date) {
                   // A row's reminder toggles the same helper list and timer as the header icon,
                   // but this path writes nothing to ReminderDBAdapter.
                   reminderClicked(date);
                }
            });
            //Setting listView listener
            //Disable Cache for Scrolling
            mListView.setScrollingCacheEnabled(false);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                }
            });
        } else mListAdapter.setItem(modelList);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.banner:
                //go to playstore
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(ASTRO_PLAYSTORE));
                startActivity(intent);
                break;
            case R.id.reminder:
                // no reminder time until the schedule reply is in
                if (mReminderTime == null) break;
                // The icon's current selected state decides whether the key is removed from or
                // added to ReminderDBAdapter; the icon is flipped first, then reminderClicked runs
                // its own toggle on the helper list.
                if (v.isSelected()) {
                    v.setSelected(false);
                    ReminderDBAdapter.getInstance().removeReminder(mReminderTime);
                } else {
                    v.setSelected(true);
                    ReminderDBAdapter.getInstance().addReminder(mReminderTime);
                }
                reminderClicked(mReminderTime);
                break;
            default:
                break;
        }
    }

    @SuppressLint("SimpleDateFormat")
    private void reminderClicked(String date) {
        try {
            // The key must match this pattern exactly. A key such as one without seconds fails to
            // parse, and the ParseException skips the list change, the dialog and the timer
            // change.
            SimpleDateFormat startFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Calendar itemDate = Calendar.getInstance();
            itemDate.setTime(startFormatter.parse(date));

            // Membership is by exact key string, so calls alternate. A key not in the list is
            // added with a timer at its parsed time, and a key already there is removed along with
            // its timer.
            if (ReminderTaskHelper.getInstance().getmInList().contains(date)) {
                ReminderTaskHelper.getInstance().removeFromList(date);
                //show dialog to prompt user
                showDialog(R.string.reminder_title, R.string.reminder_cancel);
                //remove from timer
                ((HomeScreenAct) getActivity()).removeRunnable(date);
            } else {
                ReminderTaskHelper.getInstance().addIntoList(date);
                //show dialog to prompt user
                showDialog(R.string.reminder_title, R.string.reminder_add);
                //start timer runnable
                ((HomeScreenAct) getActivity()).addTimerRunnable(date, itemDate.getTime());
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows an informational dialog with an OK button that only dismisses it; note that
     * newInstance takes the content before the title.
     */
    private void showDialog(int title, int content) {
        OptionCancelDefaultDialogFragment dialog = OptionCancelDefaultDialogFragment.newInstance(content, title,
                android.R.string.ok, -1, getActivity());
        dialog.SetNotificationDialogFragmentListener(new OptionCancelDefaultDialogFragment.NotificationDialogFragmentListener() {
            @Override
            public void onCancelDialog() {

            }

            @Override
            public boolean onNotificationDialogButtonClicked(OptionCancelDefaultDialogFragment.ClickedButton btn, DialogFragment frag) {
                frag.dismiss();
                return false;
            }
        });
        dialog.show(getActivity().getSupportFragmentManager(), TAG);
    }

    /**
     * Re-syncs after the helper list has changed. It sets the header icon from list membership,
     * then drops the adapter so initList builds a fresh one, with fresh listeners, from the stored
     * modelList.
     */
    public void refreshReminder(){
        if (ReminderTaskHelper.getInstance().getmInList().contains(mReminderTime))
            mReminder.setSelected(true);
        else
            mReminder.setSelected(false);

        mListAdapter = null;
        initList(modelList);
    }
}
