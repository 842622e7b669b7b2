/*
 * Shows a caller-supplied list of fragments as pager pages, with the count and each page read
 * straight from that list. setFragments swaps in a new list and notifies the pager.
 * getItemPosition then reports every existing page as gone, so each notify rebuilds all pages from
 * the current list instead of keeping pages built from the old one.
 */
package app.scan.list;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class FragmentListPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Stored as passed, without a copy; a null list makes getCount throw.
     */
    private List<Fragment> fragments;

    public FragmentListPagerAdapter(FragmentManager fm,
                                    List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;


    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {

        return fragments.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public Fragment getItem(int position) {
        // The position must be inside the list, or List.get throws.
        return fragments.get(position);

    }

    public void setFragments(List<Fragment> fragments) {
        // The list is swapped before notifyDataSetChanged() is called so that the call sees the new list.
        this.fragments = fragments;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // always recreate the pages
        return POSITION_NONE;
    }

}
