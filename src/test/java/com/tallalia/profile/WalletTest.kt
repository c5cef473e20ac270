/*
 * Drives the wallet from the drawer as a logged-in user. It taps a preset amount, then tries
 * adding money first with an empty amount and then with a filled one, and finally applies a coupon
 * on the screen the wallet opens. Results are read only from the UI, as toasts and shown dialogs,
 * so each toast check relies on the tap just before it.
 */
package com.tallalia.profile

import android.os.Looper
import android.view.View
import android.widget.EditText
import com.tallalia.R
import com.tallalia.Views.Activities.ApplyCouponActivity
import com.tallalia.Views.Activities.MainActivity
import com.tallalia.Views.Activities.WalletActivity
import com.tallalia.initWorkManager
import com.tallalia.launch
import com.tallalia.loginWithGoogle
import com.tallalia.resetDatabase
import com.tallalia.startedOf
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WalletTest {

    /**
     * Runs before each test so that WorkManager is already initialized when app code asks for it.
     */
    @Before
    fun setUp() = initWorkManager()

    /**
     * Resets the database after each test so that data written here does not carry into the next
     * test.
     */
    @After
    fun tearDown() = resetDatabase()

    @Test
    fun theWalletTakesAnAmountButNoPaymentGoesThroughAndTheCouponIsInvalid() {
        val main = launch<MainActivity>(loginWithGoogle(NISHA))
        // Drops the activities started during login, so the wallet is the next started activity
        // taken from the queue.
        shadowOf(main).clearNextStartedActivities()
        main.findViewById<View>(R.id.navWallet).performClick()
        val wallet = launch<WalletActivity>(startedOf(main, WalletActivity::class.java))
        val amount = wallet.findViewById<EditText>(R.id.editAmount)
        wallet.findViewById<View>(R.id.clickPutAmount2).performClick()
        assertEquals("2000", amount.text.toString())
        amount.setText("")
        // An empty amount must be refused with a toast before any payment starts.
        wallet.findViewById<View>(R.id.clickAddMoney).performClick()
        assertEquals("Please enter amount", ShadowToast.getTextOfLatestToast())
        amount.setText("2000")
        wallet.findViewById<View>(R.id.clickAddMoney).performClick()
        // A payment would show a dialog holding a transaction id, so none of the shown dialogs may
        // contain that view.
        assertTrue("no payment is made", ShadowDialog.getShownDialogs().none { it.findViewById<View>(R.id.txtTransactionId) != null })

        wallet.findViewById<View>(R.id.clickToPromoCode).performClick()
        val coupon = launch<ApplyCouponActivity>(startedOf(wallet, ApplyCouponActivity::class.java))
        coupon.findViewById<EditText>(R.id.edtCoupon).setText("WELCOME50")
        coupon.findViewById<View>(R.id.clickApplyCoupon).performClick()
        // Advances the main looper by 1.1 s, so that work posted with a delay up to that long has
        // run before the latest toast is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        assertEquals("Invalid Coupon.", ShadowToast.getTextOfLatestToast())
    }
}
