/*
 * Shows one travel allowance record passed in the intent, lets the user change the claimed
 * distance with the amount recomputed from the record's per-km rate, and submits the edited claim.
 * onCreate sets up the header, creates both view models, reads the record and fills the screen
 * through bindUI. Only after that does it attach the distance watcher. It then fills the user
 * header either from stored user details or from the record. A claim goes through clickClaim and
 * getClaimTA, which waits for user details to supply the token and ids, then finishes with result
 * 102 on success.
 */
package com.tallalia.Views.Activities.Expenses

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.bumptech.glide.Glide
import com.tallalia.ApiClient.ApiResponseModels.CommonResponseModel
import com.tallalia.ApiClient.ApiResponseModels.MyExpensesResponse
import com.tallalia.ApiClient.ApiResponseModels.ResponsePassword
import com.tallalia.AppPrefences.AppPreference
import com.tallalia.R
import com.tallalia.Utils.Utils
import com.tallalia.ViewModel.MyExpensesViewModel
import com.tallalia.ViewModel.UserDetailViewModel
import com.tallalia.Views.Base.BaseActivity
import com.skydoves.elasticviews.ElasticButton
import com.skydoves.elasticviews.ElasticImageView

class EditTAActivity : BaseActivity() {

    /**
     * Holds the record from the intent. bindUI replaces its null fields with defaults, and
     * getClaimTA sends those fields back unchanged.
     */
    lateinit var mModel: MyExpensesResponse.Response.ObjLst
    /**
     * Claim date sent to the server in dd-MMM-yyyy form, while the screen shows the same day as dd
     * MMM yyyy.
     */
    var mDate: String = ""
    /**
     * Per-km rate taken from claimRate in bindUI. It stays 0.0 when the record has no rate, so
     * every recomputed amount is then "0.0".
     */
    var mRate: Double = 0.00

    lateinit var mViewModel: MyExpensesViewModel

    lateinit var mUDModel: UserDetailViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_t_a)

        findViewById<TextView>(R.id.txtRightView).text = "v 1.81"


        findViewById<ElasticImageView>(R.id.imgBack).setOnClickListener {
            finish()
        }

        findViewById<AppCompatTextView>(R.id.txtPageTitle).text = "Edit TA"

        mDate = Utils.getCurrentDate("dd-MMM-yyyy")


        findViewById<TextView>(R.id.txtDate).text = Utils.getCurrentDate("dd MMM yyyy")


        mUDModel = ViewModelProvider.AndroidViewModelFactory(application).create(
            UserDetailViewModel::class.java
        )


        mViewModel = ViewModelProvider.AndroidViewModelFactory(application).create(
            MyExpensesViewModel::class.java
        )
        mViewModel.init(this)


        // The cast throws if the extra is missing or of another type, leaving the activity unable
        // to start.
        mModel = intent.getSerializableExtra("mModel") as MyExpensesResponse.Response.ObjLst
        // bindUI runs before the watcher below is attached, so its setText on the distance field
        // does not overwrite the server's claim amount with a recomputed one.
        bindUI(mModel)


        findViewById<EditText>(R.id.edtClaimKm).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Input that starts with "." is skipped and leaves the previous amount in place. For
            // example, with a rate of 8.5, typing "12" shows "102.0".
            override fun afterTextChanged(s: Editable?) {
                // Recalculate the claim amount from the entered distance
                if (findViewById<EditText>(R.id.edtClaimKm).text.toString().isNotEmpty()) {
                    if (!findViewById<EditText>(R.id.edtClaimKm).text.toString()
                            .startsWith(".")
                    ) {
                        findViewById<TextView>(R.id.txtClaimAmt).text =
                            getAmt(mRate, findViewById<EditText>(R.id.edtClaimKm).text.toString().trim().toDouble())
                    }
                } else {
                    // Clearing the field shows "0.0" instead of leaving a stale amount.
                    findViewById<TextView>(R.id.txtClaimAmt).text = "0.0"
                }

            }
        })


        // When the intent type is "My", the header comes from the stored user details. Otherwise
        // only the employee name and ERP id from the record are shown.
        if (intent.type == "My") {
            bindUserDetails()
        } else {
            findViewById<TextView>(R.id.txtUserName).text =
                "" + mModel.empName + " (" + mModel.empErpID + ")"
        }

    }

    private fun bindUserDetails() {
        // This observer stays registered for the activity's lifetime, so the header updates
        // whenever the stored user details change.
        mUDModel.mUserDetailDB!!.observe(this@EditTAActivity, object : Observer<ResponsePassword> {
            override fun onChanged(item: ResponsePassword) {
                findViewById<TextView>(R.id.txtUserName).text = item.user.userName
                findViewById<TextView>(R.id.txtUserPosition).text = item.user.empGroupName

                if (item.user.mobile != null) {
                    findViewById<TextView>(R.id.txtUserNum).text =
                        "+" + item.user.countryCode + " - " + item.user.mobile
                }

                // A picture saved in preferences wins over the one in user details, and the
                // bundled dummy image is the last fallback.
                if (AppPreference.getProfilePic(this@EditTAActivity)!!.isNotBlank()) {
                    Glide.with(this@EditTAActivity).load(AppPreference.getProfilePic(this@EditTAActivity)).circleCrop()
                        .into(findViewById<ImageView>(R.id.imgProfilePic))
                } else if (!item.user.profilePic.isNullOrBlank()) {
                    Glide.with(this@EditTAActivity).load(
                        item.user.profilePic
                    ).circleCrop().into(findViewById<ImageView>(R.id.imgProfilePic))
                } else {
                    Glide.with(this@EditTAActivity)
                        .load(com.tallalia.R.drawable.ic_user_dummy).circleCrop()
                        .into(findViewById<ImageView>(R.id.imgProfilePic))
                }

            }
        })
    }


    /**
     * Returns Double.toString of the product with no rounding. For example, 2.5 and 4.0 give
     * "10.0", but 0.1 and 3.0 give "0.30000000000000004", and that text is what getClaimTA
     * submits.
     */
    private fun getAmt(rate: Double, km: Double): String {
        var mAmt: String = "0.0"
        try {
            mAmt = (rate * km).toString()
        } catch (ex: Exception) {

        }
        return mAmt
    }

    fun bindUI(mData: MyExpensesResponse.Response.ObjLst) {


        // Any status other than "0", compared ignoring case after Utils.removeDotQty, makes the
        // record read-only. Distance and amount are disabled, and the OK button and the remarks
        // are hidden.
        if (!Utils.removeDotQty(mData.status).equals("0", true)) {
            findViewById<EditText>(R.id.edtClaimKm).isEnabled = false
            findViewById<TextView>(R.id.txtClaimAmt).isEnabled = false
            findViewById<ElasticButton>(R.id.btnOk).visibility = View.GONE
            findViewById<AppCompatEditText>(R.id.edtRemarks).visibility = View.GONE
            findViewById<TextView>(R.id.txtRemarks).visibility = View.GONE
        }

        if (mData.claimRate != null) {
            mRate = mData.claimRate.toDouble()
            findViewById<TextView>(R.id.txtClaimRate).text = "@ INR " + mData.claimRate + "/Km"
        } else {
            // A missing rate becomes "" in the model, so getClaimTA sends an empty rate while
            // mRate stays 0.0.
            mData.claimRate = ""
            findViewById<TextView>(R.id.txtClaimRate).text = "@ INR 0.0/Km"
        }

        // The claimed distance is loaded only when the travelled distance exists. Otherwise both
        // are forced to "0.0".
        if (mData.distanceTravelled != null) {
            findViewById<TextView>(R.id.txtTotalKm).text =
                "" + Utils.removeDot(mData.distanceTravelled) + " Km"
            findViewById<EditText>(R.id.edtClaimKm).setText(Utils.removeDot(mData.distanceClaimed))
        } else {
            mData.distanceTravelled = "0.0"
            findViewById<TextView>(R.id.txtTotalKm).text = "0.0 Km"
            findViewById<EditText>(R.id.edtClaimKm).setText("0.0")
        }

        if (mData.claimAmount != null) {
            findViewById<TextView>(R.id.txtClaimAmt).text =
                Utils.removeDot(mData.claimAmount)
        } else {
            // The model gets "0.0" while the label shows "0". The label text, not the model, is
            // what gets submitted.
            mData.claimAmount = "0.0"
            findViewById<TextView>(R.id.txtClaimAmt).text = "0"
        }

        if (mData.punchInTime != null && (!mData.punchInTime.equals("",true))) {
            findViewById<TextView>(R.id.txtPunchInTime).text = mData.punchInTime!!
        } else {
            // Empty or null punch times become "" so that getClaimTA always passes non-null
            // strings. The labels keep their layout text.
            mData.punchInTime = ""
        }


        if (mData.punchOutTime != null && (!mData.punchOutTime.equals("",true))) {
            findViewById<TextView>(R.id.punchOutTime).text = mData.punchOutTime!!
        } else {
            mData.punchOutTime = ""
        }


        if (mData.punchInImage != null && (!mData.punchInImage.equals("",true))) {
            Glide.with(this).load(mData.punchInImage).into(findViewById<ImageView>(R.id.imgPunchIn))
        } else {
            // A missing image is stored as "" and replaced on screen by the placeholder drawable.
            // The punch-out image below follows the same rule.
            mData.punchInImage = ""
            Glide.with(this).load(com.tallalia.R.drawable.img_placeholder)
                .into(findViewById<ImageView>(R.id.imgPunchIn))
        }

        if (mData.punchOutImage != null && (!mData.punchOutImage.equals("",true))) {
            Glide.with(this).load(mData.punchOutImage).into(findViewById<ImageView>(R.id.imgPunchOut))
        } else {
            mData.punchOutImage = ""
            Glide.with(this).load(com.tallalia.R.drawable.img_placeholder)
                .into(findViewById<ImageView>(R.id.imgPunchOut))
        }


    }

    /**
     * The signature matches the android:onClick handler form. A blank distance stops submission
     * with a toast.
     */
    fun clickClaim(view: View) {
        if (this::mModel.isInitialized) {
            if (findViewById<EditText>(R.id.edtClaimKm).text.toString().isBlank()) {
                showToast("Please Enter Claim Distance")
            } else {
                getClaimTA()
            }
        }

    }

    private fun getClaimTA() {

        // The observer removes itself on its first delivery, so one click sends one request even
        // if the user details change later.
        mUDModel.mUserDetailDB!!.observe(this@EditTAActivity, object : Observer<ResponsePassword> {
            override fun onChanged(item: ResponsePassword) {
                mUDModel.mUserDetailDB!!.removeObserver(this)
                // The amount sent is the current text of txtClaimAmt, set by bindUI or the
                // watcher, and is not recomputed here.
                val mResponse = mViewModel.getClaimTA(
                    item.token,
                    item.user.userID,
                    item.user.empPartyACTBSr!!,
                    mDate,
                    mModel._id,
                    mModel.punchInTime,
                    mModel.punchInImage,
                    mModel.punchOutTime,
                    mModel.punchOutImage,
                    mModel.distanceTravelled,
                    findViewById<EditText>(R.id.edtClaimKm).text.toString().trim(),
                    mModel.claimRate,
                    findViewById<TextView>(R.id.txtClaimAmt).text.toString().trim(),
                    findViewById<AppCompatEditText>(R.id.edtRemarks).text.toString().trim()
                )
                // A null LiveData from the view model means no result and no feedback.
                mResponse?.observe(this@EditTAActivity, object : Observer<CommonResponseModel> {
                    override fun onChanged(response: CommonResponseModel?) {
                        try {
                            // A null response throws here and is caught below, so it shows the
                            // generic failure toast.
                            if (!response!!.hasErrors) {

                                showToast(response.response.toString())
                                // The caller gets result code 102 only when the server reports no
                                // errors.
                                setResult(102)
                                finish()
                            } else {

                                showToast(response.errors)
                            }
                        } catch (ex: Exception) {
                            showToast("Unable to save claim, please try again")
                        }
                    }

                })
            }
        })

    }
}
