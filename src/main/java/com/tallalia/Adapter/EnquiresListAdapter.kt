/*
 * Shows a flat list that mixes Header and ContentItem entries, drawing headers as section titles
 * and content entries as cards. getItemViewType picks the view type from the entry's class,
 * onCreateViewHolder inflates the matching layout into a VHHeader or VHItem, and onBindViewHolder
 * tells them apart by holder class before it casts the entry. A tapped card reports its position
 * in the same list, headers included, through itemClick.
 */
package com.tallalia.Adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.tallalia.Models.AllModelClass
import com.tallalia.R

class EnquiresListAdapter(
    var list: ArrayList<AllModelClass.ListItem>,
    var itemClick: (position: Int) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * These view type codes are returned by getItemViewType and read back in onCreateViewHolder,
     * so they must stay distinct.
     */
    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_ITEM = 1
    }

    var Olddate: String = ""

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val inflater: LayoutInflater = LayoutInflater.from(parent.context)

        var viewHolder: RecyclerView.ViewHolder?

        viewHolder = if (viewType == TYPE_HEADER) {
            val view: View = inflater.inflate(R.layout.enquries_header_item_raw, parent, false)
            VHHeader(view)
        } else {
            val view: View = inflater.inflate(R.layout.enquries_item_raw, parent, false)
            VHItem(view)
        }
        return viewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if (holder is VHHeader) {
            // The cast holds because a VHHeader is only created for positions whose entry is a
            // Header.
            val currentItem = list[position] as  AllModelClass.Header?
            holder.itemView.findViewById<TextView>(R.id.txtHeaderTitle).text =
                currentItem!!.header

        } else if (holder is VHItem) {
            // Every non-Header entry gets a VHItem, so this cast throws ClassCastException if the
            // list holds any other ListItem subtype.
            val currentItem = list[position] as AllModelClass.ContentItem
            holder.itemView.findViewById<CardView>(R.id.cardview).setOnClickListener {
                itemClick.invoke(position)
            }

            if (Olddate != "") {
                Olddate = ""
            }
        }
    }

    /**
     * Example: for [Header, ContentItem, ContentItem], positions 0, 1 and 2 give types 0, 1 and 1.
     */
    override fun getItemViewType(position: Int): Int {
        return if (isPositionHeader(position)) {
            TYPE_HEADER
        } else TYPE_ITEM
    }

    private fun isPositionHeader(position: Int): Boolean {
        return list[position] is AllModelClass.Header
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class VHHeader internal constructor(itemView: View) :
        RecyclerView.ViewHolder(itemView)

    inner class VHItem internal constructor(itemView: View) :
        RecyclerView.ViewHolder(itemView)
}
