/*
 * Shows a list of labels, each with a checkbox and a name, where tapping a row flips that label's
 * checked state. The state lives in each AllModelClass.LabelModel inside mList, so it survives
 * scrolling and rebinding. After a toggle the whole list is redrawn and itemClick gets the row
 * position. addList replaces the list contents and redraws everything.
 */
package com.tallalia.Adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.tallalia.Models.AllModelClass
import com.tallalia.R

import kotlinx.android.synthetic.main.item_label_raw.view.*

import java.util.ArrayList

class LabelListAdapter(
    val mList: ArrayList<AllModelClass.LabelModel>, var itemClick: (Int) -> (Unit)
) :
    RecyclerView.Adapter<LabelListAdapter.MyHolder>() {

    inner class MyHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        fun bindData(mList: AllModelClass.LabelModel) {

            // The checkbox is set from the model on each bind because holders are reused and would
            // otherwise keep another row's state.
            itemView.checkBoxItem.isChecked = mList.isChecked
            itemView.txtLabelName.text = mList.name

            // Toggle the label's checked state on row click
            itemView.lytMainClick.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // Changing the model object itself keeps the new state in mList, so the redraw
                    // below shows it.
                    if (mList.isChecked) {
                        mList.isChecked = false
                    } else {
                        mList.isChecked = true
                    }
                    // The position is taken before notifyDataSetChanged, because after a full data
                    // change adapterPosition can return NO_POSITION until the next layout pass.
                    val position = adapterPosition
                    notifyDataSetChanged()
                    itemClick(position)
                }
            })
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val v = LayoutInflater.from(parent.context).inflate(
            R.layout.item_label_raw,
            parent, false
        )
        return MyHolder(v)
    }

    /**
     * Clears and refills the same list object rather than assigning a new one, since mList is a
     * val.
     */
    fun addList(mUpdateList: ArrayList<AllModelClass.LabelModel>) {
        mList.clear()
        mList.addAll(mUpdateList)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        val mList = mList[position]
        holder.bindData(mList)
    }

}
