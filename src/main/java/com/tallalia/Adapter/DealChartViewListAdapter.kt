/*
 * Shows one row per deal stage with the stage's rating, deal count and name. Each row also has a
 * progress bar that Utils.updateProgressBar colours by rating and fills using the stage's deal
 * count against totalCount. Ratings, counts and totalCount all arrive as strings and are parsed
 * during binding, so bad numeric text fails while the list scrolls.
 */
package com.tallalia.Adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.R
import com.tallalia.Utils.Utils

class DealChartViewListAdapter(
    var type: String,
    var totalCount: String,
    val mList: ArrayList<ApiResponseModels.OpenDealListResponse.Response.Objstg>,
    var itemClick: (Int) -> Unit
) : RecyclerView.Adapter<DealChartViewListAdapter.MyHolder>() {


    override fun onCreateViewHolder(mparent: ViewGroup, viewType: Int): MyHolder {
        val view = LayoutInflater.from(mparent.context).inflate(R.layout.item_deal_chart_view_raw, mparent, false)
        return MyHolder(view)
    }

    override fun getItemCount(): Int {
        return mList.size
    }


    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        val mItem = mList[position]
        holder.bindData(mItem)
    }

    inner class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


        fun bindData(
            mItem: ApiResponseModels.OpenDealListResponse.Response.Objstg
        ) {
            // Text fields are trimmed for display, but the numeric parses below use the untrimmed
            // strings.
            itemView.findViewById<TextView>(R.id.txtStarCount).text = mItem.stageRating.trim()
            itemView.findViewById<TextView>(R.id.txtCount).text = mItem.dealCount.trim()
            itemView.findViewById<TextView>(R.id.txtStarName).text = mItem.stageName.trim()


            // toInt fails on any non-integer text, including text with surrounding spaces, and
            // throws NumberFormatException. A rating of -1 means no rating, so the row shows N/A
            // and hides the star.
            if (mItem.stageRating.toInt() == -1) {

                itemView.findViewById<TextView>(R.id.txtStarCount).text = "N/A"
                itemView.findViewById<ImageView>(R.id.imgStar).visibility = View.GONE

            } else {

                // The star is made visible again here because recycled rows may still carry GONE
                // from an earlier -1 row.
                itemView.findViewById<ImageView>(R.id.imgStar).visibility = View.VISIBLE
            }

            // Ratings 0 and -1 give a red bar, 1 gives yellow, and 2 to 5 give green. Any other
            // rating matches no branch, so a recycled row keeps whatever bar state it had before.
            when (mItem.stageRating.toInt()) {
                0, -1 -> {
                    // For a stage with dealCount "3" and totalCount "12", this passes 3.0 and 12.0
                    // along with the colour name.
                    Utils.updateProgressBar(
                        "Red",
                        itemView.findViewById<RoundCornerProgressBar>(R.id.rpProcess),
                        mItem.dealCount.toFloat(),
                        totalCount.toFloat()
                    )
                }

                1 -> {
                    Utils.updateProgressBar(
                        "Yellow",
                        itemView.findViewById<RoundCornerProgressBar>(R.id.rpProcess),
                        mItem.dealCount.toFloat(),
                        totalCount.toFloat()
                    )
                }

                2, 3, 4, 5 -> {
                    Utils.updateProgressBar(
                        "Green",
                        itemView.findViewById<RoundCornerProgressBar>(R.id.rpProcess),
                        mItem.dealCount.toFloat(),
                        totalCount.toFloat()
                    )
                }

            }


        }

    }


}
