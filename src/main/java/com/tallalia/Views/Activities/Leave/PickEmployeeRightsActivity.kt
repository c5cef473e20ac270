/*
 * Lets the user pick an employee from a server-fetched list and hands the choice back to the
 * calling screen. onCreate builds the two view models, registers observers on the stored user
 * detail and wires the search field to the list filter. When the user detail arrives, an access
 * right code is derived from the user's roles or from locally stored module and page rights. That
 * code is sent with the token to getTeamEmpRights, and the returned list fills the RecyclerView.
 * Tapping a row sets result 104 with the employee's id, name and designation and closes the
 * screen; mAccessRight is written by both observers before the list request reads it.
 */
package com.tallalia.Views.Activities.Leave

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.Gson
import com.tallalia.Adapter.AssignEmployeeListAdapter
import com.tallalia.ApiClient.ApiResponseModels.AssignEmployeeResponse
import com.tallalia.ApiClient.ApiResponseModels.ResponsePassword
import com.tallalia.R
import com.tallalia.SqliteDB.AsSqlLite
import com.tallalia.Utils.AppLog
import com.tallalia.ViewModel.AddMerchantViewModel
import com.tallalia.ViewModel.UserDetailViewModel
import com.tallalia.Views.Base.BaseActivity
import kotlinx.android.synthetic.main.activity_pick_employee.*

import java.util.ArrayList

class PickEmployeeRightsActivity : BaseActivity() {

    lateinit var mSqLite: AsSqlLite
    lateinit var mUDModel: UserDetailViewModel
    lateinit var mViewModel: AddMerchantViewModel
    lateinit var mAdapter: AssignEmployeeListAdapter
    lateinit var mObjDB: AsSqlLite
    /**
     * Default sent with the request when no branch below assigns a value, for example for an
     * employee whose access level has no matching page flag.
     */
    var mAccessRight: String = "3"
    var mAccessLevel: String = ""
    var mType: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pick_employee)
        mSqLite = AsSqlLite(this)
        initToolbar()

        mUDModel = ViewModelProvider.AndroidViewModelFactory(application)
            .create(UserDetailViewModel::class.java)
        mViewModel = ViewModelProvider.AndroidViewModelFactory(application)
            .create(AddMerchantViewModel::class.java)
        // The view model is initialised here, before getAssignMerchantList asks it for
        // getTeamEmpRights.
        mViewModel.init(this)

        getAccessRights()
        // Passing true keeps the progress spinner hidden and is forwarded to getTeamEmpRights as
        // the first-time-sync flag.
        getAssignMerchantList(true)

        txtEmptyView.text = "No Employee(s) found"

        imgSearchEmp.visibility = View.VISIBLE
        imgSearchEmp.setOnClickListener {
            lytSearchView.visibility = View.VISIBLE
            animateView(lytSearchView, fadeIn)
            edtSearchText.requestFocus()
            showKeyboard()
            // Each edit filters the adapter with the trimmed search text.
            edtSearchText.addTextChangedListener(object : TextWatcher {
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    // The adapter exists only once the employee list has loaded
                    if (::mAdapter.isInitialized) {
                        mAdapter.getFilter().filter(edtSearchText.text.toString().trim())
                    }
                }
            })
        }
    }

    private fun initToolbar() {
        txtPageTitle.text = "Select Employee"
        imgBack.setOnClickListener {
            this.finish()
            initActivityTransaction(fadeInOut)
        }
    }

    private fun getAccessRights() {
        // The !! throws if the view model exposes no user detail LiveData.
        mUDModel.mUserDetailDB!!.observe(this, Observer<ResponsePassword> { response ->
            if (response.isAdmin || response.isClient || response.isSuperAdmin) {
                mAccessRight = "1"
            } else if (response.user.parentID.equals(
                    response.user.userID,
                    true
                )
            ) {
                mAccessRight = "1"
            } else if (response.isEmployee) {
                try {
                    var pageAdd = false
                    var pageEdit = false
                    var pageView = false
                    var pageInactive = false
                    var pageDelete = false
                    // The access level is read from column 5 of the first row of the module right
                    // for "2"; with no row, mAccessLevel keeps its previous value.
                    val q2 = mObjDB?.getModuleRight("2")
                    if (q2 != null) {
                        if (q2!!.moveToFirst()) {
                            mAccessLevel = q2!!.getString(5)
                        }
                    }
                    val q = mObjDB?.getPageRight("346")
                    if (q != null) {
                        if (q!!.moveToFirst()) {
                            // String.toBoolean is true only for "true" in any case, so a stored
                            // "1" or "yes" reads as false.
                            pageAdd = q!!.getString(6).toBoolean()
                            pageEdit = q!!.getString(7).toBoolean()
                            pageView = q!!.getString(8).toBoolean()
                            pageInactive = q!!.getString(9).toBoolean()
                            pageDelete = q!!.getString(10).toBoolean()
                        }
                    }
                    // The access right follows the module's access level when the matching page right is granted
                    if (mAccessLevel.equals("1") && pageView) {
                        mAccessRight = "1"
                    } else if (mAccessLevel.equals("2") && pageEdit) {
                        mAccessRight = "2"
                    } else if (mAccessLevel.equals("3") && pageAdd) {
                        mAccessRight = "3"
                    } else if (mAccessLevel.equals("4") && pageInactive) {
                        // Levels 4 and 5 map to "1" here, whereas the list observer maps the same
                        // levels to "4".
                        mAccessRight = "1"
                    } else if (mAccessLevel.equals("5") && pageDelete) {
                        mAccessRight = "1"
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    private fun getAssignMerchantList(mFirstTimeSync: Boolean) {

        // The spinner is shown only for a non-first sync and is hidden again when the list
        // response arrives.
        if (!mFirstTimeSync) {
            progressShow.visibility = View.VISIBLE
        }

        mUDModel.mUserDetailDB!!.observe(this, Observer<ResponsePassword> { response ->
            if (response.isAdmin || response.isClient || response.isSuperAdmin) {
                // In this observer, admin, client and super admin users send "4" with the list
                // request.
                mAccessRight = "4"
            } else if (response.user.parentID.equals(
                    response.user.userID,
                    true
                )
            ) {
                mAccessRight = "1"
            } else if (response.isEmployee) {
                try {
                    var pageAdd = false
                    var pageEdit = false
                    var pageView = false
                    var pageInactive = false
                    var pageDelete = false
                    val q2 = mSqLite.getModuleRight("2")
                    if (q2 != null) {
                        if (q2.moveToFirst()) {
                            mAccessLevel = q2.getString(5)
                        }
                        // Each cursor is closed once its first row has been read.
                        q2.close()
                    }
                    val q = mSqLite.getPageRight("346")
                    if (q != null) {
                        if (q.moveToFirst()) {
                            pageAdd = q.getString(6).toString().toBoolean()
                            pageEdit = q.getString(7).toString().toBoolean()
                            pageView = q.getString(8).toString().toBoolean()
                            pageInactive = q.getString(9).toString().toBoolean()
                            pageDelete = q.getString(10).toString().toBoolean()
                        }
                        q.close()
                    }
                    // Same mapping as getAccessRights for levels 1 to 3. For example, level "3"
                    // with the add flag set sends "3".
                    if (mAccessLevel.equals("1") && pageView) {
                        mAccessRight = "1"
                    } else if (mAccessLevel.equals("2") && pageEdit) {
                        mAccessRight = "2"
                    } else if (mAccessLevel.equals("3") && pageAdd) {
                        mAccessRight = "3"
                    } else if (mAccessLevel.equals("4") && pageInactive) {
                        mAccessRight = "4"
                    } else if (mAccessLevel.equals("5") && pageDelete) {
                        mAccessRight = "4"
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // This runs each time the user detail LiveData emits, so every emission issues a new
            // request and adds another observer on its result.
            val pickItemList = mViewModel.getTeamEmpRights(
                response.token,
                response.user.empPartyACTBSr, mAccessRight, mFirstTimeSync
            )

            // A null result means nothing is observed, so the spinner keeps its current
            // visibility.
            if (pickItemList != null) {
                pickItemList.observe(this@PickEmployeeRightsActivity, Observer<AssignEmployeeResponse> {
                    AppLog.printLog("Response",Gson().toJson(it))
                    progressShow.visibility = View.GONE
                    // On error only a toast is shown, and the list and empty view keep their
                    // previous visibility.
                    if (!it.hasErrors) {
                        // A null or empty objLst hides the list and shows the "No Employee(s)
                        // found" text.
                        if (it.response.objLst!=null && it.response.objLst.size>0) {
                            rvBusinessGroup.visibility = View.VISIBLE
                            txtEmptyView.visibility = View.GONE
                            initBusinessGroupListView(it.response.objLst)
                        } else {
                            rvBusinessGroup.visibility = View.GONE
                            txtEmptyView.visibility = View.VISIBLE
                        }
                    } else {
                        showToast(it.errors)
                    }
                })
            }
        })
    }

    /**
     * Each successful load creates a new adapter, so the search filter always targets the most
     * recently loaded list.
     */
    internal fun initBusinessGroupListView(mList: ArrayList<AssignEmployeeResponse.Response.ObjLst>) {
        rvBusinessGroup.layoutManager = LinearLayoutManager(this)
        mAdapter = AssignEmployeeListAdapter(mList) { it: AssignEmployeeResponse.Response.ObjLst ->
            val intent = Intent()
            // The caller reads "status", "mEmpId", "mEmpName" and "mGroup"; "mGroup" carries the
            // employee's designation.
            intent.putExtra("status", "Done")
            intent.putExtra("mEmpId", it.erpID)
            intent.putExtra("mEmpName", it.empName)
            intent.putExtra("mGroup", it.designation)
            // Result code 104 is returned instead of a standard RESULT_OK, so the caller must
            // check for 104.
            setResult(104, intent)
            finish()
        }
        rvBusinessGroup.adapter = mAdapter
    }
}
