package com.tallalia.Utils

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Asks for the next page when the list is scrolled to within a few rows of its end (BOTTOM: the
 * last adapter position, TOP: the first). After a request it waits until the list has grown
 * before asking again; a list that shrinks starts over at page 0.
 */
abstract class EndlessRecyclerViewScrollListener(
    private val mLayoutManager: RecyclerView.LayoutManager?,
    private val loadOnScrollDirection: LoadOnScrollDirection
) : RecyclerView.OnScrollListener() {

    enum class LoadOnScrollDirection {
        BOTTOM, TOP
    }

    constructor(
        layoutManager: RecyclerView.LayoutManager?,
        linearLayoutManager: LinearLayoutManager,
        loadOnScrollDirection: LoadOnScrollDirection
    ) : this(layoutManager ?: linearLayoutManager, loadOnScrollDirection)

    // Rows left before the end at which the next page is asked for.
    private val visibleThreshold = 5
    private var currentPage = 0
    private var previousTotalItemCount = 0
    private var loading = true

    override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
        val layoutManager = (mLayoutManager ?: view.layoutManager) as? LinearLayoutManager ?: return
        val totalItemCount = layoutManager.itemCount

        if (totalItemCount < previousTotalItemCount) {
            currentPage = 0
            previousTotalItemCount = totalItemCount
            if (totalItemCount == 0) loading = true
        }
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false
            previousTotalItemCount = totalItemCount
        }

        val reachedEnd = when (loadOnScrollDirection) {
            LoadOnScrollDirection.BOTTOM -> layoutManager.findLastVisibleItemPosition() + visibleThreshold > totalItemCount
            LoadOnScrollDirection.TOP -> layoutManager.findFirstVisibleItemPosition() < visibleThreshold
        }
        if (!loading && reachedEnd) {
            currentPage++
            loading = onLoadMore(currentPage, totalItemsCount = totalItemCount, view = view)
        }
    }

    /**
     * Called for the next page; returns whether a page is now loading (then no further call
     * comes until the list grows). By default hands on to the two-argument form and returns true.
     */
    open fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView?): Boolean {
        onLoadMore(page, totalItemsCount)
        return true
    }

    /**
     * Load page page; totalItemsCount rows are in the list now.
     */
    open fun onLoadMore(page: Int, totalItemsCount: Int) {
    }
}
