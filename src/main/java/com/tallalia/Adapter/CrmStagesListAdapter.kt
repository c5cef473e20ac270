/*
 * Lists CRM stages as radio-button rows with a rating bar and keeps a single selection across
 * them. mIndex holds the selected adapter position and starts at -1, so no row is checked at
 * first. A tap on a row's rating area reports the position through itemClick, stores it in mIndex
 * and redraws all rows, so only that row stays checked.
 */
package com.tallalia.Adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RatingBar
import androidx.recyclerview.widget.RecyclerView
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.R

class CrmStagesListAdapter (val mList : ArrayList<ApiResponseModels.CrmStageResponse.Response.ObjStageLst>, var itemClick: (Int) -> Unit) : RecyclerView.Adapter<CrmStagesListAdapter.MyHolder>() {
    var mIndex = -1
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CrmStagesListAdapter.MyHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.crm_stages_item_raw, parent, false)
        return MyHolder(itemView)
    }

    override  fun getItemCount(): Int {
        return mList.size
    }

    override    fun onBindViewHolder(holder: CrmStagesListAdapter.MyHolder, position: Int) {
        val data : ApiResponseModels.CrmStageResponse.Response.ObjStageLst =  mList[position]
        holder.bindData(data)
    }

    inner class MyHolder(itemView: View) :  RecyclerView.ViewHolder(itemView) {
        fun bindData(mList: ApiResponseModels.CrmStageResponse.Response.ObjStageLst) {
            itemView.findViewById<RadioButton>(R.id.radioBtnStage).text = mList.stageName
            // Both branches set the checked state, because a recycled row would otherwise keep the
            // check of an earlier stage.
            if (mIndex==adapterPosition){
                itemView.findViewById<RadioButton>(R.id.radioBtnStage).isChecked=true
            }
            else{
                itemView.findViewById<RadioButton>(R.id.radioBtnStage).isChecked=false
            }
            // The star count follows the rating: a rating of 3.0 shows 3 stars, all filled, while
            // an unrated stage (0) shows 5 empty stars.
            if (mList.stageRating==0f){
                itemView.findViewById<RatingBar>(R.id.ratingBarStages).numStars = 5
            }
            else {
                itemView.findViewById<RatingBar>(R.id.ratingBarStages).numStars = mList.stageRating.toInt()
            }
            itemView.findViewById<RatingBar>(R.id.ratingBarStages).rating = mList.stageRating
            itemView.findViewById<LinearLayout>(R.id.clickRatingNC).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // itemClick runs before mIndex is updated, so a callback that reads mIndex
                    // still sees the previous selection.
                    itemClick(adapterPosition)
                    mIndex = adapterPosition
                    notifyDataSetChanged()
                }
            })
        }
    }
}
