/*
 * Shows attendance members in a RecyclerView, each row with a name and ERP id, a status coloured
 * by its value, an avatar and a radio-style marker. The isAdmin flag decides whether the marker,
 * the row body and the heading check-all can take clicks. Selection is kept in two places:
 * mSelectedPos holds one row picked by tapping its body, and each member's checked flag is set by
 * its marker or by a heading's check-all. Callers read that state back through getAdapterListEmp,
 * getCheckedList and parentChecked. Every click that changes it then rebinds the whole list, so
 * all markers are redrawn from the current state.
 */
package com.tallalia.Adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.amulyakhare.textdrawable.TextDrawable
import com.bumptech.glide.Glide
import com.tallalia.ApiClient.ApiResponseModels.RoomAttendanceMemberResponse.Response.ObjLst
import com.tallalia.R
import com.tallalia.Utils.Utils
import kotlinx.android.synthetic.main.item_room_attendance_raw.view.*
import java.util.Locale

class RoomAttendanceListAdapter(
    var mList: ArrayList<ObjLst>, var isAdmin: String,
    var itemClick: ((pos: Int) -> Unit)
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Status of the last heading seen while binding; a row shows a check-all only when its status
     * differs from this, e.g. rows bound in the order Present, Present, Absent get a check-all on
     * the first and third rows.
     */
    var mStatus: String = ""
    /**
     * Position of the row picked by tapping its body; -1 means no row is picked.
     */
    var mSelectedPos = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        return MyHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_room_attendance_raw,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val mholder = holder as MyHolder
        val mListItem = mList!!.get(position)
        mholder.bindData(mListItem, position)
    }

    /**
     * Announces only the new range, so existing rows aren't rebound: with 10 rows and 5 added, it
     * reports 5 items inserted starting at position 10.
     */
    fun addList(mObj: ArrayList<ObjLst>) {
        val s = mList.size
        mList!!.addAll(mObj)
        notifyItemRangeInserted(s, mObj.size)

    }

    fun getAdapterList(): ArrayList<ObjLst> {
        return mList
    }

    /**
     * Returns the one tapped row in a new list, or an empty list while mSelectedPos is -1; ticked
     * members are not included.
     */
    fun getAdapterListEmp(): ArrayList<ObjLst> {
        var mObj = ArrayList<ObjLst>()
        if (mSelectedPos != -1) {
            val mPl = mList[mSelectedPos]
            mObj.add(mPl)
            return mObj
        }
        return mObj
    }

    /**
     * The members ticked one by one or through their heading's check-all.
     */
    fun getCheckedList(): ArrayList<ObjLst> = ArrayList(mList.filter { it.checked })

    /**
     * True as soon as any member has isCheckedBase set; false for an empty list.
     */
    val parentChecked: Boolean get() {
        for (l in mList) {
            if (l.isCheckedBase) {
                return true
            }
        }
        return false
    }

    override fun getItemCount(): Int {
        return mList!!.size
    }

    inner class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindData(mListItem: ObjLst, pos: Int) {
            try {
                //isAdmin
                if (isAdmin.equals("1", true)) {
                    itemView.imgCheckAll.visibility = View.GONE

                    itemView.checkBox.visibility = View.VISIBLE
                    itemView.lytMain.isClickable = true
                    itemView.lytMain.isEnabled = true
                    itemView.checkAllofHeading.isClickable = true
                    itemView.checkAllofHeading.isEnabled = true
                } else {
                    itemView.imgCheckAll.visibility = View.GONE
                    itemView.checkBox.visibility = View.GONE
                    itemView.lytMain.isClickable = false
                    itemView.lytMain.isEnabled = false
                    itemView.checkAllofHeading.isClickable = false
                    itemView.checkAllofHeading.isEnabled = false
                }
                //check for is admin
                if (mListItem.isAdmin != null && mListItem.isAdmin.equals("1", true)) {
                    itemView.txtIfAdmin.visibility = View.VISIBLE
                } else {
                    itemView.txtIfAdmin.visibility = View.GONE
                }

                //heading status
                if (mListItem.status != null) {
                    //set heading status
                    val tache_status = mListItem.status

                    //heading
                    itemView.txtHeadingStatus.text = tache_status

                    //check All Layout
                    itemView.checkAllofHeading.visibility = View.GONE
                    //if mStatus and current mListItem is not equal then it's the first heading for ex.In Progress
                    if (mStatus != tache_status) {
                        mStatus = tache_status!!
                        //show only heading of 1st position
                        itemView.checkAllofHeading.visibility = View.VISIBLE
                    }
                    itemView.checkAllofHeading.isChecked = mListItem.isCheckedBase
                    // The box's new state is copied into checked and checkedBase of every member
                    // sharing this status, then all rows are rebound.
                    itemView.checkAllofHeading.setOnClickListener {
                        // Ticks or clears every member under this heading.
                        for (l in mList) {
                            if (l.status == tache_status) {
                                l.checked = itemView.checkAllofHeading.isChecked
                                l.checkedBase = l.checked
                            }
                        }
                        notifyDataSetChanged()
                    }
                }

                // Only these four statuses set a text colour; any other status leaves the colour
                // as it was.
                if (mListItem.status.equals("Absent", ignoreCase = true)) {
                    itemView.txtAttendanceStatus.setTextColor(itemView.resources.getColor(R.color.quantum_orange))
                } else if (mListItem.status.equals("Present", ignoreCase = true)) {
                    itemView.txtAttendanceStatus.setTextColor(itemView.resources.getColor(R.color.colorGreen))
                } else if (mListItem.status.equals("Missing", ignoreCase = true)) {
                    itemView.txtAttendanceStatus.setTextColor(itemView.resources.getColor(R.color.colorRed))
                } else if (mListItem.status.equals("Holiday", ignoreCase = true)) {
                    itemView.txtAttendanceStatus.setTextColor(itemView.resources.getColor(R.color.colorBlue))
                }
                itemView.txtName.text =
                    mListItem.employeeName + " (" + mListItem.employeeErpID + ")"

                itemView.txtAttendanceStatus.text = mListItem.status

                // A missing, empty or literal "null" URL falls back to a round letter avatar: a
                // name of "  maya" gives "M", drawn in the colour string that Utils.getColour
                // returns for "m", parsed by Color.parseColor.
                if (mListItem.profileImg != null && mListItem.profileImg != "" && mListItem.profileImg != "null") {
                    Glide.with(itemView.context).load(mListItem.profileImg).circleCrop().into(
                        itemView.thumbnail_image)
                } else {
                    val str = mListItem.employeeName.trim().take(1)
                    val drawable = TextDrawable.builder()
                        .buildRound(str.uppercase(Locale.getDefault()),
                            Color.parseColor(Utils.getColour(str))
                        )
                    itemView.thumbnail_image.setImageDrawable(drawable)
                }

                // Thumbnail taps report the row whatever the admin flag is, since the thumbnail's
                // clickability isn't changed above.
                itemView.thumbnail_image.setOnClickListener {
                    itemClick(adapterPosition)
                }

                // The tapped row and ticked members share the same checked marker.
                if (mSelectedPos == pos || mListItem.checked) {
                    itemView.checkBox.setImageResource(R.drawable.ic_baseline_radio_button_checked_24)
                } else {
                    itemView.checkBox.setImageResource(R.drawable.ic_baseline_radio_button_unchecked_24)
                }

                // Flips only this member's tick; the full rebind redraws its marker.
                itemView.checkBox.setOnClickListener {
                    mListItem.checked = !mListItem.checked
                    notifyDataSetChanged()
                }

                itemView.lytMain.setOnClickListener {
                    // Replaces any earlier pick; the full rebind clears the old row's marker
                    // unless that member is ticked.
                    mSelectedPos = pos
                    // adapterPosition is read at click time, before the rebind below makes it
                    // unknown, so the callback gets the row's current position.
                    itemClick(adapterPosition)
                    notifyDataSetChanged()
                }
            } catch (e: Exception) {
            }
        }

    }

    /**
     * Returns -1 when no row has been tapped.
     */
    fun getSelectedPos() = mSelectedPos

}
