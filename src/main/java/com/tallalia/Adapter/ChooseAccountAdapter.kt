/*
 * Lists user accounts as cards and highlights one chosen card. mIndex holds the adapter position
 * of the chosen card. A tap updates it, reports the position through itemClick and rebinds every
 * row, so only that card shows the tinted background and the tick. addList replaces the contents
 * of the constructor's list in place.
 */
package com.tallalia.Adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.R
import kotlinx.android.synthetic.main.choose_account_item_raw.view.*

class ChooseAccountAdapter(val mList: ArrayList<ApiResponseModels.Response.UserList>, var itemClick : (Int) ->Unit) : RecyclerView.Adapter<ChooseAccountAdapter.MyHolder>() {
    // -1 means no card is highlighted. Because it is a position, addList leaves it unchanged, and
    // after a refresh it points at whatever row now sits at that index.
    var mIndex = -1

    inner class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        fun bindData(mList : ApiResponseModels.Response.UserList) {
            // Comparing against adapterPosition means a recycled holder drops the highlight unless
            // it is now showing the chosen row.
            if (mIndex==adapterPosition){
                itemView.cardViewAccount.setCardBackgroundColor(itemView.resources.getColor(R.color.colorAccentLite11))
                itemView.imgTick.visibility = View.VISIBLE
            } else {
                itemView.cardViewAccount.setCardBackgroundColor(itemView.resources.getColor(R.color.colorWhite))
                itemView.imgTick.visibility = View.GONE
            }

            itemView.txtUserName.text = mList.name
            itemView.txtGmail.text = mList.loginID
            itemView.txtNickName.text = mList.name

            // A working account with company "X" shows "Working (X)", or just "Working" when the
            // name is empty; any other account shows red "Expired".
            if (mList.isWorking) {
              if (mList.companyName.isNotEmpty()) {
                  itemView.txtStatus.text = "Working ("+mList.companyName+")"
              } else {
                  itemView.txtStatus.text = "Working"
              }
                itemView.txtStatus.setTextColor(itemView.context.resources.getColor(R.color.secondary_text_default_material_light))
            } else {
                itemView.txtStatus.setTextColor(itemView.context.resources.getColor(R.color.colorRed))
                itemView.txtStatus.text = "Expired"
            }

            itemView.cardViewAccount.setOnClickListener {
                // The index is set before the callback and the rebind, so both see the new
                // selection.
                mIndex = adapterPosition
                itemClick.invoke(adapterPosition)
                notifyDataSetChanged()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
         return MyHolder(LayoutInflater.from(parent.context).inflate(R.layout.choose_account_item_raw,parent,false))
    }

    fun addList(mUpdateList : ArrayList<ApiResponseModels.Response.UserList>) {
        // mList is the list given to the constructor, so clearing and refilling it also changes
        // the caller's copy.
        mList.clear()
        mList.addAll(mUpdateList)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        if (mList.size>0)
            return  mList.size

        return 0
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        holder.bindData(mList[position])
    }
}
