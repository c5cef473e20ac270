/*
 * Shows a list of attendance status names fetched with the stored user's token, and returns the
 * tapped entry to whichever activity started this one. onCreate builds and initialises both view
 * models before getUpdateAttendanceNameList runs. That method observes the user detail record,
 * requests the status names with its token, and passes a non-empty result to setList. The
 * adapter's click callback then sends the chosen item back as the activity result and closes the
 * screen.
 */
package com.tallalia.Views.Activities.VirtualOffice

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.tallalia.Adapter.SelectAttenStatusAdapter
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.R
import com.tallalia.ViewModel.AttendanceViewModel
import com.tallalia.ViewModel.UserDetailViewModel
import com.tallalia.Views.Base.BaseActivity

import kotlinx.android.synthetic.main.activity_select_attendance_status.*

import java.io.Serializable

class SelectAttenStatusActivity : BaseActivity() {

    /**
     * Obtained through ViewModelProvider, so it stays scoped to this activity's ViewModelStore.
     */
    lateinit var mViewModel: AttendanceViewModel
    /**
     * Created directly by the factory's create, so it is a fresh instance that the activity's
     * ViewModelStore does not keep.
     */
    lateinit var mUDModel: UserDetailViewModel

    lateinit var mDRAdapter: SelectAttenStatusAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_attendance_status)

        imgBack.setOnClickListener { finish() }

        txtPageTitle.text = "Select Status"
        mUDModel = ViewModelProvider.AndroidViewModelFactory(
                application).create(UserDetailViewModel::class.java
        )
        mViewModel = ViewModelProvider(this).get(AttendanceViewModel::class.java)
        mViewModel.init(this)
        mUDModel.init(this)

        getUpdateAttendanceNameList(true)

    }

    private fun getUpdateAttendanceNameList(showLoader: Boolean) {
        // The !! throws a NullPointerException if mUserDetailDB is still null at this point.
        mUDModel.mUserDetailDB!!.observe(this, { responsePassword: ApiResponseModels.ResponsePassword ->

            val mData = mViewModel.getUpdateAttendanceNameList(responsePassword.token, showLoader)
            // If the request returns null, no observer is attached and the list stays empty.
            mData?.observe(this, { response: ApiResponseModels.UpdateAttendanceNameResponse ->

                if (response.hasErrors) {
                    // On an error the list is left unset and only the toast appears.
                    showToast(response.errors)
                } else {
                    // A null or empty objLst leaves the RecyclerView with no adapter.
                    if (response.response.objLst != null
                            && !response.response.objLst.isEmpty()) {
                        setList(response.response.objLst)
                    }
                }
            })
        })
    }

    fun setList(mList: ArrayList<ApiResponseModels.UpdateAttendanceNameResponse.Response.ObjLst>) {
        rvStatusName.layoutManager = LinearLayoutManager(this)
        // The adapter reports a position, and the item at that index is returned; for example, pos
        // 2 sends back mList[2].
        mDRAdapter = SelectAttenStatusAdapter(mList) { pos: Int ->
            val lst = mList[pos]
            val intent = Intent()
            intent.putExtra("Status", "done")
            // The calling activity reads the selected item from the "model" key; the cast fails at
            // runtime if ObjLst is not Serializable.
            intent.putExtra("model", lst as Serializable)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        rvStatusName.adapter = mDRAdapter
    }
}
