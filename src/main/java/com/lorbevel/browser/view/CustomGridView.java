/*
 * Grid view that can grow to the full height of all its rows, so it can sit inside a scrolling
 * parent; the behaviour is off unless wrapHeight is set.
 */
package com.lorbevel.browser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

/**
 * Custom GridView,it will draw all items in a Grid View
 */

public class CustomGridView extends GridView{

    /**
     * False by default, which keeps normal GridView measuring.
     */
    boolean wrapHeight = false;

    public CustomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomGridView(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // MEASURED_SIZE_MASK is the largest size a measure spec can hold, so AT_MOST with it lets
        // every row be measured. The measured height is then written into the layout params.
        if(wrapHeight)
        {
            // The full view height
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(View.MEASURED_SIZE_MASK, MeasureSpec.AT_MOST));

            // Set custom height to params
            ViewGroup.LayoutParams params = this.getLayoutParams();
            params.height = this.getMeasuredHeight();


        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
