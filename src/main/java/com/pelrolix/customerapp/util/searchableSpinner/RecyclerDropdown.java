/*
 * Shows a filterable list of text items in a vertical RecyclerView, drawn by
 * SpinnerWheelDecoration and snapped by a LinearSnapHelper. setDropdownList stores the full items.
 * filter copies the matching ones into rows, which RowAdapter shows between blank padding rows.
 * Every filter refreshes the adapter and scrolls back to the start.
 */
package com.pelrolix.customerapp.util.searchableSpinner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrolix.customerapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The spinners' dropdown list, drawn as a wheel by SpinnerWheelDecoration. Two blank rows tagged
 * with R.id.text pad each end, so every item can reach the band in the third row slot; only the
 * row in the band gets the click listener.
 */
public class RecyclerDropdown extends RecyclerView {

    /**
     * Number of blank rows at each end; with two, position 2 holds the first real item.
     */
    private static final int BLANK_ROWS = 2;

    private final int itemHeight;
    private final List<CharSequence> rows = new ArrayList<>();
    /**
     * The full list from setDropdownList. rows holds the subset that passed the last filter.
     */
    private CharSequence[] items;
    private View.OnClickListener onClickListener;

    public RecyclerDropdown(Context context, AttributeSet attrs) {
        super(context, attrs);
        // getDimension returns a float, and the cast drops the fraction, so 48.75 px becomes 48.
        itemHeight = (int) getResources().getDimension(R.dimen.searchable_spinner_item_height);
        setLayoutManager(new LinearLayoutManager(context));
        addItemDecoration(new SpinnerWheelDecoration(context));
        // Snaps the list so that, after a fling, the row nearest the centre settles there.
        new LinearSnapHelper().attachToRecyclerView(this);
        setAdapter(new RowAdapter());
    }

    public void setDropdownList(CharSequence[] items) {
        this.items = items;
        filter(null);
    }

    /**
     * Keeps the items that contain the text, ignoring case. A null or empty text keeps them all.
     */
    public void filter(String text) {
        // Both sides are lowercased with the default locale, so "st" matches "Station".
        String query = text == null ? "" : text.toLowerCase();
        rows.clear();
        if (items != null) {
            for (CharSequence item : items) {
                // Null items never match and are left out.
                if (item != null && item.toString().toLowerCase().contains(query)) rows.add(item);
            }
        }
        getAdapter().notifyDataSetChanged();
        // Position 0 is the first blank row, so after this the first match sits BLANK_ROWS rows
        // down.
        scrollToPosition(0);
    }

    /**
     * Stored for the rows only; the list itself does not take clicks.
     */
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        this.onClickListener = listener;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    private class RowAdapter extends Adapter<ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView row = new TextView(parent.getContext());
            row.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, itemHeight));
            row.setGravity(Gravity.CENTER);
            row.setMaxLines(1);
            // ViewHolder is abstract, so an empty anonymous subclass is used.
            return new ViewHolder(row) {};
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            TextView row = (TextView) holder.itemView;
            // With three matches there are seven positions. Positions 0 and 1 are blank, 2 to 4
            // show rows 0 to 2, and 5 and 6 are blank.
            int index = position - BLANK_ROWS;
            boolean blank = index < 0 || index >= rows.size();
            row.setText(blank ? null : rows.get(index));
            // The tag is cleared on real rows because a recycled view may still carry it from a
            // blank one.
            row.setTag(R.id.text, blank ? Boolean.TRUE : null);
        }

        @Override
        public int getItemCount() {
            return rows.size() + 2 * BLANK_ROWS;
        }
    }
}
