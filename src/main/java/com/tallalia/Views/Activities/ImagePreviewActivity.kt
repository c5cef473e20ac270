/*
 * Shows the images passed in the "imageArray" intent extra in a swipeable pager, and lets a
 * super-admin delete an employee's profile image when the screen was opened with an "erpID" extra.
 * Deletion runs in a chain: the delete icon opens a confirmation dialog, YES calls
 * deleteThisImage, and that waits for the stored user record to get its token before sending the
 * delete request. Both view models must be initialised in onCreate before the icon can be tapped.
 */
package com.tallalia.Views.Activities

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.zalleto.accounts.utils.Prefences
import com.tallalia.Adapter.GalleryPagerAdapter
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.R
import com.tallalia.ViewModel.AttendanceViewModel
import com.tallalia.ViewModel.UserDetailViewModel
import com.tallalia.Views.Base.BaseActivity
import com.skydoves.elasticviews.ElasticImageView

class ImagePreviewActivity : BaseActivity(){

    lateinit var mAdapter: GalleryPagerAdapter
    lateinit var mViewModel: AttendanceViewModel
    lateinit var mUserDb: ApiResponseModels.ResponsePassword
    lateinit var mUDModel: UserDetailViewModel
    /**
     * Nothing in this class changes it, so the pager always opens on the first image.
     */
    var currPos = 0
    /**
     * Stays empty unless the intent carries "erpID"; it is the id sent with the delete request.
     */
    var erpID: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_preview)

        findViewById<ElasticImageView>(R.id.imgBack).setOnClickListener {
            finish()
        }
        findViewById<AppCompatTextView>(R.id.txtPageTitle).text = ""
        // Built straight from the factory instead of through ViewModelProvider(this), so each
        // onCreate gets a fresh instance that is not kept in this activity's ViewModel store.
        mUDModel = ViewModelProvider.AndroidViewModelFactory(application).create(UserDetailViewModel::class.java)
        mViewModel = ViewModelProvider(this).get(AttendanceViewModel::class.java)
        mViewModel.init(this)
        mUDModel.init(this)
        // The !! throws when the intent has no extras at all; a missing "imageArray" key only
        // yields a null list, which goes to the adapter as is.
        var getList = intent.extras!!.getStringArrayList("imageArray")
        if (intent.hasExtra("erpID")) {
            erpID = intent.getStringExtra("erpID")!!
            // The delete icon is made visible only here, so it needs both an "erpID" extra and a
            // super-admin flag; the !! throws if the stored flag is null.
            val isSuperAdmin = Prefences.getIsSuperAdmin(this)!!
            if(isSuperAdmin) {
                findViewById<ImageView>(R.id.imgDelete).visibility = View.VISIBLE
            }
        }
        mAdapter = GalleryPagerAdapter(this, getList)
        findViewById<ViewPager>(R.id.pagerView).adapter = mAdapter
        mAdapter.count
        findViewById<ViewPager>(R.id.pagerView).setCurrentItem(currPos, false)
        findViewById<ImageView>(R.id.imgDelete).setOnClickListener {
            popupForConfirmationDeleteProfile()
        }
    }

    /**
     * YES dismisses the dialog and then deletes; NO only dismisses.
     */
    private fun popupForConfirmationDeleteProfile() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("")
        builder.setMessage("Are you sure want to delete this profile image?")

        builder.setPositiveButton("YES") { dialog, which ->
            dialog.dismiss()
            deleteThisImage()
        }

        builder.setNegativeButton("NO") { dialog, which ->
            dialog.dismiss()
        }

        builder.show()
    }

    private fun deleteThisImage() {
        // The observer removes itself on the first user record so that a later change to that data
        // cannot send a second delete request; each YES tap adds a new observer.
        mUDModel.mUserDetailDB!!.observe(this, androidx.lifecycle.Observer {
            mUDModel.mUserDetailDB!!.removeObservers(this)
            mUserDb = it
            // If deleteEmpImage returns null, nothing is observed and no message appears.
            mViewModel.deleteEmpImage(it.token, "", erpID, true)?.observe(this, androidx.lifecycle.Observer {
                // When the response has errors, a message is shown and the screen stays open. On
                // success, result code 1001 tells the caller the image was removed.
                if(!it.hasErrors) {
                    showToast("Profile image successfully deleted.")
                    setResult(1001)
                    finish()
                } else {
                    showToast("Failed to delete profile image.")
                }
            })
        })
    }
}
