/*
 * Shows the current choice as one line of text with a ▼ glyph to its right, and when tapped opens
 * an AlertDialog holding a search box and a RecyclerDropdown list. setList keeps the items, builds
 * or refreshes the dialog and selects the first item. Typing in the search box reaches
 * dropdown.filter through onTextChanged. A click on a list row comes back to onClick, which closes
 * the dialog and makes that row's text the selection. Every selection change goes through
 * onItemSelected, which also sizes the text and tells the optional listener. The two child views
 * are never added with addView, so this class measures, places and draws them itself.
 */
package com.pelrolix.customerapp.util.searchableSpinner;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pelrolix.customerapp.R;

public class SearchableSpinner extends ViewGroup implements TextWatcher, View.OnClickListener {

    private TextView selectedView;

    private OnSelectionChangeListener selectionListener;

    /**
     * List inside the latest dialog; it is reassigned each time createDialog runs, so filtering
     * and updates reach only the newest dialog.
     */
    private RecyclerDropdown dropdown;

    private TextView arrowView;

    private AlertDialog dialog;

    /**
     * Items last passed to setList; null or empty leaves the selection text blank.
     */
    private CharSequence[] items;

    public SearchableSpinner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchableSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initViews(context, attrs);
    }

    /**
     * Builds a fresh dialog view and wires this spinner in as the search box's text watcher and
     * the list's click listener. It then puts the first item, or nothing, in the selection text.
     * The dialog is only created here; onTouchEvent shows it.
     */
    private AlertDialog createDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.searchable_spinner_dialog_dropdown, null);
        EditText filterEdit = dialogView.findViewById(R.id.filter);
        filterEdit.setHint("search");
        filterEdit.addTextChangedListener(this);
        dropdown = dialogView.findViewById(R.id.list);
        dropdown.setOnClickListener(this);
        dropdown.setDropdownList(this.items);
        if (this.items != null && this.items.length > 0){
            dropdown.scrollToPosition(0);
            selectedView.setText(this.items[0]);
        }else {
            selectedView.setText(null);
        }
        builder.setView(dialogView);

        return builder.create();
    }

    /**
     * Both children are built in code before android:entries is read, because setList writes to
     * selectedView.
     */
    private void initViews(Context context, AttributeSet attrs) {
        selectedView = new TextView(context);
        selectedView.setTextColor(Color.BLACK);
        selectedView.setLayoutParams(generateDefaultLayoutParams());
        int itemHeightPx = (int) getResources().getDimension(R.dimen.searchable_spinner_item_height);
        selectedView.setMinHeight(itemHeightPx);
        selectedView.setMaxLines(1);
        selectedView.setEllipsize(TextUtils.TruncateAt.END);

        arrowView = new TextView(context);
        arrowView.setText("\u25bc");
        arrowView.setLayoutParams(generateDefaultLayoutParams());
        arrowView.setGravity(Gravity.CENTER_VERTICAL);

        TypedArray attr = context.obtainStyledAttributes(attrs, R.styleable.SearchableSpinner);
        // Runs during construction, so a dialog exists from the start even with no entries, which
        // onClick relies on.
        setList(attr.getTextArray(R.styleable.SearchableSpinner_android_entries));
        attr.recycle();

        attr = context.obtainStyledAttributes(attrs, new int[]{
                android.R.attr.padding,
                android.R.attr.paddingLeft,
                android.R.attr.paddingTop,
                android.R.attr.paddingRight,
                android.R.attr.paddingBottom});

        // Index i follows the array above: 0 all edges, 1 left, 2 top, 3 right, 4 bottom. Absent
        // attributes are skipped, and a later edge overrides what the general padding set.
        for(int i = 0; i < 5; i++) {
            if(attr.hasValue(i)) {
                int paddingValue = attr.getDimensionPixelSize(i, -1);
                applyPadding(paddingValue, i);
            }
        }
        attr.recycle();
    }

    /**
     * A non-empty list always gets a new dialog. A null or empty list builds one only if none
     * exists yet, and otherwise empties the existing list. Either way the first item, or null,
     * becomes the selection and the listener hears of it.
     */
    public void setList(CharSequence[] items) {
        this.items = items;
        if (items != null && items.length > 0){
            this.dialog = createDialog(getContext());
            onItemSelected(items[0]);
        }else {
            if (this.dialog == null){
                this.dialog = createDialog(getContext());
                onItemSelected(null);
            }else {
                updateDropdown(this.items);
                onItemSelected(null);
            }
        }
    }

    private void updateDropdown(CharSequence[] items) {
        this.items = items;
        this.dropdown.setDropdownList(this.items);
        if (this.items != null && this.items.length > 0){
            dropdown.scrollToPosition(0);
            selectedView.setText(this.items[0]);
        }else {
            selectedView.setText(null);
        }
    }

    /**
     * Copies one padding attribute onto both children. Edges the attribute does not name come from
     * this spinner's own padding, not from the children's. A value of -1 means the attribute could
     * not be read and changes nothing.
     */
    private int applyPadding(int paddingValue, int paddingEdge) {
        if(paddingValue != -1)
        {
            switch(paddingEdge)
            {
                case 0:
                    selectedView.setPadding(paddingValue, paddingValue, paddingValue, paddingValue);
                    arrowView.setPadding(paddingValue, paddingValue, paddingValue, paddingValue);
                    return -1;

                case 1:
                    selectedView.setPadding(paddingValue, getPaddingTop(), getPaddingRight(), getPaddingBottom());
                    arrowView.setPadding(paddingValue, getPaddingTop(), getPaddingRight(), getPaddingBottom());
                    return -1;

                case 2:
                    selectedView.setPadding(getPaddingLeft(), paddingValue, getPaddingRight(), getPaddingBottom());
                    arrowView.setPadding(getPaddingLeft(), paddingValue, getPaddingRight(), getPaddingBottom());
                    return -1;

                case 3:
                    selectedView.setPadding(getPaddingLeft(), getPaddingTop(), paddingValue, getPaddingBottom());
                    arrowView.setPadding(getPaddingLeft(), getPaddingTop(), paddingValue, getPaddingBottom());
                    return -1;

                case 4:
                    selectedView.setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), paddingValue);
                    arrowView.setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), paddingValue);
                    return -1;
            }
        }
        return -1;
    }

    /**
     * Needs a context that is an Activity, or the cast throws. The text width is fixed at 75% of
     * the screen width whatever the text, for example 810 px on a 1080 px screen.
     */
    private void onItemSelected(CharSequence item) {
        selectedView.setText(item);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int screenWidth = displaymetrics.widthPixels;
        int width = screenWidth*75/100;
        selectedView.setWidth(width);

        requestLayout();
        invalidate();
        if (selectionListener != null) {
            if (item != null){
                selectionListener.onSelectionChanged(item.toString());
            }else{
                selectionListener.onSelectionChanged(null);
            }
        }
    }

    public String getSelectedItem() {
        if(selectedView != null){
            return selectedView.getText().toString();
        }
        return null;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The text is drawn at the origin, then the canvas shifts by its width so the arrow lands
        // to its right; restoreToCount undoes the shift.
        selectedView.draw(canvas);

        int saveCount = canvas.save();
        canvas.translate(selectedView.getWidth(), 0);
        arrowView.draw(canvas);
        canvas.restoreToCount(saveCount);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        selectedView.layout(l, t, l + selectedView.getMeasuredWidth(), b);
        arrowView.layout(l + selectedView.getMeasuredWidth(), t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both children measure without limit, then the summed width is capped by the offered
        // size: text 810 plus arrow 40 with 1000 offered gives 850. Height comes from the text
        // view alone.
        selectedView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        arrowView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);

        int specWidth = MeasureSpec.getSize(widthMeasureSpec);
        int specHeight = MeasureSpec.getSize(heightMeasureSpec);

        int width = Math.min(selectedView.getMeasuredWidth() + arrowView.getMeasuredWidth(), specWidth);
        int height = Math.min(selectedView.getMeasuredHeight(), specHeight);
        setMeasuredDimension(width, height);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        dropdown.filter(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every event keeps the gesture here, so ACTION_UP arrives and opens
        // the dialog if it is not already showing.
        if(event.getActionMasked() == MotionEvent.ACTION_UP) {
            if(dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        }

        return true;
    }

    @Override
    public void onClick(View v) {
        // v is a list row and must be a TextView; its text becomes the new selection.
        if(dialog.isShowing()) {
            dialog.dismiss();
        }

        onItemSelected(((TextView) v).getText());
    }

    public void setOnSelectionChangeListener(OnSelectionChangeListener listener) {
        this.selectionListener = listener;
    }

    public static interface OnSelectionChangeListener {

        void onSelectionChanged(String text);

    }
}
