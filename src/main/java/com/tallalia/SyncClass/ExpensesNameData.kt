/*
 * Holds the shared list of expense entries, with synchronized methods to replace, read, remove and
 * clear it. getTotalAmt sums the entries' amounts from that same list into a string for display.
 */
package com.tallalia.SyncClass

import com.tallalia.ApiClient.ApiResponseModels

object ExpensesNameData {

    var mArrayList: ArrayList<ApiResponseModels.AddDaDetailsReponse.Response.ObjExpenseLst>? = null
    init {
        if (mArrayList == null) {
            mArrayList = ArrayList<ApiResponseModels.AddDaDetailsReponse.Response.ObjExpenseLst>()
        }
    }

    @Synchronized
    fun getCount(): Int {
        return mArrayList!!.size
    }

    @Synchronized
    fun addArrayList(modelList: ArrayList<ApiResponseModels.AddDaDetailsReponse.Response.ObjExpenseLst>) {
        mArrayList = modelList
    }

    @Synchronized
    fun getArrayList(): ArrayList<ApiResponseModels.AddDaDetailsReponse.Response.ObjExpenseLst>? {
        return mArrayList
    }

    @Synchronized
    fun getArrayItem(position: Int): ApiResponseModels.AddDaDetailsReponse.Response.ObjExpenseLst {
        return mArrayList!![position]
    }

    @Synchronized
    fun clearListItem(index: Int) {
        mArrayList!!.removeAt(index)
    }

    @Synchronized
    fun clearArrayList() {
        mArrayList!!.removeAll(mArrayList!!)
    }
    /**
     * Blank amounts are skipped. A non-numeric amount throws, the stack trace is printed, and the
     * sum so far is returned. For example, "10.5", "" and "3" give "13.5", while "10" then "abc"
     * give "10.0".
     */
    fun getTotalAmt(): String {
        var amount = 0.0
        try {
            for (lst in ExpensesNameData.mArrayList!!) {
                if (!lst.expenseAmt.equals("", ignoreCase = true)) {
                    amount += lst.expenseAmt.toDouble()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return amount.toString()
    }
}
