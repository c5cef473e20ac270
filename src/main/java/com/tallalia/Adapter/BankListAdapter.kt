/*
 * Shows a list of bank records, one row per record, with bank and branch, account number, holder
 * name, IFSC code and a logo. Rows start from the constructor list, and addList appends more while
 * telling RecyclerView only about the new range. Tapping a row's edit icon calls the itemClick
 * lambda with that row's position at the time of the tap.
 */
package com.tallalia.Adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.R
import kotlinx.android.synthetic.main.item_bank_details_raw.view.*

class BankListAdapter(var mList: ArrayList<ApiResponseModels.LeadDetailsContactResponse.Response.ObjBankLst>, var itemClick: (Int) -> Unit) : RecyclerView.Adapter<BankListAdapter.MyHolder>() {

    var mOldDate = ""

    // Set only by setOnClickListener; reading it before that call throws
    // UninitializedPropertyAccessException.
    lateinit var onClick : onClickView

    interface onClickView {
        fun onClickView(position: Int,type: String)
    }

    // Appends rather than replaces: with 5 rows and 3 new ones, positions 5 to 7 are reported as
    // inserted, so rows already on screen are not rebound.
    fun addList(mObj: ArrayList<ApiResponseModels.LeadDetailsContactResponse.Response.ObjBankLst>) {
        val curSize = mList.size
        mList.addAll(mObj)
        notifyItemRangeInserted(curSize, mObj.size)
    }

    fun setOnClickListener(onClickListener: onClickView) {
        onClick = onClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_bank_details_raw, parent, false)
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
        fun bindData(mListItem: ApiResponseModels.LeadDetailsContactResponse.Response.ObjBankLst) {


            // A null or empty field shows "--" so a recycled row never keeps another record's
            // text; bank "X" with branch "Y" shows as "X, Y", while a branch with no bank name is
            // not shown.
            if (mListItem.bankName != null && mListItem.bankName!="")
            {
                if (mListItem.branchName != null && mListItem.branchName!="")
                {
                    itemView.txtBankName.text = (mListItem.bankName)+", "+(mListItem.branchName)
                }else{
                    itemView.txtBankName.text = (mListItem.bankName)
                }
            }else{
                itemView.txtBankName.text = "--"
            }


            if (mListItem.accountNumber != null && mListItem.accountNumber!="")
            {
                itemView.txtAccountNumber.text = mListItem.accountNumber
            }else{
                itemView.txtAccountNumber.text = "--"
            }

            if (mListItem.accountName != null && mListItem.accountName!="")
            {
                itemView.txtAccHolder.text = mListItem.accountName
            }else{
                itemView.txtAccHolder.text = "--"
            }

            // Both branches load into the image view, so a recycled row never keeps another bank's
            // logo; the bank icon also serves as the placeholder while a URL loads.
            if (mListItem.bankLogo != null && mListItem.bankLogo!="")
            {
                Glide.with(itemView.context)
                    .load(mListItem.bankLogo)
                    .placeholder(R.drawable.ic_bank_ic)
                    .into(itemView.imgBankIC)
            }else{
                Glide.with(itemView.context)
                    .load(R.drawable.ic_bank_ic)
                    .into(itemView.imgBankIC)
            }

            if (mListItem.ifscCode != null && mListItem.ifscCode!="")
            {
                itemView.txtIfsc.text = mListItem.ifscCode
            }else{
                itemView.txtIfsc.text = "--"
            }

            // adapterPosition is read when the tap happens, not at bind time, so it reflects later
            // inserts; it is RecyclerView.NO_POSITION (-1) if the row is no longer in the adapter.
            itemView.imgEditBank.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    itemClick(adapterPosition)
                }
            })
        }
    }
}
