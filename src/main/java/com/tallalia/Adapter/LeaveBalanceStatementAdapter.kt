/*
 * Fills a RecyclerView with leave balance ledger rows. Each row shows a description, a shortened
 * date, and in, out and balance values. onBindViewHolder clears all five TextViews, then writes
 * only the fields that hold usable text. The first row takes its description from erpName, and
 * every later row from aliasName. The whole bind runs inside a try block, so a failure in one
 * field leaves that field and the ones after it blank. The holder keeps no references of its own,
 * and every field is looked up through findViewById on each bind.
 */
package com.tallalia.Adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.R

import java.util.ArrayList

public class LeaveBalanceStatementAdapter(var mList: ArrayList<ApiResponseModels.LeaveBalanceLedgerResponse.Response.ObjLst>, var itemClick: (ApiResponseModels.LeaveBalanceLedgerResponse.Response.ObjLst) -> Unit) :
    RecyclerView.Adapter<LeaveBalanceStatementAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_leave_bal_statement, parent, false)
        return ViewHolder(view)
    }
    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        viewHolder.bindItem(position)
        // Clearing every field first matters because holders are recycled, and a null field would
        // otherwise keep the text of whichever row the holder showed before.
        try {
            viewHolder.itemView.findViewById<TextView>(R.id.txtDesc).setText("")
            viewHolder.itemView.findViewById<TextView>(R.id.txtDate).setText("")
            viewHolder.itemView.findViewById<TextView>(R.id.txtIn).setText("")
            viewHolder.itemView.findViewById<TextView>(R.id.txtOut).setText("")
            viewHolder.itemView.findViewById<TextView>(R.id.txtBalance).setText("")
            // The first row shows the ERP name, the others their alias name
            if (position == 0) {
                if (mList.get(position).erpName != null) {
                    viewHolder.itemView.findViewById<TextView>(R.id.txtDesc).setText("" + mList.get(position).erpName)
                }
            } else {
                if (mList.get(position).aliasName != null) {
                    viewHolder.itemView.findViewById<TextView>(R.id.txtDesc).setText("" + mList.get(position).aliasName)
                }
            }

            if (mList.get(position).strLeaveDate != null) {
                // This keeps only the first seven characters. A shorter string throws
                // StringIndexOutOfBoundsException, and the catch below then ends the bind with in,
                // out and balance still empty.
                viewHolder.itemView.findViewById<TextView>(R.id.txtDate).setText("" + mList.get(position).strLeaveDate!!.substring(0,7))
            }

            // The balance fields may arrive as null, the text "null" or empty. All three leave the
            // TextView empty.
            if (mList.get(position).strInBal != null && mList.get(position).strInBal != "null" && mList.get(position).strInBal != "") {
                viewHolder.itemView.findViewById<TextView>(R.id.txtIn).setText("" + mList.get(position).strInBal)
            }

            if (mList.get(position).strOutBal != null && mList.get(position).strOutBal != "null" && mList.get(position).strOutBal != "") {
                viewHolder.itemView.findViewById<TextView>(R.id.txtOut).setText("" + mList.get(position).strOutBal)
            }

            if (mList.get(position).strBalance != null && mList.get(position).strBalance != "null" && mList.get(position).strBalance != "") {
                viewHolder.itemView.findViewById<TextView>(R.id.txtBalance).setText("" + mList.get(position).strBalance)
            }

        }catch (e: Exception){

        }
    }

    /**
     * This returns the list size, so an empty list gives 0 rows.
     */
    override fun getItemCount(): Int {
        var count =0
        if (mList != null){
            if (mList!!.size > 0){
                count = mList.size
            }
        }
        return count
    }

    /**
     * The holder stores nothing beyond itemView, so all binding work happens in onBindViewHolder.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


        fun bindItem(position: Int) {

        }

    }
}
