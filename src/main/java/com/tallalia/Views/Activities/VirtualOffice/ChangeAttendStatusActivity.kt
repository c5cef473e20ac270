/*
 * Edits one member's attendance entry for a date and sends the change to the server. onCreate
 * reads the date, serial and selected record from the launching Intent, and bindData turns that
 * record into the starting screen state. For Paid Leave and Unpaid Leave groups, the user picks a
 * full, half or short day mode and a Present/Absent remainder, which update the shared fields
 * isLeaveType, isPaidLeave, leaveStatus, mActualDay and mPaidLeave. clickSelectStatus opens a
 * status picker whose result reaches applyStatus through resultLauncher and recomputes those same
 * fields. clickSubmit validates the input, alertView asks for confirmation, and
 * getUpdateEmpAttendance sends the fields, sets result code 102 and finishes on success.
 */
package com.tallalia.Views.Activities.VirtualOffice

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider

import com.google.android.material.textfield.TextInputEditText
import com.tallalia.Adapter.FiltersListItemAdapter
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.R
import com.tallalia.Utils.Utils
import com.tallalia.ViewModel.AttendanceViewModel
import com.tallalia.ViewModel.UserDetailViewModel
import com.tallalia.Views.Base.BaseActivity
import com.skydoves.elasticviews.ElasticImageView

class ChangeAttendStatusActivity : BaseActivity() {
    /**
     * True only when the current group is "Paid Leave" or "Unpaid Leave" (case-insensitive); while
     * false, the day mode click handlers do nothing and clickSubmit skips the leave mode check.
     */
    var isLeaveType: Boolean = false
    /**
     * Decides whether mPaidLeave gets a nonzero amount: 1.0, 0.5 or 0.25 for full, half or short
     * day, and 0.0 otherwise.
     */
    var isPaidLeave: Boolean = false
    /**
     * The record passed in as "mListSelected"; it supplies the employee name, date and ERP id that
     * are sent on submit, and it is never replaced by the picker result.
     */
    lateinit var mModel: ApiResponseModels.RoomAttendanceMemberResponse.Response.ObjLst
    /**
     * Status name sent on submit and shown in the confirmation title; it starts from the record
     * and is replaced by applyStatus.
     */
    var mAttenName: String = ""
    var virtualOfficeTBSr: String = ""
    var mDate: String = ""
    /**
     * One of "full", "half" or "short", or empty for a non-leave status; it is sent to the server
     * exactly as stored.
     */
    var leaveStatus: String = ""
    var mLeaveDay: Float = 0.0f
    /**
     * Sent as the actual day figure, formatted with Float.toString, e.g. "0.75".
     */
    var mActualDay: Float = 0.0f
    var mPaidLeave: Float = 0.0f
    /**
     * Salary day of the picked status; it is used only for the half day figure in applyStatus.
     */
    var mSalaryDay: Float = 0.0f

    lateinit var mDRAdapter: FiltersListItemAdapter
    lateinit var mViewModel: AttendanceViewModel
    lateinit var mUDModel: UserDetailViewModel


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_attendance_status)

        val imgBack = findViewById<ElasticImageView>(R.id.imgBack)
        imgBack.setOnClickListener {

            finish()
        }

        val txtPageTitle = findViewById<AppCompatTextView>(R.id.txtPageTitle)
        txtPageTitle.setText("Change Status")

        // The factory's create builds a new instance directly and does not store it in this
        // activity's ViewModelStore, so each onCreate gets a fresh UserDetailViewModel.
        mUDModel = ViewModelProvider.AndroidViewModelFactory(application).create(UserDetailViewModel::class.java)
        mViewModel = ViewModelProvider(this).get(AttendanceViewModel::class.java)
        mViewModel.init(this)
        mUDModel.init(this)

        // The !! operators and the cast throw if the launcher leaves out "mDate",
        // "virtualOfficeTBSr" or "mListSelected", so the activity cannot open without all three.
        mDate = intent.getStringExtra("mDate")!!
        virtualOfficeTBSr = intent.getStringExtra("virtualOfficeTBSr")!!
        mModel = intent?.getSerializableExtra("mListSelected") as ApiResponseModels.RoomAttendanceMemberResponse.Response.ObjLst

        // User Detail
        val txtEmpName = findViewById<TextInputEditText>(R.id.txtEmpName)
        txtEmpName.setText(mModel.employeeName.toString())

        val txtDate = findViewById<TextInputEditText>(R.id.txtDate)
        txtDate.setText(mModel.attendanceDateStr.toString())

        // Must run after mModel is assigned, because bindData reads it straight away.
        bindData()


    }

    /**
     * Sets the starting leave state from the incoming record. For example, Paid Leave with
     * salaryDay 0.5 checks half day and gives paid 0.5 and actual 0.5; salaryDay 0.75 gives short
     * day with paid 0.25 and actual 0.75; any other value inside the guard gives full day with
     * paid 1.0 and actual 0.0. Other groups leave isLeaveType false and the leave sections as the
     * layout has them.
     */
    fun bindData() {

        val edtSelectStatus = findViewById<TextInputEditText>(R.id.edtSelectStatus)
        edtSelectStatus.setText(mModel.attandanceName.toString())
        mAttenName = mModel.attandanceName.toString()


        if (mModel.attendaceGroup.equals("Paid Leave",true)) {
            isLeaveType = true
            isPaidLeave = true
            findViewById<LinearLayout>(R.id.lnrLeaveOnly).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.lnrLeaveType).visibility = View.VISIBLE

            // If actualDayCount is neither 0 nor 1 and salaryDay is not 0, 0.5 or 0.75 (e.g. count
            // 2 with salaryDay 1.0), no mode is checked. In that case mPaidLeave and mActualDay
            // stay 0.0 and are shown as such.
            if (mModel.actualDayCount.toInt() == 0 || mModel.actualDayCount.toInt() == 1 || mModel.salaryDay.toDouble() == 0.0 || mModel.salaryDay.toDouble() == 0.5 || mModel.salaryDay.toDouble() == 0.75) {

                if (mModel.salaryDay.toDouble() == 0.5) {
                    findViewById<RadioButton>(R.id.radioHalfDay).isChecked = true
                    leaveStatus = "half"
                    mPaidLeave = 0.5f
                    mActualDay = mModel.salaryDay.toFloat()
                } else if (mModel.salaryDay.toDouble() == 0.75) {
                    findViewById<RadioButton>(R.id.radioShortDay).isChecked = true
                    leaveStatus = "short"
                    mPaidLeave = 0.25f
                    mActualDay = mModel.salaryDay.toFloat()
                } else {
                    findViewById<RadioButton>(R.id.radioFullDay).isChecked = true
                    leaveStatus = "full"
                    mPaidLeave = 1.0f
                    mActualDay = 0.0f
                }
            }

            findViewById<TextInputEditText>(R.id.txtLeaveDays).setText(mPaidLeave.toString())
            findViewById<TextInputEditText>(R.id.edtRemainDayStatus).setText("Present")
            findViewById<TextInputEditText>(R.id.txtActualDays).setText(mActualDay.toString())
        } else if(mModel.attendaceGroup.equals("Unpaid Leave",true)) {
            isLeaveType = true
            isPaidLeave = false
            findViewById<LinearLayout>(R.id.lnrLeaveOnly).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.lnrLeaveType).visibility = View.VISIBLE

            if (mModel.actualDayCount.toInt() == 0 || mModel.actualDayCount.toInt() == 1 || mModel.salaryDay.toDouble() == 0.0 || mModel.salaryDay.toDouble() == 0.5 || mModel.salaryDay.toDouble() == 0.75) {

                if (mModel.salaryDay.toDouble() == 0.5) {
                    findViewById<RadioButton>(R.id.radioHalfDay).isChecked = true
                    leaveStatus = "half"
                    mPaidLeave = 0.0f
                    mActualDay = mModel.salaryDay.toFloat()
                } else if (mModel.salaryDay.toDouble() == 0.75) {
                    findViewById<RadioButton>(R.id.radioShortDay).isChecked = true
                    leaveStatus = "short"
                    mPaidLeave = 0.0f
                    mActualDay = mModel.salaryDay.toFloat()
                } else {
                    findViewById<RadioButton>(R.id.radioFullDay).isChecked = true
                    leaveStatus = "full"
                    mPaidLeave = 0.0f
                    mActualDay = 0.0f
                }
            }

            findViewById<TextInputEditText>(R.id.txtLeaveDays).setText(mPaidLeave.toString())
            findViewById<TextInputEditText>(R.id.edtRemainDayStatus).setText("Present")
            findViewById<TextInputEditText>(R.id.txtActualDays).setText(mActualDay.toString())

        }
    }

    /**
     * The picked status comes back through resultLauncher to applyStatus.
     */
    fun clickSelectStatus(view: View) {
        val intent = Intent(this, SelectAttenStatusActivity::class.java)
        resultLauncher.launch(intent)
    }

    /**
     * The three radios are set by hand here and in the other handlers so that only one mode is
     * checked at a time; the later branches rely on that.
     */
    fun clickFullDay(view: View) {
        if (isLeaveType) {
            findViewById<RadioButton>(R.id.radioFullDay).isChecked = true
            findViewById<RadioButton>(R.id.radioHalfDay).isChecked = false
            findViewById<RadioButton>(R.id.radioShortDay).isChecked = false

            leaveStatus = "full"
            mActualDay = 0.0f
            mLeaveDay = 1.0f
            findViewById<TextInputEditText>(R.id.edtRemainDayStatus).setText("Present")
            findViewById<TextInputEditText>(R.id.txtActualDays).setText(mActualDay.toString())

            // In the unpaid case the field shows "0" but mPaidLeave is left unchanged; applyStatus
            // and bindData have already set it to 0.0 for unpaid statuses.
            if (isPaidLeave) {
                mPaidLeave = 1.0f
                findViewById<TextInputEditText>(R.id.txtLeaveDays).setText(mPaidLeave.toString())
            } else {
                findViewById<TextInputEditText>(R.id.txtLeaveDays).setText("0")
            }
        }
    }

    /**
     * Uses a fixed actual figure of 0.5, unlike applyStatus, which derives half day from the
     * picked status's salary day.
     */
    fun clickHalfDay(view: View) {
        if (isLeaveType) {
            findViewById<RadioButton>(R.id.radioFullDay).isChecked = false
            findViewById<RadioButton>(R.id.radioHalfDay).isChecked = true
            findViewById<RadioButton>(R.id.radioShortDay).isChecked = false
            mActualDay = 0.5f
            mLeaveDay = 0.5f
            leaveStatus = "half"
            findViewById<TextInputEditText>(R.id.edtRemainDayStatus).setText("Present")
            findViewById<TextInputEditText>(R.id.txtActualDays).setText(mActualDay.toString())

            if (isPaidLeave) {
                mPaidLeave = 0.5f
                findViewById<TextInputEditText>(R.id.txtLeaveDays).setText(mPaidLeave.toString())
            } else {
                mPaidLeave = 0.0f
                findViewById<TextInputEditText>(R.id.txtLeaveDays).setText("0")
            }
        }
    }

    /**
     * Short day splits the day as 0.75 actual and 0.25 leave; paid leave takes the 0.25 only for a
     * paid status.
     */
    fun clickShortDay(view: View) {
        if (isLeaveType) {
            mActualDay = 0.75f
            mLeaveDay = 0.25f
            leaveStatus = "short"
            findViewById<RadioButton>(R.id.radioFullDay).isChecked = false
            findViewById<RadioButton>(R.id.radioHalfDay).isChecked = false
            findViewById<RadioButton>(R.id.radioShortDay).isChecked = true
            findViewById<TextInputEditText>(R.id.edtRemainDayStatus).setText("Present")
            findViewById<TextInputEditText>(R.id.txtActualDays).setText(mActualDay.toString())

            if (isPaidLeave) {
                mPaidLeave = 0.25f
                findViewById<TextInputEditText>(R.id.txtLeaveDays).setText(mPaidLeave.toString())
            } else {
                findViewById<TextInputEditText>(R.id.txtLeaveDays).setText("0")
            }
        }
    }


    fun ClickRemainDayStatus(view: View) {
        openAssignPopup()
    }

    /**
     * Lets the user set the rest of the day to Present or Absent. Present recomputes the figures
     * from whichever mode is checked, in the same way as the click handlers. Absent only sets
     * mActualDay to 0.0 and keeps mPaidLeave and leaveStatus, so paid half day followed by Absent
     * sends actual "0.0" and paid "0.5".
     */
    private fun openAssignPopup() {
        val mDialog = Utils.MyCustomDialog(this, R.layout.dialog_select_attendance_status)
        mDialog.show();
        val imgClose: ImageView =
            mDialog.findViewById(R.id.imgClose) as ImageView
        imgClose.setOnClickListener {
            mDialog.dismiss()
        }

        val txtPersentValue: RadioButton =
            mDialog.findViewById(R.id.txtPersentValue) as RadioButton
        txtPersentValue.setOnClickListener {
            mDialog.findViewById<RadioButton>(R.id.txtPersentValue).isChecked = true
            mDialog.findViewById<RadioButton>(R.id.txtAbsentValue).isChecked = false

            // These are separate checks rather than else-if; this works because the handlers keep
            // at most one mode checked. If none is checked, only the dialog closes.
            if (findViewById<RadioButton>(R.id.radioFullDay).isChecked) {
                mActualDay = 0.0f
                mLeaveDay = 1.0f
                findViewById<TextInputEditText>(R.id.edtRemainDayStatus).setText("Present")
                findViewById<TextInputEditText>(R.id.txtActualDays).setText(mActualDay.toString())
                if (isPaidLeave) {
                    mPaidLeave = 1.0f
                    findViewById<TextInputEditText>(R.id.txtLeaveDays).setText(mPaidLeave.toString())
                } else {
                    findViewById<TextInputEditText>(R.id.txtLeaveDays).setText("0")
                }
            }
            if (findViewById<RadioButton>(R.id.radioHalfDay).isChecked) {
                mActualDay = 0.5f
                mLeaveDay = 0.5f
                findViewById<TextInputEditText>(R.id.edtRemainDayStatus).setText("Present")
                findViewById<TextInputEditText>(R.id.txtActualDays).setText(mActualDay.toString())
                if (isPaidLeave) {
                    mPaidLeave = 0.5f
                    findViewById<TextInputEditText>(R.id.txtLeaveDays).setText(mPaidLeave.toString())
                } else {
                    findViewById<TextInputEditText>(R.id.txtLeaveDays).setText("0")
                }

            }
            if (findViewById<RadioButton>(R.id.radioShortDay).isChecked) {
                mActualDay = 0.75f
                mLeaveDay = 0.25f
                findViewById<TextInputEditText>(R.id.edtRemainDayStatus).setText("Present")
                findViewById<TextInputEditText>(R.id.txtActualDays).setText(mActualDay.toString())
                if (isPaidLeave) {
                    mPaidLeave = 0.25f
                    findViewById<TextInputEditText>(R.id.txtLeaveDays).setText(mPaidLeave.toString())
                } else {
                    findViewById<TextInputEditText>(R.id.txtLeaveDays).setText("0")
                }

            }
            mDialog.dismiss()
        }

        val txtAbsentValue: RadioButton =
            mDialog.findViewById(R.id.txtAbsentValue) as RadioButton
        txtAbsentValue.setOnClickListener {
            mDialog.findViewById<RadioButton>(R.id.txtPersentValue).isChecked = false
            mDialog.findViewById<RadioButton>(R.id.txtAbsentValue).isChecked = true
            mActualDay = 0.0f
            findViewById<TextInputEditText>(R.id.edtRemainDayStatus).setText("Absent")
            findViewById<TextInputEditText>(R.id.txtActualDays).setText(mActualDay.toString())
            mDialog.dismiss()
        }

    }

    /**
     * Registered as a property initializer so it exists before the activity starts, which the
     * Activity Result API requires. Only RESULT_OK is handled, and the !! throws if that result
     * comes without data.
     */
    var resultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                // This local shadows the field, so the original record stays in the field for
                // submission.
                val mModel =
                    result.data!!.getSerializableExtra("model") as ApiResponseModels.UpdateAttendanceNameResponse.Response.ObjLst
                applyStatus(mModel)
            }
        }

    /**
     * Applies a status picked in SelectAttenStatusActivity. For leave groups it recomputes the
     * figures from the day mode that is already checked. If none is checked, the previous figures
     * stay until a mode is picked, except that paid leave is 0 for an unpaid status.
     */
    private fun applyStatus(mModel: ApiResponseModels.UpdateAttendanceNameResponse.Response.ObjLst) {
        findViewById<TextInputEditText>(R.id.edtSelectStatus).setText(mModel.attandanceName.toString())
        mSalaryDay = mModel.salaryDay.toFloat()
        mAttenName = mModel.attandanceName
        // Both flags come from the picked status's group name, compared case-insensitively, and
        // replace the values bindData set.
        isPaidLeave = mModel.underAttandanceGroupName.equals("Paid Leave",true)
        isLeaveType = mModel.underAttandanceGroupName.equals("Paid Leave",true) || mModel.underAttandanceGroupName.equals("Unpaid Leave",true)
        if (!isPaidLeave) {
            mPaidLeave = 0.0f
        }
        if (isLeaveType) {
            findViewById<LinearLayout>(R.id.lnrLeaveOnly).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.lnrLeaveType).visibility = View.VISIBLE
            // The radios are re-enabled here; nothing shown in this activity disables them.
            findViewById<RadioButton>(R.id.radioFullDay).isEnabled = true
            findViewById<RadioButton>(R.id.radioHalfDay).isEnabled = true
            findViewById<RadioButton>(R.id.radioShortDay).isEnabled = true

            if (findViewById<RadioButton>(R.id.radioFullDay).isChecked) {
                mActualDay = 0.0f
                mLeaveDay = 1.0f
                findViewById<TextInputEditText>(R.id.edtRemainDayStatus).setText("Present")
                findViewById<TextInputEditText>(R.id.txtActualDays).setText(mActualDay.toString())
                if (isPaidLeave) {
                    mPaidLeave = 1.0f
                    findViewById<TextInputEditText>(R.id.txtLeaveDays).setText(mPaidLeave.toString())
                } else {
                    findViewById<TextInputEditText>(R.id.txtLeaveDays).setText("0")
                }
            }
            if (findViewById<RadioButton>(R.id.radioHalfDay).isChecked) {
                // Half day takes half of the picked status's salary day, so salaryDay 1.0 gives
                // 0.5 and salaryDay 0.5 gives 0.25.
                mActualDay = mSalaryDay / 2
                mLeaveDay = 0.5f
                findViewById<TextInputEditText>(R.id.edtRemainDayStatus).setText("Present")
                findViewById<TextInputEditText>(R.id.txtActualDays).setText(mActualDay.toString())
                if (isPaidLeave) {
                    mPaidLeave = 0.5f
                    findViewById<TextInputEditText>(R.id.txtLeaveDays).setText(mPaidLeave.toString())
                } else {
                    findViewById<TextInputEditText>(R.id.txtLeaveDays).setText("0")
                }

            }
            if (findViewById<RadioButton>(R.id.radioShortDay).isChecked) {
                mActualDay = 0.75f
                mLeaveDay = 0.25f
                findViewById<TextInputEditText>(R.id.edtRemainDayStatus).setText("Present")
                findViewById<TextInputEditText>(R.id.txtActualDays).setText(mActualDay.toString())

                if (isPaidLeave) {
                    mPaidLeave = 0.25f
                    findViewById<TextInputEditText>(R.id.txtLeaveDays).setText(mPaidLeave.toString())
                } else {
                    findViewById<TextInputEditText>(R.id.txtLeaveDays).setText("0")
                }


            }
        } else {
            // For a non-leave status, the modes are unchecked and the leave sections are hidden.
            // With leaveStatus empty, submission then sends an empty leave status.
            findViewById<RadioButton>(R.id.radioShortDay).isChecked = false
            findViewById<RadioButton>(R.id.radioHalfDay).isChecked = false
            findViewById<RadioButton>(R.id.radioFullDay).isChecked = false
            findViewById<LinearLayout>(R.id.lnrLeaveOnly).visibility = View.GONE
            findViewById<LinearLayout>(R.id.lnrLeaveType).visibility = View.GONE
            leaveStatus = ""
        }

        // A non-leave status always submits 0.0 for both actual and paid leave days, whatever was
        // set before.
        if (!isLeaveType) {
            mPaidLeave = 0.0f
            mActualDay = 0.0f
        }
    }

    /**
     * Stops with an alert if the status text is empty, or if a leave status has no day mode
     * checked; otherwise it opens the confirmation.
     */
    fun clickSubmit(view: View) {
        if (findViewById<TextInputEditText>(R.id.edtSelectStatus).text.isNullOrEmpty()) {
            showAlertDialog("Alert", "Select Status", 2)
            return
        }

        if (isLeaveType && (!findViewById<RadioButton>(R.id.radioFullDay).isChecked && !findViewById<RadioButton>(
                R.id.radioHalfDay).isChecked && !findViewById<RadioButton>(
                R.id.radioShortDay).isChecked)) {
            showAlertDialog("Alert", "Select Leave Mode", 2)
            return
        }

        alertView("Change Status to " + mAttenName)
    }

    /**
     * Asks for confirmation and highlights the employee name in the message; only the confirm
     * button starts the update, and the cancel button just closes the dialog.
     */
    private fun alertView(title: String?) {
        val mDialog = Utils.MyCustomDialog(this, R.layout.dialog_alert_status_change_view)
        mDialog.show();

        mDialog.findViewById<TextView>(R.id.txtTitle).text = title
        val subString = mModel.employeeName + " will be notified and can be notified and can check comments that you have left"
        mDialog.findViewById<TextView>(R.id.txtMessage).text = Utils.getStringHighlighter(subString,
            mModel.employeeName.toString(),
            "#F44336")

        mDialog.findViewById<TextView>(R.id.btnCancel).setOnClickListener {
            mDialog.dismiss()
        }

        mDialog.findViewById<TextView>(R.id.btnSubmitAlert).setOnClickListener {
            mDialog.dismiss()
            getUpdateEmpAttendance(true)
        }
    }

    /**
     * Takes the token from the stored user detail LiveData, then calls the attendance update with
     * the shared fields. On success it toasts, sets result code 102 and finishes; on failure it
     * toasts the server's error text and stays open.
     */
    private fun getUpdateEmpAttendance(showLoader: Boolean) {
        var txtComment = ""
        // A blank remark is sent as an empty string; otherwise the trimmed text is sent.
        if (!(findViewById<AppCompatEditText>(R.id.edtRemarks))!!.text.toString().trim().isBlank()) {
            txtComment = findViewById<AppCompatEditText>(R.id.edtRemarks).text.toString().trim()
        }
        // Throws if the user detail LiveData has not been set up by mUDModel.init.
        var liveData = mUDModel.mUserDetailDB!!
        liveData.observe(this, androidx.lifecycle.Observer { data ->
            data.let {
                // Arguments in order: token, date, employee ERP id, status name, comment, serial,
                // actual day, paid leave, leave status and loader flag. The float figures go as
                // strings such as "0.5".
                val data = mViewModel.getUpdateEmpAttendance(
                    it.token,
                    mDate,
                    mModel.employeeErpID,
                    mAttenName,
                    txtComment,
                    virtualOfficeTBSr,
                    mActualDay.toString(),
                    mPaidLeave.toString(),
                    leaveStatus,
                    showLoader)
                data?.observe(this, androidx.lifecycle.Observer { data ->
                    data.let {
                        if (!it.hasErrors) {
                            showToast("Attendance Updated successfully!!")
                            // The launching screen can check for result code 102 to know the
                            // record changed.
                            setResult(102)
                            finish()
                        } else {
                            showToast(it.errors)
                        }
                    }
                })
            }
        })


    }

}
