/*
 * Displays the user's profile details and bank accounts and handles editing, permission
 * configuration and logout. onCreateView builds both view models and wires the click listeners.
 * onResume calls bindUI, which observes the cached user record in
 * MyAccountViewModel.mUserDetailDB. Each record it receives fills the text views and picture,
 * stores token and userID for logout, and fetches the bank and image lists through
 * getLeadDetailsWithContact. Bank rows open an edit screen, and a resultCode of 105 from any
 * launched screen starts a fresh user-details request.
 */
package com.tallalia.Views.Fragments.Dashboard

import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.tallalia.Adapter.BankListAdapter
import com.tallalia.ApiClient.ApiResponseModels.LeadDetailsContactResponse
import com.tallalia.ApiClient.ApiResponseModels.ResponsePassword
import com.tallalia.AppPrefences.AppPreference
import com.tallalia.R
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.Utils
import com.tallalia.ViewModel.MyAccountViewModel
import com.tallalia.ViewModel.OtpViewModel
import com.tallalia.Views.Activities.Banks.AddBankActivity
import com.tallalia.Views.Activities.Banks.EditBankDetailsActivity
import com.tallalia.Views.Activities.EditProfileActivity
import com.tallalia.Views.Activities.ImagePreviewActivity
import com.tallalia.Views.Activities.Permissions.PermissionConfigActivity
import com.tallalia.Views.Activities.login.ChooseProfileToLoginActivity
import com.tallalia.Views.Base.BaseFragment
import com.skydoves.elasticviews.ElasticImageView
import com.skydoves.elasticviews.ElasticLayout
import java.io.Serializable

class MyProfileFragment : BaseFragment() {
    lateinit var mView: View
    lateinit var mViewModel: MyAccountViewModel
    lateinit var mOtpViewModel: OtpViewModel
    /**
     * Both are filled only inside bindUI's observer, so a logout confirmed before the first record
     * arrives sends empty strings.
     */
    var token = ""
    var userID = ""
    /**
     * Latest record received from mUserDetailDB; it is lateinit, so readers guard with
     * isInitialized before touching it.
     */
    lateinit var mUserDetailDB: ResponsePassword
    /**
     * Passed when requesting storage permission and matched again in onRequestPermissionsResult to
     * reopen the edit screen.
     */
    val PERMISSION_REQUEST_CODE_CAMERA: Int = 101
    /**
     * Replaced on every lead-details response and handed to EditBankDetailsActivity together with
     * the tapped bank.
     */
    lateinit var mImgList: ArrayList<LeadDetailsContactResponse.Response.ObjImgLst>
    /**
     * Kept so bindUI can detach its previous observer; without it every onResume would stack
     * another observer on the same LiveData.
     */
    private var mBindObserver: Observer<ResponsePassword?>? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mView = inflater.inflate(R.layout.fragment_my_profile, container, false)
        // Calling create on the factory directly builds a new instance per view creation instead
        // of fetching a retained one, and init must run before any other call.
        mViewModel = ViewModelProvider.AndroidViewModelFactory(
            requireActivity().application
        ).create(
            MyAccountViewModel::class.java
        )
        mViewModel.init(requireActivity())

        mOtpViewModel = ViewModelProvider.AndroidViewModelFactory(
            requireActivity().application
        ).create(
            OtpViewModel::class.java
        )
        mOtpViewModel.init(requireActivity())

        mView.findViewById<ElasticLayout>(R.id.clickLogout).setOnClickListener {
            logoutDialog()
        }
        mView.findViewById<CardView>(R.id.viewAddBank).setOnClickListener {
            startActivity(Intent(requireActivity(), AddBankActivity::class.java))
        }
        mView.findViewById<ImageView>(R.id.imgProfilePic).setOnClickListener {
            // The preview opens only once a record has loaded and its picture is non-empty, even
            // though bindUI may be showing the preference-stored picture instead.
            if (::mUserDetailDB.isInitialized && mUserDetailDB.user.profilePic != null && !mUserDetailDB.user.profilePic.equals("", true)) {
                val mList = ArrayList<String>()
                mList.add(mUserDetailDB.user.profilePic)
                val mIntent = Intent(requireActivity(), ImagePreviewActivity::class.java)
                mIntent.putStringArrayListExtra("imageArray", mList)
                startActivity(
                    mIntent,
                    animBundleFIO()
                )
            }
        }

        mView.findViewById<ElasticLayout>(R.id.clickConfigPermission).setOnClickListener {
            val mIntent = Intent(requireActivity(), PermissionConfigActivity::class.java)
            startActivity(
                mIntent,
                animBundleFIO()
            )
        }

        mView.findViewById<ElasticImageView>(R.id.editProfile).setOnClickListener {
            // Without storage permission this only requests it; the edit screen is opened later
            // from onRequestPermissionsResult when the first result is granted.
            if (!Utils.checkStorePer(requireActivity())) {
                Utils.requestForStorage(
                    requireActivity(),
                    PERMISSION_REQUEST_CODE_CAMERA
                )
            } else {
                startActivity(
                    Intent(requireActivity(), EditProfileActivity::class.java),
                    animBundleFIO()
                )
            }
        }

        return mView
    }

    /**
     * Left empty; all view setup happens in onCreateView.
     */
    override fun setUp(view: View) {
    }

    override fun onResume() {
        super.onResume()
        // Rebinding here re-renders the screen when returning from the edit, bank and permission
        // screens.
        bindUI()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        AppLog.printLog("Result")
        // Only the result code is checked, not the request code, so any launched screen returning
        // 105 triggers the refresh.
        if (resultCode == 105) {
            initGetUserDetailsApi()
        }
    }

    private fun initGetUserDetailsApi() {
        if (Utils.isConnected(
                requireActivity()
            )
        ) {
            // Every record emitted by mUserDetailDB starts another getUserDetail call, and the
            // inner observer only surfaces errors as a toast; nothing here writes the fetched
            // details to the views.
            mViewModel.mUserDetailDB!!.observe(this, Observer {
                if(it!=null){
                    AppLog.printLog(it)
                    mViewModel.getUserDetail(Utils.getToken(it.token))!!
                        .observe(this, Observer { items ->
                            AppLog.printLog("KyaDataAayaIsme", it)
                            if (items.hasErrors) {
                                showToast(items.errors)
                            }
                        })
                }
            })
        } else {
            // Offline, the screen falls back to rebinding from the locally cached record.
            showToast(getString(R.string.internet_not_connect))
            bindUI()
        }
    }

    private fun bindUI() {
        if (::mViewModel.isInitialized) {
            // Removing the old observer first means only one binding observer is active at a time.
            mBindObserver?.let { mViewModel.mUserDetailDB?.removeObserver(it) }
            val mObserver = Observer<ResponsePassword?> {
                it?.let {
                    mUserDetailDB = it
                    // Each record triggers a bank and image fetch with the progress indicator
                    // turned off.
                    getLeadDetailsWithContact(false)
                    // Any exception while binding is swallowed, so fields set before the failure
                    // keep their new values and the rest keep their old ones.
                    try {
                        token = Utils.getToken(it.token)
                        userID = it.user.empPartyACTBSr
                        mView.findViewById<TextView>(R.id.txtUserName).text =
                            it.user.userName
                        mView.findViewById<TextView>(R.id.txtUserEmail).text =
                            it.user.loginID

                        // For example, countryCode "91" and mobile "9876543210" display as
                        // "+91-9876543210".
                        mView.findViewById<TextView>(R.id.txtUserNumber).text =
                            "+" + it.user.countryCode + "-" + it.user.mobile
                        mView.findViewById<TextView>(R.id.txtErpId).text =
                            it.user.empPartyACTBSr
                        // An empty or null date leaves whatever text the view already had.
                        if (it.user.onBoardDate != null && !it.user.onBoardDate.equals(
                                "",
                                true
                            )
                        ) {
                            mView.findViewById<TextView>(R.id.txtDateOfJoining).text =
                                it.user.onBoardDate
                        }
                        // Picture priority is the URL stored in preferences, then the record's
                        // profilePic unless it is blank or the literal text "null", and otherwise
                        // the placeholder drawable.
                        if (!AppPreference.getProfilePic(requireActivity()).isBlank()) {
                            Glide.with(this)
                                .load(AppPreference.getProfilePic(requireActivity()))
                                .circleCrop()
                                .into(mView.findViewById(R.id.imgProfilePic))
                        } else {
                            if (it.user.profilePic != null && !it.user.profilePic.isBlank() && it.user.profilePic != "null") {
                                Glide.with(this)
                                    .load(it.user.profilePic)
                                    .circleCrop()
                                    .into(mView.findViewById(R.id.imgProfilePic))
                            } else {
                                Glide.with(this)
                                    .load(R.drawable.ic_user_dummy)
                                    .circleCrop()
                                    .into(mView.findViewById(R.id.imgProfilePic))
                            }
                        }
                    } catch (mE: Exception) {

                    }
                }
            }
            mBindObserver = mObserver
            // Tied to viewLifecycleOwner, so delivery stops when the view is destroyed, unlike the
            // observers elsewhere that use the fragment itself.
            mViewModel.mUserDetailDB?.observe(viewLifecycleOwner, mObserver)
        }

    }

    /**
     * Confirmation dialog; "Yes" sends the token and userID captured by bindUI, and "No" only
     * closes the dialog.
     */
    private fun logoutDialog() {
        val mBuilder = AlertDialog.Builder(requireActivity())
        mBuilder.setTitle("Alert")
        mBuilder.setMessage("Are you sure want to Logout?")
        mBuilder.setPositiveButton("Yes") { dialog, _ ->
            dialog.dismiss()
            try {
                getLoginLogout(token, userID)
            } catch (mE: Exception) {
                AppLog.printLog(mE.message.toString())

            }
        }
        mBuilder.setNegativeButton("No") { dialog, _ ->
            dialog.dismiss()
        }
        mBuilder.show()
    }

    private fun getLoginLogout(token: String, userId: String) {
        // On success, preferences are cleared and the login chooser starts in a fresh task, so the
        // back stack is gone and Back cannot return to this screen; on failure the server errors
        // are toasted.
        mOtpViewModel.getLoginLogout(
                token,
                "5",
                userId
            )?.observe(this, Observer {
                it?.let {
                    if (!it.hasErrors) {
                        AppPreference.clearPreferences(requireActivity())
                        val mIntent =
                            Intent(requireActivity(), ChooseProfileToLoginActivity::class.java)
                        // The intent type is used as a marker string that the login chooser can
                        // read.
                        mIntent.type = "ClearData"
                        mIntent.flags =
                            Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(mIntent, animBundleBTU())
                    } else {
                        showToast(it.errors)
                    }
                }
            })
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Only the first grant result is checked; a denial does nothing further.
        if (requestCode == PERMISSION_REQUEST_CODE_CAMERA) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivity(
                    Intent(requireActivity(), EditProfileActivity::class.java),
                    animBundleFIO()
                )

            }
        }
    }

    /**
     * The progress flag is forwarded to the view model; bindUI always passes false.
     */
    private fun getLeadDetailsWithContact(progress: Boolean) {
        if (::mUserDetailDB.isInitialized) {
            mViewModel.getLeadDetailsWithContact(
                mUserDetailDB.token,
                mUserDetailDB.user.empPartyACTBSr,
                mUserDetailDB.user.userID,
                "10", progress
            )
                ?.observe(this, Observer {
                    try {
                        // The list is recreated before the error check, so after a failed response
                        // it is empty rather than holding stale images.
                        mImgList = ArrayList()
                        if (!it.hasErrors) {
                            if (it.response.objImgLst != null && it.response.objImgLst.size > 0) {
                                mImgList.addAll(it.response.objImgLst)
                            }
                            // A non-empty bank list hides the add-bank card and shows the list; an
                            // empty or null list does the reverse.
                            if (it.response.objBankLst != null && it.response.objBankLst.size > 0) {
                                mView.findViewById<CardView>(R.id.viewAddBank).visibility =
                                    View.GONE
                                mView.findViewById<RecyclerView>(R.id.rvBankList).visibility =
                                    View.VISIBLE
                                setBankList(it.response.objBankLst)
                            } else {
                                mView.findViewById<CardView>(R.id.viewAddBank).visibility =
                                    View.VISIBLE
                                mView.findViewById<RecyclerView>(R.id.rvBankList).visibility =
                                    View.GONE
                            }
                        } else {
                            showToast(it.errors)
                        }
                    } catch (mE: Exception) {

                    }
                })

        }

    }


    /**
     * Each call installs a new layout manager and adapter, replacing whatever list was shown
     * before.
     */
    private fun setBankList(mList: ArrayList<LeadDetailsContactResponse.Response.ObjBankLst>) {
        mView.findViewById<RecyclerView>(R.id.rvBankList).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = BankListAdapter(mList) {
                val mIntent = Intent(activity, EditBankDetailsActivity::class.java)
                // The adapter callback supplies the tapped position, and that bank plus the whole
                // image list are sent as Serializable extras.
                mIntent.putExtra("mModel", mList[it] as Serializable)
                mIntent.putExtra("mImgList", mImgList as Serializable)
                // Request code 111 is sent, but onActivityResult reacts only to resultCode 105,
                // regardless of request code.
                startActivityForResult(mIntent, 111, animBundleFIO())
            }
        }
    }
}
