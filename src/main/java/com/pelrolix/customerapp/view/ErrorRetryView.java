/*
 * Vertical, horizontally centred panel that inflates its own error text and retry button and can
 * be shown or hidden. The retry button stays hidden until setOnClickListener gives it a listener.
 * That method is aimed at the button, not at the panel.
 */
package com.pelrolix.customerapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrolix.customerapp.R;

import app.util.DensityUtils;

public class ErrorRetryView extends LinearLayout {

    private TextView descriptionView;

    private Button retryButton;

    public ErrorRetryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_error_retry, this, true);

        // 16 dp of padding on every side, converted to pixels for the current screen.
        int paddingSize = DensityUtils.dpToPx(getContext(), 16);
        setPadding(paddingSize, paddingSize, paddingSize, paddingSize);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        descriptionView = findViewById(R.id.description_view);
        retryButton = findViewById(R.id.retry_button);
        retryButton.setVisibility(GONE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public TextView getDescriptionView() {
        return descriptionView;
    }

    public Button getRetryButton() {
        return retryButton;
    }

    /**
     * Reports the retry button's listener, not the panel's.
     */
    public boolean hasOnClickListeners() {
        return retryButton.hasOnClickListeners();
    }

    public void setErrorDescription(CharSequence text) {
        descriptionView.setText(text);
    }

    /**
     * A null listener hides the button again and a real one shows it.
     */
    public void setOnClickListener(OnClickListener listener) {
        retryButton.setOnClickListener(listener);
        retryButton.setVisibility(retryButton.hasOnClickListeners() ? VISIBLE : GONE);
    }

    public void setRetryText(CharSequence text) {
        retryButton.setText(text);
    }
}
