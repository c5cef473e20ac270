/*
 * Shows each expense held in ExpensesNameData as a row with its name and an editable amount, and
 * keeps txtTotalAmount showing ExpensesNameData's running total. The adapter keeps no list of its
 * own: the item count, the rows and the total are all read from ExpensesNameData at the moment
 * they are needed. Each holder writes typed amounts straight back into the bound ObjExpenseLst, so
 * the shared data always holds what the user typed.
 */
package com.tallalia.Adapter

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.tallalia.ApiClient.ApiResponseModels.AddDaDetailsReponse.Response.ObjExpenseLst
import com.tallalia.R
import com.tallalia.SyncClass.ExpensesNameData

class ExpensesNameListAdapter( var txtTotalAmount: TextView, var itemClick: (Int) -> Unit) :
    RecyclerView.Adapter<ExpensesNameListAdapter.MyHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_expenses_name_raw, parent, false)
        return MyHolder(view)
    }

    override fun getItemCount(): Int {
        return ExpensesNameData.getCount()
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        holder.bindData(ExpensesNameData.getArrayItem(position))
    }

    val totalAmt: String? get() {
        return ExpensesNameData.getTotalAmt()
    }

    val adapList: ArrayList<ObjExpenseLst> get() {
        return ExpensesNameData.getArrayList()!!
    }

    inner class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var amtWatcher: TextWatcher? = null
        fun bindData(mListItem: ObjExpenseLst) {
            // The total is refreshed on every bind as well as on every edit, so it stays current
            // as rows scroll into view.
            txtTotalAmount.text = ExpensesNameData.getTotalAmt()
            itemView.findViewById<TextView>(R.id.txtExpenseName).setText(mListItem.expenseName)
            // A recycled holder still carries the watcher from its previous item, so it must be
            // detached before setText; otherwise setText would fire it and write this row's amount
            // into the earlier item.
            amtWatcher?.let { itemView.findViewById<EditText>(R.id.edtExpenseAmt).removeTextChangedListener(it) }
            // A null or empty amount is shown as "0"; the watcher is attached only afterwards, so
            // this "0" is not written back into the item.
            if (mListItem.expenseAmt != null && mListItem.expenseAmt != "") {
                itemView.findViewById<EditText>(R.id.edtExpenseAmt).setText(mListItem.expenseAmt)
            } else {
                itemView.findViewById<EditText>(R.id.edtExpenseAmt).setText("0")
            }

            // Keep the item amount and the shown total in step with the typed value
            val watcher = object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    // The trimmed text is stored as the amount, so clearing the field stores an
                    // empty string rather than "0".
                    mListItem.expenseAmt = itemView.findViewById<EditText>(R.id.edtExpenseAmt).text.toString().trim()
                    txtTotalAmount.text = ExpensesNameData.getTotalAmt()
                }
            }
            // The watcher is kept so the next bindData on this holder can remove it.
            amtWatcher = watcher
            itemView.findViewById<EditText>(R.id.edtExpenseAmt).addTextChangedListener(watcher)
        }
    }
}
