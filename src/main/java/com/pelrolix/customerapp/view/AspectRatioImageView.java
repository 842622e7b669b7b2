/*
 * Sets its measured height from its measured width once the ratio is enabled. The ratio is the one
 * given to setAspectRatio or, without a positive one, the drawable's intrinsic height over width.
 * Both setters request a new layout, so the next onMeasure applies the change.
 */
package com.pelrolix.customerapp.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view whose height follows its width. The ratio (height / width) is the one set, or
 * else the drawable's own.
 */
public class AspectRatioImageView extends AppCompatImageView {

    /**
     * 0 until set. Any value not above 0 falls back to the drawable's proportion.
     */
    private float aspectRatio;
    /**
     * Off by default, so the view measures like a plain image view until enabled.
     */
    private boolean aspectRatioEnabled;

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        this.aspectRatioEnabled = true;
        requestLayout();
    }

    public void setAspectRatioEnabled(boolean enabled) {
        this.aspectRatioEnabled = enabled;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures normally first, so the width is known before the height is replaced.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!aspectRatioEnabled) {
            return;
        }
        float ratio = aspectRatio;
        Drawable drawable = getDrawable();
        if (ratio <= 0 && drawable != null && drawable.getIntrinsicWidth() > 0) {
            // A 400 x 200 drawable gives 0.5, so at a width of 1080 the height becomes 540.
            ratio = (float) drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
        }
        if (ratio > 0) {
            int width = getMeasuredWidth();
            // Replaces the height super chose, whatever the height spec asked for. With no usable
            // ratio, super's size stands.
            setMeasuredDimension(width, Math.round(width * ratio));
        }
    }
}
