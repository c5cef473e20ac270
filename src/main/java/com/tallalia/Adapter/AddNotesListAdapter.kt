/*
 * Shows the editable rows of a note list stored in AddNotesDalaClass, one EditText row per entry,
 * and keeps each entry's title in step with what is typed. Each bind swaps a fresh TextWatcher
 * onto the recycled row, so typing writes only into the entry now shown. The check box moves a
 * non-blank row into AddNotesDalaClass's checked items and has the hosting AddNoteActivity refresh
 * its checked adapter. The delete icon removes the row. Both actions keep at least one row: with a
 * single entry the row is cleared instead of removed.
 */
package com.tallalia.Adapter

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.snackbar.Snackbar
import com.tallalia.DataClasses.AddNotesDalaClass
import com.tallalia.Models.AllModelClass
import com.tallalia.R
import com.tallalia.Utils.AppLog
import com.tallalia.Views.Activities.AddNoteActivity

import kotlinx.android.synthetic.main.item_add_note_raw.view.*

class AddNotesListAdapter:RecyclerView.Adapter<AddNotesListAdapter.MyHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_add_note_raw, parent, false)
        return MyHolder(view)
    }

    // The row count is read from the shared AddNotesDalaClass store on every call, so any change
    // to it needs one of the notify calls below to reach the list.
    override fun getItemCount(): Int = AddNotesDalaClass.getCount()

    override fun onBindViewHolder(holder: MyHolder, position: Int) {

        // mData is the stored entry object, so the watcher and click handlers below change that
        // stored entry directly.
        val mData = AddNotesDalaClass.getArrayItem(position)

        // The watcher from the previous bind is detached first, because otherwise the setText
        // below would fire it and overwrite the title of whichever entry this recycled row showed
        // before.
        holder.watcher?.let { holder.itemView.edtAddNote.removeTextChangedListener(it) }
        holder.itemView.edtAddNote.setText(mData.title)

            val watcher = object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // The stored title is trimmed, so typing "  milk " stores "milk", and a row of
                    // only spaces stores "".
                    mData.title = s.toString().trim()
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }
            }
            // The watcher is kept on the holder so the next bind of this row can detach exactly
            // this instance.
            holder.watcher = watcher
            holder.itemView.edtAddNote.addTextChangedListener(watcher)


        // Every bind resets the box to the gray unchecked look, because checked entries leave this
        // list and a recycled row may still show the checked look.
        holder.itemView.checkBoxItem.setColorFilter(ContextCompat.getColor(holder.itemView.context, R.color.colorAppGray))
        holder.itemView.checkBoxItem.setImageResource(R.drawable.ic_uncheck_box)
        holder.itemView.imgDelete.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // With two or more entries the row is removed. The last remaining row is only
                // emptied, so the list never becomes empty.
                if (AddNotesDalaClass.getCount()>1){
                        deleteItem(position)
                }else{
                    // This setText fires the watcher attached above, so the stored title also
                    // becomes "".
                    holder.itemView.edtAddNote.setText("")
                    holder.itemView.checkBoxItem.setImageResource(R.drawable.ic_uncheck_box)
                }
            }
        })

        holder.itemView.checkBoxItem.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A title of only spaces was already trimmed to "" by the watcher, so it counts as
                // blank here too.
                if (mData.title.isNotBlank()){
                    holder.itemView.checkBoxItem.setColorFilter(ContextCompat.getColor(holder.itemView.context, R.color.colorPrimary))
                    holder.itemView.checkBoxItem.setImageResource(R.drawable.ic_checked_box)

                    // A new AddNotesItem is built from the title text, and it goes to the checked
                    // list while this row's entry is then removed or cleared.
                    AddNotesDalaClass.addCheckedItem(AllModelClass.AddNotesItem(mData.title))
                    (holder.itemView.context as AddNoteActivity).mCheckedAdapter.notifyData()

                    // This is the same keep-one-row rule as the delete icon: for example, with 3
                    // entries the checked row is removed, and with 1 entry it is emptied and
                    // turned gray again.
                    if (AddNotesDalaClass.getCount()>1){
                        deleteItem(position)
                    }else{
                        holder.itemView.edtAddNote.setText("")
                        holder.itemView.checkBoxItem.setColorFilter(ContextCompat.getColor(holder.itemView.context, R.color.colorAppGray))
                        holder.itemView.checkBoxItem.setImageResource(R.drawable.ic_uncheck_box)
                    }

                }else{
                    Snackbar.make(holder.itemView, "Oops!, Blank fields will not checked...", Snackbar.LENGTH_SHORT).show()
                }
            }
        })
    }

    // NOTE: this would need protection for list changes or bad positions given
    private fun deleteItem(position: Int) {
        Thread()
        AddNotesDalaClass.removeItem(position)
        notifyItemRemoved(position)
        // rebind the following rows so their stored positions stay valid
        notifyItemRangeChanged(position, AddNotesDalaClass.getCount())
    }

    fun notifyData(){
        AppLog.printLog("SizeIss",""+AddNotesDalaClass.getCount())
        // The new entry must already be the last element in AddNotesDalaClass: after an append
        // that brings the count to 3, this announces an insert at index 2.
        notifyItemInserted(AddNotesDalaClass.getCount() - 1)
    }

    inner class MyHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        /**
         * This is null until the first bind, which is why the removal in onBindViewHolder is
         * guarded.
         */
        var watcher: TextWatcher? = null

        /**
         * This returns a click handler that inserts a blank entry at this row's layout position
         * and then redraws the whole list.
         */
        private fun insert() = { v: View ->
            val position = layoutPosition
            AddNotesDalaClass.addItem(position, AllModelClass.AddNotesItem(""))
            this@AddNotesListAdapter.notifyDataSetChanged()
        }

        /**
         * This returns a click handler that removes the entry at this row's layout position and
         * then redraws the whole list.
         */
        private fun remove(): (v: View) -> Unit = { v: View ->
            val position = layoutPosition
            AddNotesDalaClass.removeItem(position)
            this@AddNotesListAdapter.notifyDataSetChanged()
        }

    }

}
