/*
 * Shows RSS items in a plain list on the fragment background colour, where tapping a row opens
 * that item's link in whatever app handles ACTION_VIEW. onCreateView inflates the list and turns
 * off its scrolling cache. initList creates a SocialListAdapter and the click listener the first
 * time it runs, and on later calls passes the new items to setItem on the existing adapter.
 * onActivityCreated and updateDisplay add nothing beyond the base class.
 */
package my.renvivex.tvbstarawards.view.homescreen.sub.social;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

import my.renvivex.tvbstarawards.R;
import my.renvivex.tvbstarawards.connection.rss.RssItem;
import my.renvivex.tvbstarawards.datastructure.AppData;
import my.renvivex.tvbstarawards.view.BaseFragment;
import my.renvivex.tvbstarawards.view.homescreen.adapter.SocialListAdapter;

public class InsSocialFragment extends BaseFragment {

    private static final String TAG = InsSocialFragment.class.getName();
    private SocialListAdapter mListAdapter;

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
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // This inflates with a null parent, hence the InflateParams suppression, so no container
        // layout params are applied.
        mRootView = inflater.inflate(R.layout.one_listview, null);

        mListView = (ListView) mRootView.findViewById(R.id.list);
        mListView.setBackgroundColor(getResources().getColor(R.color.contestant_bg_color));
        mListView.setScrollingCacheEnabled(false);

        return mRootView;
    }

    private void initList(List<RssItem> modelList) {
        // The adapter and listener are created once; afterwards only the data is replaced, which
        // keeps the same adapter bound to the list.
        if (mListAdapter == null) {
            mListAdapter = new SocialListAdapter(getActivity(), modelList, true);
            mListView.setAdapter(mListAdapter);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The item is read back from the adapter at the tapped position, so each row
                    // opens its own link.
                    RssItem item = (RssItem) parent.getItemAtPosition(position);
                    String detailsLink = item.getLink();

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(detailsLink));

                    startActivity(intent);
                }
            });
        } else {
            mListAdapter.setItem(modelList);
        }
    }

}
