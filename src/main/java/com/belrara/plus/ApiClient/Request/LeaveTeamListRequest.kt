/*
 * Holds a leave team list query as a Serializable data class whose JSON keys come from
 * @SerializedName.
 */
package com.belrara.plus.ApiClient.Request

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

/**
 * The dates use the keys fromDt and toDt, and only status and accessRight can be reassigned after
 * construction.
 */
data class LeaveTeamListRequest(
    @SerializedName("index")
    val index:String,
    @SerializedName("pgSize")
    val pgSize:String,
    @SerializedName("fromDt")
    val fromDt:String,
    @SerializedName("toDt")
    val toDt:String,
    @SerializedName("status")
    var status:String,
    @SerializedName("accessRight")
    var accessRight:String,
    @SerializedName("objTeamLst")
    val objTeamLst:ArrayList<Int>
): Serializable
