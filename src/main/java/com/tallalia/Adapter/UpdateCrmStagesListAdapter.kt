/*
 * Shows CRM stages as radio-button rows with star ratings, and keeps the checked row's index in
 * mIndex. selectedItem finds a stage by its sr value, ignoring case, and selects it.
 * disablePrevious then marks every earlier stage disabled and that stage and all later ones
 * enabled. bindData paints enabled rows white and disabled rows grey, and checks only the row at
 * mIndex. Tapping a row reports its position, moves the selection there and redraws every row.
 */
package com.tallalia.Adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.R
import com.tallalia.Utils.AppLog
import kotlinx.android.synthetic.main.crm_stages_item_raw.view.*

class UpdateCrmStagesListAdapter (val mList:ArrayList<ApiResponseModels.CrmStageResponse.Response.ObjStageLst>,
                                  var itemClick: (Int) -> Unit) : RecyclerView.Adapter<UpdateCrmStagesListAdapter.MyHolder>() {

    // -1 means no stage is selected, so no radio button is checked.
    var mIndex = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.crm_stages_item_raw, parent, false)
        return MyHolder(view)
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        holder.bindData(mList[position])
    }

    // Returns the index of the first matching stage, or -1. When nothing matches, mIndex and the
    // enable flags stay as they were.
    fun selectedItem(sr:String):Int{
        AppLog.printLog("Adapter",sr)
        AppLog.printLog("AdapterList",mList)
        for (i in mList.indices){
            if (mList[i].sr.equals(sr, ignoreCase = true)){
                AppLog.printLog("Pos",i)
                mIndex = i
                disablePrevious(i)
                return mIndex
            }
        }
        return -1
    }

    // Stages before the given position are disabled, the rest enabled
    private fun disablePrevious(pos: Int) {
        // With five stages and pos 2, stages 0 and 1 are disabled here and stages 2 to 4 are
        // enabled below.
        var i = pos - 1
        while (i >= 0){
            AppLog.printLog("PosFalse",i)
            mList[i].isEnable = false
            i--
        }

        var j = pos
        while (j < mList.size){
            AppLog.printLog("PosTrue",j)
            mList[j].isEnable = true
            j++
        }
        // A full refresh is used because the enable flag of any row may have changed.
        notifyDataSetChanged()
    }


    inner class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(mList: ApiResponseModels.CrmStageResponse.Response.ObjStageLst) {

            itemView.radioBtnStage.text = mList.stageName

            AppLog.printLog(mList.isEnable)
            // Both branches set the enabled state and background, so reused views carry no state
            // from an earlier stage.
            if (mList.isEnable){
                itemView.clickRatingNC.isEnabled = true
                itemView.clickRatingNC.setBackgroundResource(R.color.colorWhite)
            }else{
                itemView.clickRatingNC.isEnabled = false
                itemView.clickRatingNC.setBackgroundResource(R.color.colorWhiteGray3)
            }

            itemView.radioBtnStage.isChecked = mIndex == adapterPosition
            // A zero rating shows five empty stars. Otherwise the star count is the whole part of
            // the rating, so 3.0 gives three full stars.
            if (mList.stageRating == 0.toFloat()){
                itemView.ratingBarStages.numStars = 5
            } else {
                itemView.ratingBarStages.numStars = mList.stageRating.toInt()
            }
            itemView.ratingBarStages.rating = mList.stageRating

            // Android does not deliver clicks to a disabled view, so only enabled stages reach
            // this listener.
            itemView.clickRatingNC.setOnClickListener (object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The callback runs before mIndex moves, so code that reads mIndex inside it
                    // still sees the earlier selection. The refresh afterwards unchecks the old
                    // row and checks this one.
                    itemClick.invoke(adapterPosition)
                    mIndex = adapterPosition
                    notifyDataSetChanged()
                }
            })


        }
    }

}
