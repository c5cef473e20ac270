/*
 * Runs the screen where a leave request is filled in and sent. It handles a new request (intent
 * action "Add") or an edit of an existing entry (any other action, with an ObjLst passed as the
 * "mLeaveModel" extra), for the signed-in user (intent type "My") or for a team member. onCreate
 * sets up the form and a watcher that recomputes the to date from the day count. The employee and
 * leave type pickers report back through onActivityResult into the m-fields, while the day radios
 * and the date dialog keep the count and the to date in step. clickSubmit validates the form in a
 * fixed order and checks the leave balance; getApplyLeaves then takes the token from the stored
 * user details, posts through LeaveViewModel and finishes with result 111 on success.
 */
package com.tallalia.Views.Activities.Leave

import android.app.DatePickerDialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.View
import android.widget.RadioButton
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.tallalia.ApiClient.ApiResponseModels.LeaveListResponse.Response.ObjLst
import com.tallalia.R
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.Utils.MyCustomDialog
import com.tallalia.Utils.Utils.convertDateFormat
import com.tallalia.Utils.Utils.date_in_yyyy_MM_dd
import com.tallalia.Utils.Utils.getDateByNumber
import com.tallalia.Utils.Utils.removeDotQty
import com.tallalia.ViewModel.LeaveViewModel
import com.tallalia.ViewModel.UserDetailViewModel
import com.tallalia.Views.Base.BaseActivity
import com.skydoves.elasticviews.ElasticButton
import com.skydoves.elasticviews.ElasticImageView

import java.util.Calendar

class ApplyLeaveActivity : BaseActivity() {
    /**
     * Stays "0" until an employee is known, and clickSubmit treats "0" as no employee chosen. It
     * is filled from the stored user, the edited entry or the employee picker.
     */
    var mEmpId: String = "0"
    /**
     * Id of the chosen leave type, set from the edited entry or from the "mEmpId" extra of the
     * leave type picker; while it is "0" submission is refused.
     */
    var mLeaveEmpId: String = "0"
    /**
     * From date kept in dd-MMM-yyyy form, the pattern every conversion in this class reads it
     * with. It stays empty until a date is known, and while empty the to date is not recomputed.
     */
    var mFromDate: String = ""
    var mAction: String = ""
    /**
     * Balance returned by the leave type picker, compared as a Double with the day count in
     * clickSubmit; empty means no balance was received.
     */
    var mLeaveBalance: String = ""
    /**
     * Holds the leave type name from the picker, shown in txtLeaveType and in the balance
     * messages, not the employee name.
     */
    var mEmpName: String = ""
    /**
     * Group name from the leave type picker; the value "Unpaid Leave" makes clickSubmit skip the
     * balance check.
     */
    var underAttandanceGroupName: String = ""
    /**
     * Copy of the intent type: "My" means the user's own leave, anything else team leave. It is
     * passed on to the leave type picker.
     */
    var type: String = ""
    lateinit var mViewModel: LeaveViewModel
    lateinit var mUDModel: UserDetailViewModel
    /**
     * Set only on the edit path; getApplyLeaves reads its erpID only when mAction is "Edit".
     */
    lateinit var mLeaveModel: ObjLst

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_apply_leave)

        //Back Button
        findViewById<ElasticImageView>(R.id.imgBack).setOnClickListener { finish() }
        val txtRightView: TextView = findViewById(R.id.txtRightView)
        txtRightView.text = "v 1.81"
        // AndroidViewModelFactory.create builds a fresh instance on each call instead of one kept
        // in a ViewModelStore, so both models belong to this onCreate run.
        mUDModel = ViewModelProvider.AndroidViewModelFactory(application).create(UserDetailViewModel::class.java)
        mViewModel = ViewModelProvider.AndroidViewModelFactory(application).create(LeaveViewModel::class.java)
        mViewModel.init(this)

        // action.toString() gives "null" when no action was set, which falls into the edit branch
        // below; type uses !!, so an intent without a type throws here.
        mAction = intent.action.toString()
        type = intent.type!!
        // Only "Add" takes the new-leave path; every other action is treated as an edit and needs
        // the "mLeaveModel" extra.
        if (mAction == "Add") {
            if (intent.type == "My") {
                val txtPageTitle: AppCompatTextView = findViewById(R.id.txtPageTitle)
                txtPageTitle.text = "Apply Leave"
                // The user detail LiveData fills the name and employee id only once it emits, so
                // mEmpId can still be "0" for a moment after onCreate.
                mUDModel.getMUserDetailDB()!!.observe(this, Observer {
                    val txtEmpName: TextInputEditText = findViewById(R.id.txtEmpName)
                    txtEmpName.setText(it.user!!.userName)
                    mEmpId = it.user!!.empPartyACTBSr
                })
                // Own leave: the employee field is locked and its end icon removed, since the
                // employee is the signed-in user.
                val txtEmpName: TextInputEditText = findViewById(R.id.txtEmpName)
                txtEmpName.isClickable = false
                txtEmpName.isEnabled = false
                val lytEmp: TextInputLayout = findViewById(R.id.lytEmp)
                lytEmp.endIconDrawable = null
            } else {
                val txtPageTitle: AppCompatTextView = findViewById(R.id.txtPageTitle)
                txtPageTitle.text = "Apply Team Leave"
                // Team leave: the field stays enabled so that an employee can be chosen through
                // clickSelectEmp.
                val txtEmpName: TextInputEditText = findViewById(R.id.txtEmpName)
                txtEmpName.isClickable = true
                txtEmpName.isEnabled = true
            }
        } else {
            //Edit
            if (intent.type == "My") {
                val txtPageTitle: AppCompatTextView = findViewById(R.id.txtPageTitle)
                txtPageTitle.text = "Edit Leave"
            } else {
                val txtPageTitle: AppCompatTextView = findViewById(R.id.txtPageTitle)
                txtPageTitle.text = "Edit Team Leave"
            }
            // Editing fills the fields from the stored entry, and both the employee field and the
            // typed day count are locked.
            mLeaveModel = intent.getSerializableExtra("mLeaveModel") as ObjLst
            val txtEmpName: TextInputEditText = findViewById(R.id.txtEmpName)
            txtEmpName.isClickable = false
            txtEmpName.isEnabled = false
            val lytEmp: TextInputLayout = findViewById(R.id.lytEmp)
            lytEmp.endIconDrawable = null
            txtEmpName.setText(mLeaveModel.employeeName)
            mEmpId = mLeaveModel.empErpID
            val txtLeaveType: TextInputEditText = findViewById(R.id.txtLeaveType)
            txtLeaveType.setText(mLeaveModel.leaveName)
            mLeaveEmpId = mLeaveModel.leaveErpID
            val edtNumberOfDays: TextInputEditText = findViewById(R.id.edtNumberOfDays)
            edtNumberOfDays.isEnabled = false
            edtNumberOfDays.isClickable = false

            // The stored day string picks the radio: "0.50" means half day, "0.25" short day, and
            // anything else full day.
            if (mLeaveModel.day == "0.50") {
                val radioFullDay: RadioButton = findViewById(R.id.radioFullDay)
                radioFullDay.isChecked = false
                val radioHalfDay: RadioButton = findViewById(R.id.radioHalfDay)
                radioHalfDay.isChecked = true
                val radioShortDay: RadioButton = findViewById(R.id.radioShortDay)
                radioShortDay.isChecked = false
            } else if (mLeaveModel.day == "0.25") {
                val radioFullDay: RadioButton = findViewById(R.id.radioFullDay)
                radioFullDay.isChecked = false
                val radioHalfDay: RadioButton = findViewById(R.id.radioHalfDay)
                radioHalfDay.isChecked = false
                val radioShortDay: RadioButton = findViewById(R.id.radioShortDay)
                radioShortDay.isChecked = true
            } else {
                val radioFullDay: RadioButton = findViewById(R.id.radioFullDay)
                radioFullDay.isChecked = true
                val radioHalfDay: RadioButton = findViewById(R.id.radioHalfDay)
                radioHalfDay.isChecked = false
                val radioShortDay: RadioButton = findViewById(R.id.radioShortDay)
                radioShortDay.isChecked = false
            }
            // Values starting with "0" or ".", such as "0.50", are shown as stored; all other
            // values go through removeDotQty before display.
            if (mLeaveModel.day.startsWith("0") || mLeaveModel.day.startsWith(".")) {
                val edtNumberOfDays: TextInputEditText = findViewById(R.id.edtNumberOfDays)
                edtNumberOfDays.setText(mLeaveModel.day)
            } else {
                val edtNumberOfDays: TextInputEditText = findViewById(R.id.edtNumberOfDays)
                edtNumberOfDays.setText(removeDotQty(mLeaveModel.day))
            }

            val txtFromDate: TextInputEditText = findViewById(R.id.txtFromDate)
            // An edited entry covers a single date, so both from and to date show leaveDate
            // converted from dd-MMM-yyyy to dd MMM yyyy, while mFromDate keeps the raw dd-MMM-yyyy
            // value.
            txtFromDate.setText(convertDateFormat("dd-MMM-yyyy", "dd MMM yyyy", mLeaveModel.leaveDate))
            mFromDate = mLeaveModel.leaveDate

            val txtToDate: TextInputEditText = findViewById(R.id.txtToDate)
            txtToDate.setText(convertDateFormat("dd-MMM-yyyy", "dd MMM yyyy", mLeaveModel.leaveDate))

            val edtRemarks: TextInputEditText = findViewById(R.id.edtRemarks)
            edtRemarks.setText(mLeaveModel.remarks)

            val btnSubmit: ElasticButton = findViewById(R.id.btnSubmit)
            // The same submit button then sends an update through getApplyLeaves, carrying the
            // entry's erpID.
            btnSubmit.text = "Update"
        }
        val edtNumberOfDays: TextInputEditText = findViewById(R.id.edtNumberOfDays)
        // Recomputes the to date whenever the day count changes, including changes made by setText
        // in the radio handlers.
        edtNumberOfDays.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                try {
                    val edtNumberOfDays: TextInputEditText = findViewById(R.id.edtNumberOfDays)
                    // Only counts that are non-empty and do not start with "0" go on, and only
                    // once a from date exists; full-day whole numbers then set the to date.
                    if (edtNumberOfDays.text.toString().length != 0 && !edtNumberOfDays.text.toString().startsWith("0")) {
                        if (mFromDate != "") {
                            if (edtNumberOfDays.text.toString() == "0.50" || edtNumberOfDays.text.toString() == "0.25") {
                                val txtToDate: TextInputEditText = findViewById(R.id.txtToDate)
                                txtToDate.setText(convertDateFormat("dd-MMM-yyyy", "dd MMM yyyy", mFromDate))
                            } else {
                                val radioFullDay: RadioButton = findViewById(R.id.radioFullDay)
                                if (radioFullDay.isChecked) {
                                    val edtNumberOfDays: TextInputEditText = findViewById(R.id.edtNumberOfDays)
                                    // Whole numbers only: for "3" with a from date set, the result
                                    // of getDateByNumber(mFromDate, 3) is shown as the to date.
                                    // Text containing a dot leaves the to date untouched.
                                    if (edtNumberOfDays.text.toString().isNotEmpty() && !edtNumberOfDays.text.toString().trim().contains(".")) {
                                        var numberOfDays:Int = 0
                                        val edtNumberOfDays:TextInputEditText = findViewById(R.id.edtNumberOfDays)
                                        if (edtNumberOfDays.text.toString().isNotEmpty()) {
                                            val edtNumberOfDays:TextInputEditText = findViewById(R.id.edtNumberOfDays)
                                            // toInt throws on text it cannot parse or on values
                                            // beyond Int range; the catch below logs the error and
                                            // the to date keeps its old value.
                                            numberOfDays = edtNumberOfDays.text.toString().toInt()
                                        }
                                        val txtToDate: TextInputEditText = findViewById(R.id.txtToDate)
                                        txtToDate.setText(getDateByNumber(mFromDate, numberOfDays))
                                    }
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Any failure in the watcher is only logged, so typing in the count field does
                    // not end the screen.
                    AppLog.printLog("Exception", e.message.toString())
                }
            }
        })
    }

    /**
     * Opens the employee picker with request code 104; the chosen employee comes back in
     * onActivityResult.
     */
    fun clickSelectEmp(view: View) {
        val intent = Intent(this@ApplyLeaveActivity, PickEmployeeRightsActivity::class.java)
        startActivityForResult(intent, 104, animBundleFIO())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Branches on the result code the picker sets, not on requestCode: 104 carries employee
        // extras and 105 carries leave type extras. Both need a status of "Done", compared
        // ignoring case.
        if (resultCode == 104) {
            if (data!!.getStringExtra("status").equals("Done", true)) {
                // A missing "mEmpId" extra throws here because of !!.
                mEmpId = data.getStringExtra("mEmpId")!!
                // Local val that shadows the field; the field mEmpName keeps the leave type name
                // instead.
                val mEmpName = data.getStringExtra("mEmpName")
                val txtEmpName: TextInputEditText = findViewById(R.id.txtEmpName)
                txtEmpName.setText(mEmpName)
            }
        } else if (resultCode == 105) {
            if (data!!.getStringExtra("status").equals("Done", true)) {
                // Every extra below is read with !!, so the picker must send all four whenever the
                // status is Done.
                mLeaveBalance = data.getStringExtra("mLeaveBalance")!!
                mLeaveEmpId = data.getStringExtra("mEmpId")!!
                mEmpName = data.getStringExtra("mEmpName")!!
                underAttandanceGroupName = data.getStringExtra("underAttandanceGroupName")!!
                val txtLeaveType: TextInputEditText = findViewById(R.id.txtLeaveType)
                // The leave type field shows the name received in the "mEmpName" extra.
                txtLeaveType.setText(mEmpName)
            }
        }
    }

    /**
     * Opens a date dialog starting on today, and minDate, read before any date is chosen, disables
     * earlier days. Choosing a date sets both the shown from date and mFromDate, then recomputes
     * the to date the same way the day count watcher does.
     */
    fun clickFromDate(view: View) {
        val myCalendar: Calendar = Calendar.getInstance()
        val year: Int = myCalendar.get(Calendar.YEAR)
        val month: Int = myCalendar.get(Calendar.MONTH)
        val day: Int = myCalendar.get(Calendar.DAY_OF_MONTH)

        val datePickerDialog = DatePickerDialog(
            this,
            DatePickerDialog.OnDateSetListener { view1, year1, month1, day1 ->
                myCalendar[Calendar.YEAR] = year1
                myCalendar[Calendar.MONTH] = month1
                myCalendar[Calendar.DAY_OF_MONTH] = day1
                val txtFromDate: TextInputEditText = findViewById(R.id.txtFromDate)
                txtFromDate.setText(
                    convertDateFormat("dd-MM-yyyy", "dd MMM yyyy", date_in_yyyy_MM_dd(myCalendar.time))
                )
                // Stored in dd-MMM-yyyy so that the other conversions, such as those in the half
                // and short day handlers, can read it back with that pattern.
                mFromDate = convertDateFormat("dd-MM-yyyy", "dd-MMM-yyyy", date_in_yyyy_MM_dd(myCalendar.time))!!

                if (mFromDate != "") {
                    val edtNumberOfDays: TextInputEditText = findViewById(R.id.edtNumberOfDays)
                    // Half and short day end on the same date they start; the count is trimmed
                    // here before comparing.
                    if (edtNumberOfDays.text.toString().trim() == "0.50" || edtNumberOfDays.text.toString().trim() == "0.25") {
                        val txtToDate: TextInputEditText = findViewById(R.id.txtToDate)
                        txtToDate.setText(convertDateFormat("dd-MMM-yyyy", "dd MMM yyyy", mFromDate))
                    } else {
                        val radioFullDay: RadioButton = findViewById(R.id.radioFullDay)
                        if (radioFullDay.isChecked) {
                            if (edtNumberOfDays.text.toString().isNotEmpty() && !edtNumberOfDays.text.toString().trim().contains(".")) {
                                var numberOfDays:Int = 0
                                if (edtNumberOfDays.text.toString().isNotEmpty()) {
                                    // A count that does not parse as an Int leaves the listener
                                    // early, so the to date keeps its old value.
                                    numberOfDays = edtNumberOfDays.text.toString().toIntOrNull() ?: return@OnDateSetListener
                                }
                                val txtToDate: TextInputEditText = findViewById(R.id.txtToDate)
                                txtToDate.setText(getDateByNumber(mFromDate, numberOfDays))
                            }
                        }
                    }
                }
            }, year, month, day
        )
        // Set DatePickerDialog popup minimum date is today/current date
        datePickerDialog.datePicker.minDate = myCalendar.timeInMillis
        datePickerDialog.show()
    }

    fun clickToDate(view: View) {
    }

    /**
     * Opens the leave type picker with request code 105. It passes the employee id, the type ("My"
     * or team) and the name shown in the employee field, and the choice comes back through
     * onActivityResult.
     */
    fun clickLeaveType(view: View) {
        val intent = Intent(this@ApplyLeaveActivity, PickLeaveTypesActivity::class.java)
        intent.putExtra("mEmpId", mEmpId)
        intent.putExtra("type", type)

        val txtEmpName: TextInputEditText = findViewById(R.id.txtEmpName)
        intent.putExtra("name", txtEmpName.text.toString())
        startActivityForResult(intent, 105, animBundleFIO())
    }

    /**
     * Selects full day and resets the count to "1", which fires the watcher and, when a from date
     * exists, sets the to date to getDateByNumber(mFromDate, 1).
     */
    fun clickFullDay(view: View) {
        val radioFullDay: RadioButton = findViewById(R.id.radioFullDay)
        radioFullDay.isChecked = true
        val radioHalfDay: RadioButton = findViewById(R.id.radioHalfDay)
        radioHalfDay.isChecked = false
        val radioShortDay: RadioButton = findViewById(R.id.radioShortDay)
        radioShortDay.isChecked = false
        // On edit the count stays locked; on a new leave it becomes editable so that several days
        // can be typed.
        if (mAction == "Edit") {
            val edtNumberOfDays: TextInputEditText = findViewById(R.id.edtNumberOfDays)
            edtNumberOfDays.isEnabled = false
            edtNumberOfDays.isClickable = false
        } else {
            val edtNumberOfDays: TextInputEditText = findViewById(R.id.edtNumberOfDays)
            edtNumberOfDays.isEnabled = true
            edtNumberOfDays.isClickable = true
        }
        val edtNumberOfDays: TextInputEditText = findViewById(R.id.edtNumberOfDays)
        edtNumberOfDays.setText("1")
    }

    /**
     * Selects half day, locks the count at "0.50" and sets the to date equal to the from date.
     */
    fun clickHalfDay(view: View) {
        val radioFullDay: RadioButton = findViewById(R.id.radioFullDay)
        radioFullDay.isChecked = false
        val radioHalfDay: RadioButton = findViewById(R.id.radioHalfDay)
        radioHalfDay.isChecked = true
        val radioShortDay: RadioButton = findViewById(R.id.radioShortDay)
        radioShortDay.isChecked = false
        val edtNumberOfDays: TextInputEditText = findViewById(R.id.edtNumberOfDays)
        edtNumberOfDays.isEnabled = false
        edtNumberOfDays.isClickable = false
        val edtNumberOfDays1: TextInputEditText = findViewById(R.id.edtNumberOfDays)
        edtNumberOfDays1.setText("0.50")
        val txtToDate: TextInputEditText = findViewById(R.id.txtToDate)
        txtToDate.setText(convertDateFormat("dd-MMM-yyyy", "dd MMM yyyy", mFromDate))
    }

    /**
     * Works the same way as clickHalfDay, but with a count of "0.25".
     */
    fun clickShortDay(view: View) {
        val radioFullDay: RadioButton = findViewById(R.id.radioFullDay)
        radioFullDay.isChecked = false
        val radioHalfDay: RadioButton = findViewById(R.id.radioHalfDay)
        radioHalfDay.isChecked = false
        val radioShortDay: RadioButton = findViewById(R.id.radioShortDay)
        radioShortDay.isChecked = true
        val edtNumberOfDays: TextInputEditText = findViewById(R.id.edtNumberOfDays)
        edtNumberOfDays.isEnabled = false
        edtNumberOfDays.isClickable = false
        val edtNumberOfDays1: TextInputEditText = findViewById(R.id.edtNumberOfDays)
        edtNumberOfDays1.setText("0.25")
        val txtToDate: TextInputEditText = findViewById(R.id.txtToDate)
        txtToDate.setText(convertDateFormat("dd-MMM-yyyy", "dd MMM yyyy", mFromDate))
    }
    /**
     * Checks run in this order and stop at the first failure: employee, leave type, a count that
     * parses as a Double, from date, remarks. The leave balance then decides whether to send,
     * block or ask.
     */
    fun clickSubmit(view: View) {
        if (mEmpId == "0") {
            showToast("Please Select Employee")
        } else if (mLeaveEmpId == "0") {
            showToast("Please Select Leave Type")
        } else {
            val edtNumberOfDays: TextInputEditText = findViewById(R.id.edtNumberOfDays)
            if (edtNumberOfDays.text.toString().trim().toDoubleOrNull() == null) {
                showToast("Please Enter numbers of day")
            } else {
                val txtFromDate: TextInputEditText = findViewById(R.id.txtFromDate)
                if (txtFromDate.text.toString().length == 0) {
                    showToast("Please Select From Date")
                } else {
                    val edtRemarks: TextInputEditText = findViewById(R.id.edtRemarks)
                    if (edtRemarks.text.toString().isEmpty()) {
                        showToast("Please Enter Remarks")
                    } else {
                        // Unpaid leave is sent without looking at the balance.
                        if (underAttandanceGroupName == "Unpaid Leave") {
                            getApplyLeaves()
                        } else if (mLeaveBalance != "") {
                            // Own leave with too small a balance is blocked: balance "2" with
                            // count "3" gives 2.0 < 3.0, so only the Sorry dialog shows. Equal
                            // values such as 2 and 2 are sent.
                            if (intent.type == "My") {
                                if (mLeaveBalance.toDouble() < edtNumberOfDays.text.toString().trim().toDouble()) {
                                    showAlertDialog(
                                        "Sorry!",
                                        "Your <b>$mEmpName</b> balance is <b>$mLeaveBalance</b> days. Apply for unpaid leave if your paid leave balance is low. For any query or special requests contact HR.",
                                        1
                                    )
                                } else {
                                    getApplyLeaves()
                                }
                            } else {
                                // Team leave with too small a balance only warns, and the yes/no
                                // dialog still lets the leave be sent.
                                if (mLeaveBalance.toDouble() < edtNumberOfDays.text.toString().trim().toDouble()) {
                                    val txtEmpName: TextInputEditText = findViewById(R.id.txtEmpName)
                                    showAlertDialogYesNo(
                                        "Alert!",
                                        "<b>" + txtEmpName.text + "'s " + mEmpName + "</b> Balance is insufficient. Do you still want to apply leave for him, over and above his leave balance?"
                                    )
                                } else {
                                    getApplyLeaves()
                                }
                            }
                        } else {
                            // With no balance at all the same yes/no dialog appears, and its
                            // submit button still sends the leave.
                            showAlertDialogYesNo(
                                "Alert!",
                                "Leave balance not found! please contact to HR."
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows the HTML message in the custom dialog; cancel only closes it, while the submit button
     * closes it and then calls getApplyLeaves.
     */
    private fun showAlertDialogYesNo(title: String, msg: String) {
        val mDialog = MyCustomDialog(this, R.layout.dialog_alert_apply_leave)
        mDialog.show()
        val txtTitleL = mDialog.findViewById<TextView>(R.id.txtTitleL)
        txtTitleL.text = title
        // From Android N the overload with a mode flag is used, and older versions use the
        // single-argument form; both render the <b> tags in the messages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mDialog.findViewById<TextView>(R.id.txtMessageL).text =
                Html.fromHtml(msg, Html.FROM_HTML_MODE_LEGACY)
        } else {
            mDialog.findViewById<TextView>(R.id.txtMessageL).text =
                Html.fromHtml(msg)
        }

        mDialog.findViewById<TextView>(R.id.btnCancelL).setOnClickListener { mDialog.dismiss() }
        mDialog.findViewById<TextView>(R.id.btnSubmitAlert).setOnClickListener {
            mDialog.dismiss()
            getApplyLeaves()
        }
    }


    /**
     * Sends the leave: an erpID of "0" marks a new entry, and the stored entry's erpID marks an
     * edit. The token comes from the stored user details, and the count and remarks are read when
     * that data emits.
     */
    private fun getApplyLeaves() {
        var mErpID = "0"
        if (mAction == "Edit") {
            mErpID = mLeaveModel.erpID
        }
        // Only the first emission of the user detail LiveData for this call starts an apply
        // request with that token. finish() on success ends further emissions for this screen.
        var mSent = false
        // Each call adds its own observer with its own mSent flag, so every press that reaches
        // getApplyLeaves starts one request.
        mUDModel.getMUserDetailDB()!!.observe(this@ApplyLeaveActivity, Observer {
            if (mSent) return@Observer
            mSent = true
            val edtNumberOfDays: TextInputEditText = findViewById(R.id.edtNumberOfDays)
            val edtRemarks: TextInputEditText = findViewById(R.id.edtRemarks)
            // The request returns LiveData, or null, which ?. skips, and it is observed with this
            // activity as owner.
            mViewModel.getApplyLeaves(
                it.token,
                mErpID,
                mEmpId,
                mLeaveEmpId,
                edtNumberOfDays.text.toString().trim(),
                mFromDate,
                edtRemarks.text.toString().trim(), true
            )?.observe(this@ApplyLeaveActivity, Observer {
                // Success shows a toast for the current mode, sets result code 111 for the caller
                // and closes the screen; errors show the returned error text in a dialog and keep
                // the form open.
                if (!it.hasErrors) {
                    if (mAction == "Edit") {
                        showToast("Leave Edited Successfully!!")
                    } else {
                        showToast("Leave Applied Successfully!!")
                    }
                    setResult(111)
                    finish()
                } else {
                    showAlertDialog("Alert", it.errors, 1)
                }
            })
        })
    }
}
