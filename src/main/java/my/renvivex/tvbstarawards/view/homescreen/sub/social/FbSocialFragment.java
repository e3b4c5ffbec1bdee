/*
 * Fetches a page's feed as JSON and lists its posts, with each row carrying the page owner's name,
 * profile picture, a relative age, the message and the full picture. The shared data's array
 * object supplies two strings: index 0 is the link opened on tap and index 1 is the feed URL.
 * onActivityCreated and each pull-to-refresh send request 132 for that URL. handleMessage
 * URL-decodes and parses the reply, then initList creates the adapter once and only swaps items
 * afterwards. A reply with message 5001 just stops the refresh spinner.
 */
package my.renvivex.tvbstarawards.view.homescreen.sub.social;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import my.renvivex.tvbstarawards.R;
import my.renvivex.tvbstarawards.datastructure.AppData;
import my.renvivex.tvbstarawards.datastructure.StringArrayItemsDataModel;
import my.renvivex.tvbstarawards.view.BaseFragment;
import my.renvivex.tvbstarawards.view.homescreen.adapter.FbSocialListAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FbSocialFragment extends BaseFragment {
    private static final String TAG = FbSocialFragment.class.getName();
    private PullToRefreshListView mListViewPtr;
    private ListView mListView;
    private FbSocialListAdapter mListAdapter;
    private View mRootView;
    private String mFbLink;
    private String mFbFeed;
    private ArrayList<StringArrayItemsDataModel> itemList;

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

        StringArrayItemsDataModel dataArray = context.getData().getmArrayObject();
        // The array must have at least two entries: [0] is the link opened when any row is tapped
        // and [1] is the feed URL requested.
        mFbLink = dataArray.getArray()[0];
        mFbFeed = dataArray.getArray()[1];
        controllerManager.getMainController().sendRequest(132, mFbFeed, context);
    }

    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // This inflates with a null parent, which is why the InflateParams lint check is
        // suppressed, and layout params from a container are not applied.
        mRootView = inflater.inflate(R.layout.ptr_one_list_view, null);

        mListViewPtr = (PullToRefreshListView) mRootView.findViewById(R.id.list);
        mListViewPtr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Only the field is cleared here; the visible rows change when the next reply
                // reaches initList.
                resetList();
                controllerManager.getMainController().sendRequest(132, mFbFeed, context);
            }
        });

        mListView = mListViewPtr.getRefreshableView();
        // The view stays hidden until the first reply to request 132.
        mRootView.setVisibility(View.INVISIBLE);

        mListView.setBackgroundColor(getResources().getColor(R.color.contestant_bg_color));
        mListView.setScrollingCacheEnabled(false);

        return mRootView;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch(msg.what) {

            case 132:
                // The first reply shows the list; a reply ends a pull, as a failure (5001) does.
                mRootView.setVisibility(View.VISIBLE);
                mListViewPtr.onRefreshComplete();
                try {
                    // The reply arrives URL-encoded and is decoded as UTF-8 before parsing; as
                    // usual with URLDecoder, any "+" becomes a space.
                    String decodedString = URLDecoder.decode((String)msg.obj, "UTF-8");
                    JSONObject head = new JSONObject(decodedString);

                    String ownerName = head.getString("name");
                    // Owner name and picture come from the top level once and are copied into
                    // every post row.
                    String profilePicsUrl = head.getJSONObject("picture").getString("url");

                    JSONArray array = head.getJSONObject("posts").getJSONArray("data");

                    // A fresh list is built for each reply, so a refresh replaces the posts
                    // instead of appending to them.
                    itemList = new ArrayList<StringArrayItemsDataModel>();

                    for(int i=0;i<array.length();i++)
                    {
                        JSONObject obj = array.getJSONObject(i);

                        // A post missing created_time, message or full_picture throws, which
                        // aborts the whole reply in the catch and leaves the previous rows on
                        // screen. The same happens when a date fails to parse.
                        itemList.add(new StringArrayItemsDataModel(ownerName, profilePicsUrl, parseDate(obj.getString("created_time")), obj.getString("message"), obj.getString("full_picture")));
                    }
                    initList(itemList);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;

            case 5001:
                mListViewPtr.onRefreshComplete();
                break;
        }
        return super.handleMessage(msg);
    }

    private void initList(List<StringArrayItemsDataModel> modelList) {
        // The first successful reply creates the adapter and the click listener; later replies
        // only hand the new list to setItem.
        if (mListAdapter == null) {
            mListAdapter = new FbSocialListAdapter(getActivity(), modelList);
            mListView.setAdapter(mListAdapter);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Every row opens the same page link, whatever position is tapped.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(mFbLink));

                    startActivity(intent);
                }
            });
        } else {
            mListAdapter.setItem(modelList);
        }
    }

    private void resetList()
    {
        itemList = new ArrayList<StringArrayItemsDataModel>();
    }
    private void callFacebookGraph()
    {
    }

    @SuppressLint("SimpleDateFormat")
    private String parseDate(String postDate) throws ParseException
    {
        // The text must contain a dot, milliseconds and a numeric zone such as +0800 after the
        // seconds; otherwise parse throws ParseException and the whole reply is dropped.
        SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");

        Calendar startDate = Calendar.getInstance();
        startDate.setTime(formatDate.parse(postDate));
        // The current time is read once per post, so rows in one reply can differ by milliseconds
        // in their reference time.
        Calendar now = Calendar.getInstance();

        return timeDiff(now, startDate);
    }
    /**
     * The result is whole days once a day has passed, and otherwise whole hours, both truncated.
     * For example, 5h40m gives diffDays 0 and diffHours 5, so "5 hours ago"; 30h gives diffDays 1,
     * so "1 days ago"; 40 minutes gives "0 hours ago".
     */
    private String timeDiff(Calendar d1, Calendar d2) {

        // elapsed time from d2 (post date) until d1 (now)
        long diff = d1.getTimeInMillis() - d2.getTimeInMillis();

        long diffHours = diff / (60 * 60 * 1000) % 24;
        // 24*60*60*1000 is 86,400,000, which fits in an int before division of the long diff.
        long diffDays = diff / (24 * 60 * 60 * 1000);


        if(diffDays < 1) {
            return diffHours + " hours ago";
        } else {
            return diffDays + " days ago";
        }
    }
}
