/*
 * Runs a screen for claiming travel allowance for one chosen date. User details arrive from a
 * LiveData in UserDetailViewModel and supply the token and ids that MyExpensesViewModel needs,
 * first to fetch the punch-in/out record for mDate and then to submit the claim. bindUI fills the
 * screen from that record and sets mRate, and a text watcher turns typed kilometres into an amount
 * using that rate. mModelDate records which date mModel was loaded for, so clickClaim acts only
 * when the stored record matches the date currently selected.
 */
package com.tallalia.Views.Activities.Expenses

import android.app.DatePickerDialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.bumptech.glide.Glide
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.AppPrefences.AppPreference
import com.tallalia.R
import com.tallalia.Utils.Utils
import com.tallalia.ViewModel.MyExpensesViewModel
import com.tallalia.ViewModel.UserDetailViewModel
import com.tallalia.Views.Base.BaseActivity

import kotlinx.android.synthetic.main.activity_add_ta_expenses.*

import java.util.Calendar

class AddTAMyExpensesActivity : BaseActivity() {

    /**
     * Set only by bindUI from claimRate, so until a record loads every typed distance gives an
     * amount of 0.0.
     */
    var mRate:Double=0.0
    /**
     * Kept in dd-MMM-yyyy form because it is sent as the request date and the claim date, while
     * txtDate shows the dd MMM yyyy form.
     */
    var mDate:String=""
    /**
     * Date that mModel was fetched for; it is compared with mDate before any claim is allowed.
     */
    private var mModelDate:String=""
    lateinit var mModel: ApiResponseModels.PunchInOutImageResponse.Response
    lateinit var mUDModel: UserDetailViewModel
    lateinit var mViewModel: MyExpensesViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_ta_expenses)

        txtRightView.text = "v 1.81"
        imgBack.setOnClickListener { finish() }
        txtPageTitle.text = "Add TA"

        mDate = Utils.getCurrentDate("dd-MMM-yyyy")
        txtDate.text = Utils.getCurrentDate("dd MMM yyyy")
        // AndroidViewModelFactory.create builds a new instance on each call, so each onCreate gets
        // its own view models.
        mUDModel = ViewModelProvider.AndroidViewModelFactory(application).create(UserDetailViewModel::class.java)
        mViewModel = ViewModelProvider.AndroidViewModelFactory(application).create(MyExpensesViewModel::class.java)
        mViewModel.init(this)

        // Recomputes the amount on every edit, including the setText calls made by bindUI.
        edtClaimKm.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (edtClaimKm.text.toString().isEmpty())
                {
                    txtClaimAmt.text= "0.0"
                }
                // A lone leading "." is not a number yet, so the amount is left as it is
                else if (!edtClaimKm.text.toString().startsWith("."))
                {
                    // With mRate 8.5 and the text "12", getAmt returns "102.0".
                    txtClaimAmt.text= getAmt(mRate,edtClaimKm.text.toString().trim().toDouble())
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        bindUserDetails()
        getImageDetails()
    }

    private fun bindUserDetails() {
        // Runs again each time the user detail LiveData emits, so the header follows the stored
        // user.
        mUDModel.mUserDetailDB!!.observe(this, Observer { res ->
            txtUserName.text = res.user.userName
            txtUserPosition.text = res.user.empGroupName
            if (res.user.mobile != null) {
                txtUserNum.text = "+" + res.user.countryCode + " - " + res.user.mobile
            }
            // A picture saved in preferences wins over the server's picture, and the bundled
            // drawable is the last fallback.
            if (AppPreference.getProfilePic(this@AddTAMyExpensesActivity).isNotBlank())
            {
                Glide.with(this@AddTAMyExpensesActivity).load(AppPreference.getProfilePic(this@AddTAMyExpensesActivity)).circleCrop().into(imgProfilePic)
            }
            else if (res.user.profilePic.isNotBlank() && res.user.profilePic!=null && res.user.profilePic!="null")
            {
                Glide.with(this@AddTAMyExpensesActivity).load(res.user.profilePic).circleCrop().into(imgProfilePic)
            }
            else
            {
                Glide.with(this@AddTAMyExpensesActivity).load(R.drawable.ic_user_dummy).circleCrop().into(imgProfilePic)
            }
        })
    }

    /**
     * Returns the product through Double.toString, so 8.5 and 12.0 give "102.0" and a rate of 0.0
     * gives "0.0".
     */
    private fun getAmt(mRate: Double, distncKm:Double): String {
        var amt="0.0"
        try {
            amt = (mRate * distncKm).toString()
        }catch (ex:Exception){}
        return amt

    }


    /**
     * Each user detail emission starts a fetch for the date held in mDate at that moment.
     */
    fun getImageDetails()
     {
        mUDModel.mUserDetailDB!!.observe(this, Observer { res ->
            val reqDate = mDate
            mViewModel.getPunchInOutImage(res.token,res.user.userID,res.user.empPartyACTBSr,reqDate)?.observe(
                this, Observer { data ->
                try {
                    // Any value other than false takes the error branch.
                    if (data.hasErrors==false) {
                        mModel = data.response
                        mModelDate = reqDate
                        bindUI(data.response);
                    } else {
                        // mModel and mModelDate are left as they were, so after a failed fetch for
                        // a new date the dates differ and claim taps are ignored.
                        clearUI();
                        showToast(data.errors)
                    }
                }
                catch (ex:Exception){clearUI()}
            })
        })
    }

    fun bindUI(mData: ApiResponseModels.PunchInOutImageResponse.Response)
    {
        try {
            // "0" compared case-insensitively means a claim is allowed. Any other value shows a
            // note: a punch-in time means the date is already claimed, and its absence means the
            // user was absent.
            if (!mData.isClaimInvalid.equals("0",true))
            {
                txtNote.visibility=View.VISIBLE
                if (mData.punchInTime!=null && !mData.punchInTime.equals("",true))
                {
                    txtNote.text="Note:- You have already claimed on this date."
                }
                else{
                    txtNote.text="Note:- You are absent on this date."
                }
            }
            else{
                txtNote.visibility=View.GONE
            }

            if (mData.claimRate!=null)
            {
                mRate=mData.claimRate.toDouble()
                txtClaimRate.text="@ INR "+mData.claimRate+"/Km"
            }
            else{
                txtClaimRate.text="@ INR 0.0/Km"
            }
            if (mData.distanceTravelled!=null)
            {
                // The distance is cut to whole kilometres, so "12.7" shows "12 Km". setText fires
                // the text watcher, which rewrites txtClaimAmt from mRate.
                txtTotalKm.text= mData.distanceTravelled.toDouble().toInt().toString()  + " Km"
                edtClaimKm.setText(mData.distanceTravelled.toDouble().toInt().toString())
            }
            else{
                txtTotalKm.text="0.0 Km"
                edtClaimKm.setText("0.0")
            }
            if (mData.claimAmt!=null)
            {
                // Runs after the setText above, so the server's claim amount replaces the amount
                // the watcher just computed.
                txtClaimAmt.text= Utils.removeDot(mData.claimAmt)
            }
            else{
                txtClaimAmt.text= "0"
            }

            if (mData.punchInTime!=null && !mData.punchInTime.equals("",true))
            {
                txtPunchInTime.text="${mData.punchInTime}"
            }

            if (mData.punchOutTime!=null && !mData.punchOutTime.equals("",true))
            {
                punchOutTime.text="${mData.punchOutTime}"
            }

            if (mData.punchInImg!=null && !mData.punchInImg.equals("",true))
            {
                Glide.with(this).load("${mData.punchInImg}").into(imgPunchIn)
            }
            else{
                Glide.with(this).load(R.drawable.img_placeholder).into(imgPunchIn)
            }

            if (mData.punchOutImg!=null && !mData.punchOutImg.equals("",true))
            {
                Glide.with(this).load("${mData.punchOutImg}").into(imgPunchOut)
            }
            else{
                Glide.with(this).load(R.drawable.img_placeholder).into(imgPunchOut)
            }
        }
        catch (ex:Exception){ex.printStackTrace()}
    }

    /**
     * Puts placeholders in the rate, amount, times and images, but does not change mRate or the
     * kilometre field.
     */
    fun clearUI()
    {
        txtClaimRate.text="@ INR 0.0/Km"
        txtClaimAmt.text= "0"
        txtPunchInTime.text="--:--"
        punchOutTime.text="--:--"

        Glide.with(this).load(R.drawable.img_placeholder).into(imgPunchIn)
        Glide.with(this).load(R.drawable.img_placeholder).into(imgPunchOut)
    }

    fun clickToPickDate(view: View) {
        val datePicker = Calendar.getInstance()
        val year = datePicker.get(Calendar.YEAR)
        val month = datePicker.get(Calendar.MONTH)
        val day = datePicker.get(Calendar.DAY_OF_MONTH)

        // Opens on today's date, and the callback receives a zero-based month, which
        // Calendar.MONTH also uses.
        val datePickerDialog = DatePickerDialog(
            this,
            DatePickerDialog.OnDateSetListener { view, mYear, monthFinal, dayFinal ->
                datePicker.set(Calendar.YEAR, mYear)
                datePicker.set(Calendar.MONTH, monthFinal)
                datePicker.set(Calendar.DAY_OF_MONTH, dayFinal)
                txtDate.text = Utils.convertDateFormat(
                    "dd-MM-yyyy",
                    ("dd MMM yyyy"),
                    Utils.date_in_yyyy_MM_dd(datePicker.time)
                )
                mDate = (Utils.convertDateFormat(
                    "dd-MM-yyyy",
                    ("dd-MMM-yyyy"),
                    Utils.date_in_yyyy_MM_dd(datePicker.time)
                ))!!
                // mModelDate keeps the old date until this fetch succeeds, which blocks claims for
                // the new date until then.
                getImageDetails()
            },
            year,
            month,
            day
        )
        // The calendar still holds the current time here because it is changed only inside the
        // callback, so dates after today cannot be picked.
        datePickerDialog.datePicker.maxDate = datePicker.timeInMillis
        datePickerDialog.show()
    }

    fun clickClaim(view: View) {
        // Taps are ignored until a response for the selected date has loaded.
        if (this::mModel.isInitialized && mModelDate == mDate)
        {
            // Uses the same test as bindUI, so the alert shown matches the note on screen.
            if (mModel.isClaimInvalid.equals("0",true))
            {
                // A claim needs a punch-out time, and this check comes before the distance check.
                if (mModel.punchOutTime==null || mModel.punchOutTime.equals("",true))
                {
                   showAlertDialog("Alert","Sorry! You cannot claim TA for the selected date, as you have not punched-out. Please contact HR.",2)
                }
                else if (edtClaimKm.text.toString().isBlank())
                {
                    showToast("Please Enter Claim Distance")
                }
                else{ getClaimTA() }
            }
            else{
                if (mModel.punchInTime!=null && !mModel.punchInTime.equals("",true))
                {
                    showAlertDialog("Alert","Sorry! You have already claimed on this date",2)
                }
                else{
                    showAlertDialog("Alert","Sorry! You cannot claim TA, as you were not on duty on the selected date. Please contact HR",2)
                }
            }
        }
    }

    /**
     * The flag lets a later user detail emission pass through without sending the claim again, so
     * each call submits at most once. The form values are read when the first emission arrives.
     */
    private fun getClaimTA() {
        var sent = false
        mUDModel.mUserDetailDB!!.observe(this, Observer { user ->
            if (sent) return@Observer
            sent = true
            mViewModel.getClaimTA(user.token,user.user.userID,user.user.empPartyACTBSr,mDate,"",
                    mModel.punchInTime,mModel.punchInImg,mModel.punchOutTime,mModel.punchOutImg,mModel.distanceTravelled,edtClaimKm.text.toString().trim(),
                    mModel.claimRate,txtClaimAmt.text.toString().trim(),edtRemarks.text.toString().trim())?.observe(
                this, Observer { data ->
                try {
                    if (data.hasErrors==false) {
                        showToast(data.response.toString());
                        // Reloads the record after a successful claim, so the server's updated
                        // claim state replaces the values on screen.
                        getImageDetails();
                    } else {
                        showToast(data.errors)
                    }
                }
                catch (ex:Exception){clearUI()}
            })
        })
    }
}
