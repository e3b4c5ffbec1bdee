/*
 * Feeds a ViewPager with one page per inner list, each page being a ListView backed by its own
 * ArtistListAdapter. Pages are inflated when the pager asks for them and removed when it destroys
 * them. Item clicks from any page's list are forwarded to the single listener set with
 * setListener. That field is read at click time, so the listener can be set after pages already
 * exist.
 */
package my.renvivex.tvbstarawards.view.homescreen.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;

import my.renvivex.tvbstarawards.R;
import my.renvivex.tvbstarawards.datastructure.StringArrayItemsDataModel;

public class ArtistPagerAdapter extends PagerAdapter{
    private ArrayList<ArrayList<StringArrayItemsDataModel>> mItems;
    private Context mContext;
    private selectedListener listener;

    public ArtistPagerAdapter(Context context,
                                   ArrayList<ArrayList<StringArrayItemsDataModel>> items) {
        this.mItems = items;
        this.mContext = context;
        notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object arg1) {
        // instantiateItem returns the page view itself as the key object, so an identity
        // comparison is enough.
        return view == ((View) arg1);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without a parent and then added to the container below with match-parent layout
        // params.
        final View view = LayoutInflater.from(mContext).inflate(R.layout.one_listview, null);
        ListView list = (ListView) view.findViewById(R.id.list);
        list.setBackgroundColor(mContext.getResources().getColor(R.color.grey_list_bg));
        // The page position indexes the outer list, so page 2 shows the records of mItems.get(2).
        initListAdapter(list, mItems.get(position));
        ((ViewPager) container).addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view only when the container is a ViewPager, matching the cast used when
        // adding it.
        if (container instanceof ViewPager) {
            ((ViewPager) container).removeView((View) object);
        }
    }

    private void initListAdapter(ListView list, ArrayList<StringArrayItemsDataModel> items)
    {
        ArtistListAdapter adapter = new ArtistListAdapter(mContext, items);
        // Bridges each list adapter's row click to this pager's listener; the null check means
        // clicks are ignored until a listener is set.
        adapter.setListener(new ArtistListAdapter.onWidgetClickListener() {
            @Override
            public void onItemClicked(StringArrayItemsDataModel item) {
                if(listener != null){
                    listener.onItemClick(item);
                }
            }
        });
        list.setAdapter(adapter);
    }
    public interface selectedListener{
        void onItemClick(StringArrayItemsDataModel item);
    }
    public void setListener(selectedListener listener){
        this.listener = listener;
    }
}
