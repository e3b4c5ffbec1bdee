/*
 * Loads a photo gallery from the URL in the shared app data and shows it as a four-column grid;
 * tapping a cell opens the full-screen viewer at that photo. onActivityCreated sends request 109
 * with the activity context, and the reply comes back through handleMessage. handleMessage parses
 * the "gallery" array into models and passes them to initGrid, which sets the adapter. The click
 * handler writes the screen type, the tapped position and the whole list into the shared data
 * before navigating, and the viewer reads the page number and list from there. The root view stays
 * invisible until the reply arrives.
 */
package my.renvivex.tvbstarawards.view.homescreen.sub.photos;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import java.util.ArrayList;

import my.renvivex.tvbstarawards.R;
import my.renvivex.tvbstarawards.datastructure.AppData;
import my.renvivex.tvbstarawards.datastructure.StringArrayItemsDataModel;
import my.renvivex.tvbstarawards.view.BaseFragment;
import my.renvivex.tvbstarawards.view.homescreen.adapter.PhotoGridAdapter;
import my.renvivex.tvbstarawards.view.homescreen.sub.ContainerFullScreenAct;
import my.renvivex.tvbstarawards.view.util.CustomRecyclerView;
import my.renvivex.tvbstarawards.view.util.ScreenConfig;
import my.renvivex.tvbstarawards.view.util.SpacingItemDecorator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoGridFragment extends BaseFragment {
    private static final String TAG = PhotoGridFragment.class.getSimpleName();

    private View mRootView;
    private CustomRecyclerView mlist;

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

        mRootView = inflater.inflate(R.layout.frag_photo_grid, container, false);

        mlist = (CustomRecyclerView) mRootView.findViewById(R.id.list);

        GridLayoutManager mgm = new GridLayoutManager(getActivity(), 4);

        // The spacing is 2dp converted to pixels for the current screen, so gaps look the same
        // across densities.
        SpacingItemDecorator dec = new SpacingItemDecorator((int)ScreenConfig.getInstance().convertDpToPixel(2.0F, getActivity()), true, true, false, true);
        mlist.addItemDecoration(dec);
        mlist.setLayoutManager(mgm);
        // This tells the RecyclerView that adapter changes never alter its own size, so it can
        // skip relayout of itself on updates.
        mlist.setHasFixedSize(true);

        ViewStub emptyView = (ViewStub)mRootView.findViewById(android.R.id.empty);
        mlist.setEmptyView(emptyView);
        // The view stays hidden until request 109 replies, so an empty grid is not shown while
        // loading.
        mRootView.setVisibility(View.INVISIBLE);

        return mRootView;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        controllerManager.getMainController().sendRequest(109, context.getData().getUrl(), context);
    }
    @Override
    public boolean handleMessage(Message msg) {
        switch(msg.what) {
            case 109:
                try {
                    // The view becomes visible before parsing, so it still appears if the JSON
                    // turns out to be malformed.
                    mRootView.setVisibility(View.VISIBLE);
                    JSONObject js = new JSONObject((String)msg.obj);
                    // Each entry must have id, newsid, img and thumb. A missing key makes
                    // getString throw JSONException, the catch only logs it, and no grid is set.
                    JSONArray array = js.getJSONArray("gallery");
                    ArrayList<StringArrayItemsDataModel> datalist = new ArrayList<StringArrayItemsDataModel>();
                    for(int i=0;i<array.length();i++)
                    {
                        JSONObject obj = array.getJSONObject(i);

                        datalist.add(new StringArrayItemsDataModel(obj.getString("id"),obj.getString("newsid"),obj.getString("img"),obj.getString("thumb")));
                    }

                    initGrid(datalist);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
        // Every message, including 109, is still passed to the base class.
        return super.handleMessage(msg);
    }

    private void initGrid(final ArrayList<StringArrayItemsDataModel> datalist)
    {
        final PhotoGridAdapter gridAdapter = new PhotoGridAdapter(datalist, getActivity(), new PhotoGridAdapter.onItemClickListener() {
            @Override
            public void onItemClick(String[] data, int position) {
                Log.d(TAG, "select url:"+position);
                // The tapped position and this same list are stored so the full-screen pager opens
                // on the same photo and counts the same total.
                context.getData().setSubHsType(8010);
                context.getData().setPageNo(position);
                context.getData().setmArrayList(datalist);
                controllerManager.getViewManager().goToScreen(context.getHandler(), ContainerFullScreenAct.class, context.getData());
            }
        });

        mlist.setAdapter(gridAdapter);
    }
}
