/*
 * Binds room attendance members into rows that show an optional admin label, the name with its ERP
 * id, the trimmed designation and a round letter avatar. The RecyclerView calls onCreateViewHolder
 * to inflate each row as a MyHolder, then onBindViewHolder to fill it from mList by position.
 * addList appends further items to that same list and reports only the new range.
 */
package com.tallalia.Adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.amulyakhare.textdrawable.TextDrawable
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.R
import com.tallalia.Utils.Utils
import kotlinx.android.synthetic.main.item_room_attendance_member_raw.view.*

class RoomMembersListAdapter (
    var mList: ArrayList<ApiResponseModels.RoomAttendanceMemberResponse.Response.ObjLst>,
    var itemClick:(Pos:Int) -> Unit
    ): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var mStatus: String = ""

     override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
         val view = LayoutInflater.from(parent.context).inflate(R.layout.item_room_attendance_member_raw, parent, false)
         return MyHolder(view)
    }
    // Every branch sets visibility both ways because holders are recycled and would otherwise keep
    // the previous member's admin label or designation.
    inner class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(mListItem: ApiResponseModels.RoomAttendanceMemberResponse.Response.ObjLst) {
            try {
                // isAdmin is compared as text ignoring case, so only "1" shows the label; null or
                // any other value hides it.
                if (mListItem.isAdmin != null && mListItem.isAdmin.equals("1", true))
                {
                    itemView.txtIfAdmin.visibility = View.VISIBLE
                }
                else
                {
                    itemView.txtIfAdmin.visibility = View.GONE
                }

                itemView.txtName.text = mListItem.employeeName + " (" + mListItem.employeeErpID + ")"
                if (mListItem.designation != null)
                {
                    itemView.txtAttendanceStatus.visibility = View.VISIBLE
                    itemView.txtAttendanceStatus.text = mListItem.designation.trim()
                }
                else
                {
                    itemView.txtAttendanceStatus.visibility = View.GONE
                }
                // Round avatar showing the first letter of the name
                val name: String = mListItem.employeeName?.trim().orEmpty()
                // A null or blank name clears the avatar so a recycled row does not keep the
                // previous one.
                if (name.isEmpty())
                {
                    itemView.thumbnail_image.setImageDrawable(null)
                    return
                }
                // name is non-empty here, so taking the first character cannot go out of range;
                // for "  anna" the trim gives "anna", the letter shown is "A" and the colour is
                // looked up with "a".
                val mStartChar: String = name.substring(0, 1)
                val drawable = TextDrawable.builder()
                    .buildRound(
                        mStartChar.toUpperCase(),
                        Color.parseColor(Utils.getColour(mStartChar))
                    )
                itemView.thumbnail_image.setImageDrawable(drawable)
            }
            catch (e:Exception){}
        }
    }
    // The cast holds because onCreateViewHolder only ever creates MyHolder.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val getData = mList[position]
        (holder as MyHolder).bindData(getData)
    }

    // Appends rather than replaces: with 3 rows and 2 new items, positions 3 and 4 are announced
    // as inserted, so existing rows are not rebound.
    fun addList(mObj: ArrayList<ApiResponseModels.RoomAttendanceMemberResponse.Response.ObjLst>)
    {
        val currentSize = mList.size
        mList.addAll(mObj)
        notifyItemRangeInserted(currentSize, mObj.size)
    }
    override fun getItemCount(): Int {
        return mList.size
    }
}
