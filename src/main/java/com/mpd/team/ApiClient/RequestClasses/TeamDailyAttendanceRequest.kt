package com.mpd.team.ApiClient.RequestClasses

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

/**
 * Body of the team's daily attendance list (one page).
 */
data class TeamDailyAttendanceRequest(
    @SerializedName("employeeName")
    val employeeName: String,
    @SerializedName("currentIndex")
    val currentIndex: String,
    @SerializedName("recordPerPage")
    val recordPerPage: String,
    @SerializedName("orderColumn")
    val orderColumn: String,
    @SerializedName("date")
    val date: String,
    @SerializedName("status")
    val status: String,
    @SerializedName("accessRights")
    val accessRights: String,
    @SerializedName("reportsTo")
    val reportsTo: String,
    @SerializedName("reportsToImmediate")
    val reportsToImmediate: String,
    @SerializedName("designations")
    val designations: String,
    @SerializedName("department")
    val department: String,
    @SerializedName("attStatus")
    val attStatus: String,
    @SerializedName("objTeamLst")
    val objTeamLst: ArrayList<Int>
) : Serializable
