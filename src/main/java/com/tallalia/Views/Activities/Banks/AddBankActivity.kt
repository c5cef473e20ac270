package com.tallalia.Views.Activities.Banks

import android.os.Bundle
import com.tallalia.ApiClient.ApiResponseModels.LeadDetailsContactResponse

/**
 * Adds a bank account for the signed-in user: the bank edit form started with an empty account, whose sr "0"
 * makes Distribution/addUpdateBankDetails create the record.
 */
class AddBankActivity : EditBankDetailsActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        intent.putExtra("mModel", LeadDetailsContactResponse.Response.ObjBankLst().apply { sr = "0" })
        intent.putExtra("mImgList", ArrayList<LeadDetailsContactResponse.Response.ObjImgLst>())
        super.onCreate(savedInstanceState)
    }
}
