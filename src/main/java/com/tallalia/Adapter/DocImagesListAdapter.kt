/*
 * Binds a list of ImageDoc items as tiles. Each holder shows either the add tile or the image
 * card, chosen by the item's type. Both tiles report taps through onClick with the tapped position
 * and a mode string. The host must call setOnClickListener before the first tap: onClick is
 * lateinit, and reading it unset throws UninitializedPropertyAccessException.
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

/**
 * Grid of attached document images with an "Add" tile (same tiles as KYCImagesListAdapter):
 * an item of type "Add" shows the add tile, any other item its image.
 */
class DocImagesListAdapter(
    var mList: ArrayList<ApiResponseModels.ImageDoc>
) :
    RecyclerView.Adapter<DocImagesListAdapter.MyHolder>() {

    lateinit var onClick: onClickView

    fun setOnClickListener(onClickListener: onClickView) {
        onClick = onClickListener
    }

    inner class MyHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        fun bindData(mListItem: ApiResponseModels.ImageDoc) {

            // The match ignores case, so "add" or "ADD" also shows the add tile. Only the two
            // visibilities change; imgPic keeps whatever a recycled holder last loaded, hidden
            // behind GONE.
            if (mListItem.type.equals("Add", ignoreCase = true)) {
                itemView.lytAdd.visibility = View.VISIBLE
                itemView.cardViewImage.visibility = View.GONE
            } else {
                Glide.with(itemView.context).load(mListItem.imgUrl).placeholder(R.drawable.ic_banner_bg).into(itemView.imgPic)
                itemView.lytAdd.visibility = View.GONE
                itemView.cardViewImage.visibility = View.VISIBLE
            }

            // Both listeners are set on every bind, whatever the type, but only the visible tile
            // can be tapped. adapterPosition is read at tap time, so it follows later moves of the
            // item.
            itemView.cardViewImage.setOnClickListener {
                onClick.onClickView(adapterPosition, "View")
            }

            itemView.lytAdd.setOnClickListener {
                onClick.onClickView(adapterPosition, "Add")
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val v =
            LayoutInflater.from(parent.context).inflate(R.layout.kyc_images_item_raw, parent, false)
        return MyHolder(v)
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        holder.bindData(mList[position])
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    /**
     * mType is "View" for an image tile and "Add" for the add tile.
     */
    interface onClickView {
        fun onClickView(position: Int, mType: String)
    }
}
