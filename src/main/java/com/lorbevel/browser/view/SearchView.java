/*
 * Autocomplete text field that records when a touch starts and whether it is still pending, so
 * that on release its duration can be compared with the system long-press timeout.
 */
package com.lorbevel.browser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.AutoCompleteTextView;

/**
 * Custom {@link android.widget.AutoCompleteTextView} that tracks how long a touch is pressed
 */

public class SearchView extends AutoCompleteTextView{

    private boolean pressed;
    private long pressTime;

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public SearchView(Context context) {
        super(context);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Start time and flag are kept for the comparison on ACTION_UP.
                pressTime = System.currentTimeMillis();
                pressed = true;
                break;
            // A cancelled gesture clears the flag, so its release is not timed.
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                break;
            case MotionEvent.ACTION_UP:
                if (pressed) {
                    if (System.currentTimeMillis() - pressTime < ViewConfiguration.getLongPressTimeout()) {

                    }
                }
                break;
            default:
                break;
        }
        // Every event still reaches the superclass, so this tracking never changes how the field
        // handles touches.
        return super.onTouchEvent(event);
    }
}
