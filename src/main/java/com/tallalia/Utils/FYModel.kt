package com.tallalia.Utils

/**
 * One row of the year pickers built by Utils.getLastFiveFinancialYear, getLastFiveYear and
 * getLastFiveLeaveYear: fy is the label shown in the list, fromDt and toDt the "dd-MMM-yyyy"
 * range sent with the request.
 */
data class FYModel(val fy: String, val fromDt: String, val toDt: String)
