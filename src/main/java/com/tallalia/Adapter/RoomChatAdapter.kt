/*
 * Binds group chat comments from a GroupCommentListResponse into a RecyclerView, where every row
 * uses one layout holding both a left and a right bubble and shows at most one of them.
 * onCreateViewHolder inflates the row, onBindViewHolder passes the item at that position to
 * MyHolder.bindData, and addList appends later items to the same list the adapter reads from.
 * bindData works in a fixed order: it picks a side, sets the names, sets the message text, then
 * runs a type switch that can overwrite those names and purposes, and finally sets times, name
 * colour and tap handlers. Rows are recycled, so every branch of the type switch sets the
 * visibility of the purpose and status views again to stop values from a previous item showing
 * through.
 */
package com.tallalia.Adapter

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.provider.Browser
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.tallalia.ApiClient.ApiResponseModels.GroupCommentListResponse
import com.tallalia.R
import com.tallalia.Utils.Utils

import kotlinx.android.synthetic.main.item_room_chat_raw.view.*

class RoomChatAdapter(
    val partySr: String,
    var mList: ArrayList<GroupCommentListResponse.Response.ObjLst>,
    var itemClick: (Int) -> Unit
) : RecyclerView.Adapter<RoomChatAdapter.MyHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        // Passing false for attachToRoot lets RecyclerView attach the row itself, while parent
        // still supplies the layout params.
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_room_chat_raw, parent, false)
        return MyHolder(v)
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        holder.bindData(mList[position])
    }

    var mOldDate: String = ""
    // Appends to the adapter's list, which is the same ArrayList passed to the constructor, so the
    // caller's list grows too. Only the inserted range is announced, so existing rows stay in
    // place: with 20 rows and 10 new items, positions 20 through 29 are reported.
    fun addList(mObj: ArrayList<GroupCommentListResponse.Response.ObjLst>) {
        val oldSize = mList.size
        mList.addAll(mObj)
        notifyItemRangeInserted(oldSize, mObj.size)
    }

    // Returning the base value means rows have no stable ids.
    override fun getItemId(position: Int): Long {
        return super.getItemId(position)
    }

    // The base value is the same for every position, so all rows share one view type and reuse the
    // item_room_chat_raw layout.
    override fun getItemViewType(position: Int): Int {
        return super.getItemViewType(position)
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    // Accepts only http and https, compared ignoring case, so an HTTPS link passes, while a mailto
    // link or a plain sentence that parses with no scheme is rejected.
    private fun isWebLink(uri: Uri): Boolean {
        val scheme = uri.scheme ?: return false
        return scheme.equals("http", true) || scheme.equals("https", true)
    }

    // MyHolder is an inner class so bindData can read partySr and call isWebLink on the adapter.
    inner class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Fills one recycled row from one item. Later steps overwrite earlier ones: the type
         * switch can replace the names set before it and hide both bubbles, and the name colour is
         * applied after it, so reordering these blocks changes what is shown.
         */
        @SuppressLint("SetTextI18n", "StringFormatInvalid")
        fun bindData(mListItem: GroupCommentListResponse.Response.ObjLst) {
            // Own messages are shown on the right, others on the left
            if (Utils.removeDotQty(mListItem.partyAcTBSr).equals(partySr,true)) {
                itemView.rytLeftView.visibility = View.GONE
                itemView.rytRightView.visibility = View.VISIBLE
                // txtRightName is hidden on both sides here, and only the type "3" branch shows it
                // again, so a recycled row never keeps a name that an earlier status-change item
                // made visible.
                itemView.txtRightName.visibility = View.GONE
            } else {
                itemView.txtRightName.visibility = View.GONE
                itemView.rytLeftView.visibility = View.VISIBLE
                itemView.rytRightView.visibility = View.GONE
            }


            // A null or empty partyAcName gives empty text instead of the literal "null" that the
            // string template would produce.
            if (mListItem.partyAcName != null && !mListItem.partyAcName.equals("", true)) {
                itemView.txtLeftNameFooter.text = "${mListItem.partyAcName}"
            } else {
                itemView.txtLeftNameFooter.text = ""
            }

            if (mListItem.partyAcName != null && !mListItem.partyAcName.equals("", true)) {
                // The header pairs the name with partyAcTBSr in brackets; for example, name Asha
                // and partyAcTBSr 12 give "Asha (12)". The type "3" branch later replaces this
                // text.
                itemView.txtLeftName.text = "${mListItem.partyAcName} (${mListItem.partyAcTBSr})"
            } else {
                itemView.txtLeftName.text =""
            }

            if (mListItem.partyAcName != null && !mListItem.partyAcName.equals("", true)) {
                itemView.txtRightName.text = "${mListItem.partyAcName} (${mListItem.partyAcTBSr})"
            } else {
                itemView.txtRightName.text =""
            }

            // When comment is null or empty, both message views are emptied and hidden, and the
            // status-change texts are cleared as well; the type "3" branch below fills them again.
            if (mListItem.comment != null && !mListItem.comment.equals("",true)) {
                itemView.txtLeftMessage.visibility = View.VISIBLE
                itemView.txtRightMessage.visibility = View.VISIBLE
                itemView.txtLeftMessage.text = mListItem.comment
                itemView.txtRightMessage.text = mListItem.comment
            } else {
                itemView.txtLeftMessage.text = ""
                itemView.txtRightMessage.text = ""
                itemView.txtRightChangeStatusMessage.text =""
                itemView.txtLeftChangeStatusMessage.text =""

                itemView.txtLeftMessage.visibility = View.GONE
                itemView.txtRightMessage.visibility = View.GONE
                itemView.txtRightMessage.visibility = View.GONE
            }

            // Message type: 0 plain, 1 punch in, 2 punch out, 3 status change, 4 login, 5 logout
            if (mListItem.type != null){
                // Punch in and punch out hide the status-change views and clear their text, so
                // only the purpose line appears with the message.
                if (mListItem.type.equals("1",true)){
                    itemView.txtLeftMessagePurpose.text = "Punch In (${mListItem.purpose})"
                    itemView.txtRightMessagePurpose.text ="Punch In (${mListItem.purpose})"
                    itemView.txtRightMessagePurpose.visibility = View.VISIBLE
                    itemView.txtLeftMessagePurpose.visibility = View.VISIBLE
                    itemView.txtLeftChangeStatusMessage.visibility =View.GONE
                    itemView.txtRightChangeStatusMessage.visibility =View.GONE
                    itemView.txtRightChangeStatusMessage.text =""
                    itemView.txtLeftChangeStatusMessage.text =""
                }else if (mListItem.type.equals("2",true)){
                    itemView.txtLeftMessagePurpose.text = "Punch Out"
                    itemView.txtRightMessagePurpose.text ="Punch Out"
                    itemView.txtRightMessagePurpose.visibility = View.VISIBLE
                    itemView.txtLeftMessagePurpose.visibility = View.VISIBLE
                    itemView.txtLeftChangeStatusMessage.visibility =View.GONE
                    itemView.txtRightChangeStatusMessage.visibility =View.GONE
                    itemView.txtRightChangeStatusMessage.text =""
                    itemView.txtLeftChangeStatusMessage.text =""
                }else if (mListItem.type.equals("3",true)){
                    itemView.txtRightName.visibility = View.VISIBLE
                    itemView.txtLeftChangeStatusMessage.visibility =View.VISIBLE
                    itemView.txtRightChangeStatusMessage.visibility =View.VISIBLE
                    var chngeStatusMessage = ""
                     // Builds HTML so that Html.fromHtml can bold the affected member and the new
                     // status. For example, cByName Asha, partyAcName Ravi, partyAcTBSr 7,
                     // oldStatus Active and newStatus Inactive render as "Asha (Group Admin) has
                     // changed status of Ravi (7) from Active to Inactive", with "Ravi (7)" and
                     // "Inactive" in bold.
                     chngeStatusMessage = mListItem.cByName+ " (Group Admin) has changed status of <strong>${mListItem.partyAcName} (${mListItem.partyAcTBSr})</strong> from ${mListItem.oldStatus} to <strong>${mListItem.newStatus}</strong>"
                    itemView.txtLeftMessagePurpose.text = "Change Status (Mark ${mListItem.newStatus})"
                    itemView.txtRightMessagePurpose.text = "Change Status (Mark ${mListItem.newStatus})"
                    itemView.txtLeftChangeStatusMessage.text = Html.fromHtml(chngeStatusMessage)
                    itemView.txtRightChangeStatusMessage.text = Html.fromHtml(chngeStatusMessage)
                    // For a status change, both headers name the admin who made it, cByName with
                    // cBy in brackets, replacing the member name set earlier.
                    itemView.txtLeftName.text = "${mListItem.cByName} (${mListItem.cBy})"
                    itemView.txtRightName.text = "${mListItem.cByName} (${mListItem.cBy})"
                    itemView.txtRightMessagePurpose.visibility = View.VISIBLE
                    itemView.txtLeftMessagePurpose.visibility = View.VISIBLE
                }else if (mListItem.type.equals("0",true)){
                    itemView.txtLeftChangeStatusMessage.visibility =View.GONE
                    itemView.txtRightChangeStatusMessage.visibility =View.GONE
                    itemView.txtLeftMessagePurpose.text = ""
                    itemView.txtRightMessagePurpose.text =""
                    itemView.txtRightChangeStatusMessage.text =""
                    itemView.txtLeftChangeStatusMessage.text =""
                    itemView.txtRightMessagePurpose.visibility = View.GONE
                    itemView.txtLeftMessagePurpose.visibility = View.GONE
                }else if (mListItem.type.equals("4",true)){
                    itemView.txtLeftChangeStatusMessage.visibility =View.GONE
                    itemView.txtRightChangeStatusMessage.visibility =View.GONE
                    // The right side reads "You Logged In" because the right bubble is the one
                    // shown when the item's partyAcTBSr matches partySr.
                    itemView.txtLeftMessagePurpose.text = Html.fromHtml("Logged In")
                    itemView.txtRightMessagePurpose.text =Html.fromHtml("You Logged In")
                    itemView.txtRightChangeStatusMessage.text =""
                    itemView.txtLeftChangeStatusMessage.text =""
                    itemView.txtRightMessagePurpose.visibility = View.VISIBLE
                    itemView.txtLeftMessagePurpose.visibility = View.VISIBLE
                }else if (mListItem.type.equals("5",true)){
                    itemView.txtLeftChangeStatusMessage.visibility =View.GONE
                    itemView.txtRightChangeStatusMessage.visibility =View.GONE
                    itemView.txtLeftMessagePurpose.text = Html.fromHtml("Logged out")
                    itemView.txtRightMessagePurpose.text =Html.fromHtml("You Logged out")
                    itemView.txtRightChangeStatusMessage.text =""
                    itemView.txtLeftChangeStatusMessage.text =""
                    itemView.txtRightMessagePurpose.visibility = View.VISIBLE
                    itemView.txtLeftMessagePurpose.visibility = View.VISIBLE
                }else {
                    // An unknown type hides both bubbles and clears every text, so the row shows
                    // neither side.
                    itemView.txtLeftName.text = ""
                    itemView.txtRightName.text = ""
                    itemView.txtLeftMessagePurpose.text = ""
                    itemView.txtRightMessagePurpose.text = ""
                    itemView.txtLeftMessage.text = ""
                    itemView.txtRightMessage.text = ""
                    itemView.txtLeftChangeStatusMessage.visibility =View.GONE
                    itemView.txtRightChangeStatusMessage.visibility =View.GONE
                    itemView.txtRightChangeStatusMessage.text =""
                    itemView.txtLeftChangeStatusMessage.text =""
                    itemView.rytLeftView.visibility = View.GONE
                    itemView.rytRightView.visibility = View.GONE
                    itemView.txtRightMessagePurpose.visibility = View.GONE
                    itemView.txtLeftMessagePurpose.visibility = View.GONE
                }
            }else {
                // A null type is handled like an unknown type, except that the status-change text
                // is not cleared; it stays as set earlier in this bind but is hidden.
                itemView.txtLeftName.text = ""
                itemView.txtRightName.text = ""
                itemView.txtLeftMessagePurpose.text = ""
                itemView.txtRightMessagePurpose.text = ""
                itemView.txtLeftMessage.text = ""
                itemView.txtRightMessage.text = ""
                itemView.txtLeftChangeStatusMessage.visibility =View.GONE
                itemView.txtRightChangeStatusMessage.visibility =View.GONE
                itemView.rytLeftView.visibility = View.GONE
                itemView.rytRightView.visibility = View.GONE
                itemView.txtRightMessagePurpose.visibility = View.GONE
                itemView.txtLeftMessagePurpose.visibility = View.GONE
            }

            // Both sides get the same timestamp. convertDateFormat is passed a 24-hour pattern and
            // a 12-hour pattern with an AM/PM marker, so strcDt is expected in HH:mm form.
            itemView.txtLeftTime.text = Utils.convertDateFormat(
                "HH:mm", "hh:mm aa", mListItem.strcDt
            )

            itemView.txtRightTime.text = Utils.convertDateFormat(
                "HH:mm", "hh:mm aa", mListItem.strcDt
            )

            if (mListItem.partyAcName != null && mListItem.partyAcName.isNotBlank()) {
                // isNotBlank guarantees that trim leaves at least one character, so substring(0,
                // 1) stays in range; for example, " asha" gives "a" for Utils.getColour.
                // Color.parseColor throws IllegalArgumentException if the returned string is not a
                // colour it can parse. The colour always follows partyAcName, even when the type
                // "3" branch has put the admin's name in this header.
                val nameFirstChar = mListItem.partyAcName.trim().substring(0, 1)
                itemView.txtLeftName.setTextColor(Color.parseColor(Utils.getColour(nameFirstChar)))
            }
            // The listener is set again on every bind, replacing the one from the item this
            // recycled view showed before, so a tap always reads the current item's comment. A
            // link opens only when the whole comment parses as an http or https link; a sentence
            // that merely contains a link does nothing.
            itemView.txtLeftMessage.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    val uri =
                        Uri.parse(mListItem.comment)
                    if (!isWebLink(uri)) {
                        return
                    }
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    // Passing the app's package as EXTRA_APPLICATION_ID lets a browser reuse one
                    // window for links opened from this app.
                    intent.putExtra(Browser.EXTRA_APPLICATION_ID, itemView.context.packageName)
                    // startActivity throws when no installed app can handle the link; the
                    // exception is caught, so the tap simply does nothing.
                    try {
                        itemView.context.startActivity(intent)
                    } catch (ex: Exception) {
                    }
                }
            })

            // The right bubble gets the same handler as the left one, so links open from either
            // side.
            itemView.txtRightMessage.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    val uri =
                        Uri.parse(mListItem.comment)
                    if (!isWebLink(uri)) {
                        return
                    }
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    intent.putExtra(Browser.EXTRA_APPLICATION_ID, itemView.context.packageName)
                    try {
                        itemView.context.startActivity(intent)
                    } catch (ex: Exception) {
                    }
                }
            })


        }
    }
}
