/*
 * Receives taps and long presses on a list item's view, with its position.
 */
package browser.tabs.ui;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View childView, int position);

    void onItemLongClick(View child, int position);
}
