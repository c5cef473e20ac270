/*
 * Opens the login chooser with type Login and checks that each of its two buttons starts a
 * different screen: one the employee login options, the other the partner login.
 */
package com.tallalia.login

import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.tallalia.R
import com.tallalia.Views.Activities.login.ChooseProfileToLoginActivity
import com.tallalia.Views.Activities.login.EmployeeLoginOptionActivity
import com.tallalia.Views.Activities.login.PartnerLoginActivity
import com.tallalia.launch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ChooseProfileToLoginTest {

    @Test
    fun theChooserOpensTheEmployeeOrThePartnerLogin() {
        val intent = Intent(ApplicationProvider.getApplicationContext(), ChooseProfileToLoginActivity::class.java).setType("Login")
        val chooser = launch<ChooseProfileToLoginActivity>(intent)

        chooser.findViewById<android.view.View>(R.id.onClickEmpLogin).performClick()
        // nextStartedActivity takes the oldest recorded start off the queue, so the second check
        // sees only the start caused by the second click, made on the same chooser, which is still
        // running.
        assertEquals(EmployeeLoginOptionActivity::class.java.name, shadowOf(chooser).nextStartedActivity.component!!.className)

        chooser.findViewById<android.view.View>(R.id.onCLickServiceLogin).performClick()
        assertEquals(PartnerLoginActivity::class.java.name, shadowOf(chooser).nextStartedActivity.component!!.className)
    }
}
