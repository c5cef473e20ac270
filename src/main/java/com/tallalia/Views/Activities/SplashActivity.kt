/*
 * Shows an animated splash screen, then sends the user to login, the main screen or the
 * permissions screen, depending on the locally stored user record. onCreate creates and
 * initialises the view model before setSplashy runs, because the completion callback registered
 * there reads mViewModel. While the animation plays, onCreate logs the device token, a Base64 SHA
 * digest of each signing certificate and the stored user data as JSON. When the animation ends,
 * observing the user record picks the next screen. A missing record or an empty user ID leads to
 * ChooseProfileToLoginActivity; otherwise Utils.checkGpsLocation chooses between MainActivity and
 * AskForPermissionsActivity.
 */
package com.tallalia.Views.Activities

import android.content.Intent
import android.os.Bundle
import android.util.Base64
import android.util.Log
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.gson.Gson
import com.rbddevs.splashy.Splashy
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.R
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.Utils
import com.tallalia.ViewModel.SplashViewModel
import com.tallalia.Views.Base.BaseActivity
import com.tallalia.Views.Activities.login.ChooseProfileToLoginActivity
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import kotlin.random.Random

class SplashActivity : BaseActivity() {

    private lateinit var mViewModel: SplashViewModel
    var TAG: String = "SplashActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        hideSystemUI()

        // The view model must exist and be initialised before setSplashy, since onComplete
        // dereferences mViewModel.mUserDetailDB.
        mViewModel = ViewModelProviders.of(this).get(SplashViewModel::class.java)
        mViewModel.initSplash(this)
        setSplashy()

        Log.d("FirebaseToken", "" + getDiviceToken())

        try {
            val info: PackageInfo = packageManager.getPackageInfo(
                applicationContext.packageName,
                PackageManager.GET_SIGNATURES
            )
            Log.d("Package Name=", applicationContext.packageName)
            // Each certificate is hashed separately, so an app signed with several certificates
            // logs one key hash per certificate.
            for (signature in info.signatures) {
                val md: MessageDigest = MessageDigest.getInstance("SHA")
                md.update(signature.toByteArray())
                // Flag 0 is Base64.DEFAULT, so the encoded string ends with a line break.
                val keyHash = String(Base64.encode(md.digest(), 0))
                Log.d("Key Hash=", keyHash)
            }
        } catch (e: PackageManager.NameNotFoundException) {
            Log.d("Name not found", e.toString())
        } catch (e: NoSuchAlgorithmException) {
            Log.d("No such an algorithm", e.toString())
        } catch (e: Exception) {
            Log.d("Exception", e.toString())
        }


        // The `!!` throws if the repository is null; if the LiveData has not loaded yet, value is
        // null and Gson logs the text "null".
        AppLog.printLog("UserData",Gson().toJson(mViewModel.getMUserLoginRepository()!!.getAllWords().value))
           }

    private fun setSplashy() {
        // One of the five animations is picked at random: Random.nextInt(5) gives 0 to 4, so for
        // example 3 selects SLIDE_IN_LEFT_BOTTOM, and it runs for 1000 ms.
        var list = arrayListOf(
            Splashy.Animation.GROW_LOGO_FROM_CENTER,
            Splashy.Animation.SLIDE_IN_LEFT_RIGHT,
            Splashy.Animation.SLIDE_LEFT_ENTER,
            Splashy.Animation.SLIDE_IN_LEFT_BOTTOM,
            Splashy.Animation.SLIDE_IN_TOP_BOTTOM
        )
        Splashy(this)
            .setLogo(R.drawable.ic_mobile_crm_app)
            .setLogoWHinDp(160, 160)
            .setTitle(getString(R.string.app_name))
            .setTitleSize(24f)
            .setSubTitleSize(15f)
            .setTitleColor("#FFFFFF")
            .setSubTitle("")
            .setSubTitleItalic(false)
            .setSubTitleColor("#BCFFFFFF")
            .setAnimation(list.get(Random.nextInt(list.size)), 1000)
            .setProgressColor(R.color.white)
            .setBackgroundResource(R.color.colorPrimaryDark)
            .setFullScreen(true)
            .show()

        // Navigation is deferred until the animation completes, so the user record is only read
        // after the splash has been seen.
        Splashy.onComplete(object : Splashy.OnComplete {
            override fun onComplete() {
                AppLog.printLog("Heeeeeee")
                // If mUserDetailDB is null, the safe call skips observing and no navigation
                // happens; otherwise every emission of the record repeats the routing.
                mViewModel!!.mUserDetailDB?.observe(this@SplashActivity, Observer<ApiResponseModels.ResponsePassword> { it ->
                    if (it == null || it.user.userID.equals("", true)) {
                        val changeUser =
                            Intent(this@SplashActivity, ChooseProfileToLoginActivity::class.java).apply {
                                type = "Login"
                            }
                        startActivity(
                            changeUser,
                            animBundleBTU()
                        )
                        // finish removes the splash from the back stack, so Back from the login
                        // screen does not return here.
                        finish()
                    } else {
                        if (Utils.checkGpsLocation(this@SplashActivity)) {
                            val intent = Intent(this@SplashActivity, MainActivity::class.java)
                            // CLEAR_TASK together with NEW_TASK clears the whole task, including
                            // this splash, so the new screen becomes the root and no finish call
                            // is needed.
                            intent.flags =
                                Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                            startActivity(intent)
                        } else {
                            val intent = Intent(this@SplashActivity, AskForPermissionsActivity::class.java)
                            intent.flags =
                                Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                            startActivity(intent)
                        }
                    }
                })
            }
        })
    }
}
