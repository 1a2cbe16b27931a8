/*
 * Gives a FragmentStatePagerAdapter its pages from two lists held by reference: the page count
 * comes from the fragments list alone, and each title is looked up at the same index in the titles
 * list. Null lists become empty ones.
 */
package app.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a tabbed ViewPager: one fragment per tab, titled by the list of titles. Fragments and
 * titles may be replaced; notifyDataSetChanged then rebuilds every page.
 */
public class TabPagerAdapter extends FragmentStatePagerAdapter {

    private List<? extends Fragment> fragments;
    private List<? extends CharSequence> titles;

    public TabPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments, List<? extends CharSequence> titles) {
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the page on screen reach the resumed
        // state.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        // Swapping null for an empty list makes getCount return 0 instead of throwing.
        this.fragments = fragments != null ? fragments : new ArrayList<Fragment>();
        this.titles = titles != null ? titles : new ArrayList<CharSequence>();
    }

    public void setFragments(List<? extends Fragment> fragments) {
        this.fragments = fragments != null ? fragments : new ArrayList<Fragment>();
    }

    public void setTitles(List<? extends CharSequence> titles) {
        this.titles = titles != null ? titles : new ArrayList<CharSequence>();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // The pager asks only for positions below getCount, which is the size of this same list.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // With fewer titles than fragments, the extra pages get a null title. For example, 3
        // fragments and 2 titles leave position 2 untitled.
        return position < titles.size() ? titles.get(position) : null;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Because every object is reported as gone, even unchanged fragments are replaced after
        // notifyDataSetChanged.
        return POSITION_NONE;
    }
}
