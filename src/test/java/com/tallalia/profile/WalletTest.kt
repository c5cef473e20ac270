package com.tallalia.profile

import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import com.tallalia.R
import com.tallalia.SqliteDB.AsSqlLite
import com.tallalia.Views.Activities.ApplyCouponActivity
import com.tallalia.Views.Activities.MainActivity
import com.tallalia.Views.Activities.WalletActivity
import com.tallalia.callStandIn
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
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()

    @Before
    fun setUp() = initWorkManager()

    @After
    fun tearDown() = resetDatabase()

    @Test
    fun theWalletTakesAnAmountButNoPaymentGoesThroughAndTheCouponIsInvalid() {
        val main = launch<MainActivity>(loginWithGoogle(NISHA))
        shadowOf(main).clearNextStartedActivities()
        main.findViewById<View>(R.id.navWallet).performClick()
        val wallet = launch<WalletActivity>(startedOf(main, WalletActivity::class.java))
        val amount = wallet.findViewById<EditText>(R.id.editAmount)
        wallet.findViewById<View>(R.id.clickPutAmount2).performClick()
        assertEquals("2000", amount.text.toString())
        amount.setText("")
        wallet.findViewById<View>(R.id.clickAddMoney).performClick()
        assertEquals("Please enter amount", ShadowToast.getTextOfLatestToast())
        amount.setText("2000")
        wallet.findViewById<View>(R.id.clickAddMoney).performClick()
        assertTrue("no payment is made", ShadowDialog.getShownDialogs().none { it.findViewById<View>(R.id.txtTransactionId) != null })

        // billing: the stand-in opens an order but never takes it as paid, whatever the app reports
        val token = AsSqlLite(app).getAuthToken()
        val order = callStandIn("Distribution/walletPaymentPaytmRequest", token, """{"Amount":"2000"}""")["response"].asJsonObject
        assertEquals("UNPAID", order["status"].asString)
        val result = callStandIn("Distribution/walletPaymentPaytmResponse", token,
            """{"amount":"2000","orderID":"${order["orderID"].asString}","status":"TXN_SUCCESS","transactionID":"T1","pType":"UPI","remarks":""}""")
        assertTrue(result["hasErrors"].asBoolean)
        assertTrue(result["errors"].asString.startsWith("Payment not received"))

        wallet.findViewById<View>(R.id.clickToPromoCode).performClick()
        val coupon = launch<ApplyCouponActivity>(startedOf(wallet, ApplyCouponActivity::class.java))
        coupon.findViewById<EditText>(R.id.edtCoupon).setText("WELCOME50")
        coupon.findViewById<View>(R.id.clickApplyCoupon).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        assertEquals("Invalid Coupon.", ShadowToast.getTextOfLatestToast())
    }
}
