/*
 * Shows a grid or list of KYC images, where an item whose type is "Add" appears as an add tile and
 * any other item loads its image URL with Glide. MyHolder.bindData shows one of the two views and
 * wires taps to the onClick callback with the position and the action "View" or "Add".
 * setOnClickListener must be called before any tap, because onClick is lateinit. addList appends
 * items and announces only the inserted range.
 */
package com.tallalia.Adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.R

import kotlinx.android.synthetic.main.kyc_images_item_raw.view.*

import java.util.ArrayList

class KYCImagesListAdapter(
    var mList: ArrayList<ApiResponseModels.KycUpdate>
) :
    RecyclerView.Adapter<KYCImagesListAdapter.MyHolder>() {

    var mOldDate = ""

    /**
     * Reading this before setOnClickListener has assigned it throws
     * UninitializedPropertyAccessException, so any tap needs a listener already set.
     */
    lateinit var onClick: onClickView

    fun setOnClickListener(onClickListener: onClickView) {
        onClick = onClickListener
    }

    inner class MyHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        fun bindData(mListItem: ApiResponseModels.KycUpdate) {

            // "Add" items show the add tile instead of an image
            if (mListItem.type.equals("Add", ignoreCase = true)) {
                itemView.lytAdd.visibility = View.VISIBLE
                itemView.cardViewImage.visibility = View.GONE

            } else {
                // The placeholder shows until the image loads, which also clears the old picture
                // of a recycled row.
                Glide.with(itemView.context).load(mListItem.imgUrl).placeholder(R.drawable.ic_banner_bg).into(itemView.imgPic)
                itemView.lytAdd.visibility = View.GONE
                itemView.cardViewImage.visibility = View.VISIBLE
            }


            // Both listeners are set on every bind; whichever view is visible gets the tap and
            // reports its action string with the current position.
            itemView.cardViewImage.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    onClick.onClickView(adapterPosition, "View")
                }

            })

            itemView.lytAdd.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    onClick.onClickView(adapterPosition, "Add")
                }

            })
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val v =
            LayoutInflater.from(parent.context).inflate(R.layout.kyc_images_item_raw, parent, false)
        return MyHolder(v)
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        val mList = mList[position]
        holder.bindData(mList)
    }

    /**
     * Appends only; with 3 items and 2 new ones it notifies an insert starting at 3 for 2 items.
     */
    fun addList(mObj: java.util.ArrayList<ApiResponseModels.KycUpdate>) {
        val previousSize = mList.size
        mList.addAll(mObj)
        notifyItemRangeInserted(previousSize, mObj.size)
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    /**
     * Callback receiving the tapped position and the action, either "View" or "Add".
     */
    interface onClickView {
        fun onClickView(position: Int, mType: String)
    }

}
