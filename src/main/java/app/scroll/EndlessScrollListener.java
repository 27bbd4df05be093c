/*
 * Drives paging for a RecyclerView. On every scroll callback it checks whether the end of the list
 * is on screen. When no load is running and more pages exist, it calls loadMore. Subclasses supply
 * the paging state through isLastPage, isLoading and getVisibleThreshold.
 */
package app.scroll;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    String tag;
    LinearLayoutManager layoutManager;

    /**
     * Implementations should make isLoading return true until the page arrives, because onScrolled
     * fires many times per gesture and would otherwise call this again.
     */
    protected abstract void loadMore();

    public abstract boolean isLastPage();

    public abstract boolean isLoading();

    public EndlessScrollListener(LinearLayoutManager linearLayoutManager) {
        tag=EndlessScrollListener.class.getSimpleName();
        this.layoutManager = linearLayoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int i, int i2) {

        // Example: first visible 15 and 5 children against 20 items gives 15 + 5 = 20 >= 20, so
        // the end is showing and loadMore runs. A list with fewer items than getVisibleThreshold
        // never pages.
        int firstVisibleItemPosition = this.layoutManager.findFirstVisibleItemPosition();
        int itemCount = this.layoutManager.getItemCount();
        int around = this.layoutManager.getChildCount();

        // Request more items once the end of the list is reached
        if (!isLastPage() && !isLoading() && firstVisibleItemPosition + around >= itemCount && around >= 0 && itemCount >= getVisibleThreshold()) {
            loadMore();
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int i) {
    }

    public abstract int getVisibleThreshold();
}
