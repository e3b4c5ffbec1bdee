/*
 * Shows weekly results as a tabbed pager with one page per week. The request is sent once the
 * activity exists. handleMessage turns the reply's array of weeks into a title list and a parallel
 * list of result lists, and initPage hands both to WeekResultPagerAdapter. Tapping a result opens
 * SlideUpActivity for that entry, but only when HomeScreenAct reports a logged-in account.
 */
package my.renvivex.tvbstarawards.view.homescreen;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import my.renvivex.tvbstarawards.R;
import my.renvivex.tvbstarawards.datastructure.AppData;
import my.renvivex.tvbstarawards.datastructure.StringArrayItemsDataModel;
import my.renvivex.tvbstarawards.datastructure.WeeklyResultVO;
import my.renvivex.tvbstarawards.view.BaseFragment;
import my.renvivex.tvbstarawards.view.homescreen.adapter.WeekResultPagerAdapter;
import my.renvivex.tvbstarawards.view.homescreen.sub.contestant.SlideUpActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Weekly result fragment in homescreen
 */
public class WeeklyResultFragment extends BaseFragment{
    private View mRootView;
    private static final String TAG = WeeklyResultFragment.class.getSimpleName();
    /**
     * The outer index is the week, in the same order as the tab titles, and each inner list holds
     * that week's results; the whole structure is rebuilt on every reply.
     */
    private ArrayList<ArrayList<WeeklyResultVO>> modelList ;
    private ViewPager mViewpager;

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
        mRootView = inflater.inflate(R.layout.frag_viewpager_tab, null);
        PagerTabStrip pagerTabStrip = (PagerTabStrip) mRootView.findViewById(R.id.pager_title_strip);
        mViewpager = (ViewPager) mRootView.findViewById(R.id.content_pager);
        pagerTabStrip.setTabIndicatorColor(getResources().getColor(R.color.blue_txt_contest));
        pagerTabStrip.setBackgroundColor(getResources().getColor(R.color.menu_bg));
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        controllerManager.getMainController().sendRequest(114, "http://203.0.113.1/app/weeklyresult.php", context);
    }

    /**
     * initialize pager
     */
    private void initPage(ArrayList<String> title) {
        WeekResultPagerAdapter adapter = new WeekResultPagerAdapter(getActivity(), modelList,
                (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE), title);
        mViewpager.setAdapter(adapter);
        adapter.setListener(new WeekResultPagerAdapter.onListWidgetClickListener() {
            @Override
            public void onItemClickListener(StringArrayItemsDataModel data) {
                // When this check fails, the listener does nothing further.
                if (((HomeScreenAct)getActivity()).checkLoggedInAcctHS()) {
                    // Index 0 is the entry's id and index 4 its comment link, following the order
                    // in which handleMessage builds each model.
                    context.getData().setmId(data.getArray()[0]);
                    context.getData().setUrl(data.getArray()[4]);
                    context.getData().setSubHsType(8002);
                    controllerManager.getViewManager().goToScreen(context.getHandler(), SlideUpActivity.class, context.getData());
                }
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 114:
                try {
                    modelList = new ArrayList<>();
                    // The reply is a JSON array of weeks. For example, two weeks with 3 and 5
                    // results give two titles and two inner lists of sizes 3 and 5.
                    JSONArray head = new JSONArray((String) msg.obj);
                    ArrayList<String> title = new ArrayList<String>();
                    for (int i = 0; i < head.length(); i++) {
                        JSONObject obj = head.getJSONObject(i);
                        title.add(obj.getString("week"));
                        ArrayList<WeeklyResultVO> contentList = new ArrayList<WeeklyResultVO>();
                        JSONArray contentArray = obj.getJSONArray("result");
                        for (int j = 0; j < contentArray.length(); j++) {
                            JSONObject contentData = contentArray.getJSONObject(j);
                            WeeklyResultVO weeklyResult = new WeeklyResultVO();
                            // The field order id, thumb, name, score, commentlink fixes the
                            // indexes the click listener reads.
                            weeklyResult.setArrayString(new StringArrayItemsDataModel(contentData.getString("id"),
                                    contentData.getString("thumb"), contentData.getString("name"),
                                    contentData.getString("score"), contentData.getString("commentlink")));
                            contentList.add(weeklyResult);
                        }
                        modelList.add(contentList);
                    }
                    // If any key is missing, the exception skips this call. modelList has already
                    // been replaced, but the pager keeps whatever adapter it had.
                    initPage(title);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            default:
                break;
        }
        return super.handleMessage(msg);
    }
}
