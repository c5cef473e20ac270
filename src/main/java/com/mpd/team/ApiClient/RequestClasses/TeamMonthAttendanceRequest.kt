package com.mpd.team.ApiClient.RequestClasses

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

/**
 * Body of the team's monthly attendance grid (one page of one payroll month).
 */
data class TeamMonthAttendanceRequest(
    @SerializedName("employeeName")
    val employeeName: String,
    @SerializedName("currentIndex")
    val CurrentIndex: String,
    @SerializedName("recordPerPage")
    val RecordPerPage: String,
    @SerializedName("orderColumn")
    val OrderColumn: String,
    @SerializedName("payrollMonth")
    val PayrollMonth: String,
    @SerializedName("payrollYear")
    val PayrollYear: String,
    @SerializedName("accessRights")
    val AccessRights: String,
    @SerializedName("reportsTo")
    val ReportsTo: String,
    @SerializedName("reportsToImmediate")
    val ReportsToImmediate: String,
    @SerializedName("designations")
    val Designations: String,
    @SerializedName("department")
    val Department: String,
    @SerializedName("orderDirection")
    val OrderDirection: String,
    @SerializedName("objTeamLst")
    val objTeamLst: ArrayList<Int>
) : Serializable
