/*
 * Collects a sales enquiry for a user whose phone number and country arrive through the launching
 * intent, then sends it to the view model as a CRM deal update. onCreate must run first, because
 * it sets up the view model and the intent fields that callSubmitApi later reads. clickSubmit
 * submits only after isValidation passes. callSubmitApi packs the company details into one text
 * and watches the returned LiveData. A response containing "Success" opens callPopup, which shows
 * the enquiry number and offers to dial customer care.
 */
package com.tallalia.Views.Activities

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.util.Patterns
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.google.gson.Gson
import com.tallalia.R
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.Utils
import com.tallalia.ViewModel.OtpViewModel
import com.tallalia.Views.Base.BaseActivity
import com.skydoves.elasticviews.ElasticLayout

import kotlinx.android.synthetic.main.activity_enquery_form.*

class EnquiryFormActivity : BaseActivity() {
    lateinit var mViewModel: OtpViewModel
    var mMobileNumber=""
    var countryCode=""
    var countryName=""
    var number=""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_enquery_form)
        imgBack.setOnClickListener { finish() }
        txtPageTitle.setText("Enquiry Form")
        mViewModel=ViewModelProviders.of(this).get(OtpViewModel::class.java)
        mViewModel.init(this)
        // Each of these four extras must be present, since a missing one throws here. Only
        // "number" is sent to the server; Mobnumber and countryCode fill the read-only phone
        // field, and countryCode is also sent.
        mMobileNumber=intent.getStringExtra("Mobnumber")!!
        countryName= intent.getStringExtra("countryName")!!
        countryCode= intent.getStringExtra("countryCode")!!
        number=intent.getStringExtra("number")!!
        txtEdit.setOnClickListener {
            finish()
        }
        // For example, countryCode "91" and mMobileNumber "9876543210" display as "+91
        // 9876543210".
        editMobile.setText("+${countryCode} $mMobileNumber")
    }

    // Checks run in order and stop at the first failure, so only one toast appears. The email
    // format is checked only once every field is non-empty and the terms box is ticked. The remark
    // field is never checked and may be empty.
    private fun isValidation(): Boolean {
        if (TextUtils.isEmpty("${editContactName.text}")){
            showToast("Please Enter Your Name")
            return false
        }
        if (TextUtils.isEmpty("${editContactEmail.text}")){
            showToast("Please Enter Your Contact Email")
            return false
        }
        if (TextUtils.isEmpty("${editCompanyName.text}")){
            showToast("Please Enter Company name")
            return false
        }
        if (TextUtils.isEmpty("${editTeamSize.text}")){
            showToast("Please Enter Team size")
            return false
        }
        if (TextUtils.isEmpty("${editIndustry.text}")){
            showToast("Please Enter Industry")
            return false
        }
        if (TextUtils.isEmpty("${editCity.text}")){
            showToast("Please Enter City")
            return false
        }
        if (!checkBox.isChecked){
            showToast("Please Accept Terms and Conditions")
            return false
        }
        if (!validEmail("${editContactEmail.text}")){
            showToast("Enter valid Email")
            return false
        }
        return true
    }
    private fun validEmail(email: String): Boolean {
        // matches() requires the whole string to fit the pattern, so text around a valid address
        // fails.
        val pattern = Patterns.EMAIL_ADDRESS
        return pattern.matcher(email).matches()
    }

    fun clickSubmit(view: View) {
        if (isValidation()){
            // The field values are read again at submit time and passed as plain strings.
            callSubmitApi("${editContactName.text}","${editContactEmail.text}", "${editCompanyName.text}",
                "${editTeamSize.text}","${editIndustry.text}","${editCity.text}","${ediRemark.text}")
        }
    }

    private fun callSubmitApi(contactName: String, emailId: String, companyName: String,teamSize: String, industry: String, city: String, remark: String) {
        // Example: company "Acme", size "10", industry "Retail", city "Pune" and remark "" give
        // "Company Name=Acme\nTeam Size=10\n Industry=Retail\n City= Pune\n Remark= ".
        val additionalInfo="Company Name=$companyName\nTeam Size=$teamSize\n Industry=$industry\n City= $city\n Remark= $remark"
        val data=mViewModel.pushCRMDealUpdate(number,"$contactName","$emailId","$countryCode","$additionalInfo","40004A15")
        // If pushCRMDealUpdate returns null, the safe call skips observing, so nothing is shown.
        data?.observe(this, Observer {
            AppLog.printLog("ApiResponse", Gson().toJson(it))
            // Success is found by substring search on toString(), and the second comma-separated
            // part becomes the ticket, e.g. "Success,ENQ42" gives "ENQ42".
            if (it.toString().contains("Success")) {
                val saleRespArr = it.toString().split(",")
                callPopup(saleRespArr[1])
            } else {
                // Any other response is shown to the user as its JSON form.
                showToast("" + Gson().toJson(it))
            }
        })
    }
    private fun callPopup(ticket: String) {
        val mDialog = Utils.MyCustomDialogForCancelable(this@EnquiryFormActivity, R.layout.dialog_login_issue)
        mDialog.show()
        var textHtml="<font color=#000000>  Your enquiry no. </font><font color=#2874F0>$ticket</font> <font color=#000000> for </font> <font color=#00AAFF> Service CRM, </font>  <font color=#000000> has been registered successfully. Please wait, our sales team will contact you shortly. Or you can directly call our customer care for any assistance.</font>"
        // The two-argument Html.fromHtml exists only from API 24; older devices use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mDialog.findViewById<TextView>(R.id.txtMessage).setText(Html.fromHtml(textHtml,Html.FROM_HTML_MODE_LEGACY))
        } else {
            mDialog.findViewById<TextView>(R.id.txtMessage).setText(Html.fromHtml(textHtml))
        }
        val btnCall = mDialog.findViewById<LinearLayout>(R.id.btnCall)
        // The dialog closes whether or not the dialer opens, and the activity stays open.
        btnCall.setOnClickListener(View.OnClickListener {
            if (Utils.isSimSupport(this@EnquiryFormActivity)) {
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                val intent = Intent(Intent.ACTION_DIAL)
                intent.data=Uri.parse("tel:" + "5550100123")
                startActivityForResult(intent, 199)
            } else {
                showToast("You don't have SIM Card in your device.")
            }
            mDialog.dismiss()
        })
        mDialog.findViewById<ElasticLayout>(R.id.lytCloseFix).setOnClickListener {
            // Closing this way also finishes the activity, returning to the screen that launched
            // the form.
            mDialog.dismiss()
            finish()
        }
    }

}
