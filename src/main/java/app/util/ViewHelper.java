/*
 * Forces a view group to re-measure and redraw after its content changes.
 */
package app.util;

import android.view.ViewGroup;

public class ViewHelper {

    /**
     * Lays out and redraws the group after its content changed.
     */
    public static void refreshLayout(ViewGroup viewGroup) {
        viewGroup.requestLayout();
        viewGroup.invalidate();
    }
}
