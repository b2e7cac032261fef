/*
 * A RecyclerView scroll callback that counts pages by how much the list has grown, and calls
 * onLoadMore on every scroll event while the last row is visible.
 */
package com.dranodex.utils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls onLoadMore while the last row is in view. The caller keeps a request in flight from being
 * sent twice.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    private LinearLayoutManager layoutManager;
    /**
     * Starts at 1, so the first call asks for page 2.
     */
    private int currentPage = 1;
    private int lastItemsCount = 0;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int totalItemsCount = layoutManager.getItemCount();
        // For example, at the end with 10 rows, the page becomes 2 and onLoadMore(2, 10) runs.
        // Further scrolling with still 10 rows calls onLoadMore(2, 10) again, and once 20 rows
        // show, the page becomes 3. A list that shrinks leaves the page where it was.
        if (totalItemsCount > 0 && layoutManager.findLastVisibleItemPosition() == totalItemsCount - 1) {
            // a list longer than at the last call has had one more page
            if (totalItemsCount > lastItemsCount)
                currentPage++;
            lastItemsCount = totalItemsCount;
            onLoadMore(currentPage, totalItemsCount);
        }
    }

    public abstract void onLoadMore(int currentPage, int totalItemsCount);
}
