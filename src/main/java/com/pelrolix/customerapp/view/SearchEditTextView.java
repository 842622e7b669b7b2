/*
 * Edit text that lets one optional listener see each key event before the input method does; a new
 * listener replaces the old one, and null stops forwarding.
 */
package com.pelrolix.customerapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class SearchEditTextView extends AppCompatEditText {

    private OnKeyPreImeListener keyPreImeListener;

    public SearchEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Forwards key events before the IME handles them
        if(keyPreImeListener != null)
        {
            keyPreImeListener.onKeyPreIme(keyCode, event);

        }
        // Always false, so the listener only observes and normal handling goes on.
        return false;
    }

    public void setKeyImeChangeListener(OnKeyPreImeListener listener) {
        keyPreImeListener = listener;
    }

    public static interface OnKeyPreImeListener
    {
        void onKeyPreIme(int keyCode, KeyEvent event);
    }
}
