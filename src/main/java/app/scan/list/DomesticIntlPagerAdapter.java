/*
 * Supplies a two-page fragment pager whose page count and titles come from a fixed title array.
 * getItem looks up the title at the position and maps it to a rates fragment, which is created on
 * the first request and then returned from a field on every later call. Reordering the array
 * reorders both the titles and the pages.
 */
package app.scan.list;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.news.RatesDomesticFragment;
import app.news.RatesInternationalFragment;

public class DomesticIntlPagerAdapter extends FragmentStatePagerAdapter {

    private String tabTitles[] = new String[]{"DOMESTIC", "INTERNATIONAL"};
    private Fragment domesticFragment = null;
    private Fragment internationalFragment = null;

    public DomesticIntlPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return tabTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }

    @Override
    public
    Fragment getItem(int position) {
        // A position outside 0..1 throws from the array lookup before the switch, so the default
        // branch is reached only by a title that has no case.
        switch (tabTitles[position]) {
            case "DOMESTIC":
                if (domesticFragment == null) {
                    domesticFragment = RatesDomesticFragment.newInstance();
                }
                return domesticFragment;
            case "INTERNATIONAL":
                if (internationalFragment == null) {
                    internationalFragment = RatesInternationalFragment.newInstance();
                }
                return internationalFragment;
            default:
                return null;
        }
    }
}
