package com.garverel.quechoisir.quelcosmetic.Adapter;

/**
 * Called each time the last list entry is bound, to request the next page.
 */
public interface  OnLoadMoreListener {
    void onLoadMore();
}
