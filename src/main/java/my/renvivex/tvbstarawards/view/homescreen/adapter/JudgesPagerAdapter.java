package my.renvivex.tvbstarawards.view.homescreen.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * The fragment pager with a title for each page, shown by a tab strip. titles[i] names page i.
 */
public class JudgesPagerAdapter extends PagerAdapter {
    private final String[] titles;

    public JudgesPagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm, fragments);
        this.titles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
