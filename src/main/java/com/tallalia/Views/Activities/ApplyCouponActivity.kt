/*
 * Screen where the user types a coupon code. A blank code gets a prompt. A non-blank code shows a
 * progress dialog for one second and then always reports that the coupon is invalid.
 */
package com.tallalia.Views.Activities

import android.os.Bundle
import android.os.Handler
import android.view.View
import com.tallalia.R
import com.tallalia.Views.Base.BaseActivity
import kotlinx.android.synthetic.main.activity_apply_coupon.*

class ApplyCouponActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        changeStatusBarTextColorBlack()
        setContentView(R.layout.activity_apply_coupon)



        imgBack.setOnClickListener {
            finish()
        }
    }

    fun clickApplyCoupon(view: View) {

        // isBlank treats whitespace-only input as empty, so a code of only spaces gets the prompt
        // instead of the dialog.
        if ((edtCoupon.text).isBlank()) {
            showToast("Please Enter coupon code")
        } else {
            showDialog()
            // Handler() binds to the calling thread's looper, so the 1000 ms callback that
            // dismisses the dialog runs on the UI thread.
            Handler().postDelayed(Runnable
            {
                dismissDialog()
                showToast("Invalid Coupon.")
            }, 1000)

        }
    }
}
