/*
 * Lets the user pick an employee to filter complaints by, and hands that choice back to the
 * calling screen as an activity result. onCreate sets up the views and two view models, then
 * observes the cached user details to work out mAccessRight from the user's role and the SQLite
 * module and page rights. getTeamList observes the same user details and uses mAccessRight to
 * fetch the team employees, which fill the adapter. The adapter reports taps through onItemClick,
 * which stores the chosen id and name. applyFilters then returns them under result code 105.
 */
package com.tallalia.Views.Activities.Complaint

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.tallalia.Adapter.FiltersComplaintEmpListdapter
import com.tallalia.ApiClient.ApiResponseModels.CustomModel
import com.tallalia.R
import com.tallalia.SqliteDB.AsSqlLite
import com.tallalia.ViewModel.AddMerchantViewModel
import com.tallalia.ViewModel.UserDetailViewModel
import com.tallalia.Views.Base.BaseActivity
import kotlinx.android.synthetic.main.activity_complaint_filter.*

class ComplaintFilterActivity : BaseActivity(), FiltersComplaintEmpListdapter.ItemClick {

    lateinit var mReportsToAdapter: FiltersComplaintEmpListdapter
    lateinit var mViewModel: AddMerchantViewModel
    lateinit var mUDModel: UserDetailViewModel
    lateinit var mSqLite: AsSqlLite
    // Access right sent with the team request. It stays "3" unless the user-detail observer
    // assigns another value.
    var mAccessRight = "3"
    var mAccessLevel = ""


    var mFilterEmp: String = ""
    var mFilterEmpName: String = ""
    var mReportsToList: ArrayList<CustomModel> = ArrayList()

    // Filled in step with mReportsToList from the same response but never handed to the adapter.
    var mReportsToImmediateList: ArrayList<CustomModel> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_complaint_filter)
        imgBack.setOnClickListener {
            finish()
        }
        txtPageTitle.text = "Filters"

        mSqLite = AsSqlLite(this)
        mUDModel =
            ViewModelProvider.AndroidViewModelFactory(this.application)
                .create(UserDetailViewModel::class.java)
        mUDModel.init(this)
        mViewModel =
            ViewModelProvider.AndroidViewModelFactory(this.application)
                .create(AddMerchantViewModel::class.java)
        mViewModel.init(this)

        txtClearFilters.setOnClickListener {
            edtEmployeeName.setText("")
            // The adapter exists only after the first non-empty team response, so this guard skips
            // the clear before data has arrived.
            if (::mReportsToAdapter.isInitialized) {
                mReportsToAdapter.clearList()
            }
        }



        edtEmpName.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(text: Editable?) {
                // Filters the list on the trimmed search text. Typing before the list has loaded
                // does nothing, and later loads do not reapply the text already typed.
                if (::mReportsToAdapter.isInitialized) {
                    mReportsToAdapter.filter.filter(edtEmpName.text.toString().trim())
                }
            }

            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        // Decides mAccessRight on every user-detail emission. Super admins and clients get "4". A
        // user whose parentID equals their userID, ignoring case, gets "1". Employees are mapped
        // from their stored rights, and everyone else keeps the current value.
        mUDModel.mUserDetailDB!!.observe(this, Observer {
            if (it.isSuperAdmin || it.isClient) {
                mAccessRight = "4"
            } else if (it.isSuperAdmin) {
                mAccessRight = "4"
            } else {
                if (it.user.parentID.equals(it.user.userID, true)) {
                    mAccessRight = "1"
                } else {
                    if (it.isEmployee) {
                        try {
                            //Module Rights
                            val mInv = mSqLite.getModuleRight("2")
                            if (mInv != null && mInv.moveToFirst()) {
                                // Column 5 of the first row for module right "2" holds the access
                                // level compared below. If there is no row, mAccessLevel keeps its
                                // previous value.
                                mAccessLevel = mInv.getString(5)
                            }
                            mInv?.close()

                            //Page Rights
                            var mHigh = ""
                            var mMedium = ""
                            var mLow = ""
                            var mVLow = ""
                            var mNone = ""
                            val mPro = mSqLite.getPageRight("211")
                            if (mPro != null && mPro.moveToFirst()) {
                                // Columns 6 to 10 of page right "211" are read as the High,
                                // Medium, Low, VLow and None flags. Each flag stays empty, and so
                                // never matches, if there is no row.
                                mHigh = mPro.getString(6)
                                mMedium = mPro.getString(7)
                                mLow = mPro.getString(8)
                                mVLow = mPro.getString(9)
                                mNone = mPro.getString(10)
                            }
                            mPro?.close()

                            // Each access level is paired with one page flag: "1" with Low, "2"
                            // with Medium, "3" with High, "4" with VLow and "5" with None. For
                            // example, level "2" with column 7 equal to "true" gives "2". A level
                            // whose flag is not "true" leaves mAccessRight unchanged.
                            if (mAccessLevel == "1" && mLow.equals(
                                    "true",
                                    true
                                )
                            ) {
                                mAccessRight = "1"
                            } else if (mAccessLevel == "2" && mMedium.equals(
                                    "true",
                                    true
                                )
                            ) {
                                mAccessRight = "2"
                            } else if (mAccessLevel == "3" && mHigh.equals(
                                    "true",
                                    true
                                )
                            ) {
                                mAccessRight = "3"
                            } else if (mAccessLevel == "4" && mVLow.equals(
                                    "true",
                                    true
                                )
                            ) {
                                mAccessRight = "4"
                            } else if (mAccessLevel == "5" && mNone.equals(
                                    "true",
                                    true
                                )
                            ) {
                                mAccessRight = "5"
                            }
                        } catch (e: Exception) {
                            // Any cursor or database error is only logged, so mAccessRight keeps
                            // whatever value it had before the failure.
                            e.printStackTrace()
                        }
                    }
                }
            }
        })
        // The team request takes mAccessRight as it stands when each user-detail emission reaches
        // this second observer.
        getTeamList(true)
    }

    // Registers a new observer on the user-detail LiveData and, for each emission, a new observer
    // on the team request. mLoader is passed through to the view model unchanged.
    private fun getTeamList(mLoader: Boolean) {
        mUDModel.mUserDetailDB!!.observe(this, Observer {
            mViewModel.getTeamEmpRights(
                it.token,
                it.user.empPartyACTBSr,
                mAccessRight,
                mLoader
            )
                ?.observe(this@ComplaintFilterActivity,
                    Observer { response ->
                        if (!response.hasErrors) {
                            // A null or empty list leaves the previous lists and adapter
                            // untouched. Only a non-empty response replaces them.
                            if (response.response.objLst != null && response.response.objLst.size > 0) {
                                // Both lists are cleared before refilling, so a repeated emission
                                // does not append duplicate employees.
                                mReportsToImmediateList.clear()
                                mReportsToList.clear()
                                for (model in response.response.objLst) {
                                    mReportsToImmediateList.add(
                                        CustomModel(
                                            model.empName,
                                            model.erpID,
                                            false
                                        )
                                    )
                                    mReportsToList.add(
                                        CustomModel(
                                            model.empName,
                                            model.erpID,
                                            false
                                        )
                                    )
                                }
                                // Passes the shared list itself into a fresh adapter, so any
                                // earlier selection is dropped.
                                initReportsToListView(mReportsToList)
                            }
                        } else {
                            showToast(response.errors)
                        }
                    });
        });
    }


    fun initReportsToListView(mList: ArrayList<CustomModel>) {
        rvListReportsTo.layoutManager = LinearLayoutManager(this)
        // The constructor lambda is empty; taps reach this activity through setViewCallback and
        // onItemClick instead.
        mReportsToAdapter = FiltersComplaintEmpListdapter(mList) {}
        mReportsToAdapter.setViewCallback(this)
        rvListReportsTo.adapter = mReportsToAdapter
    }

    // Shows the search field and hides the employee list, highlighting textView1 as the active
    // tab.
    fun clickSearchCustomer(view: View) {
        changeTextView(this, textView1, textView2)
        changeVisibleGone(edtEmployeeName, lytReportsTo)
    }

    fun clickSelectReportTo(view: View) {
        changeTextView(this, textView2, textView1)
        changeVisibleGone(lytReportsTo, edtEmployeeName)
    }

    fun cancelFilter(view: View) {
        finish()
    }

    fun applyFilters(view: View) {
        val intent = Intent()
        intent.putExtra("Status", "done")
        if (::mReportsToAdapter.isInitialized) {
            // A selectedPos of -1 means nothing is selected, and "0" is then sent as mReportsTo.
            // With a selection, the id and name come from the last onItemClick, so they stay empty
            // if no click callback has arrived yet.
            val mPos = mReportsToAdapter.selectedPos
            if (mPos != -1) {
                intent.putExtra("mReportsTo", mFilterEmp)
                intent.putExtra("mReportsName", mFilterEmpName)
            } else {
                intent.putExtra("mReportsTo", "0")
            }
        } else {
            intent.putExtra("mReportsTo", "0")
        }
        // Result code 105 and the "Status" extra of "done" are returned on every apply path,
        // including when no employee was chosen.
        setResult(105, intent)
        finish()
    }

    // Highlights the selected tab and greys out the other one
    fun changeTextView(context: Context, textView1: TextView, textView2: TextView) {
        textView1.setTextColor(context.resources.getColor(R.color.colorBlue))
        textView1.setBackgroundColor(context.resources.getColor(R.color.colorWhite))
        textView2.setTextColor(context.resources.getColor(R.color.colorBlack))
        textView2.setBackgroundColor(context.resources.getColor(R.color.colorWhiteGray2))
    }

    // The first view is shown and the second removed from layout, so each tab handler passes its
    // pair in opposite order.
    fun changeVisibleGone(View1: View, View2: View) {
        View1.visibility = View.VISIBLE
        View2.visibility = View.GONE
    }

    // Keeps only the most recent tap; applyFilters reads these two fields when the filter is
    // applied.
    override fun onItemClick(mFilterEmp: String, mFilterEmpName: String) {
        this.mFilterEmp = mFilterEmp
        this.mFilterEmpName = mFilterEmpName
    }
}
