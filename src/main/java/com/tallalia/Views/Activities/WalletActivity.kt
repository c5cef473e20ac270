/*
 * Builds a wallet screen where the user picks or types an amount to add. Three preset tiles fill
 * the amount field and highlight the chosen tile, and the add-money handler rejects an empty or
 * zero amount with a toast. The user and payment view models are created in onCreate, and the
 * payment one receives init(this) right after creation. A bottom-sheet success dialog shows the
 * amount, date and transaction id, and each of its three buttons dismisses it.
 */
package com.tallalia.Views.Activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import com.tallalia.R
import com.tallalia.Utils.Utils
import com.tallalia.ViewModel.PaytmPaymentViewModel
import com.tallalia.ViewModel.UserDetailViewModel
import com.tallalia.Views.Base.BaseActivity
import kotlinx.android.synthetic.main.activity_wallet.*
import kotlinx.android.synthetic.main.dialog_transaction_success_view.*

class WalletActivity: BaseActivity() {
    lateinit var mViewModel: PaytmPaymentViewModel
    lateinit var mUserDbVM: UserDetailViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wallet)

        // back to previous activity
        imgBack.setOnClickListener {
            finish()
        }

        // page Title
        txtPageTitle.text="My Wallet"

        // Created by calling AndroidViewModelFactory.create directly rather than through a
        // ViewModelProvider store, so each onCreate builds fresh instances that are not kept
        // across configuration changes.
        mUserDbVM = ViewModelProvider.AndroidViewModelFactory(this.application)
                .create(UserDetailViewModel::class.java)

        mViewModel = ViewModelProvider.AndroidViewModelFactory(this.application)
                .create(PaytmPaymentViewModel::class.java)
        mViewModel.init(this)
    }

    fun clickPutAmount1(view: View){
        textViewBgChange(txtAmount1, txtAmount2, txtAmount3)
        // A preset tile overwrites whatever the user had typed with its fixed amount.
        editAmount.setText("1000")
    }

    fun clickPutAmount2(view: View){
        textViewBgChange(txtAmount2, txtAmount1, txtAmount3)
        editAmount.setText("2000")
    }
    fun clickPutAmount3(view: View){
        textViewBgChange(txtAmount3, txtAmount1, txtAmount2)
        editAmount.setText("3000")
    }
    // Highlights the first argument with the red border and primary colour and resets the other
    // two to gray and black, so callers pass the tapped tile first; e.g. clickPutAmount2 passes
    // txtAmount2, txtAmount1, txtAmount3.
    private fun textViewBgChange(text1: TextView, text2: TextView, text3: TextView){
        text1.background = resources.getDrawable(R.drawable.rounded_red_border_5d)
        text1.setTextColor(resources.getColor(R.color.colorPrimary))

        text2.background = resources.getDrawable(R.drawable.rounded_gray_border_5dp)
        text2.setTextColor(resources.getColor(R.color.colorBlack))

        text3.background = resources.getDrawable(R.drawable.rounded_gray_border_5dp)
        text3.setTextColor(resources.getColor(R.color.colorBlack))
    }

    fun clickAddMoney(view: View){
        when {
            // Rejects a blank field or the exact text "0"; the compare is whole-string, so a text
            // such as "00" passes this check.
            editAmount.text.isBlank() || editAmount.text.toString().equals("0", true) -> {
                showToast("Please enter amount")
            }
        }
    }

    private fun moneyAddedDialog(amount: String, date: String, orderId: String, txnId: String){
        val mBottomSheetDialog = Utils.MyCustomDialog(this, R.layout.dialog_transaction_success_view)
        mBottomSheetDialog.show()

        // clear entered amount
        editAmount.setText("")

        // Added money
        mBottomSheetDialog.txtAmount.text = "₹ $amount"

        // timestamp
        mBottomSheetDialog.txtDateTime.text = date

        // transaction id
        mBottomSheetDialog.txtTransactionId.text ="Txn ID: $txnId"

        // view Details
        mBottomSheetDialog.txtViewDetail.setOnClickListener {
            mBottomSheetDialog.dismiss()
        }

        // Close dialog
        mBottomSheetDialog.lytClose.setOnClickListener {
            mBottomSheetDialog.dismiss()
        }
        // share dialog
        mBottomSheetDialog.lytShare.setOnClickListener {
            mBottomSheetDialog.dismiss()
        }
    }

    fun clickToPromoCode(view: View){
        // Opens the coupon screen with no extras and without waiting for a result.
        startActivity(Intent(this, ApplyCouponActivity::class.java))
    }
    fun clickReserveBalance(view: View){

    }
    fun clickTransactionHistory(view: View){

    }
    fun clickBillingHistory(view: View){

    }
}
