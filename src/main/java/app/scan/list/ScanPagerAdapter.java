/*
 * Provides a two-page pager made of a scanner page and a history page. The titles and the count
 * come from a fixed array. getItem maps each title to a fragment that is built on the first
 * request and then returned from a field on every later call.
 */
package app.scan.list;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.news.ScanHistoryFragment;
import app.news.ScannerFragment;

public class ScanPagerAdapter extends FragmentStatePagerAdapter {

    private String tabTitles[] = new String[]{"SCANNER", "HISTORY"};
    private Fragment scannerFragment = null;
    private Fragment historyFragment = null;

    public ScanPagerAdapter(FragmentManager fm, Activity mainAct) {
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
            case "SCANNER":
                if (scannerFragment == null) {
                    scannerFragment = ScannerFragment.newInstance();
                }
                return scannerFragment;
            case "HISTORY":
                if (historyFragment == null) {
                    historyFragment = ScanHistoryFragment.newInstance();
                }
                return historyFragment;
            default:
                return null;
        }
    }
}
