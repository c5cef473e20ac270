/*
 * Shows a single-choice list of stages, each row a radio button with the stage name and a star
 * rating built from stageRating. The selection is one shared index, mSelectedPos, which every bind
 * compares with the row's adapterPosition. A click on a row's rating area reports the position to
 * itemClick, stores it and redraws all rows, so only that row stays checked. Callers can preselect
 * a row by item id with selectedPos(id), read the index back through selectedPos, or clear it with
 * clearList.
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

class FilterStagesListAdapter(val mList: ArrayList<ApiResponseModels.CustomModelFour>, var itemClick: ((position: Int) -> Unit)) :
    RecyclerView.Adapter<FilterStagesListAdapter.MyHolder>() {
    var mSelectedPos = RecyclerView.NO_POSITION
    inner class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(mList: ApiResponseModels.CustomModelFour) {
            itemView.findViewById<RadioButton>(R.id.radioBtnStage).text = mList.mItemName
            itemView.findViewById<RadioButton>(R.id.radioBtnStage).isChecked = mSelectedPos == adapterPosition
            // An unrated stage still shows five (empty) stars
            if(mList.stageRating.toFloat() == 0.0F)
            {
                itemView.findViewById<RatingBar>(R.id.ratingBarStages).numStars = 5
            }
            else
            {
                // Otherwise the star count is the rating truncated to an integer: a stageRating of
                // 4 gives four stars and a rating of 4.0.
                itemView.findViewById<RatingBar>(R.id.ratingBarStages).numStars = mList.stageRating.toInt()
            }
            itemView.findViewById<RatingBar>(R.id.ratingBarStages).rating = mList.stageRating.toFloat()
            itemView.findViewById<LinearLayout>(R.id.clickRatingNC).setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    // The callback runs before mSelectedPos changes, so it can still read the
                    // previous selection through selectedPos.
                    itemClick.invoke(adapterPosition)
                    mSelectedPos = adapterPosition
                    notifyDataSetChanged()
                }

            })
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        return MyHolder(LayoutInflater.from(parent.context).inflate(R.layout.crm_stages_item_raw, parent, false))
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        holder.bindData(mList[position])
    }

    val selectedPos: Int get() {
        return mSelectedPos
    }

    fun clearList() {
        // -1 is the value of RecyclerView.NO_POSITION, so after the redraw no row matches and
        // every radio button is unchecked.
        this.mSelectedPos = -1
        notifyDataSetChanged()
    }

    fun selectedPos(id: String?) {
        if (id == null) return
        if (id.isNullOrEmpty() || id.equals("")) return
        for (i in 0 until mList.size) {
            // Matches itemId ignoring case and stops at the first hit; an id with no match leaves
            // the current selection as it was.
            if (id.equals(mList[i].itemId, true)) {
                mSelectedPos = i
                notifyDataSetChanged()
                return
            }
        }
    }
}
