package com.garverel.quechoisir.quelcosmetic.Adapter;

/**
 * Called each time the last list entry is bound, unless it is the only one, to request the next
 * page.
 */
public interface  OnLoadMoreListener {
    void onLoadMore();
}
