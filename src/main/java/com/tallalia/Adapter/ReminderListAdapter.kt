/*
 * Binds a list of reminder records into rows of a RecyclerView and sends row taps back to the host
 * through a listener. Each bind picks the visibility of the heading, the date and time block and
 * the active badge from the record's fields. It then sets margins by position so the first and
 * last rows are spaced differently. The host must call setOnClickListener before any row is
 * tapped, since the click handlers read a lateinit listener.
 */
package com.tallalia.Adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.R
import com.tallalia.Utils.Utils

class ReminderListAdapter(val mList : List<ApiResponseModels.AllReminderResponse.Response.ObjLst>,
    var itemClick: (Int) -> Unit,
) : RecyclerView.Adapter<ReminderListAdapter.MyHolder>() {

    /**
     * Only set by setOnClickListener; if a row is tapped before that, reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var onClick: onClickView

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_reminder, parent, false)
        return MyHolder(view)
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        holder.bindData(mList[position])
    }

    inner class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(mItem: ApiResponseModels.AllReminderResponse.Response.ObjLst) {

            // Hidden first because holders are recycled; without this reset, a heading from an
            // earlier bound item would stay visible on a row whose cBy is null or "0".
            itemView.findViewById<TextView>(R.id.txtHeadingTitle).visibility = View.GONE
            if (mItem.cBy != null && !"0".equals(mItem.cBy, true)) {
                itemView.findViewById<TextView>(R.id.txtHeadingTitle).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.txtHeadingTitle).text = mItem.cBy
            }

            // Only the last row gets a 12dp bottom margin instead of 1dp. The else branch must
            // reset it, or a recycled former last row keeps the larger gap.
            if (adapterPosition == mList.size - 1) {
                val params = itemView.findViewById<RelativeLayout>(R.id.cardViewReminder).layoutParams as ViewGroup.MarginLayoutParams
                params.setMargins(Utils.dpToPx(itemView.context,4),Utils.dpToPx(itemView.context,1),Utils.dpToPx(itemView.context,4),Utils.dpToPx(itemView.context,12))
                itemView.findViewById<RelativeLayout>(R.id.cardViewReminder).requestLayout()
            } else {
                val params = itemView.findViewById<RelativeLayout>(R.id.cardViewReminder).layoutParams as ViewGroup.MarginLayoutParams
                params.setMargins(Utils.dpToPx(itemView.context,4),Utils.dpToPx(itemView.context,1),Utils.dpToPx(itemView.context,4),Utils.dpToPx(itemView.context,1))
                itemView.findViewById<RelativeLayout>(R.id.cardViewReminder).requestLayout()
            }

            // The first row's heading has no top margin; every other row gets 6dp above and below
            // it.
            if (adapterPosition == 0) {
                val params = itemView.findViewById<TextView>(R.id.txtHeadingTitle).layoutParams as ViewGroup.MarginLayoutParams
                params.setMargins(Utils.dpToPx(itemView.context,0),Utils.dpToPx(itemView.context,0),Utils.dpToPx(itemView.context,0),Utils.dpToPx(itemView.context,6))
                itemView.findViewById<TextView>(R.id.txtHeadingTitle).requestLayout()
            } else {
                val params = itemView.findViewById<TextView>(R.id.txtHeadingTitle).layoutParams as ViewGroup.MarginLayoutParams
                params.setMargins(Utils.dpToPx(itemView.context,0),Utils.dpToPx(itemView.context,6),Utils.dpToPx(itemView.context,0),Utils.dpToPx(itemView.context,6))
                itemView.findViewById<TextView>(R.id.txtHeadingTitle).requestLayout()
            }

            // The match ignores case, so "meeting" also counts. Any other text, including null,
            // gets the call-back icon.
            if ("Meeting".equals(mItem.reminderTypeTxt, true)){
                itemView.findViewById<ImageView>(R.id.thumbnail_image).setImageResource(R.drawable.ic_meeting)
            } else {
                itemView.findViewById<ImageView>(R.id.thumbnail_image).setImageResource(R.drawable.ic_call_back)
            }

            // Status "1" swaps the date and time block for the active badge. Any other value, null
            // included, shows the date and time instead.
            if ("1".equals(mItem.status, true)){
                itemView.findViewById<RelativeLayout>(R.id.rytDtTm).visibility = View.GONE
                itemView.findViewById<ImageView>(R.id.active_image).visibility = View.VISIBLE
            } else {
                itemView.findViewById<RelativeLayout>(R.id.rytDtTm).visibility = View.VISIBLE
                itemView.findViewById<ImageView>(R.id.active_image).visibility = View.GONE
            }

            itemView.findViewById<TextView>(R.id.recycle_title).text = mItem.remarks.toString()
            // The pattern pairs ask Utils to reformat the stored strings, adding a weekday name to
            // the date and turning 24-hour time into 12-hour time with an am/pm marker.
            itemView.findViewById<TextView>(R.id.txtDate).text = Utils.convertDateFormat("dd-MMM-yyyy", "EEE, dd-MMM-yyyy", mItem.reminderDate)
            itemView.findViewById<TextView>(R.id.txtTime).text = Utils.convertDateFormat("HH:mm", "hh:mm aa", mItem.reminderTime)
            itemView.findViewById<TextView>(R.id.txtUserName).text = mItem.partyACName
            itemView.findViewById<TextView>(R.id.txtPurpose).text = mItem.reminderTypeTxt

            // adapterPosition is read when the tap happens, not at bind time, so it follows later
            // moves in the list. It can be RecyclerView.NO_POSITION (-1) if the item has just been
            // removed.
            itemView.findViewById<RelativeLayout>(R.id.cardViewReminder).setOnClickListener(object :
                View.OnClickListener {
                override fun onClick(v: View) {
                    onClick.onClickView(adapterPosition, "View")
                }
            })

            itemView.findViewById<ImageView>(R.id.imgEditMenu).setOnClickListener(object :
                View.OnClickListener {
                override fun onClick(v: View) {
                    onClick.onClickView(adapterPosition, "Edit")
                }
            })

        }
    }

    /**
     * The host gets the row position plus "View" for a tap on the card or "Edit" for a tap on the
     * edit icon.
     */
    interface onClickView {
        fun onClickView(position: Int, type: String)
    }

    /**
     * Replaces any earlier listener; every bound row reads this one field when it is tapped.
     */
    public fun setOnClickListener(onClickListener: onClickView) {
        this.onClick = onClickListener
    }
}
