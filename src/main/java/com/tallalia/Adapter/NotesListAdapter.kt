/*
 * Lists notes as rows of notes_item_raw_new, with the text built from title and checkedItems and
 * the background taken from colorCode. Taps are reported to itemClick by adapter position. Rows
 * are inflated in onCreateViewHolder and filled from mList in onBindViewHolder.
 */
package com.tallalia.Adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tallalia.Models.AllModelClass
import com.tallalia.R

class NotesListAdapter (
    var mList: ArrayList<AllModelClass.AddNotesItem>,
    var itemClick: ((Int) -> Unit)

) : RecyclerView.Adapter<NotesListAdapter.MyHolder>() {

    inner class MyHolder(view: View):RecyclerView.ViewHolder(view){
        /**
         * Captures the layout's original background once per holder, so uncolored notes can
         * restore it after a recycled row was tinted.
         */
        private val defaultBackground = itemView.background?.constantState
        fun bindData(mList: AllModelClass.AddNotesItem){
            // Empty parts are skipped so there is no stray blank line: title "Shop" with
            // checkedItems "" gives "Shop", and with "Milk" gives "Shop\nMilk".
            itemView.findViewById<TextView>(R.id.txtNoteText).text =
                listOf(mList.title, mList.checkedItems).filter { it.isNotEmpty() }.joinToString("\n")
            // A non-empty colorCode must be a format Color.parseColor accepts, such as "#RRGGBB";
            // otherwise binding throws IllegalArgumentException.
            if (mList.colorCode.isNotEmpty()) itemView.setBackgroundColor(Color.parseColor(mList.colorCode))
            else itemView.background = defaultBackground?.newDrawable()
            itemView.setOnClickListener { itemClick(adapterPosition) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, position: Int): MyHolder {
        val view= LayoutInflater.from(parent.context).inflate(R.layout.notes_item_raw_new,parent,false)
        return MyHolder(view)
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        holder.bindData(mList[position])
    }
}
