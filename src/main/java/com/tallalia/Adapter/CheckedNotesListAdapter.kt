package com.tallalia.Adapter

import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.tallalia.DataClasses.AddNotesDalaClass
import com.tallalia.Models.AllModelClass
import com.tallalia.R
import com.tallalia.Views.Activities.AddNoteActivity

import kotlinx.android.synthetic.main.item_add_note_raw.view.*

/**
 * Rows of the checked items of the note checklist (kept in AddNotesDalaClass). txtCheckedItem
 * heads the list with the number of checked items and is hidden while there are none.
 */
class CheckedNotesListAdapter(val txtCheckedItem: TextView) :
    RecyclerView.Adapter<CheckedNotesListAdapter.MyHolder>() {

    init {
        updateCheckedCount()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_add_note_raw, parent, false)
        return MyHolder(view)
    }

    override fun getItemCount(): Int = AddNotesDalaClass.getCheckedCount()

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        val mData = AddNotesDalaClass.getCheckedArrayItem(position)

        // A checked title is shown struck through and can no longer be edited.
        holder.itemView.edtAddNote.setText(mData.title)
        holder.itemView.edtAddNote.isEnabled = false
        holder.itemView.edtAddNote.paintFlags =
            holder.itemView.edtAddNote.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

        holder.itemView.checkBoxItem.setColorFilter(ContextCompat.getColor(holder.itemView.context, R.color.colorPrimary))
        holder.itemView.checkBoxItem.setImageResource(R.drawable.ic_checked_box)

        holder.itemView.imgDelete.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                deleteItem(holder.adapterPosition)
            }
        })

        // Unchecking moves the title back to the open list. The host context must be
        // AddNoteActivity, as in AddNotesListAdapter.
        holder.itemView.checkBoxItem.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val pos = holder.adapterPosition
                if (pos == RecyclerView.NO_POSITION) return
                AddNotesDalaClass.addItem(AllModelClass.AddNotesItem(mData.title))
                (holder.itemView.context as AddNoteActivity).mTitleAdapter.notifyData()
                deleteItem(pos)
            }
        })
    }

    private fun deleteItem(position: Int) {
        if (position == RecyclerView.NO_POSITION) return
        AddNotesDalaClass.removeCheckedItem(position)
        notifyItemRemoved(position)
        notifyItemRangeChanged(position, AddNotesDalaClass.getCheckedCount())
        updateCheckedCount()
    }

    /**
     * Called after an item was added to the checked list.
     */
    fun notifyData() {
        notifyItemInserted(AddNotesDalaClass.getCheckedCount() - 1)
        updateCheckedCount()
    }

    private fun updateCheckedCount() {
        val count = AddNotesDalaClass.getCheckedCount()
        if (count > 0) {
            txtCheckedItem.visibility = View.VISIBLE
            txtCheckedItem.text = "$count Checked items"
        } else {
            txtCheckedItem.visibility = View.GONE
        }
    }

    inner class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
