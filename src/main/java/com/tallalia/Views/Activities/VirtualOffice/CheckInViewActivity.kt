/*
 * Shows one location log entry, received through the launching intent, as read-only detail text.
 * Party name and remarks are always filled; the title, labels and values change only for the
 * "Check In" and "Drop Account" log types, so any other type keeps the layout's own text.
 */
package com.tallalia.Views.Activities.VirtualOffice

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.R
import com.tallalia.Views.Base.BaseActivity
import com.skydoves.elasticviews.ElasticImageView

class CheckInViewActivity : BaseActivity() {
    lateinit var itemModel: ApiResponseModels.LocationLogsResponse.Response.ObjLst
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_check_in_view)

        findViewById<ElasticImageView>(R.id.imgBack).setOnClickListener {
            finish()
        }
        // The cast throws if the "itemModel" extra is missing or of another type, so callers must
        // put a serializable ObjLst under that key.
        itemModel = intent.getSerializableExtra("itemModel") as ApiResponseModels.LocationLogsResponse.Response.ObjLst
        // A null field shows as the text "null" rather than an empty view.
        findViewById<TextView>(R.id.txtpartyName).text = "${itemModel.accountName}"
        findViewById<TextView>(R.id.txtRemarksV).text = "${itemModel.remarks}"
        if (itemModel.logTypeValue.equals("Check In", ignoreCase = true)) {
            findViewById<AppCompatTextView>(R.id.txtPageTitle).text = "Check In Details"
            findViewById<TextView>(R.id.txtpurposeName).text = "Purpose"
            findViewById<TextView>(R.id.txtpurposeID).text = "${itemModel.checkInPurpose}"
            findViewById<TextView>(R.id.checkInId).text = "Check In"
            findViewById<TextView>(R.id.txtcheckInValue).text =
                "${itemModel.checkInPurposeID}"
        }
        // The check ignores case, and at most one of the two blocks can match a given value.
        if (itemModel.logTypeValue.equals("Drop Account", ignoreCase = true)) {
            findViewById<AppCompatTextView>(R.id.txtPageTitle).text = "Drop Account Details"
            findViewById<TextView>(R.id.txtpurposeName).text = "Reason"
            findViewById<TextView>(R.id.txtpurposeID).text = "${itemModel.dropReason}"
            findViewById<TextView>(R.id.checkInId).text = "Drop ID"
            findViewById<TextView>(R.id.txtcheckInValue).text = "${itemModel.dropReasonID}"
        }
    }
}
