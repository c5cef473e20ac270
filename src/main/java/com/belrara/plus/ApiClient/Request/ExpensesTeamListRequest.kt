/*
 * Holds the query parameters for an expenses team list as a Serializable data class, which Gson
 * writes under the @SerializedName keys, so renaming a property leaves the JSON unchanged.
 */
package com.belrara.plus.ApiClient.Request

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

/**
 * Paging, status, date and claim filters are all strings, objTeamLst is serialized as a JSON array
 * of integers, and the var fields can be changed after construction.
 */
data class ExpensesTeamListRequest(
    @SerializedName("userID")
    val userID: String,
    @SerializedName("empErpID")
    val empErpID: String,
    @SerializedName("index")
    val index:String,
    @SerializedName("status")
    val status:String,
    @SerializedName("pgSize")
    var pgSize:String,
    @SerializedName("fromDate")
    var fromDate:String,
    @SerializedName("toDate")
    var toDate:String,
    @SerializedName("accessRight")
    var accessRight:String,
    @SerializedName("claimNo")
    var claimNo:String,
    @SerializedName("objTeamLst")
    val objTeamLst:ArrayList<Int>
): Serializable
