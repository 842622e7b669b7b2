/*
 * Decorates a RecyclerDropdown so its visible rows look like a wheel: a grey band marks the
 * selection zone, and rows tilt and fade with distance from the middle row. Every frame onDraw
 * first clears each row's scale, tilt, alpha and click listener, then restyles them. As a result
 * only the middle row, and only when its centre lies inside the band, carries the list's click
 * listener.
 */
package com.pelrolix.customerapp.util.searchableSpinner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrolix.customerapp.R;

public class SpinnerWheelDecoration extends RecyclerView.ItemDecoration {

    private Context context;
    private int itemHeight;
    private int itemInset;
    private Paint paintStrong;
    private Paint paintMedium;
    private Paint paintFaint;

    public SpinnerWheelDecoration(Context context){
        this.context = context;
        paintStrong = new Paint(Paint.ANTI_ALIAS_FLAG);
        // One grey at three opacities, 128, 64 and 32 of 255, for the band's stripes.
        paintStrong.setColor(Color.argb(128, 128, 128, 128));
        paintStrong.setStyle(Paint.Style.FILL);
        paintMedium = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintMedium.setColor(Color.argb(64, 128, 128, 128));
        paintMedium.setStyle(Paint.Style.FILL);
        paintFaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintFaint.setColor(Color.argb(32, 128, 128, 128));
        paintFaint.setStyle(Paint.Style.FILL);
        itemHeight = (int) context.getResources().getDimension(R.dimen.searchable_spinner_item_height);
        itemInset = (int) context.getResources().getDimension(R.dimen.searchable_spinner_item_inset);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {

        int childCount = parent.getChildCount();
        // Middle row index: 5 rows give 2, 4 rows give 1.
        int midPos = (childCount - 1) / 2;
        // With item height 48 and inset 4 the band covers the third item slot, 96 to 144, widened
        // to 92 to 148. Three 2 px stripes sit inside each edge, 92 to 98 at the top and 142 to
        // 148 at the bottom.
        int selectionTop = (2 * itemHeight) - itemInset;
        int selectionBottom = (3 * itemHeight) + itemInset;
        float offset = 2;

        // Borders of the selection band, darkest towards the inside
        canvas.drawRect(parent.getLeft(), selectionTop,
                parent.getRight(), selectionTop + offset, paintFaint);
        canvas.drawRect(parent.getLeft(), selectionTop + offset,
                parent.getRight(), selectionTop + offset + offset, paintMedium);
        canvas.drawRect(parent.getLeft(), selectionTop + offset + offset,
                parent.getRight(), selectionTop + offset + offset + offset, paintStrong);

        canvas.drawRect(parent.getLeft(), selectionBottom - offset - offset - offset,
                parent.getRight(), selectionBottom - offset - offset, paintStrong);
        canvas.drawRect(parent.getLeft(), selectionBottom - offset - offset,
                parent.getRight(), selectionBottom - offset, paintMedium);
        canvas.drawRect(parent.getLeft(), selectionBottom - offset,
                parent.getRight(), selectionBottom, paintFaint);

        for(int i = 0; i < childCount; ++i) {
            View child = parent.getChildAt(i);
            child.setScaleX(1);
            child.setScaleY(1);
            child.setRotationX(0);
            child.setAlpha(1);
            child.setOnClickListener(null);
        }

        // Rows above the middle tilt 25 degrees more per step and fade as 1/(childCount−i): with 5
        // rows, row 1 gets 25 degrees and alpha 1/4, and row 0 gets 50 degrees and 1/5.
        for(int i = midPos - 1, power = 1; i >= 0; --i, ++power) {
            View child = parent.getChildAt(i);
            if(child != null) {
                child.setRotationX(25 * power);
                child.setAlpha((float) 1 / (childCount - i));
            }
        }

        View midChild = parent.getChildAt(midPos);

        if(midChild != null) {

            // Half opacity unless the row is inside the band and has no R.id.text tag, in which
            // case it becomes opaque and clickable.
            midChild.setAlpha(0.5f);

            int childCenter = (midChild.getTop() + midChild.getBottom()) / 2;

            if(childCenter >= selectionTop && childCenter <= selectionBottom) {
                if(midChild.getTag(R.id.text) == null) {
                    midChild.setScaleX(1);
                    midChild.setScaleY(1);
                    // Assumes the parent is a RecyclerDropdown; the cast fails otherwise.
                    midChild.setOnClickListener(((RecyclerDropdown) parent)
                            .getOnClickListener());

                    midChild.setAlpha(1);
                }
            }
        }

        // Rows below tilt the other way and fade as 1/i: with 5 rows, row 3 gets −25 degrees and
        // alpha 1/3, and row 4 gets −50 degrees and 1/4.
        for(int i = midPos + 1, power = 1; i < childCount; ++i, ++power) {
            View child = parent.getChildAt(i);
            if(child != null) {
                child.setRotationX(-25 * power);
                child.setAlpha((float) 1 / (i));
            }
        }
    }
}
