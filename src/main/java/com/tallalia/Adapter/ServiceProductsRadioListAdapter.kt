/*
 * Shows products as a single-choice radio list, with only the rows whose addressSr equals the
 * adapter's current address string made visible. Non-matching rows are still counted and bound but
 * set to GONE, so adapter positions always equal indices in mList. The chosen row is tracked in
 * mSelected, which a row click sets before invoking the callback and redrawing every row. Callers
 * read the choice back through getPos and getItem.
 */
package com.tallalia.Adapter

import android.content.res.ColorStateList
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.tallalia.ApiClient.ApiResponseModels.YourProductListResponse
import com.tallalia.R
import kotlinx.android.synthetic.main.item_service_product_radio_raw.view.*

class ServiceProductsRadioListAdapter(val mList: ArrayList<YourProductListResponse.Response.ObjLst>, var itemClick: (position: Int) -> Unit) : RecyclerView.Adapter<ServiceProductsRadioListAdapter.MyHolder>() {

    // Holds -1 until a row is clicked, and is changed only by row clicks.
    var mSelected: Int = -1
    var addressSr: String = ""
    fun getPos(): Int {
        return mSelected
    }

    // Must be called only after a selection has been made, because indexing with -1 throws.
    fun getItem(): YourProductListResponse.Response.ObjLst {
        return mList[mSelected]
    }

    // Does not refresh the list, so the new filter only shows on the next bind, for example after
    // addList.
    fun setSr(addressSr: String) {
        this.addressSr = addressSr
    }

    // Replaces the contents of the list passed in at construction, in place. mSelected is kept, so
    // an earlier index now points at whatever item sits there in the new list.
    fun addList(mUpdateList: ArrayList<YourProductListResponse.Response.ObjLst>) {
        mList.clear()
        mList.addAll(mUpdateList)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        return MyHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_service_product_radio_raw, parent, false))
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        // Only products at the current address are shown
        if (addressSr == mList[position].addressSr) {
            // Hidden rows keep their slot instead of being removed, which keeps positions aligned
            // with mList for the click callback.
            holder.itemView.layout.visibility = View.VISIBLE
            holder.bindData(mList[position])
        } else
            holder.itemView.layout.visibility = View.GONE
    }

    inner class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindData(mList: YourProductListResponse.Response.ObjLst) {
            // The checked state comes from comparing mSelected with this holder's current
            // position, not from stored view state, so recycled views are reset on every bind.
            if (mSelected == adapterPosition) {
                // buttonTintList needs API 21 or higher. Older devices get the check state without
                // the colour change.
                if (Build.VERSION.SDK_INT >= 21) {
                    itemView.imgIcon.buttonTintList = ColorStateList.valueOf(ContextCompat.getColor(itemView.context, R.color.colorPrimary))
                }
                itemView.imgIcon.isChecked = true
            } else {
                itemView.imgIcon.isChecked = false
                if (Build.VERSION.SDK_INT >= 21) {
                    itemView.imgIcon.buttonTintList = ColorStateList.valueOf(ContextCompat.getColor(itemView.context, R.color.colorGray))
                }
            }
            // The address line is shown only when contactName is present, for example "Name - City
            // 123456".
            if (mList.contactName != null) {
                itemView.txtAddress.visibility = View.VISIBLE
                itemView.txtAddress.text = mList.contactName + " - " + mList.cityName + " " + mList.pincode
            } else
                itemView.txtAddress.visibility = View.GONE
            // A null or empty URL falls back to the placeholder drawable.
            if (mList.itemImgUrl != null&&mList.itemImgUrl!="")
                Glide.with(itemView.context).load(mList.itemImgUrl).into(itemView.imgProduct)
            else
                Glide.with(itemView.context).load(R.drawable.ic_no_image_available).into(itemView.imgProduct)
            itemView.txtCategory.text = mList.groupName
            itemView.txtProductName.text = mList.itemName
            if (mList.itemSerialNo != null&&mList.itemSerialNo!="") {
                itemView.txtSerialNo.visibility = View.VISIBLE
                itemView.txtSerialNo.text = "Serial No. : " + mList.itemSerialNo
            } else {
                itemView.txtSerialNo.visibility = View.GONE
                itemView.txtSerialNo.text = "Serial No. : --}"
            }
            itemView.txtPurDate.text = "Purchased Date : " + mList.purDate
            // The position is stored before the callback runs, so the callback can already read it
            // through getPos or getItem. The full refresh then moves the check mark.
            itemView.clickItem.setOnClickListener {
                mSelected = adapterPosition
                itemClick.invoke(adapterPosition)
                notifyDataSetChanged()
            }
        }
    }
}
