/*
 * Shows addresses as rows with single-choice radio buttons, and mSelected holds the chosen row
 * index. A tap stores that row's position, calls itemClick and redraws all rows. On the redraw
 * only the row at mSelected is checked and tinted with the primary colour, and the others are
 * unchecked and grey. getSelectedItem reads the list at mSelected, so it needs a tap first.
 * addList swaps the list reference and keeps the selection index.
 */
package com.tallalia.Adapter

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.tallalia.ApiClient.ApiResponseModels.GetAdreessListResponse.Response.ObjLst
import com.tallalia.R
import com.tallalia.Utils.Utils
import kotlinx.android.synthetic.main.item_my_address_radio_raw.view.*

class MyAddressRadioListAdapter(
    var mList: List<ObjLst>,
    var itemClick: (pos: Int) -> Unit
) :
    RecyclerView.Adapter<MyAddressRadioListAdapter.MyHolder>() {
    // Set only through setOnClickItem. Reading it before that throws
    // UninitializedPropertyAccessException.
    lateinit var onClick: OnClick
    // -1 means no row has been chosen yet.
    var mSelected = -1
    fun setOnClickItem(onClick: OnClick) {
        this.onClick = onClick
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_my_address_radio_raw, parent, false)
        return MyHolder(view)
    }

    // The selection index is not reset, so after this call it points at the same index in the new
    // list.
    fun addList(mUpdateList: List<ObjLst>) {
        mList = mUpdateList
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        holder.bindData(mList[position])
    }

    @SuppressLint("SetTextI18n")
    inner class MyHolder(private val view: View) : RecyclerView.ViewHolder(view) {
        @SuppressLint("SetTextI18n")
        fun bindData(mItem: ObjLst) {
            // A row is checked only when its position equals the stored selection. Every other row
            // is unchecked, so at most one button stays checked.
            if (mSelected == adapterPosition) {
                // buttonTintList exists only from API 21. Below that only the checked state
                // changes and the tint stays at its default.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    view.imgIcon.buttonTintList = ColorStateList.valueOf(
                        ContextCompat.getColor(
                            view.context,
                            R.color.colorPrimaryDark
                        )
                    )
                }
                view.imgIcon.isChecked = true

            } else {
                view.imgIcon.isChecked = false
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    view.imgIcon.buttonTintList = ColorStateList.valueOf(
                        ContextCompat.getColor(
                            view.context,
                            R.color.colorGray
                        )
                    )
                }
            }
            if (mItem.addressLabel != null && mItem.addressLabel != "") {
                view.txtAddressLabel.text = mItem.addressLabel
            } else {
                // A missing or empty label shows the placeholder "- -".
                view.txtAddressLabel.text = "- -"
            }
            if (mItem.contactName != null && mItem.contactName != "") {
                // Name "A", code "91" and mobile "123" give "A  +91-123". The phone is shown only
                // when there is a name.
                view.txtContactName.text = mItem.contactName + "  +" + mItem.contactCountryCode + "-" + mItem.contactMobile
            } else {
                view.txtContactName.text = "- -"
            }
            // Joins the names of the other areas of the pincode; the result is not shown
            if (mItem.objPincodeAddress != null && !mItem.objPincodeAddress.isEmpty()) {
                var locality = ""
                for (i in mItem.objPincodeAddress.indices) {
                    if (mItem.objPincodeAddress[i].addressType == 1) {
                        // The pincode's own area, whose sr matches pincodeSr, is left out, and
                        // only entries with addressType 1 count.
                        if (mItem.pincodeSr != mItem.objPincodeAddress[i].sr) {
                            if (locality.isEmpty()) {
                                locality = mItem.objPincodeAddress[i].areaName
                            } else {
                                locality += ", " + mItem.objPincodeAddress[i].areaName
                            }

                        }

                    }
                }
            }

            // The count is first turned into a string so Utils.removeDotQty can take it, then "
            // Products" is added.
            view.txtProduct.text = Utils.removeDotQty("" + mItem.productCount) + " Products"
                view.txtAddress.text = mItem.addressStr

                // Each bind sets a new listener, which replaces the one left from this holder's
                // last row.
                view.lnbackground.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // The selection is stored before the redraw so that the rebind checks only
                        // the new row.
                        mSelected = adapterPosition
                        itemClick(adapterPosition)
                        notifyDataSetChanged()
                    }
                })

            }

    }

    // While mSelected is still -1, this throws IndexOutOfBoundsException.
    fun getSelectedItem(): ObjLst {
        return mList[mSelected]
    }

    interface OnClick {
        fun onClick(pos: Int, type: String)
    }
}
