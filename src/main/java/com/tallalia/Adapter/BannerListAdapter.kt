/*
 * Displays banner cards that each show a thumbnail image, and reports taps by passing the card's
 * current position to the itemClick lambda. Items start from the constructor list, and addList
 * appends more, notifying only the inserted range. On every bind, the card's top and bottom
 * margins are reset to -3dp, which pulls neighbouring cards closer together.
 */
package com.tallalia.Adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.R
import com.tallalia.Utils.Utils
import com.skydoves.elasticviews.ElasticCardView
import kotlinx.android.synthetic.main.item_banner_raw.view.*

class BannerListAdapter(var mList: ArrayList<ApiResponseModels.BannerListReponse.Response.ObjLst>,var itemClick: (Int) -> Unit) : RecyclerView.Adapter<BannerListAdapter.MyHolder>() {

    var mOldDate = ""

    // Appends to the list: with 4 banners and 2 new ones, positions 4 and 5 are reported as
    // inserted.
    fun addList(mObj: ArrayList<ApiResponseModels.BannerListReponse.Response.ObjLst>) {
        val curSize = mList.size
        mList.addAll(mObj)
        notifyItemRangeInserted(curSize, mObj.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_banner_raw, parent, false)
        return MyHolder(view)
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        val item = mList[position]
        holder.bindData(item)
    }

    inner class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(mListItem: ApiResponseModels.BannerListReponse.Response.ObjLst) {
            // rytForYoutube ends up GONE for every bannerType, so the YouTube area is never shown.
            if (mListItem.bannerType.equals("3", ignoreCase = true)) {
                itemView.rytForYoutube.visibility = View.GONE
            } else {
                itemView.rytForYoutube.visibility = View.GONE
            }

            // A null or empty thumbnail URL loads the no-image drawable instead, so a recycled
            // card never shows a previous banner's picture.
            if (mListItem.thmbnailUrl != null && mListItem.thmbnailUrl !="") {
            Glide.with(itemView.context) //passing context
                .load(mListItem.thmbnailUrl) //passing your url to load image.
                .into(itemView.imgBanner)
            } else {
                Glide.with(itemView.context) //passing context
                    .load(R.drawable.ic_no_img_available)
                    .into(itemView.imgBanner) //attaching image to imageview
            }

            // Utils.dpToPx turns the dp values into pixels for the device's density. The cast
            // requires the card's parent to supply MarginLayoutParams; otherwise it throws
            // ClassCastException.
            val cardView: ElasticCardView =  itemView.clickOnView
            val params: ViewGroup.MarginLayoutParams =
                cardView.layoutParams as ViewGroup.MarginLayoutParams
            params.setMargins(
                Utils.dpToPx(itemView.context,0),
                Utils.dpToPx(itemView.context,-3),
                Utils.dpToPx(itemView.context,0),
                Utils.dpToPx(itemView.context,-3)
            )
            itemView.clickOnView.layoutParams = params

            // The position is read when the tap happens, so it stays correct after items are
            // appended, and it is -1 if the card has left the adapter.
            itemView.clickOnView.setOnClickListener(object :View.OnClickListener {
                override fun onClick(view: View) {
                    itemClick(adapterPosition)
                }
            })
        }
    }
}
