/*
 * Shows service requests as cards in a RecyclerView. onCreateViewHolder inflates each row, and
 * MyHolder.bindData fills it from the ObjLst at the same position in mList. bindData reformats
 * dates through Utils.convertDateFormat, hides optional fields that are blank, loads the product
 * image with Glide and passes taps to itemClick as an adapter position. addList appends a further
 * batch to the shared mList and notifies only the inserted range, so rows already on screen are
 * not rebound. Any exception during binding is caught and logged, which can leave the row partly
 * filled.
 */
package com.tallalia.Adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.R
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.ResizableImageView
import com.tallalia.Utils.Utils

/**
 * mList is held by reference and grows through addList. itemClick receives the clicked row's
 * adapter position, so the caller can index mList with it.
 */
class ComplaintsListAdapter (
    var mList: ArrayList<ApiResponseModels.TrackRequestServiceResponse.Response.ObjLst>, var mType: String,var itemClick: (Int) -> Unit):
    RecyclerView.Adapter<ComplaintsListAdapter.MyHolder>(){

    var mOldDate: String = ""

    inner class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        @SuppressLint("SetTextI18n")
        fun bindData(mItem: ApiResponseModels.TrackRequestServiceResponse.Response.ObjLst) {
            try {
                // The header keeps only the day, month and year of visitDate. The time part is
                // dropped by parsing with the first pattern and formatting with the second.
                itemView.findViewById<TextView>(R.id.txtHeaderTitle).text =
                    Utils.convertDateFormat("dd-MMM-yyyy hh:mm:ss", "dd MMM yyyy", mItem.visitDate).toString()

                itemView.findViewById<TextView>(R.id.txtUserName).text = mItem.obj.partyName.toString()
                // The address is shown only when it is non-null and non-empty.
                if ((mItem.objAddress.addressStr != null) && (mItem.objAddress.addressStr != "")) {
                    itemView.findViewById<TextView>(R.id.txtUserNameHH).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.txtUserNameHH).text = mItem.objAddress.addressStr.toString()
                } else {
                    itemView.findViewById<TextView>(R.id.txtUserNameHH).visibility = View.GONE
                    // Resetting the text keeps a recycled row from holding the previous item's
                    // address while hidden.
                    itemView.findViewById<TextView>(R.id.txtUserNameHH).text = "--"
                }
                itemView.findViewById<TextView>(R.id.txtTicketNo).text = mItem.obj.requestID.toString()

                // A pending date/slot takes precedence over the visit date/slot
                if((mItem.pendingDate!=null) && (mItem.pendingDate != "")){
                    if (mItem.pendingDate != null) {
                        itemView.findViewById<TextView>(R.id.txtDate).text =
                            Utils.convertDateFormat("dd-MMM-yyyy hh:mm:ss", "dd-MMM-yyyy", mItem.pendingDate).toString()
                    }
                    if (mItem.obj.pendingSlot != null) {
                        itemView.findViewById<TextView>(R.id.txtTime).text = mItem.obj.pendingSlot.toString()
                    }

                }else{
                    // When visitDate or visitSlot is null, the matching view is not written and
                    // keeps whatever text it already had.
                    if (mItem.visitDate != null) {
                        itemView.findViewById<TextView>(R.id.txtDate).text =
                            Utils.convertDateFormat("dd-MMM-yyyy hh:mm:ss", "dd-MMM-yyyy", mItem.visitDate).toString()
                    }

                    if (mItem.obj.visitSlot != null) {
                        itemView.findViewById<TextView>(R.id.txtTime).text = mItem.obj.visitSlot.toString()
                    }
                }


                // An itemTBSr that reads "0" takes the name from customItemNames, falling back to
                // "--" when that is blank. Any other value, including null, uses itemName.
                if ((mItem.obj.itemTBSr != null) && (mItem.obj.itemTBSr.toString() == "0")) {
                    if ((mItem.obj.customItemNames != null) && (mItem.obj.customItemNames.toString() != ""))
                        itemView.findViewById<TextView>(R.id.txtProductName).text = mItem.obj.customItemNames
                        else itemView.findViewById<TextView>(R.id.txtProductName).text = "--"

                } else {
                    itemView.findViewById<TextView>(R.id.txtProductName).text = mItem.obj.itemName
                }
                itemView.findViewById<TextView>(R.id.txtProblem).text = mItem.obj.problem

                // A blank description only hides the view. The old text stays in it until a later
                // row sets new text.
                if ((mItem.obj.discription != null) && (mItem.obj.discription.toString() != "")) {
                    itemView.findViewById<TextView>(R.id.txtDescription).text = mItem.obj.discription
                    itemView.findViewById<TextView>(R.id.txtDescription).visibility = View.VISIBLE
                } else {

                    itemView.findViewById<TextView>(R.id.txtDescription).visibility = View.GONE
                }

                // The string "null" also counts as missing here. For example, serialNo 1234 shows
                // "Serial No. : 1234", while a serialNo of "null" hides the line.
                if ((mItem.obj.serialNo != null) && (mItem.obj.serialNo.toString() != "") && (mItem.obj.serialNo.toString() !="null")) {
                    itemView.findViewById<TextView>(R.id.txtSerialNo).text = "Serial No. : " +mItem.obj.serialNo
                    itemView.findViewById<TextView>(R.id.txtSerialNo).visibility = View.VISIBLE
                } else {
                    itemView.findViewById<TextView>(R.id.txtSerialNo).visibility = View.GONE
                }

                // equals with ignoreCase against "" is true only for an empty string, so the
                // assignee row is hidden when the name is null or empty.
                if((mItem.obj.assignToName!=null)&&(!mItem.obj.assignToName.equals("", true))){
                    itemView.findViewById<TextView>(R.id.txtDealOwner).text  =mItem.obj.assignToName
                    itemView.findViewById<LinearLayout>(R.id.lytAssign).visibility = View.VISIBLE
                }else{
                    itemView.findViewById<LinearLayout>(R.id.lytAssign).visibility = View.GONE
                }

                // With a null imgUrl no load is started, and the image view is left as it was.
                // Otherwise the placeholder shows until Glide finishes.
                if (mItem.imgUrl != null)Glide.with(itemView.context).load(mItem.imgUrl).placeholder(R.drawable.ic_no_image_available).into(itemView.findViewById<ResizableImageView>(R.id.imgProduct))


                // adapterPosition is read when the click happens, not when the row is bound, so it
                // stays correct after addList shifts rows.
                itemView.findViewById<CardView>(R.id.cardViewOpenDeal).setOnClickListener {
                    itemClick.invoke(adapterPosition)

                }
            } catch (e: Exception) {
                AppLog.printLog("DealException", e.printStackTrace().toString())
            }
        }
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        return MyHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_complaints_item_raw, parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        holder.bindData(mList[position])
    }
    fun addList(mObj: ArrayList<ApiResponseModels.TrackRequestServiceResponse.Response.ObjLst>){
        // The old size is the index of the first appended item. For example, 10 existing plus 5
        // new items notifies inserts at positions 10 through 14.
        val position = mList.size
        this.mList.addAll(mObj)
        this.notifyItemRangeInserted(position, mObj.size)
    }

    override fun getItemCount(): Int = mList.size

}
