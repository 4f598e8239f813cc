/*
 * Pager adapter over a fixed list of fragments, one page each in list order.
 */
package pager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

import app.base.CommonFragment;

/**
 * Pages through the given fragments; a page's tab shows the fragment's title.
 */
public class PackPagerAdapter extends FragmentPagerAdapter {
    /**
     * The caller's list itself is kept, so changing it later needs notifyDataSetChanged for the
     * pager to follow.
     */
    private final List<? extends Fragment> fragments;

    public PackPagerAdapter(@NonNull FragmentManager fm, List<? extends Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    public List<? extends Fragment> getFragments() {
        return fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        Fragment fragment = fragments.get(position);
        // Only a CommonFragment supplies a tab title; other pages get null.
        return fragment instanceof CommonFragment ? ((CommonFragment) fragment).getTitle() : null;
    }
}
