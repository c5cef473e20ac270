/*
 * Checks that a fresh app with no stored user leaves the splash for the login chooser, and that
 * the intent it starts carries the type "Login".
 */
package com.tallalia

import com.tallalia.Views.Activities.SplashActivity
import com.tallalia.Views.Activities.login.ChooseProfileToLoginActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    @Test
    fun withNoStoredUserTheSplashOpensTheLoginChooser() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The splash may start its next screen only after timers or background work, so the main
        // looper is idled in real time until a start is recorded, failing after 15 seconds.
        val next = waitForStartedActivity(splash)
        assertEquals(ChooseProfileToLoginActivity::class.java.name, next.component!!.className)
        assertEquals("Login", next.type)
    }
}
