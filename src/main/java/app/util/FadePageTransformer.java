package app.util;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Pages only fade; translation and scale stay at identity. At position 0.25 the right page has
 * alpha 0.75.
 */
public class FadePageTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View view, float position) {
        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            view.setAlpha(0);

        } else if (position <= 0) { // [-1,0]
            view.setAlpha(1 + position);

            view.setTranslationX(0);
            view.setScaleX(1);
            view.setScaleY(1);

        } else if (position <= 1) { // (0,1]

            // Fade the page out.
            view.setAlpha(1 - position);

            // Resets translation and scale so values from earlier frames on a reused view do not
            // remain.
            view.setTranslationX(0);

            view.setScaleX(1);
            view.setScaleY(1);

        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            view.setAlpha(0);
        }
    }
}
