/*
 * Hosts a ZXing camera scanner inside content_frame and returns the first decoded text to the
 * caller as extra "code" with result code 100. The scanner view is created in onCreate, started in
 * onResume, and stopped in onPause and after a result, so the camera runs only while the screen is
 * in front. mFlash keeps the flash choice across toggles and recreation through the saved bundle,
 * and onResume applies it again each time. Both view models come from the application factory, and
 * only the scan view model is initialised here.
 */
package com.tallalia.Views.Activities

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProvider

import com.google.zxing.Result
import com.tallalia.R
import com.tallalia.ViewModel.MainActivityViewModel
import com.tallalia.ViewModel.UserDetailViewModel
import com.tallalia.Views.Base.BaseActivity

import kotlinx.android.synthetic.main.activity_full_scanner.*

import me.dm7.barcodescanner.zxing.ZXingScannerView

class FullScannerActivity : BaseActivity(), ZXingScannerView.ResultHandler {
    private var mScannerView: ZXingScannerView? = null
    private val FLASH_STATE = "FLASH_STATE"
    private var isFlashAvailable = false
    private var mFlash = false
    private var isTorchOn: Boolean? = null
    private var mFlashCust = false
    lateinit var mUserDbVM : UserDetailViewModel
    lateinit var mScanViewModel : MainActivityViewModel

    override fun onCreate(state: Bundle?) {
        super.onCreate(state)
        setContentView(R.layout.activity_full_scanner)

        val contentFrame = findViewById<View>(R.id.content_frame) as ViewGroup
        isTorchOn = false
        mScannerView = ZXingScannerView(this)   // Programmatically initialize the scanner view

        contentFrame.addView(mScannerView)

        // AndroidViewModelFactory.create builds a new instance on each call rather than using a
        // ViewModelProvider store, so these instances are not kept across recreation.
        mUserDbVM = ViewModelProvider.AndroidViewModelFactory(application).create(UserDetailViewModel::class.java)
        mScanViewModel = ViewModelProvider.AndroidViewModelFactory(application).create(MainActivityViewModel::class.java)
        mScanViewModel.init(this)
        // The flash button is shown only on API 23 (M) and above.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            imgFlash.visibility = View.GONE
        }
        else{
            imgFlash.visibility = View.VISIBLE
        }
        isFlashAvailable = applicationContext.packageManager.hasSystemFeature(
            PackageManager.FEATURE_CAMERA_FLASH
        )
        // On first launch state is null, so the flash starts off. The icon is changed only when
        // the flash is on; otherwise the layout's own image stays.
        mFlash = state?.getBoolean(FLASH_STATE, false) ?: false
        if (mFlash) {
            imgFlash.setImageResource(R.drawable.ic_flash_on)
        }

        imgBack.setOnClickListener {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // Any exception while starting the camera or setting the flash is swallowed, so the
        // activity stays open instead of crashing.
        try {
            mScannerView!!.setResultHandler(this) // Register ourselves as a handler for scan results.
            mScannerView!!.setAspectTolerance(0.2f)
            mScannerView!!.startCamera()          // Start camera on resume
            if(isFlashAvailable) {
                // The flash is set again after every camera start, so the saved choice still holds
                // after returning from the background.
                mScannerView!!.setFlash(mFlash)
            }else{
                showToast("Flash not available in this device...")
            }
            if(isTorchOn!!){
                turnOnLight()
            }

        }catch (e: Exception){
            // camera errors are ignored
        }
    }

    override fun onPause() {
        super.onPause()
        mScannerView!!.stopCamera()           // Stop camera on pause
        if(isTorchOn!!){
            turnOffLight()
        }
    }

    override fun onStop() {
        super.onStop()
        if(isTorchOn!!){
            turnOffLight()
        }
    }
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stored under FLASH_STATE. onCreate restores it from the bundle.
        outState.putBoolean(FLASH_STATE, mFlash)
    }

    //Result After Scanning
    override fun handleResult(rawResult: Result?) {
        // Stopping first ends decoding before the activity finishes.
        mScannerView!!.stopCamera()

        val returnIntent = Intent()
        returnIntent.putExtra("code", rawResult!!.text)
        // The result code is 100 rather than RESULT_OK, so callers must test for 100.
        setResult(100, returnIntent)
        finish()
    }

    @SuppressLint("NewApi")
    fun toggleFlash(v: View?) {
        try{
        // mFlash flips even on devices without a flash, so the icon and the saved state follow
        // each tap either way.
        mFlash = !mFlash
        if(isFlashAvailable) {
            mScannerView!!.setFlash(mFlash)
        }else{
            showToast("Flash not available in this device...")
        }
        if(mFlash){
            imgFlash.setImageResource(R.drawable.ic_flash_on)
        }else {
            imgFlash.setImageResource(R.drawable.ic_flash_off)
        }
        if(isFlashAvailable){
            mFlashCust = true
        }
        }catch (e:Exception){
            // flash errors are ignored
        }
    }

    fun turnOnLight() {

    }

    fun turnOffLight() {
    }

    fun clickAddMoney(view: View) {
        // Blank input or exactly "0" is rejected, while "00" or "0.0" passes this check.
        if (editAmount.text.isBlank() || editAmount.text.toString().equals("0",true)){
            showToast("Please enter coupon")
            return
        }

    }
}
