/*
 * Custom view group that draws a one-line text for the selected value, followed by a down-arrow
 * glyph. When a touch ends, it opens a dialog that holds a search box and a RecyclerDropdown list.
 * Typing in the box filters the list through onTextChanged. A click delivered to onClick dismisses
 * the dialog, shows the clicked text and reports it to the OnSelectionChangeListener. setList
 * replaces the items and preselects the first one, or clears the selection for an empty or null
 * list. The two text views are never added as children, so this class measures, lays out and draws
 * them itself.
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

public class SearchableSecondSpinner extends ViewGroup implements TextWatcher, View.OnClickListener {

    /**
     * Receives the selected text as a String, or null when an empty or null list clears the
     * selection.
     */
    public interface OnSelectionChangeListener {
        void onSelectionChanged(String key);
    }

    private TextView arrowView;
    private TextView selectedText;
    /**
     * Current full item list; null is allowed and is handled like an empty array by setList,
     * applyItems and createDialog.
     */
    private CharSequence[] items;
    /**
     * Created by setList during construction, so it is non-null once the constructor returns.
     */
    private AlertDialog dialog;
    /**
     * Assigned only inside createDialog, so applyItems and onTextChanged depend on a dialog having
     * been built first.
     */
    private RecyclerDropdown dropdownList;
    private OnSelectionChangeListener selectionListener;

    public SearchableSecondSpinner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchableSecondSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context, attrs);
    }

    private void initViews(Context c, AttributeSet attrs) {

        TypedArray padding = null;

        selectedText = new TextView(c);
        selectedText.setTextColor(Color.BLACK);
        selectedText.setLayoutParams(generateDefaultLayoutParams());
        // The minimum height comes from a dimension resource, so an empty selection still keeps
        // its row height.
        int textViewHeight = (int) getResources().getDimension(R.dimen.searchable_spinner_item_height);
        selectedText.setMinHeight(textViewHeight);
        selectedText.setMaxLines(1);
        selectedText.setEllipsize(TextUtils.TruncateAt.END);

        arrowView = new TextView(c);
        // The arrow is a down-pointing triangle character drawn as text rather than as an image.
        arrowView.setText("\u25bc");
        arrowView.setLayoutParams(generateDefaultLayoutParams());
        arrowView.setGravity(Gravity.CENTER_VERTICAL);

        TypedArray a = c.obtainStyledAttributes(attrs,
                R.styleable.SearchableSecondSpinner);
        // The entries are null when absent, which setList treats like an empty list.
        CharSequence[] entries = a.getTextArray(R.styleable.SearchableSecondSpinner_android_entries);

        // setList builds the dialog and selects the first entry here, while the listener is still
        // null, so a listener registered later never hears of this initial selection.
        setList(entries);
        a.recycle();

        // The values are read in the order padding, left, top, right, bottom, and the loop index i
        // below is the position in this array that applyPadding switches on.
        padding = c.obtainStyledAttributes(attrs,
                new int[] { android.R.attr.padding, android.R.attr.paddingLeft,
                        android.R.attr.paddingTop, android.R.attr.paddingRight,
                        android.R.attr.paddingBottom });

        for (int i = 0; i < 5; i++) {
            if (padding.hasValue(i)) {
                applyPadding(
                        padding.getDimensionPixelSize(i, -1), i);
            }
        }
        padding.recycle();
    }

    /**
     * Copies one padding attribute onto both text views; it returns -1 on every path and the
     * caller ignores the value.
     */
    private int applyPadding(final int padding, final int i) {
        // -1 means no padding value was given
        if (padding == -1) {
            return -1;
        }
        switch (i) {
            case 0:
                // Index 0 is the general padding, so for example 8px gives both views (8, 8, 8,
                // 8).
                selectedText.setPadding(padding, padding, padding,
                        padding);
                arrowView.setPadding(padding, padding, padding, padding);
                break;

            // Each side-specific case sets only its own side from the attribute and fills the
            // other three from this view group's own padding, not from the child's current
            // padding.
            case 1:
                selectedText.setPadding(padding, getPaddingTop(),
                        getPaddingRight(), getPaddingBottom());
                arrowView.setPadding(padding, getPaddingTop(),
                        getPaddingRight(), getPaddingBottom());
                break;

            case 2:
                selectedText.setPadding(getPaddingLeft(), padding,
                        getPaddingRight(), getPaddingBottom());
                arrowView.setPadding(getPaddingLeft(), padding,
                        getPaddingRight(), getPaddingBottom());
                break;

            case 3:
                selectedText.setPadding(getPaddingLeft(), getPaddingTop(),
                        padding, getPaddingBottom());
                arrowView.setPadding(getPaddingLeft(), getPaddingTop(), padding,
                        getPaddingBottom());
                break;

            case 4:
                selectedText.setPadding(getPaddingLeft(), getPaddingTop(),
                        getPaddingRight(), padding);
                arrowView.setPadding(getPaddingLeft(), getPaddingTop(),
                        getPaddingRight(), padding);
                break;
        }
        return -1;
    }

    // replaces the dropdown content of the existing dialog
    private void applyItems(CharSequence[] content) {

        // Reuses the existing dialog and list instead of inflating new ones; only setList calls
        // it, and only for an empty or null list.
        items =  content;
        dropdownList.setDropdownList(items);

        //----------------------------------------------------
        // pre-select the 1st item
        //----------------------------------------------------
        if ((items != null) && (items.length > 0)) {
            dropdownList.scrollToPosition(0);
            selectedText.setText(items[0]);
        }
        else {
            // A TextView treats null text as empty, so getSelectedItem then returns "" rather than
            // null.
            selectedText.setText(null);
        }
    }

    /**
     * Inflates a fresh dropdown layout on every call and rebinds dropdownList to it, so
     * dropdownList always refers to the list inside the most recently created dialog.
     */
    private AlertDialog createDialog(Context c) {
        AlertDialog.Builder builder = new AlertDialog.Builder(c);
        View pane = LayoutInflater.from(c).inflate(R.layout.searchable_spinner_dialog_dropdown, null);

        EditText searchBox = pane.findViewById(R.id.filter);
        searchBox.setHint("search");
        // The spinner itself is the text watcher, so each edit reaches onTextChanged and filters
        // dropdownList.
        searchBox.addTextChangedListener(this);

        dropdownList = pane.findViewById(R.id.list);
        // This spinner's onClick is registered on the list, and it expects the clicked view to be
        // a TextView.
        dropdownList.setOnClickListener(this);

        dropdownList.setDropdownList(items);

        //----------------------------------------------------
        // pre-select the 1st item
        //----------------------------------------------------
        if ((items != null) && (items.length > 0)) {
            dropdownList.scrollToPosition(0);
            selectedText.setText(items[0]);
        }
        else {
            selectedText.setText(null);
        }

        builder.setView(pane);

        return builder.create();
    }

    private void selectItem(CharSequence c) {
        selectedText.setText(c);

        View parentLayout = selectedText.getRootView();
        // getContext() must be an Activity or the cast below throws ClassCastException; this holds
        // from the constructor on, because setList calls selectItem there.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) getContext())
                .getWindowManager()
                .getDefaultDisplay()
                .getMetrics(displaymetrics);

        // Multiplying before dividing keeps precision: a 1080px screen gives 1080*75/100 = 810,
        // while 1080/100*75 would give 750.
        int screenWidth = displaymetrics.widthPixels;

        // set the TextView width according to the pre-set percentage
        selectedText.setWidth(screenWidth* 75/ 100);

        // requestLayout makes onMeasure pick up the new fixed width, and invalidate redraws the
        // text.
        requestLayout();
        invalidate();

        if (selectionListener != null) {

            // A cleared selection is reported as null rather than as an empty string.
            if (c != null) {
                selectionListener.onSelectionChanged(c.toString());
            }
            else {
                selectionListener.onSelectionChanged(null);
            }
        }
    }

    /**
     * The text views are not attached, so they are drawn by hand: the text at the origin, then the
     * arrow shifted right by the text's width. Save and restore keep that translation from leaking
     * into later drawing.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        selectedText.draw(canvas);
        int saveCount = canvas.save();
        canvas.translate(selectedText.getWidth(), 0);
        arrowView.draw(canvas);
        canvas.restoreToCount(saveCount);
    }

    /**
     * Returns the text currently shown, which is an empty string after a cleared selection.
     */
    public String getSelectedItem() {
        if (selectedText != null) {
            return selectedText.getText().toString();
        }
        return null;
    }

    /**
     * The text takes its measured width starting at l, and the arrow takes the rest up to r; both
     * span the full height from t to b.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        selectedText.layout(l, t,
                l + selectedText.getMeasuredWidth(), b);
        arrowView.layout(l + selectedText.getMeasuredWidth(), t, r, b);
    }

    /**
     * Both views are measured without constraints, then the sum of their widths and the text
     * height are capped by the offered sizes; for example, text 810 plus arrow 40 in a 700-wide
     * spec gives a width of 700.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        selectedText.measure(MeasureSpec.UNSPECIFIED,
                MeasureSpec.UNSPECIFIED);
        arrowView.measure(MeasureSpec.UNSPECIFIED,
                MeasureSpec.UNSPECIFIED);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int desiredWidth = Math.min(selectedText.getMeasuredWidth()
                + arrowView.getMeasuredWidth(), widthSize);
        int desiredHeight = Math.min(selectedText.getMeasuredHeight(),
                heightSize);

        // set the dimensiions
        setMeasuredDimension(desiredWidth, desiredHeight);
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    /**
     * Filters the dropdown list with the text typed in the search box.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        // Filtering is delegated to the list; items itself is not changed here.
        dropdownList.filter(charSequence.toString());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Opens the dialog only when the finger lifts, and not again while it is showing;
        // returning true keeps the rest of each gesture coming to this view.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            if (dialog != null) {
                if (!dialog.isShowing())
                    dialog.show();
            }
        }
        return true;
    }

    /**
     * A non-empty list always gets a new dialog and selects item 0, which notifies the listener.
     * An empty or null list builds a dialog only if none exists, otherwise it reuses the current
     * one through applyItems. Both empty cases report null. For example, three items show the
     * first and send it to onSelectionChanged.
     */
    public void setList(CharSequence[] list) {

        items = list;

        if ((items != null) && (items.length > 0)) {
            dialog = createDialog(getContext());
            selectItem(items[0]);
        }
        else {
            if (dialog == null) {
                dialog = createDialog(getContext());
                selectItem(null);
            }
            else {
                applyItems(items);
                selectItem(null);
            }
        }
    }

    public void setOnSelectionChangeListener(OnSelectionChangeListener listener) {
        this.selectionListener = listener;
    }

    /**
     * Closes the dialog and selects the clicked dropdown item.
     *
     * @param view the clicked item view
     */
    @Override
    public void onClick(View view)
    {

        // The dialog is non-null here because setList ran during construction.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }

        // view is the clicked TextView
        CharSequence selected = ((TextView) view).getText();

        // auto set TextView text
        selectItem(selected);
    }
}

// ~ eof (SearchableSecondSpinner.java) ########################
