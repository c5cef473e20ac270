/*
 * Requests further timeline pages from ComplaintDetailsActivity while scrolling, counting pages in
 * its mIndex and ignoring the page argument.
 */
package com.tallalia.Views.Activities.Complaint

import androidx.recyclerview.widget.LinearLayoutManager
import com.tallalia.Utils.EndlessRecyclerViewScrollListener

class TimelineScrollListener
    (private val activity: ComplaintDetailsActivity, private val mManager: LinearLayoutManager, layoutManager: LinearLayoutManager, loadOnScrollDirection: EndlessRecyclerViewScrollListener.LoadOnScrollDirection) : EndlessRecyclerViewScrollListener(layoutManager, loadOnScrollDirection) {

    override fun onLoadMore(page: Int, totalItemsCount: Int) {

        // isLoading acts as a one-shot gate: it is cleared before fetching, so later scroll
        // callbacks do nothing until it is set true again.
        if (activity.isLoading) {
            activity.isLoading = false
            activity.mIndex = activity.mIndex + 1
            activity.getComplaintTimeLine(false)
        }

    }

}
