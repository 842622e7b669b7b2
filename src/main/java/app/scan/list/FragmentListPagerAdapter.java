package app.scan.list;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.m;

import java.util.List;

/**
 * The fragment list is held by reference, not copied; a null list fails on first use.
 */
public class FragmentListPagerAdapter extends m {

    private List<Fragment> fragments;

    public FragmentListPagerAdapter(FragmentManager fm,
                                    List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;


    }

    @Override
    public void a(ViewGroup container, int position, Object object) {
        super.a(container, position, object);
    }

    @Override
    public int c() {

        return fragments.size();
    }

    @Override
    public Object g(ViewGroup container, int position) {
        return super.g(container, position);
    }

    @Override
    public Fragment o(int position) {
        // Throws IndexOutOfBoundsException when position is outside the current list.
        return fragments.get(position);

    }

    public void setFragments(List<Fragment> fragments) {
        // The list is swapped before i() is called so that the call sees the new list.
        this.fragments = fragments;
        this.i();
    }

    @Override
    public int d(Object object) {
        // POSITION_NONE: always recreate the pages
        return -2;
    }

}
